/*
 * Declares a Spring configuration for a Jmix module that depends on the EclipseLink and Flow UI
 * modules and on two other application modules. It scans its own package for components and
 * configuration properties, and it loads module.properties from the classpath under the source
 * name com.company.moduled. Its two beans restrict view controller discovery and action discovery
 * to this module's package, and each is built from the application context and the annotation
 * metadata reader factory.
 */
package com.company.moduled

import com.company.moduleb.MbConfiguration
import com.company.modulec.McConfiguration

import io.jmix.core.annotation.JmixModule
import io.jmix.core.impl.scanning.AnnotationScanMetadataReaderFactory
import io.jmix.eclipselink.EclipselinkConfiguration
import io.jmix.flowui.FlowuiConfiguration
import io.jmix.flowui.sys.ActionsConfiguration
import io.jmix.flowui.sys.ViewControllersConfiguration
import org.springframework.boot.context.properties.ConfigurationPropertiesScan
import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.PropertySource

@Configuration
@ComponentScan
@ConfigurationPropertiesScan
@JmixModule(
    dependsOn = [EclipselinkConfiguration::class,
                 FlowuiConfiguration::class,
                 MbConfiguration::class,
                 McConfiguration::class]
)
@PropertySource(value = ["classpath:/com/company/moduled/module.properties"], name = "com.company.moduled")
open class MdConfiguration {

    @Bean("md_MdViewControllers")
    open fun screens(
        applicationContext: ApplicationContext,
        metadataReaderFactory: AnnotationScanMetadataReaderFactory
    ): ViewControllersConfiguration {
        val configuration = ViewControllersConfiguration(applicationContext, metadataReaderFactory)
        // Restricts view controller discovery for this bean to com.company.moduled.
        configuration.basePackages = listOf("com.company.moduled")
        return configuration
    }

    @Bean("md_MdActions")
    open fun actions(
        applicationContext: ApplicationContext,
        metadataReaderFactory: AnnotationScanMetadataReaderFactory
    ): ActionsConfiguration {
        val configuration = ActionsConfiguration(applicationContext, metadataReaderFactory)
        // Restricts action discovery for this bean to the same package.
        configuration.basePackages = listOf("com.company.moduled")
        return configuration
    }
}

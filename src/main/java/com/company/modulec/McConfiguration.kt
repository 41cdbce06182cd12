/*
 * Registers module C with the Jmix and Spring context. The class-level annotations scan this
 * package for components and configuration properties, load the module's own property file and
 * declare the modules it builds on. Each bean method builds a scanner from the application context
 * and the shared annotation metadata reader, then limits it to com.company.modulec so that this
 * module's views and actions are discovered.
 */
package com.company.modulec

import com.company.modulea.MaConfiguration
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

/**
 * Module A appears in dependsOn beside EclipseLink and Flow UI, so module C can use what module A
 * provides.
 */
@Configuration
@ComponentScan
@ConfigurationPropertiesScan
@JmixModule(dependsOn = [EclipselinkConfiguration::class, FlowuiConfiguration::class, MaConfiguration::class])
@PropertySource(name = "com.company.modulec", value = ["classpath:/com/company/modulec/module.properties"])
open class McConfiguration {

    /**
     * The mc_ prefix keeps this bean's name apart from other modules' view controller beans of the
     * same type, such as module B's mb_MbViewControllers.
     */
    @Bean("mc_McViewControllers")
    open fun screens(applicationContext: ApplicationContext,
                     metadataReaderFactory: AnnotationScanMetadataReaderFactory): ViewControllersConfiguration {
        val viewControllersConfiguration = ViewControllersConfiguration(applicationContext, metadataReaderFactory)
        viewControllersConfiguration.setBasePackages(listOf("com.company.modulec"))
        return viewControllersConfiguration
    }

    /**
     * Registers only action classes found under com.company.modulec; actions declared in other
     * modules need their own configuration bean.
     */
    @Bean("mc_McActions")
    open fun actions(applicationContext: ApplicationContext,
                     metadataReaderFactory: AnnotationScanMetadataReaderFactory): ActionsConfiguration {
        val actionConfiguration = ActionsConfiguration(applicationContext, metadataReaderFactory)
        actionConfiguration.setBasePackages(listOf("com.company.modulec"))
        return actionConfiguration
    }
}

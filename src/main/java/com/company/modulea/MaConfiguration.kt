/*
 * Spring configuration that registers this package as a Jmix module depending on the EclipseLink
 * and Flow UI modules, loads its module.properties, and scans the package for components and
 * configuration properties. Its two beans point the view-controller and action scanners at
 * com.company.modulea so that views and actions declared here are discovered.
 */
package com.company.modulea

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
@JmixModule(dependsOn = [EclipselinkConfiguration::class, FlowuiConfiguration::class])
@PropertySource(name = "com.company.modulea", value = ["classpath:/com/company/modulea/module.properties"])
open class MaConfiguration {
    /**
     * The explicit ma_ name keeps this bean apart from other beans of the same type, which would
     * otherwise compete for the default name taken from the method, screens.
     */
    @Bean("ma_MaViewControllers")
    open fun screens(
        applicationContext: ApplicationContext,
        metadataReaderFactory: AnnotationScanMetadataReaderFactory
    ): ViewControllersConfiguration {
        // The base package is set after construction; only classes under com.company.modulea and
        // its subpackages are scanned for view controllers.
        return ViewControllersConfiguration(applicationContext, metadataReaderFactory)
            .also { it.setBasePackages(listOf("com.company.modulea")) }
    }

    @Bean("ma_MaActions")
    open fun actions(
        applicationContext: ApplicationContext,
        metadataReaderFactory: AnnotationScanMetadataReaderFactory
    ): ActionsConfiguration {
        // Same package scope as the view scan above, applied to action classes.
        return ActionsConfiguration(applicationContext, metadataReaderFactory)
            .also { it.setBasePackages(listOf("com.company.modulea")) }
    }
}

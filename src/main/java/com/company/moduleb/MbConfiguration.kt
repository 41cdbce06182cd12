/*
 * Registers module B with the Jmix and Spring context. The class-level annotations scan this
 * package for components and configuration properties, load the module's property file and name
 * the modules it depends on. Each bean method builds a framework scanner from the application
 * context and the shared annotation metadata reader, then limits it to com.company.moduleb so that
 * this module's views and actions are found.
 */
package com.company.moduleb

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
 * dependsOn names EclipseLink, Flow UI and module A as modules this one requires, so their beans
 * and settings are available here.
 */
@Configuration
@ComponentScan
@ConfigurationPropertiesScan
@JmixModule(dependsOn = [EclipselinkConfiguration::class, FlowuiConfiguration::class, MaConfiguration::class])
@PropertySource(name = "com.company.moduleb", value = ["classpath:/com/company/moduleb/module.properties"])
open class MbConfiguration {

    /**
     * The mb_ prefix gives this bean its own name, so it can sit beside same-typed beans from
     * other modules, such as module C's mc_McViewControllers.
     */
    @Bean("mb_MbViewControllers")
    open fun screens(applicationContext: ApplicationContext,
                     metadataReaderFactory: AnnotationScanMetadataReaderFactory): ViewControllersConfiguration {
        val viewControllersConfiguration = ViewControllersConfiguration(applicationContext, metadataReaderFactory)
        viewControllersConfiguration.setBasePackages(listOf("com.company.moduleb"))
        return viewControllersConfiguration
    }

    /**
     * Registers only action classes found under com.company.moduleb; an action declared outside
     * that package is not picked up by this bean.
     */
    @Bean("mb_MbActions")
    open fun actions(applicationContext: ApplicationContext,
                     metadataReaderFactory: AnnotationScanMetadataReaderFactory): ActionsConfiguration {
        val actionConfiguration = ActionsConfiguration(applicationContext, metadataReaderFactory)
        actionConfiguration.setBasePackages(listOf("com.company.moduleb"))
        return actionConfiguration
    }
}

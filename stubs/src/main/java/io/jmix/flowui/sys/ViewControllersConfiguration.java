package io.jmix.flowui.sys;

import io.jmix.core.impl.scanning.AnnotationScanMetadataReaderFactory;
import org.springframework.context.ApplicationContext;

import java.util.Collections;
import java.util.List;

/** Stand-in for Jmix, which no registry reachable here serves: keeps the packages a module scopes it to. */
public class ViewControllersConfiguration {
    private List<String> basePackages = Collections.emptyList();

    /**
     * Both arguments are ignored and nothing is scanned, unlike Jmix.
     */
    public ViewControllersConfiguration(ApplicationContext applicationContext, AnnotationScanMetadataReaderFactory metadataReaderFactory) {
    }

    public List<String> getBasePackages() {
        return basePackages;
    }

    public void setBasePackages(List<String> basePackages) {
        this.basePackages = basePackages;
    }
}

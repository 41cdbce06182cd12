package io.jmix.core.impl.scanning;

import org.springframework.core.type.classreading.CachingMetadataReaderFactory;

/** Stand-in for Jmix, which no registry reachable here serves: Spring's caching reader factory. */
public class AnnotationScanMetadataReaderFactory extends CachingMetadataReaderFactory {
}

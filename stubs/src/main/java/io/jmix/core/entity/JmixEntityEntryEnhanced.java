package io.jmix.core.entity;

/** Stand-in for Jmix, which no registry reachable here serves: a marker. */
public interface JmixEntityEntryEnhanced {
}

package io.jmix.eclipselink;

/** Stand-in for Jmix, which no registry reachable here serves. */
public class EclipselinkConfiguration {
}

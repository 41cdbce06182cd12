package io.jmix.flowui;

/** Stand-in for Jmix, which no registry reachable here serves. */
public class FlowuiConfiguration {
}

package io.jmix.core;

import java.io.Serializable;

/** Stand-in for Jmix, which no registry reachable here serves. */
public interface Entity extends Serializable {
    EntityEntry __getEntityEntry();

    void __copyEntityEntry();
}

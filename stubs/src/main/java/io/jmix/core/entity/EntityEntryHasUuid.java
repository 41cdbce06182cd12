package io.jmix.core.entity;

import java.util.UUID;

/** Stand-in for Jmix, which no registry reachable here serves. */
public interface EntityEntryHasUuid {
    UUID getUuid();

    void setUuid(UUID uuid);
}

package io.jmix.core.entity;

import io.jmix.core.Entity;
import io.jmix.core.EntityEntry;

/** Stand-in for Jmix, which no registry reachable here serves: an entry made on its source entity. */
public abstract class BaseEntityEntry implements EntityEntry {
    private final Entity source;

    protected BaseEntityEntry(Entity source) {
        this.source = source;
    }

    @Override
    public Entity getSource() {
        return source;
    }

    /** The id lives in the source entity and the stand-in keeps no other state, so nothing is copied. */
    @Override
    public void copy(EntityEntry entry) {
    }
}

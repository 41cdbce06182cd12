package io.jmix.core;

import java.io.Serializable;

/** Stand-in for Jmix, which no registry reachable here serves: written with its entity, so Serializable. */
public interface EntityEntry extends Serializable {
    Entity getSource();

    Object getEntityId();

    void setEntityId(Object id);

    Object getGeneratedIdOrNull();

    void setGeneratedId(Object id);

    void copy(EntityEntry entry);
}

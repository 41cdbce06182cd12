package io.jmix.core.impl;

import io.jmix.core.Entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

/** Stand-in for Jmix, which no registry reachable here serves: entity identity and serialization hooks. */
public final class EntityInternals {
    private EntityInternals() {
    }

    public static boolean equals(Entity entity, Object other) {
        if (entity == other) {
            return true;
        }
        if (other == null || entity.getClass() != other.getClass()) {
            return false;
        }
        Object id = entity.__getEntityEntry().getEntityId();
        return id != null && id.equals(((Entity) other).__getEntityEntry().getEntityId());
    }

    public static int hashCode(Entity entity) {
        return Objects.hashCode(entity.__getEntityEntry().getEntityId());
    }

    public static String toString(Entity entity) {
        return entity.getClass().getName() + "-" + entity.__getEntityEntry().getEntityId();
    }

    /** The stand-in registers no listeners, so there are none to call. */
    public static void fireListeners(Entity entity, String property, Object oldValue, Object newValue) {
    }

    /** Writes the value of the id attribute, named by {@code idAttribute}, before the default fields. */
    public static void beforeWriteObject(Entity entity, ObjectOutputStream out, String idAttribute) throws IOException {
        out.writeObject(entity.__getEntityEntry().getEntityId());
    }

    /** Reads back what {@link #beforeWriteObject} wrote into the entity, through its entry. */
    public static void beforeReadObject(Entity entity, ObjectInputStream in, String idAttribute)
            throws IOException, ClassNotFoundException {
        entity.__getEntityEntry().setEntityId(in.readObject());
    }
}

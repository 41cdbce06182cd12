/*
 * Checks, for every factory in `entities`, the contract that Jmix and EclipseLink rely on: the id
 * set through the entity entry, equality and hash code by id, Java serialization, EclipseLink
 * cloning, change notification on setId, and fetch-group checks on getId. Each test loops over all
 * four factories and builds fresh entities, so the tests share no state. The two helpers are used
 * throughout: `call` reaches methods by name through reflection, and `withId` gives an entity its
 * id through the entry's generated-id setter.
 */
package com.company

import com.company.example.entities
import io.jmix.core.Entity
import io.jmix.core.entity.EntityEntryHasUuid
import jakarta.persistence.EntityNotFoundException
import org.eclipse.persistence.descriptors.changetracking.ChangeTracker
import org.eclipse.persistence.internal.descriptors.PersistenceEntity
import org.eclipse.persistence.internal.descriptors.PersistenceObject
import org.eclipse.persistence.internal.identitymaps.CacheKey
import org.eclipse.persistence.queries.FetchGroup
import org.eclipse.persistence.queries.FetchGroupTracker
import org.eclipse.persistence.sessions.DatabaseLogin
import org.eclipse.persistence.sessions.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.beans.PropertyChangeEvent
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.InvocationTargetException
import java.util.UUID

/** The contract that Jmix and EclipseLink call on EntityA to EntityD. */
class EntityContractTest {
    /** getId, setId and _persistence_post_clone belong to no shared type, so they are called by name. */
    private fun Any.call(method: String, vararg args: Any?): Any? = try {
        // `single` throws if no public method or more than one has this name, so an overload of
        // getId or setId would break every test that calls it.
        javaClass.methods.single { it.name == method }.invoke(this, *args)
    } catch (e: InvocationTargetException) {
        // Unwraps the reflective wrapper, so `assertThrows` sees the entity's own exception, such
        // as the EntityNotFoundException from getId.
        throw e.targetException
    }

    /**
     * `apply` returns the entity itself, so it can be created and given an id in one expression.
     */
    private fun Entity.withId(id: UUID) = apply { __getEntityEntry().setGeneratedId(id) }

    @Test
    fun `an id given through the entry reads back through every accessor and decides equality`() {
        for (create in entities.values) {
            // Each of the three ways to store an id must make all four readers below return the
            // same UUID.
            val setters = listOf<(Entity, UUID) -> Unit>(
                { entity, id -> entity.__getEntityEntry().setGeneratedId(id) },
                { entity, id -> (entity.__getEntityEntry() as EntityEntryHasUuid).setUuid(id) },
                { entity, id -> entity.__getEntityEntry().setEntityId(id) })
            for (set in setters) {
                val id = UUID.randomUUID()
                // A fresh entity for each setter, so an id left by an earlier setter cannot make a
                // later one pass.
                val entity = create().also { set(it, id) }
                val entry = entity.__getEntityEntry()
                assertEquals(listOf(id, id, id, id),
                    listOf(entity.call("getId"), entry.entityId, entry.generatedIdOrNull, (entry as EntityEntryHasUuid).uuid))
            }
            val id = UUID.randomUUID()
            val entity = create().withId(id)
            // An equal UUID that is a different instance, so equality must compare id values, not
            // references.
            val same = create().withId(UUID.fromString(id.toString()))
            assertEquals(entity, same)
            assertEquals(entity.hashCode(), same.hashCode())
            assertNotEquals(entity, create().withId(UUID.randomUUID()))
            // setEntityId takes Object, but a String id must be refused with ClassCastException
            // and not stored.
            assertThrows<ClassCastException> { create().__getEntityEntry().setEntityId(id.toString()) }
        }
    }

    @Test
    fun `a serialization round trip keeps the id`() {
        for (create in entities.values) {
            val id = UUID.randomUUID()
            // `also` returns the byte stream after `use` has closed the object stream, so every
            // written byte is flushed before `toByteArray`.
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(create().withId(id)) } }
            val copy = ObjectInputStream(bytes.toByteArray().inputStream()).use { it.readObject() }
            assertEquals(id, copy.call("getId"))
        }
    }

    @Test
    fun `a clone keeps the id and cache key and drops the per-session state`() {
        for (create in entities.values) {
            val id = UUID.randomUUID()
            val original = create().withId(id)
            // Each piece of per-session state is set on the original, so the test can check that
            // the clone drops each one.
            val cacheKey = CacheKey(id)
            (original as ChangeTracker)._persistence_setPropertyChangeListener {}
            (original as FetchGroupTracker)._persistence_setFetchGroup(FetchGroup().apply { addAttribute("id") })
            // The session only has to be non-null. It comes from an empty project and is never
            // logged in.
            original._persistence_setSession(Project(DatabaseLogin()).createDatabaseSession())
            (original as PersistenceEntity)._persistence_setId(id)
            original._persistence_setCacheKey(cacheKey)

            // Steps run in order: the shallow clone copies fields, `_persistence_post_clone`
            // clears the per-session state, and `__copyEntityEntry` gives the copy its own entry.
            val copy = (original as PersistenceObject)._persistence_shallow_clone() as Entity
            copy.call("_persistence_post_clone")
            copy.__copyEntityEntry()

            assertEquals(id, copy.call("getId"))
            // The cache key is kept as the same instance, while the `_persistence` id checked next
            // must be cleared.
            assertSame(cacheKey, (copy as PersistenceEntity)._persistence_getCacheKey())
            assertNull(copy._persistence_getId())
            assertNull((copy as ChangeTracker)._persistence_getPropertyChangeListener())
            assertNull((copy as FetchGroupTracker)._persistence_getFetchGroup())
            assertNull(copy._persistence_getSession())
            // The copy must not share the original's entry, and its entry's source must be the
            // copy and not the original.
            assertNotSame(original.__getEntityEntry(), copy.__getEntityEntry())
            assertSame(copy, copy.__getEntityEntry().source)
        }
    }

    @Test
    fun `setId tells the change listener once per new id instance`() {
        for (create in entities.values) {
            val oldId = UUID.randomUUID()
            val newId = UUID.randomUUID()
            val entity = create().withId(oldId)
            val events = mutableListOf<PropertyChangeEvent>()
            (entity as ChangeTracker)._persistence_setPropertyChangeListener { events += it }
            // The second call passes the same UUID instance, so it must fire nothing. The list
            // then holds one event, from oldId to newId.
            entity.call("setId", newId)
            entity.call("setId", newId)
            assertEquals(listOf(Triple("id", oldId, newId)), events.map { Triple(it.propertyName, it.oldValue, it.newValue) })
        }
    }

    @Test
    fun `an id outside the fetch group is unfetched and its read goes to EclipseLink`() {
        for (create in entities.values) {
            val unfetched = mutableListOf<String>()
            val entity = create().withId(UUID.randomUUID())
            (entity as FetchGroupTracker)._persistence_setFetchGroup(object : FetchGroup() {
                override fun onUnfetchedAttribute(entity: FetchGroupTracker, attributeName: String): String {
                    unfetched += attributeName
                    return "$attributeName is not fetched"
                }
            })
            assertFalse(entity._persistence_isAttributeFetched("id"))
            // getId must consult the fetch group instead of returning the field. The string
            // returned by `onUnfetchedAttribute` comes back as the message of the
            // EntityNotFoundException.
            assertEquals("id is not fetched", assertThrows<EntityNotFoundException> { entity.call("getId") }.message)
            assertEquals(listOf("id"), unfetched)
        }
    }
}

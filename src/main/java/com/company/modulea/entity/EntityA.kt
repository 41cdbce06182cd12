/*
 * Defines a JPA entity, stored in table MA_ENTITY_A, whose only persistent attribute is its UUID
 * id, and implements EclipseLink's persistence-object, fetch-group and change-tracking contracts
 * and Jmix's entity-entry contract directly. Public getId/setId go through
 * _persistence_get_id/_persistence_set_id, which first check the attribute against the current
 * fetch group and, on set, notify the EclipseLink change listener before assigning; setId then
 * fires Jmix listeners with the old and new values. EclipseLink keeps its session, cache key,
 * primary key, fetch group and listener in the _persistence_ fields. Jmix keeps per-instance state
 * in a lazily created JmixEntityEntry that reads and writes the id through the same accessors, and
 * equality, hashing, string form and serialization are delegated to EntityInternals.
 */
package com.company.modulea.entity

import io.jmix.core.EntityEntry
import io.jmix.core.entity.BaseEntityEntry
import io.jmix.core.entity.EntityEntryHasUuid
import io.jmix.core.entity.JmixEntityEntryEnhanced
import io.jmix.core.entity.JmixSettersEnhanced
import io.jmix.core.entity.annotation.JmixGeneratedValue
import io.jmix.core.impl.EntityInternals
import io.jmix.core.metamodel.annotation.JmixEntity
import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.Id
import jakarta.persistence.Table
import jakarta.persistence.Transient
import org.eclipse.persistence.descriptors.changetracking.ChangeTracker
import org.eclipse.persistence.internal.descriptors.PersistenceEntity
import org.eclipse.persistence.internal.descriptors.PersistenceObject
import org.eclipse.persistence.internal.identitymaps.CacheKey
import org.eclipse.persistence.internal.jpa.EntityManagerImpl
import org.eclipse.persistence.internal.weaving.PersistenceWeaved
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups
import org.eclipse.persistence.queries.FetchGroup
import org.eclipse.persistence.queries.FetchGroupTracker
import org.eclipse.persistence.sessions.Session
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.UUID

@JmixEntity
@Table(name = "MA_ENTITY_A")
@Entity(name = "ma_EntityA")
open class EntityA : Cloneable,
    PersistenceWeaved, PersistenceEntity, PersistenceObject,
    FetchGroupTracker, PersistenceWeavedFetchGroups,
    ChangeTracker, PersistenceWeavedChangeTracking,
    io.jmix.core.Entity, JmixEntityEntryEnhanced, JmixSettersEnhanced {

    // Read and written directly by the persistence hooks; public access goes through getId/setId
    @JmixGeneratedValue
    @Id
    @Column(name = "ID", nullable = false)
    private var id: UUID? = null

    /**
     * Primary key as EclipseLink holds it through _persistence_getId/_persistence_setId, kept
     * apart from id; the kotlin.jvm.Transient fields here are skipped by Java serialization.
     */
    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_primaryKey: Any? = null

    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_cacheKey: CacheKey? = null

    /**
     * Listener notified by _persistence_propertyChange; while null, no change events are sent.
     */
    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_listener: PropertyChangeListener? = null

    /**
     * Fetch group in effect; null means every attribute counts as fetched. JPA Transient keeps it
     * unmapped, but it is still written by Java serialization.
     */
    @Transient
    @JvmField
    protected var _persistence_fetchGroup: FetchGroup? = null

    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_shouldRefreshFetchGroup: Boolean = false

    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_session: Session? = null

    /**
     * Created on the first __getEntityEntry call; not persisted, yet included in Java
     * serialization.
     */
    @Transient
    private var _jmixEntityEntry: EntityEntry? = null

    /**
     * Reads through the fetch check instead of the raw field, so reading an unfetched id is handed
     * to EntityManagerImpl.
     */
    fun getId(): UUID? {
        return _persistence_get_id()
    }

    /**
     * The old value is read first so both notifications get it: the EclipseLink listener fires
     * inside _persistence_set_id before the field changes, then Jmix listeners receive the old and
     * new values; for example, changing null to U reports (null, U).
     */
    fun setId(uuid: UUID?) {
        val oldId = getId()
        _persistence_set_id(uuid)
        EntityInternals.fireListeners(this, "id", oldId, getId())
    }

    /**
     * Detaches a clone from the original's listener, fetch group, session and primary key, then
     * returns the same instance.
     */
    open fun _persistence_post_clone(): Any {
        _persistence_listener = null
        _persistence_fetchGroup = null
        _persistence_session = null
        _persistence_primaryKey = null
        return this
    }

    /**
     * Object.clone through Cloneable gives a shallow copy that shares every referenced object with
     * the original.
     */
    override fun _persistence_shallow_clone(): Any {
        return clone()
    }

    override fun _persistence_getId(): Any? {
        return _persistence_primaryKey
    }

    override fun _persistence_setId(id: Any?) {
        _persistence_primaryKey = id
    }

    override fun _persistence_getCacheKey(): CacheKey? {
        return _persistence_cacheKey
    }

    override fun _persistence_setCacheKey(cacheKey: CacheKey?) {
        _persistence_cacheKey = cacheKey
    }

    /**
     * Ignores factory and returns a fresh EntityA with default field values.
     */
    override fun _persistence_new(factory: PersistenceObject): Any {
        return EntityA()
    }

    /**
     * Raw access by attribute name with no fetch check and no change event; any name other than id
     * yields null.
     */
    override fun _persistence_get(attributeName: String): Any? {
        return when (attributeName) {
            "id" -> id
            else -> null
        }
    }

    /**
     * Unknown names are ignored; a non-null value that is not a UUID throws ClassCastException.
     */
    override fun _persistence_set(attributeName: String, value: Any?) {
        when (attributeName) {
            "id" -> id = value as UUID?
        }
    }

    protected fun _persistence_get_id(): UUID? {
        _persistence_checkFetched("id")
        return id
    }

    /**
     * Order matters: the change event is built from the still-old this.id, and the assignment
     * comes last.
     */
    protected fun _persistence_set_id(id: UUID?) {
        _persistence_checkFetchedForSet("id")
        _persistence_propertyChange("id", this.id, id)
        this.id = id
    }

    override fun _persistence_getPropertyChangeListener(): PropertyChangeListener? {
        return _persistence_listener
    }

    override fun _persistence_setPropertyChangeListener(listener: PropertyChangeListener?) {
        _persistence_listener = listener
    }

    /**
     * Compares by reference, so an equal but distinct UUID instance still fires an event, while
     * setting the same instance again fires none.
     */
    open fun _persistence_propertyChange(propertyName: String, oldValue: Any?, newValue: Any?) {
        if (_persistence_listener != null && oldValue !== newValue) {
            _persistence_listener!!.propertyChange(PropertyChangeEvent(this, propertyName, oldValue, newValue))
        }
    }

    override fun _persistence_getSession(): Session? {
        return _persistence_session
    }

    override fun _persistence_setSession(session: Session?) {
        _persistence_session = session
    }

    override fun _persistence_getFetchGroup(): FetchGroup? {
        return _persistence_fetchGroup
    }

    override fun _persistence_setFetchGroup(fetchGroup: FetchGroup?) {
        _persistence_fetchGroup = fetchGroup
    }

    override fun _persistence_shouldRefreshFetchGroup(): Boolean {
        return _persistence_shouldRefreshFetchGroup
    }

    override fun _persistence_setShouldRefreshFetchGroup(shouldRefreshFetchGroup: Boolean) {
        this._persistence_shouldRefreshFetchGroup = shouldRefreshFetchGroup
    }

    override fun _persistence_resetFetchGroup() {
    }

    /**
     * Example: with no fetch group, id is fetched; with a fetch group lacking id, this returns
     * false and the checks below hand off to EntityManagerImpl.
     */
    override fun _persistence_isAttributeFetched(attributeName: String): Boolean {
        return _persistence_fetchGroup == null || _persistence_fetchGroup!!.containsAttributeInternal(attributeName)
    }

    open fun _persistence_checkFetched(attributeName: String) {
        if (!_persistence_isAttributeFetched(attributeName)) {
            EntityManagerImpl.processUnfetchedAttribute(this, attributeName)
        }
    }

    /**
     * Set-side counterpart of the read check, delegating to a separate EntityManagerImpl handler.
     */
    open fun _persistence_checkFetchedForSet(attributeName: String) {
        if (!_persistence_isAttributeFetched(attributeName)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(this, attributeName)
        }
    }

    /**
     * Creates the entry on the first call and returns the cached one afterwards.
     */
    override fun __getEntityEntry(): EntityEntry {
        return _jmixEntityEntry ?: JmixEntityEntry(this).also { _jmixEntityEntry = it }
    }

    /**
     * Replaces the entry with a new one bound to this instance, copying from the current entry,
     * which is still null if none was created.
     */
    override fun __copyEntityEntry() {
        val newEntry = JmixEntityEntry(this)
        newEntry.copy(_jmixEntityEntry)
        _jmixEntityEntry = newEntry
    }

    /**
     * Equality and hashing both delegate to EntityInternals.
     */
    override fun equals(other: Any?): Boolean = EntityInternals.equals(this, other)

    override fun hashCode(): Int = EntityInternals.hashCode(this)

    override fun toString(): String = EntityInternals.toString(this)

    @java.io.Serial
    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        // EntityInternals is given the stream and the id attribute name before the default write
        // of non-transient fields.
        EntityInternals.beforeWriteObject(this, out, "id")
        out.defaultWriteObject()
    }

    @java.io.Serial
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(`in`: ObjectInputStream) {
        // Mirrors writeObject: EntityInternals runs before the default read.
        EntityInternals.beforeReadObject(this, `in`, "id")
        `in`.defaultReadObject()
    }

    /**
     * The entity id, generated id and UUID views all map to getId/setId, so they share one value,
     * including the fetch check and listener events; a source other than EntityA throws
     * ClassCastException on any accessor.
     */
    class JmixEntityEntry(
        entity: io.jmix.core.Entity
    ) : BaseEntityEntry(entity), EntityEntryHasUuid {

        override fun getEntityId(): Any? = (source as EntityA).getId()

        override fun setEntityId(value: Any?) {
            (source as EntityA).setId(value as UUID?)
        }

        override fun getGeneratedIdOrNull(): Any? = (source as EntityA).getId()

        override fun setGeneratedId(value: Any?) {
            (source as EntityA).setId(value as UUID?)
        }

        override fun getUuid(): UUID? = (source as EntityA).getId()

        override fun setUuid(value: UUID?) {
            (source as EntityA).setId(value)
        }
    }

    companion object {
        /**
         * Fixed version number that Java serialization checks when reading stored instances of
         * this class.
         */
        @java.io.Serial
        private const val serialVersionUID: Long = -2817638349096045281L
    }
}

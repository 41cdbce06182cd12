/*
 * Maps table MB_ENTITY_B, whose only attribute is a UUID primary key, and implements the hooks
 * EclipseLink and Jmix call on it. getId and setId pass through _persistence_get_id and
 * _persistence_set_id, which check the fetch group and notify the EclipseLink listener, and setId
 * then fires the Jmix listeners. The persistence layer reads and writes session, cache key,
 * primary key and fetch group through per-instance fields and their accessors. A lazily built
 * nested entry exposes the same id to Jmix as entity id, generated id and UUID.
 */
package com.company.moduleb.entity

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
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.UUID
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

@JmixEntity
@Table(name = "MB_ENTITY_B")
@Entity(name = "mb_EntityB")
open class EntityB : Cloneable, PersistenceWeaved, PersistenceEntity, PersistenceObject, FetchGroupTracker,
    PersistenceWeavedFetchGroups, ChangeTracker, PersistenceWeavedChangeTracking, io.jmix.core.Entity,
    JmixEntityEntryEnhanced, JmixSettersEnhanced {

    @JmixGeneratedValue
    @Column(name = "ID", nullable = false)
    @Id
    private var id: UUID? = null

    /**
     * Java serialization skips fields marked kotlin.jvm.Transient, so a serialized copy loses its
     * session, cache key, primary key and listener.
     */
    @kotlin.jvm.Transient
    protected var _persistence_primaryKey: Any? = null

    @kotlin.jvm.Transient
    protected var _persistence_cacheKey: CacheKey? = null

    @kotlin.jvm.Transient
    protected var _persistence_listener: PropertyChangeListener? = null

    fun getId(): UUID? {
        return _persistence_get_id()
    }

    /**
     * getId runs the fetch check and reads the old value. _persistence_set_id then updates the
     * field and informs EclipseLink, and only after that does EntityInternals notify the Jmix
     * listeners with the old and new ids.
     */
    fun setId(id: UUID?) {
        val oldId = getId()
        this._persistence_set_id(id)
        EntityInternals.fireListeners(this, "id", oldId, getId())
    }

    /**
     * JPA's Transient keeps this field out of the table mapping. A null value means every
     * attribute counts as fetched.
     */
    @Transient
    protected var _persistence_fetchGroup: FetchGroup? = null

    /**
     * Detaches a copy from the source's listener, fetch group, session and primary key, so the
     * copy reports nothing to the source's tracking.
     */
    open fun _persistence_post_clone(): Any {
        this._persistence_listener = null
        this._persistence_fetchGroup = null
        this._persistence_session = null
        this._persistence_primaryKey = null
        return this
    }

    /**
     * Object.clone copies every field by reference, so the copy starts out sharing the listener,
     * session and entity entry.
     */
    override fun _persistence_shallow_clone(): Any {
        return super.clone()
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
        this._persistence_cacheKey = cacheKey
    }

    /**
     * Ignores the factory and returns a bare instance whose id, session and fetch group are all
     * null.
     */
    override fun _persistence_new(factory: PersistenceObject?): Any {
        return EntityB()
    }

    // Raw field access that bypasses the fetch-group checks
    override fun _persistence_get(attribute: String?): Any? {
        // The name is compared by reference with the literal, and any name that does not match
        // returns null.
        if (attribute === "id") {
            return this.id
        }
        return null
    }

    /**
     * Writes the field with no fetch check and no change events. A value that is neither null nor
     * a UUID makes the cast throw.
     */
    override fun _persistence_set(attribute: String?, value: Any?) {
        if (attribute === "id") {
            this.id = value as UUID?
            return
        }
    }

    protected open fun _persistence_get_id(): UUID? {
        this._persistence_checkFetched("id")
        return this.id
    }

    /**
     * The event is built from the field before it is overwritten, so the listener receives the
     * real old value.
     */
    protected open fun _persistence_set_id(id: UUID?) {
        this._persistence_checkFetchedForSet("id")
        this._persistence_propertyChange("id", this.id, id)
        this.id = id
    }

    override fun _persistence_getPropertyChangeListener(): PropertyChangeListener? {
        return this._persistence_listener
    }

    override fun _persistence_setPropertyChangeListener(listener: PropertyChangeListener?) {
        this._persistence_listener = listener
    }

    /**
     * An event is sent only when a listener is attached and the two values differ by reference.
     * Setting the same UUID instance again sends nothing, while an equal but separate UUID
     * instance still sends one.
     */
    open fun _persistence_propertyChange(name: String?, oldValue: Any?, newValue: Any?) {
        if (this._persistence_listener != null && oldValue !== newValue) {
            this._persistence_listener!!.propertyChange(PropertyChangeEvent(this, name, oldValue, newValue))
        }
    }

    @kotlin.jvm.Transient
    protected var _persistence_session: Session? = null

    override fun _persistence_getSession(): Session? {
        return _persistence_session
    }

    override fun _persistence_setSession(session: Session?) {
        _persistence_session = session
    }

    override fun _persistence_getFetchGroup(): FetchGroup? {
        return this._persistence_fetchGroup
    }

    override fun _persistence_setFetchGroup(group: FetchGroup?) {
        this._persistence_fetchGroup = group
    }

    @kotlin.jvm.Transient
    protected var _persistence_shouldRefreshFetchGroup: Boolean = false

    override fun _persistence_shouldRefreshFetchGroup(): Boolean {
        return this._persistence_shouldRefreshFetchGroup
    }

    override fun _persistence_setShouldRefreshFetchGroup(shouldRefresh: Boolean) {
        this._persistence_shouldRefreshFetchGroup = shouldRefresh
    }

    override fun _persistence_resetFetchGroup() {}

    /**
     * With no fetch group the whole object counts as loaded. Otherwise only attributes contained
     * in the group count as fetched.
     */
    override fun _persistence_isAttributeFetched(attribute: String?): Boolean {
        return this._persistence_fetchGroup == null || this._persistence_fetchGroup!!.containsAttributeInternal(attribute)
    }

    /**
     * Runs before a read. When the attribute is outside the fetch group, EntityManagerImpl handles
     * it before the field is returned.
     */
    open fun _persistence_checkFetched(attribute: String?) {
        if (!this._persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttribute(this, attribute)
        }
    }

    open fun _persistence_checkFetchedForSet(attribute: String?) {
        if (!this._persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(this, attribute)
        }
    }

    @Transient
    private var _jmixEntityEntry: EntityEntry? = null

    /**
     * Creates the entry on first use, and later calls return that same object until
     * __copyEntityEntry replaces it.
     */
    override fun __getEntityEntry(): EntityEntry {
        if (this._jmixEntityEntry == null) {
            this._jmixEntityEntry = JmixEntityEntry(this)
        }
        return this._jmixEntityEntry as EntityEntry
    }

    /**
     * Swaps in a new entry bound to this instance and carries over the previous entry's state
     * through copy.
     */
    override fun __copyEntityEntry() {
        val newEntry: JmixEntityEntry = JmixEntityEntry(this)
        newEntry.copy(this._jmixEntityEntry)
        this._jmixEntityEntry = newEntry
    }

    /**
     * Equality, hash code and the text form are delegated to EntityInternals, not computed from
     * fields here.
     */
    override fun equals(other: Any?): Boolean {
        return EntityInternals.equals(this, other)
    }

    override fun hashCode(): Int {
        return EntityInternals.hashCode(this)
    }

    override fun toString(): String {
        return EntityInternals.toString(this)
    }

    /**
     * EntityInternals acts before default serialization writes the fields. The id attribute name
     * is passed on both write and read.
     */
    private fun writeObject(out: ObjectOutputStream) {
        EntityInternals.beforeWriteObject(this, out, "id")
        out.defaultWriteObject()
    }

    private fun readObject(`in`: ObjectInputStream) {
        EntityInternals.beforeReadObject(this, `in`, "id")
        `in`.defaultReadObject()
    }

    /**
     * Every id accessor maps to the single id field. The setters go through setId, so changing the
     * entity id, generated id or UUID through the entry also fires the change listeners.
     */
    open class JmixEntityEntry(entity: io.jmix.core.Entity) : BaseEntityEntry(entity), EntityEntryHasUuid {

        override fun getEntityId(): Any? {
            return (source as EntityB).getId()
        }

        override fun setEntityId(entityId: Any?) {
            (source as EntityB).setId(entityId as UUID?)
        }

        override fun getGeneratedIdOrNull(): Any? {
            return (source as EntityB).getId()
        }

        override fun setGeneratedId(generatedId: Any?) {
            (source as EntityB).setId(generatedId as UUID?)
        }

        override fun getUuid(): UUID? {
            return (source as EntityB).getId()
        }

        override fun setUuid(uuid: UUID?) {
            (source as EntityB).setId(uuid)
        }
    }

    companion object {
        /**
         * Fixed serialization version, so serialized instances stay readable as long as this
         * number is unchanged.
         */
        const val serialVersionUID = -2632720141278584119L
    }
}

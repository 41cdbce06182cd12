/*
 * Defines a persistent entity mapped to table MC_ENTITY_C whose only mapped attribute is a UUID
 * primary key. Reads and writes of that key go through getId/setId, which first check the current
 * fetch group through EntityManagerImpl, then notify an attached PropertyChangeListener, and
 * finally notify Jmix listeners through EntityInternals. A lazily created nested entry exposes the
 * same key to Jmix as the entity id, the generated id and the UUID, and routes every access back
 * through getId/setId. Per-instance persistence state lives in fields that cloning partly resets,
 * and equality, hashing, printing and serialization are delegated to EntityInternals.
 */
package com.company.modulec.entity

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
import java.io.IOException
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
@Table(name = "MC_ENTITY_C")
@Entity(name = "mc_EntityC")
open class EntityC : PersistenceWeavedChangeTracking, Cloneable, PersistenceWeaved, PersistenceEntity,
    PersistenceObject, FetchGroupTracker, PersistenceWeavedFetchGroups, ChangeTracker,
    JmixEntityEntryEnhanced, JmixSettersEnhanced, io.jmix.core.Entity {

    @Id
    @JmixGeneratedValue
    @Column(name = "ID", nullable = false)
    private var id: UUID? = null

    /**
     * Goes through _persistence_get_id, so reading the id on an instance whose fetch group lacks
     * "id" is first handed to EntityManagerImpl.
     */
    fun getId(): UUID? = _persistence_get_id()

    fun setId(uuid: UUID?) {
        // The old value is captured before the write so the Jmix listeners receive both values;
        // the new value is read back through getId rather than taken from the argument.
        val oldValue = getId()
        _persistence_set_id(uuid)
        EntityInternals.fireListeners(this, "id", oldValue, getId())
    }

    /**
     * Equality and hashCode below both delegate to EntityInternals, so changing one of them means
     * changing the other as well.
     */
    override fun equals(other: Any?): Boolean {
        return EntityInternals.equals(this, other)
    }

    /**
     * Stays null until __getEntityEntry or __copyEntityEntry creates it.
     */
    @Transient
    private var _jmixEntityEntry: EntityEntry? = null

    override fun __getEntityEntry(): EntityEntry {
        // Lazy creation means repeated calls return the same entry, so any state kept in it lasts
        // for this instance.
        if (_jmixEntityEntry == null) {
            _jmixEntityEntry = JmixEntityEntry(this)
        }
        return _jmixEntityEntry!!
    }

    /**
     * Swaps in a fresh entry bound to this instance and copies the current entry's state into it;
     * the current entry is still null here if __getEntityEntry was never called, and it is passed
     * to copy as is.
     */
    override fun __copyEntityEntry() {
        val newEntry = JmixEntityEntry(this)
        newEntry.copy(_jmixEntityEntry)
        _jmixEntityEntry = newEntry
    }

    /**
     * Each id accessor routes through EntityC.getId/setId, so the entity id, the generated id and
     * the UUID are one value, and every write triggers the same fetch checks and listeners; a
     * source that is not an EntityC, or a non-null value that is not a UUID, raises
     * ClassCastException.
     */
    open class JmixEntityEntry(entity: io.jmix.core.Entity) : BaseEntityEntry(entity), EntityEntryHasUuid {
        override fun getEntityId(): Any? {
            return (source as EntityC).getId()
        }

        override fun setEntityId(entityId: Any?) {
            (source as EntityC).setId(entityId as UUID?)
        }

        override fun getGeneratedIdOrNull(): Any? {
            return (source as EntityC).getId()
        }

        override fun setGeneratedId(generatedId: Any?) {
            (source as EntityC).setId(generatedId as UUID?)
        }

        override fun getUuid(): UUID? {
            return (source as EntityC).getId()
        }

        override fun setUuid(uuid: UUID?) {
            (source as EntityC).setId(uuid)
        }
    }

    override fun hashCode(): Int {
        return EntityInternals.hashCode(this)
    }

    override fun toString(): String {
        return EntityInternals.toString(this)
    }

    /**
     * Java serialization hook: EntityInternals runs first with the attribute name "id", then
     * default field serialization follows; readObject below mirrors this order.
     */
    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        EntityInternals.beforeWriteObject(this, out, "id")
        out.defaultWriteObject()
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(`in`: ObjectInputStream) {
        EntityInternals.beforeReadObject(this, `in`, "id")
        `in`.defaultReadObject()
    }

    /**
     * This method clears fields on this instance itself, so call it on the copy returned by
     * _persistence_shallow_clone, never on the original; it returns this so the two calls can be
     * chained.
     */
    open fun _persistence_post_clone(): Any {
        // Detach the clone from the listener, fetch group, session and primary key of the original.
        _persistence_listener = null
        _persistence_fetchGroup = null
        _persistence_session = null
        _persistence_primaryKey = null
        return this
    }

    /**
     * Object.clone copies fields one by one, so the copy shares the listener, session and fetch
     * group references with the original until _persistence_post_clone clears them.
     */
    override fun _persistence_shallow_clone(): Any {
        return super.clone()
    }

    /**
     * This primary-key slot is separate from the mapped id field; nothing shown here keeps the two
     * in step.
     */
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
     * Returns a new empty instance and ignores the factory argument.
     */
    override fun _persistence_new(factory: PersistenceObject?): Any {
        return EntityC()
    }

    /**
     * Raw access by attribute name that bypasses fetch checks and change events; any other name
     * yields null.
     */
    override fun _persistence_get(attributeName: String?): Any? {
        return if (attributeName === "id") {
            id
        } else null
    }

    /**
     * Writes the field directly with no fetch check and no change event; any other name is
     * ignored.
     */
    override fun _persistence_set(attributeName: String?, value: Any?) {
        if (attributeName === "id") {
            id = value as UUID?
            return
        }
    }

    protected open fun _persistence_get_id(): UUID? {
        _persistence_checkFetched("id")
        return id
    }

    /**
     * The order matters: the fetch check runs first, then the listener receives the
     * still-unchanged old value from this.id, and only after that is the field overwritten.
     */
    protected open fun _persistence_set_id(id: UUID?) {
        _persistence_checkFetchedForSet("id")
        _persistence_propertyChange("id", this.id, id)
        this.id = id
    }

    override fun _persistence_getPropertyChangeListener(): PropertyChangeListener? {
        return _persistence_listener
    }

    override fun _persistence_setPropertyChangeListener(
        listener: PropertyChangeListener?
    ) {
        _persistence_listener = listener
    }

    open fun _persistence_propertyChange(
        attributeName: String?, oldValue: Any?, newValue: Any?
    ) {
        // The comparison is by reference. Setting the same UUID instance fires nothing, but an
        // equal UUID parsed again from the same text is a different object and fires one event.
        if (_persistence_listener == null || oldValue === newValue) {
            return
        } else {
            _persistence_listener!!.propertyChange(
                PropertyChangeEvent(
                    this, attributeName, oldValue, newValue
                )
            )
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
        _persistence_shouldRefreshFetchGroup = shouldRefreshFetchGroup
    }

    override fun _persistence_resetFetchGroup() {}

    /**
     * A null fetch group counts as a fully loaded entity, so every attribute is treated as
     * fetched; otherwise the group decides.
     */
    override fun _persistence_isAttributeFetched(attribute: String?): Boolean {
        return _persistence_fetchGroup == null
                || _persistence_fetchGroup!!.containsAttributeInternal(attribute)
    }

    /**
     * Reads and writes go to different EntityManagerImpl handlers, and both checks do nothing when
     * the attribute is fetched.
     */
    open fun _persistence_checkFetched(attribute: String?) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl
                .processUnfetchedAttribute(this, attribute)
        }
    }

    open fun _persistence_checkFetchedForSet(attribute: String?) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(
                this, attribute
            )
        }
    }

    companion object {
        private const val serialVersionUID = 5595177294407795715L
    }

    /**
     * _persistence_post_clone resets the fetch group, listener, session and primary key, but the
     * refresh flag and the cache key carry over unchanged into a clone.
     */
    @Transient
    @JvmField
    protected var _persistence_fetchGroup: FetchGroup? = null

    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_shouldRefreshFetchGroup = false

    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_listener: PropertyChangeListener? = null

    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_session: Session? = null
    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_primaryKey: Any? = null
    @kotlin.jvm.Transient
    @JvmField
    protected var _persistence_cacheKey: CacheKey? = null
}

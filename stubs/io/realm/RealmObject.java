// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * Base class of the models. The in-memory store keeps the model instance itself, so a stored
 * ("managed") object is the very instance that was passed to copyToRealm/copyToRealmOrUpdate (or
 * the instance already stored under the same primary key). Fields declared here are bookkeeping
 * only and are never treated as model data.
 */
public abstract class RealmObject implements RealmModel {
    static final int UNMANAGED = 0;
    static final int MANAGED = 1;
    static final int DELETED = 2;

    /** One of UNMANAGED, MANAGED, DELETED; written by MemoryStore under its lock. */
    volatile int realmState = UNMANAGED;

    protected RealmObject() {
    }

    /**
     * True for unmanaged objects and for stored objects; false once the object was deleted from
     * the store (deleteFromRealm, or deleteAll).
     */
    public boolean isValid() {
        return realmState != DELETED;
    }

    /**
     * True once the object has been stored (it stays true after the object is deleted, like a
     * managed object that became invalid).
     */
    public boolean isManaged() {
        return realmState != UNMANAGED;
    }

    /**
     * Removes this object from the store. It is also removed from every RealmList of stored
     * objects and every link of stored objects that points to it is set to null.
     *
     * @throws IllegalArgumentException if the object was never stored
     * @throws IllegalStateException if the object was already deleted
     */
    public void deleteFromRealm() {
        MemoryStore.delete(this);
    }
}

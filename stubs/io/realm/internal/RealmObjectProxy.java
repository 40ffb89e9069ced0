// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm.internal;

/**
 * Implemented only by generated proxy subclasses, which this stand-in never creates: the store
 * keeps the model instances themselves, so model code's "this instanceof RealmObjectProxy" checks
 * are always false here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * Marker for classes whose instances can be kept in the in-memory store.
 */
public interface RealmModel {
}

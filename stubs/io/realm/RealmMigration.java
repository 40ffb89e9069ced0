// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * Called when a Realm is opened with a configuration whose schemaVersion is higher than the one the
 * in-memory store was first opened with (see RealmConfiguration.Builder#migration).
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * The store as seen by a migration: objects addressed by class name. Handed to
 * {@link RealmMigration#migrate(DynamicRealm, long, long)}.
 */
public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }

    /**
     * Creates and stores an object of the named class with the given primary key value.
     *
     * @throws io.realm.exceptions.RealmException if an object with that primary key is stored
     */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        return MemoryStore.createObject(className, primaryKeyValue);
    }
}

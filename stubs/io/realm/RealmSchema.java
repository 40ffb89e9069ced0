// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * The classes of the store as a migration sees them. The in-memory store has no fixed schema:
 * a class is "in" the schema once it was created here, or objects of it were stored, or it is a
 * model class this process has used. get() returns a usable RealmObjectSchema for any name, since
 * the store cannot list every model class of the app.
 */
public class RealmSchema {

    RealmSchema() {
    }

    public RealmObjectSchema get(String className) {
        checkName(className);
        return new RealmObjectSchema(className);
    }

    public RealmObjectSchema create(String className) {
        checkName(className);
        MemoryStore.addSchemaClass(className);
        return new RealmObjectSchema(className);
    }

    public boolean contains(String className) {
        return className != null && MemoryStore.hasSchemaClass(className);
    }

    private static void checkName(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
    }
}

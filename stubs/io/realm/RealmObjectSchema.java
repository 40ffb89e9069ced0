// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

/**
 * One class as a migration sees it. Adding fields changes nothing in the store (model objects
 * already have their Java fields; other fields read as null/0 until set); removing and renaming
 * act on the values a migration stored under names the Java class does not have; transform runs
 * over every stored object of the class. Each method returns this schema for chaining.
 */
public class RealmObjectSchema {

    private final String className;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkName(fieldName);
        if (attributes != null) {
            for (FieldAttribute attribute : attributes) {
                if (attribute == FieldAttribute.PRIMARY_KEY) {
                    MemoryStore.declareUntypedPrimaryKey(className, fieldName);
                }
            }
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkName(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkName(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkName(fieldName);
        MemoryStore.removeField(className, fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        checkName(currentFieldName);
        checkName(newFieldName);
        MemoryStore.renameField(className, currentFieldName, newFieldName);
        return this;
    }

    /** Calls the function once for every stored object of this class. */
    public RealmObjectSchema transform(Function function) {
        if (function != null) {
            for (DynamicRealmObject object : MemoryStore.objectsOf(className)) {
                function.apply(object);
            }
        }
        return this;
    }

    private static void checkName(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name can not be null or empty");
        }
    }

    /**
     * Work done on each object by {@link #transform(Function)}.
     */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}

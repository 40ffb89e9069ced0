// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

import java.util.Date;
import java.util.Map;

/**
 * A stored object addressed by field name, as a migration sees it. For an object of a model class
 * the names are its Java field names; a name the class has no field for (one added, renamed or
 * removed by the migration) holds its own value on the side, which is null (0 for numbers) until
 * set. A value moved onto a Java field by RealmObjectSchema#renameField is written into that field.
 */
public class DynamicRealmObject {

    /** The model instance, or null for an object of a class that has no Java class. */
    final RealmModel object;
    /** The values of an object that has no Java class (null otherwise). */
    final Map<String, Object> values;

    DynamicRealmObject(RealmModel object, Map<String, Object> values) {
        this.object = object;
        this.values = values;
    }

    public String getString(String fieldName) {
        return (String) get(fieldName);
    }

    public int getInt(String fieldName) {
        Object value = get(fieldName);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String fieldName) {
        Object value = get(fieldName);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String fieldName) {
        return (Date) get(fieldName);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setFloat(String fieldName, float value) {
        set(fieldName, value);
    }

    /** Links the field to the other object (null clears the link). */
    public void setObject(String fieldName, DynamicRealmObject value) {
        set(fieldName, value == null ? null : (value.object != null ? value.object : value));
    }

    private Object get(String fieldName) {
        if (object != null) {
            Object value = MemoryStore.readDynamic(object, fieldName);
            return value instanceof RealmModel ? new DynamicRealmObject((RealmModel) value, null) : value;
        }
        synchronized (values) {
            return values.get(fieldName);
        }
    }

    private void set(String fieldName, Object value) {
        if (object != null) {
            MemoryStore.writeDynamic(object, fieldName, value);
        } else {
            synchronized (values) {
                values.put(fieldName, value);
            }
        }
    }

    private boolean has(String fieldName) {
        if (object != null) {
            return MemoryStore.hasDynamic(object, fieldName);
        }
        synchronized (values) {
            return values.containsKey(fieldName);
        }
    }

    /** Drops a side value (a Java field itself cannot be removed and keeps its value). */
    void clearExtra(String fieldName) {
        if (object != null) {
            MemoryStore.removeExtra(object, fieldName);
        } else {
            synchronized (values) {
                values.remove(fieldName);
            }
        }
    }

    /** Moves the value of one field to another name. */
    void rename(String fieldName, String newFieldName) {
        if (!has(fieldName)) {
            return;
        }
        Object value = object != null ? MemoryStore.readDynamic(object, fieldName) : get(fieldName);
        set(newFieldName, value);
        clearExtra(fieldName);
    }
}

// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A query over the stored objects of one class. Conditions are joined with AND. Field names are
 * the Java field names of the model class; a dotted name ("metaData.remoteId") follows links, and
 * through a RealmList it matches if any element matches.
 */
public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Class cannot be null");
        }
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value);
    }

    /**
     * Matches objects whose field equals one of the values.
     */
    public RealmQuery<E> in(String fieldName, Integer[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        MemoryStore.Path path = MemoryStore.Path.of(clazz, fieldName);
        Integer[] copy = values.clone();
        conditions.add(object -> {
            for (Object fieldValue : path.values(object)) {
                for (Integer value : copy) {
                    if (MemoryStore.sameValue(fieldValue, value)) {
                        return true;
                    }
                }
            }
            return false;
        });
        return this;
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        MemoryStore.Path path = MemoryStore.Path.of(clazz, fieldName);
        conditions.add(object -> {
            for (Object fieldValue : path.values(object)) {
                if (MemoryStore.sameValue(fieldValue, value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    /**
     * All matching objects, in the order they were stored.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, Collections.unmodifiableList(new ArrayList<>(conditions)), null);
    }

    /**
     * The first matching object in storing order, or null if none matches.
     */
    public E findFirst() {
        List<E> matches = MemoryStore.query(clazz, conditions, null);
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * The largest value of a numeric field over the matching objects (null values are skipped):
     * a Long for integer fields, a Double for floating point fields, null if there is no value.
     */
    public Number max(String fieldName) {
        MemoryStore.Path path = MemoryStore.Path.of(clazz, fieldName);
        if (!path.isNumeric()) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number field");
        }
        boolean floating = path.isFloatingPoint();
        Number max = null;
        for (E object : MemoryStore.query(clazz, conditions, null)) {
            for (Object value : path.values(object)) {
                if (!(value instanceof Number)) {
                    continue;
                }
                Number number = (Number) value;
                if (floating) {
                    if (max == null || number.doubleValue() > max.doubleValue()) {
                        max = number.doubleValue();
                    }
                } else if (max == null || number.longValue() > max.longValue()) {
                    max = number.longValue();
                }
            }
        }
        return max;
    }
}

// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The process-wide store behind every Realm instance. Objects are kept as they are (no copies):
 * a stored object is the model instance itself, so changes made to it are seen by every later
 * query. Model data are the instance fields of the model class and its superclasses below
 * RealmObject, except static, transient and @Ignore fields; they are read and written by
 * reflection. All changes to the store happen under one lock.
 */
final class MemoryStore {

    private static final Object LOCK = new Object();

    /**
     * Held by a thread from the start to the end of its write transaction. The lists' reads wait
     * for it, so another thread sees a transaction's changes to a list whole or not at all, as a
     * Realm of its own would show them.
     */
    private static final ReentrantLock WRITES = new ReentrantLock();

    /** Stored objects per class, in storing order. */
    private static final Map<Class<?>, List<RealmModel>> rows = new HashMap<>();
    /** Stored objects per class by primary key value. */
    private static final Map<Class<?>, Map<Object, RealmModel>> byPrimaryKey = new HashMap<>();
    /** Every stored object (identity, never equals()). */
    private static final IdentityHashMap<RealmModel, Boolean> stored = new IdentityHashMap<>();
    /** Values of fields the Java class does not have, written through the migration API. */
    private static final IdentityHashMap<RealmModel, Map<String, Object>> extraValues = new IdentityHashMap<>();
    /** Objects created through the migration API for class names that have no Java class. */
    private static final Map<String, List<DynamicRealmObject>> untypedRows = new HashMap<>();
    /** Primary key field names declared through the migration API, for untyped classes. */
    private static final Map<String, String> untypedPrimaryKeys = new HashMap<>();
    /** Class names created through the migration API or stored. */
    private static final Set<String> schemaClassNames = new HashSet<>();

    private static final Map<Class<?>, ClassInfo> infos = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> classesByName = new ConcurrentHashMap<>();

    /** Raised on every change, so RealmResults know when to run their query again. */
    private static volatile long version;
    /** Schema version the store was first opened with; -1 until then. */
    private static long storedSchemaVersion = -1;

    private MemoryStore() {
    }

    // ------------------------------------------------------------------ opening and transactions

    static long version() {
        return version;
    }

    /**
     * Fixes the store's schema version on first use; a later, higher version runs the
     * configuration's migration over the stored objects.
     */
    static void open(RealmConfiguration configuration) {
        synchronized (LOCK) {
            long newVersion = configuration.schemaVersion();
            if (storedSchemaVersion < 0) {
                storedSchemaVersion = newVersion;
                return;
            }
            // A version lower than the stored one is accepted here and changes nothing; Realm
            // refuses to open a file whose stored schema version is higher than the
            // configuration's.
            if (newVersion <= storedSchemaVersion) {
                return;
            }
            RealmMigration migration = configuration.migration();
            // With no migration set, the version is simply raised; Realm instead throws
            // RealmMigrationNeededException when the stored schema needs changing and no migration
            // is given.
            if (migration != null) {
                migration.migrate(new DynamicRealm(), storedSchemaVersion, newVersion);
            }
            storedSchemaVersion = newVersion;
            commit();
        }
    }

    /** Start of a write transaction; one left open by another thread is waited for a while only. */
    static void beginWrite() {
        try {
            // Realm's beginTransaction blocks until the other thread's transaction ends. Here the
            // thread gives up after 10 seconds, or on an interrupt, and goes on without holding
            // WRITES. Its later endWrite then has nothing to release, and readers on other threads
            // no longer wait for it.
            if (!WRITES.tryLock(10, TimeUnit.SECONDS)) {
                System.err.println("[realm stand-in] another thread's transaction stays open");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void endWrite() {
        if (WRITES.isHeldByCurrentThread()) {
            WRITES.unlock();
        }
    }

    /** Reads a list while no other thread is inside a write transaction. */
    static <T> T read(Supplier<T> read) {
        if (WRITES.isHeldByCurrentThread() || Thread.holdsLock(LOCK)) {
            return read.get();
        }
        // Unlike Realm, where a reader never waits for a writer and sees its own snapshot, a read
        // from another thread blocks here, for up to 10 seconds, while a transaction is open.
        beginWrite();
        try {
            return read.get();
        } finally {
            endWrite();
        }
    }

    /**
     * End of a write transaction: unmanaged objects that stored objects link to (directly or
     * through RealmLists) are stored too, and links to deleted objects are dropped.
     */
    static void commit() {
        synchronized (LOCK) {
            IdentityHashMap<RealmModel, RealmModel> visited = new IdentityHashMap<>();
            List<List<RealmModel>> tables = new ArrayList<>(rows.values());
            for (List<RealmModel> table : tables) {
                for (RealmModel owner : new ArrayList<>(table)) {
                    resolveLinks(owner, info(owner.getClass()), true, visited);
                }
            }
            version++;
        }
    }

    // ------------------------------------------------------------------ storing

    static <E extends RealmModel> E copy(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (LOCK) {
            if (isDeleted(object)) {
                throw new IllegalArgumentException("A deleted object cannot be copied into Realm.");
            }
            @SuppressWarnings("unchecked")
            E result = (E) manage(object, update, new IdentityHashMap<>());
            version++;
            return result;
        }
    }

    /** Stores an object added to a managed RealmList and returns the stored instance. */
    static RealmModel adopt(RealmModel object) {
        synchronized (LOCK) {
            if (isDeleted(object)) {
                throw new IllegalArgumentException("A deleted object cannot be added to a managed RealmList.");
            }
            boolean wasStored = stored.containsKey(object);
            RealmModel result = manage(object, true, new IdentityHashMap<>());
            if (!wasStored) {
                version++;
            }
            return result;
        }
    }

    /**
     * Returns the stored instance for the object: the object itself if it is stored or gets
     * stored now, or the instance already stored under its primary key (which then takes the
     * object's values if update is true).
     */
    private static RealmModel manage(RealmModel object, boolean update,
                                     IdentityHashMap<RealmModel, RealmModel> visited) {
        RealmModel seen = visited.get(object);
        if (seen != null) {
            return seen;
        }
        if (stored.containsKey(object)) {
            visited.put(object, object);
            return object;
        }
        Class<?> type = object.getClass();
        ClassInfo info = info(type);
        if (info.primaryKey != null) {
            Object key = read(info.primaryKey, object);
            RealmModel existing = primaryKeyIndex(type).get(key);
            if (existing != null) {
                if (!update) {
                    // Realm reports a duplicate key with its subclass
                    // RealmPrimaryKeyConstraintException; this stub throws plain RealmException,
                    // so a catch written for the subclass does not see it.
                    throw new RealmException("Primary key value already exists: " + key
                            + " (class " + type.getSimpleName() + ")");
                }
                visited.put(object, existing);
                copyFields(object, existing, info, visited);
                return existing;
            }
        }
        addRow(object, info);
        visited.put(object, object);
        resolveLinks(object, info, update, visited);
        return object;
    }

    private static void addRow(RealmModel object, ClassInfo info) {
        Class<?> type = object.getClass();
        rows.computeIfAbsent(type, k -> new ArrayList<>()).add(object);
        if (info.primaryKey != null) {
            primaryKeyIndex(type).put(read(info.primaryKey, object), object);
        }
        stored.put(object, Boolean.TRUE);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmState = RealmObject.MANAGED;
        }
        schemaClassNames.add(type.getSimpleName());
    }

    /** Makes the targets of the owner's links and list elements stored instances. */
    private static void resolveLinks(RealmModel owner, ClassInfo info, boolean update,
                                     IdentityHashMap<RealmModel, RealmModel> visited) {
        for (Field field : info.links) {
            Object value = read(field, owner);
            if (value == null) {
                continue;
            }
            RealmModel target = (RealmModel) value;
            if (isDeleted(target)) {
                write(field, owner, null);
                continue;
            }
            RealmModel resolved = manage(target, update, visited);
            if (resolved != target) {
                write(field, owner, resolved);
            }
        }
        for (Field field : info.lists) {
            @SuppressWarnings("unchecked")
            RealmList<Object> list = (RealmList<Object>) read(field, owner);
            if (list == null) {
                // A stored object's list is never null.
                list = new RealmList<>();
                write(field, owner, list);
            } else {
                resolveElements(list, update, visited);
            }
            list.managed = true;
        }
    }

    private static void resolveElements(RealmList<Object> list, boolean update,
                                        IdentityHashMap<RealmModel, RealmModel> visited) {
        ArrayList<Object> items = list.items;
        for (int i = 0; i < items.size(); ) {
            Object element = items.get(i);
            if (element instanceof RealmModel) {
                RealmModel model = (RealmModel) element;
                if (isDeleted(model)) {
                    items.remove(i);
                    list.changed();
                    continue;
                }
                RealmModel resolved = manage(model, update, visited);
                if (resolved != model) {
                    items.set(i, resolved);
                }
            }
            i++;
        }
    }

    /** copyToRealmOrUpdate onto an already stored instance: overwrite its persisted fields. */
    private static void copyFields(RealmModel source, RealmModel target, ClassInfo info,
                                   IdentityHashMap<RealmModel, RealmModel> visited) {
        for (Field field : info.fields.values()) {
            Object value = read(field, source);
            if (info.links.contains(field)) {
                RealmModel link = (RealmModel) value;
                write(field, target, link == null || isDeleted(link) ? null : manage(link, true, visited));
            } else if (info.lists.contains(field)) {
                List<Object> elements = new ArrayList<>();
                if (value != null) {
                    for (Object element : ((RealmList<?>) value).items) {
                        if (element instanceof RealmModel) {
                            if (isDeleted((RealmModel) element)) {
                                continue;
                            }
                            element = manage((RealmModel) element, true, visited);
                        }
                        elements.add(element);
                    }
                }
                @SuppressWarnings("unchecked")
                RealmList<Object> targetList = (RealmList<Object>) read(field, target);
                if (targetList == null) {
                    targetList = new RealmList<>();
                    write(field, target, targetList);
                }
                targetList.items.clear();
                targetList.items.addAll(elements);
                targetList.changed();
                targetList.managed = true;
            } else {
                write(field, target, value);
            }
        }
    }

    // ------------------------------------------------------------------ deleting

    static void delete(RealmObject object) {
        synchronized (LOCK) {
            if (!stored.containsKey(object)) {
                if (isDeleted(object)) {
                    throw new IllegalStateException("The object was already deleted from Realm.");
                }
                throw new IllegalArgumentException("The object is not stored in Realm, so it cannot be deleted.");
            }
            removeRow(object);
            unlink(object);
            version++;
        }
    }

    private static void removeRow(RealmModel object) {
        Class<?> type = object.getClass();
        List<RealmModel> table = rows.get(type);
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
        }
        ClassInfo info = info(type);
        if (info.primaryKey != null) {
            Map<Object, RealmModel> index = primaryKeyIndex(type);
            Object key = read(info.primaryKey, object);
            if (index.get(key) == object) {
                index.remove(key);
            } else {
                // The key field of a stored instance is a plain Java field and can be changed,
                // which leaves its index entry under the old key, so the entry is then found by
                // identity. Realm refuses to change a managed object's primary key.
                index.values().removeIf(value -> value == object);
            }
        }
        stored.remove(object);
        extraValues.remove(object);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmState = RealmObject.DELETED;
        }
    }

    /** Drops every link and list entry of stored objects that points to the deleted object. */
    private static void unlink(RealmModel target) {
        Class<?> targetType = target.getClass();
        for (ClassInfo info : new ArrayList<>(infos.values())) {
            List<RealmModel> owners = rows.get(info.type);
            if (owners == null || owners.isEmpty()) {
                continue;
            }
            Field[][] referencing = info.fieldsReferencing(targetType);
            Field[] links = referencing[0];
            Field[] lists = referencing[1];
            if (links.length == 0 && lists.length == 0) {
                continue;
            }
            for (RealmModel owner : owners) {
                for (Field field : links) {
                    if (read(field, owner) == target) {
                        write(field, owner, null);
                    }
                }
                for (Field field : lists) {
                    RealmList<?> list = (RealmList<?>) read(field, owner);
                    if (list != null) {
                        list.removeIdentical(target);
                    }
                }
            }
        }
        for (List<DynamicRealmObject> untyped : untypedRows.values()) {
            for (DynamicRealmObject row : untyped) {
                row.values.values().removeIf(value -> value == target);
            }
        }
    }

    static void deleteAll() {
        synchronized (LOCK) {
            for (RealmModel object : stored.keySet()) {
                if (object instanceof RealmObject) {
                    ((RealmObject) object).realmState = RealmObject.DELETED;
                }
            }
            rows.clear();
            byPrimaryKey.clear();
            stored.clear();
            extraValues.clear();
            untypedRows.clear();
            version++;
        }
    }

    static boolean isDeleted(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).realmState == RealmObject.DELETED;
    }

    // ------------------------------------------------------------------ querying

    static <E> List<E> query(Class<E> type, List<Predicate<Object>> conditions, Path sortPath) {
        List<RealmModel> candidates;
        synchronized (LOCK) {
            List<RealmModel> table = rows.get(type);
            candidates = table == null ? Collections.emptyList() : new ArrayList<>(table);
        }
        List<E> matches = new ArrayList<>();
        outer:
        for (RealmModel candidate : candidates) {
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(candidate)) {
                    continue outer;
                }
            }
            matches.add(type.cast(candidate));
        }
        if (sortPath != null) {
            matches.sort((a, b) -> compareValues(sortPath.first(a), sortPath.first(b)));
        }
        return matches;
    }

    /** Equality for query values; numbers compare by value whatever their boxed type. */
    static boolean sameValue(Object fieldValue, Object value) {
        if (fieldValue == null || value == null) {
            return fieldValue == value;
        }
        if (fieldValue instanceof Number && value instanceof Number) {
            Number a = (Number) fieldValue;
            Number b = (Number) value;
            if (isFloating(a) || isFloating(b)) {
                return Double.compare(a.doubleValue(), b.doubleValue()) == 0;
            }
            return a.longValue() == b.longValue();
        }
        return fieldValue.equals(value);
    }

    /** Ascending order with null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (isFloating(x) || isFloating(y)) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        // Values that cannot be compared, such as linked objects, count as equal, so a sort on
        // them keeps storing order; Realm rejects sorting on a link field.
        return 0;
    }

    private static boolean isFloating(Number n) {
        return n instanceof Float || n instanceof Double;
    }

    /**
     * A field name, possibly dotted ("metaData.remoteId"), checked against the model classes when
     * the query is built. A step through a RealmList yields one value per element.
     */
    static final class Path {
        private final Field[] chain;
        private final boolean[] throughList;

        private Path(Field[] chain, boolean[] throughList) {
            this.chain = chain;
            this.throughList = throughList;
        }

        static Path of(Class<?> root, String fieldName) {
            if (fieldName == null || fieldName.isEmpty()) {
                throw new IllegalArgumentException("Non-empty field name required.");
            }
            String[] names = fieldName.split("\\.", -1);
            Field[] chain = new Field[names.length];
            boolean[] throughList = new boolean[names.length];
            Class<?> current = root;
            for (int i = 0; i < names.length; i++) {
                if (current == null) {
                    throw new IllegalArgumentException("Cannot follow '" + fieldName + "': the element type of '"
                            + names[i - 1] + "' is unknown.");
                }
                Field field = info(current).fields.get(names[i]);
                if (field == null) {
                    throw new IllegalArgumentException("Invalid field name '" + names[i] + "' in '" + fieldName
                            + "': class " + current.getSimpleName() + " has no such stored field.");
                }
                chain[i] = field;
                if (i < names.length - 1) {
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        throughList[i] = true;
                        current = elementType(field);
                    } else if (RealmModel.class.isAssignableFrom(field.getType())) {
                        current = field.getType();
                    } else {
                        throw new IllegalArgumentException("Invalid query: '" + names[i] + "' in '" + fieldName
                                + "' is not a link.");
                    }
                }
            }
            return new Path(chain, throughList);
        }

        /** The values at the end of the path (one, or one per list element on the way). */
        List<Object> values(Object root) {
            List<Object> out = new ArrayList<>(1);
            collect(root, 0, out);
            return out;
        }

        Object first(Object root) {
            List<Object> values = values(root);
            return values.isEmpty() ? null : values.get(0);
        }

        private void collect(Object object, int step, List<Object> out) {
            Object value = read(chain[step], object);
            if (step == chain.length - 1) {
                out.add(value);
                return;
            }
            if (value == null) {
                if (!throughList[step]) {
                    out.add(null);
                }
                return;
            }
            if (throughList[step]) {
                for (Object element : ((RealmList<?>) value).items.toArray()) {
                    if (element != null) {
                        collect(element, step + 1, out);
                    }
                }
            } else {
                collect(value, step + 1, out);
            }
        }

        boolean isNumeric() {
            Class<?> t = chain[chain.length - 1].getType();
            return t == int.class || t == long.class || t == short.class || t == byte.class
                    || t == float.class || t == double.class || Number.class.isAssignableFrom(t);
        }

        boolean isFloatingPoint() {
            Class<?> t = chain[chain.length - 1].getType();
            return t == float.class || t == double.class || t == Float.class || t == Double.class;
        }
    }

    // ------------------------------------------------------------------ migration API support

    static boolean hasSchemaClass(String className) {
        synchronized (LOCK) {
            return schemaClassNames.contains(className) || classesByName.containsKey(className);
        }
    }

    static void addSchemaClass(String className) {
        synchronized (LOCK) {
            schemaClassNames.add(className);
        }
    }

    static void declareUntypedPrimaryKey(String className, String fieldName) {
        synchronized (LOCK) {
            untypedPrimaryKeys.put(className, fieldName);
        }
    }

    /**
     * Creates and stores an object of the named class with the given primary key. The class is
     * found among the model classes this process has used (and the classes they link to); for a
     * name with no such class the object only exists for the migration API.
     */
    static DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        synchronized (LOCK) {
            Class<?> type = classesByName.get(className);
            if (type != null) {
                ClassInfo info = info(type);
                RealmModel object = instantiate(type);
                if (info.primaryKey == null) {
                    throw new IllegalArgumentException("Class " + className + " has no primary key.");
                }
                Object key = coerce(info.primaryKey, primaryKeyValue);
                if (primaryKeyIndex(type).containsKey(key)) {
                    throw new RealmException("Primary key value already exists: " + key + " (class " + className + ")");
                }
                write(info.primaryKey, object, key);
                manage(object, false, new IdentityHashMap<>());
                version++;
                return new DynamicRealmObject(object, null);
            }
            String keyName = untypedPrimaryKeys.get(className);
            if (keyName == null) {
                throw new IllegalArgumentException("Class " + className + " has no primary key.");
            }
            List<DynamicRealmObject> table = untypedRows.computeIfAbsent(className, k -> new ArrayList<>());
            for (DynamicRealmObject row : table) {
                if (Objects.equals(row.values.get(keyName), primaryKeyValue)) {
                    throw new RealmException("Primary key value already exists: " + primaryKeyValue
                            + " (class " + className + ")");
                }
            }
            Map<String, Object> values = new LinkedHashMap<>();
            values.put(keyName, primaryKeyValue);
            DynamicRealmObject row = new DynamicRealmObject(null, values);
            table.add(row);
            schemaClassNames.add(className);
            version++;
            return row;
        }
    }

    /** Every stored object of the named class, as DynamicRealmObjects. */
    static List<DynamicRealmObject> objectsOf(String className) {
        synchronized (LOCK) {
            List<DynamicRealmObject> out = new ArrayList<>();
            Class<?> type = classesByName.get(className);
            if (type != null) {
                for (RealmModel object : rows.getOrDefault(type, Collections.emptyList())) {
                    out.add(new DynamicRealmObject(object, null));
                }
            }
            out.addAll(untypedRows.getOrDefault(className, Collections.emptyList()));
            return out;
        }
    }

    static void removeField(String className, String fieldName) {
        synchronized (LOCK) {
            for (DynamicRealmObject object : objectsOf(className)) {
                // Only side values are dropped. A Java field keeps its value and is still read
                // through the model instance, whereas Realm removes the column, and it throws for
                // a field name that does not exist.
                object.clearExtra(fieldName);
            }
        }
    }

    static void renameField(String className, String fieldName, String newFieldName) {
        synchronized (LOCK) {
            for (DynamicRealmObject object : objectsOf(className)) {
                // A field that is missing is skipped without error. A Java field renamed away
                // keeps its value next to the copy under the new name, whereas Realm's renameField
                // throws for an unknown field and leaves only the new name.
                object.rename(fieldName, newFieldName);
            }
        }
    }

    /** A field of a typed object: the Java field if there is one, otherwise its extra value. */
    static Object readDynamic(RealmModel object, String fieldName) {
        Field field = info(object.getClass()).fields.get(fieldName);
        if (field != null) {
            return read(field, object);
        }
        synchronized (LOCK) {
            Map<String, Object> extras = extraValues.get(object);
            return extras == null ? null : extras.get(fieldName);
        }
    }

    static boolean hasDynamic(RealmModel object, String fieldName) {
        if (info(object.getClass()).fields.containsKey(fieldName)) {
            return true;
        }
        synchronized (LOCK) {
            Map<String, Object> extras = extraValues.get(object);
            return extras != null && extras.containsKey(fieldName);
        }
    }

    static void writeDynamic(RealmModel object, String fieldName, Object value) {
        Field field = info(object.getClass()).fields.get(fieldName);
        if (field != null) {
            write(field, object, coerce(field, value));
            return;
        }
        synchronized (LOCK) {
            extraValues.computeIfAbsent(object, k -> new HashMap<>()).put(fieldName, value);
        }
    }

    static void removeExtra(RealmModel object, String fieldName) {
        synchronized (LOCK) {
            Map<String, Object> extras = extraValues.get(object);
            if (extras != null) {
                extras.remove(fieldName);
            }
        }
    }

    private static RealmModel instantiate(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmModel) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of class " + type.getName(), e);
        }
    }

    /** Converts numbers to the field's type and gives primitives their default for null. */
    private static Object coerce(Field field, Object value) {
        Class<?> t = field.getType();
        if (value instanceof DynamicRealmObject) {
            DynamicRealmObject dynamic = (DynamicRealmObject) value;
            value = dynamic.object != null ? dynamic.object : dynamic;
        }
        if (value == null) {
            if (!t.isPrimitive()) {
                return null;
            }
            if (t == boolean.class) {
                return false;
            }
            if (t == char.class) {
                return '\0';
            }
            value = 0;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (t == int.class || t == Integer.class) {
                return n.intValue();
            } else if (t == long.class || t == Long.class) {
                return n.longValue();
            } else if (t == float.class || t == Float.class) {
                return n.floatValue();
            } else if (t == double.class || t == Double.class) {
                return n.doubleValue();
            } else if (t == short.class || t == Short.class) {
                return n.shortValue();
            } else if (t == byte.class || t == Byte.class) {
                return n.byteValue();
            }
        }
        return value;
    }

    // ------------------------------------------------------------------ reflection

    private static Map<Object, RealmModel> primaryKeyIndex(Class<?> type) {
        return byPrimaryKey.computeIfAbsent(type, k -> new HashMap<>());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field " + field.getName(), e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot write field " + field.getName(), e);
        }
    }

    static ClassInfo info(Class<?> type) {
        ClassInfo info = infos.get(type);
        if (info != null) {
            return info;
        }
        info = new ClassInfo(type);
        ClassInfo previous = infos.putIfAbsent(type, info);
        if (previous != null) {
            return previous;
        }
        classesByName.putIfAbsent(type.getSimpleName(), type);
        // Learn the classes this one links to, so the migration API can find them by name.
        for (Field field : info.links) {
            discover(field.getType());
        }
        for (Field field : info.lists) {
            discover(elementType(field));
        }
        return info;
    }

    private static void discover(Class<?> type) {
        if (type != null && RealmModel.class.isAssignableFrom(type) && !type.isInterface()
                && !Modifier.isAbstract(type.getModifiers())) {
            info(type);
        }
    }

    static Class<?> elementType(Field listField) {
        Type generic = listField.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
            if (arguments.length == 1 && arguments[0] instanceof Class) {
                return (Class<?>) arguments[0];
            }
        }
        return null;
    }

    /** The stored fields of a model class. */
    static final class ClassInfo {
        final Class<?> type;
        final Map<String, Field> fields = new LinkedHashMap<>();
        final Field primaryKey;
        final List<Field> links = new ArrayList<>();
        final List<Field> lists = new ArrayList<>();
        private final Map<Class<?>, Field[][]> referencing = new ConcurrentHashMap<>();

        ClassInfo(Class<?> type) {
            this.type = type;
            Field key = null;
            for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class) || fields.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                    if (key == null && field.isAnnotationPresent(PrimaryKey.class)) {
                        key = field;
                    }
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        lists.add(field);
                    } else if (RealmModel.class.isAssignableFrom(field.getType())) {
                        links.add(field);
                    }
                }
            }
            this.primaryKey = key;
        }

        /** [links, lists] of this class that can hold an object of the given class. */
        Field[][] fieldsReferencing(Class<?> targetType) {
            return referencing.computeIfAbsent(targetType, t -> {
                List<Field> linkFields = new ArrayList<>();
                for (Field field : links) {
                    if (field.getType().isAssignableFrom(t)) {
                        linkFields.add(field);
                    }
                }
                List<Field> listFields = new ArrayList<>();
                for (Field field : lists) {
                    Class<?> element = elementType(field);
                    if (element == null || element.isAssignableFrom(t)) {
                        listFields.add(field);
                    }
                }
                return new Field[][]{linkFields.toArray(new Field[0]), listFields.toArray(new Field[0])};
            });
        }
    }
}

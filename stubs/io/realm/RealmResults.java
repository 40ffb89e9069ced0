// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Predicate;

/**
 * The result of a query, as a read-only List. It is live: whenever the store changed (a commit, an
 * object stored or deleted) the query is run again on the next access, so deleted objects drop
 * out and new matches appear. Iterators walk the results as they were when the iterator was made,
 * so deleting objects while iterating is safe.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions;
    private final MemoryStore.Path sortPath;

    private List<E> current;
    private long currentVersion = -1;

    RealmResults(Class<E> clazz, List<Predicate<Object>> conditions, MemoryStore.Path sortPath) {
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortPath = sortPath;
    }

    private synchronized List<E> current() {
        long version = MemoryStore.version();
        if (current == null || version != currentVersion) {
            current = Collections.unmodifiableList(MemoryStore.query(clazz, conditions, sortPath));
            currentVersion = version;
        }
        return current;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return current().iterator();
    }

    @Override
    public ListIterator<E> listIterator() {
        return current().listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return current().listIterator(location);
    }

    /**
     * The same results sorted ascending by the given field (null values first).
     */
    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(clazz, conditions, MemoryStore.Path.of(clazz, fieldName));
    }
}

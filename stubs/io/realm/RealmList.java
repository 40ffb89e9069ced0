// Stand-in for Realm's API: keeps all data in memory for the life of the process (no native library, no file).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A plain ordered list. Once the object holding it is stored, the list is "managed": objects added
 * to it are stored at once (an object with an already stored primary key is replaced by the stored
 * instance), and deleting a stored object removes it from the list. Removing or clearing only drops
 * the links, never the objects.
 */
public class RealmList<E> extends AbstractList<E> {

    /** The elements; MemoryStore reads and rewrites this directly. */
    final ArrayList<E> items;

    /** Set by MemoryStore when the object holding this list is stored. */
    volatile boolean managed;

    public RealmList() {
        items = new ArrayList<>();
    }

    @SafeVarargs
    @SuppressWarnings("varargs")
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        items = new ArrayList<>(Arrays.asList(objects));
    }

    @Override
    public E get(int location) {
        return MemoryStore.read(() -> items.get(location));
    }

    @Override
    public int size() {
        return MemoryStore.read(items::size);
    }

    /**
     * Goes over the elements as they are when it starts, so that another thread's transaction
     * can't change them midway. Removing takes the returned element out of the list.
     */
    @Override
    public Iterator<E> iterator() {
        Object[] snapshot = MemoryStore.read(items::toArray);
        return new Iterator<E>() {
            private int next;
            private boolean removable;

            @Override
            public boolean hasNext() {
                return next < snapshot.length;
            }

            @Override
            @SuppressWarnings("unchecked")
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                removable = true;
                return (E) snapshot[next++];
            }

            @Override
            public void remove() {
                if (!removable) {
                    throw new IllegalStateException();
                }
                removable = false;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == snapshot[next - 1]) {
                        RealmList.this.remove(i);
                        return;
                    }
                }
            }
        };
    }

    @Override
    public E set(int location, E object) {
        E stored = adopt(object);
        return items.set(location, stored);
    }

    @Override
    public void add(int location, E object) {
        E stored = adopt(object);
        items.add(location, stored);
        modCount++;
    }

    @Override
    public E remove(int location) {
        E removed = items.remove(location);
        modCount++;
        return removed;
    }

    @Override
    public void clear() {
        items.clear();
        modCount++;
    }

    /** Lets iterators notice changes the store made to the elements. */
    void changed() {
        modCount++;
    }

    /** Removes every entry that is this very object (used when the object is deleted). */
    void removeIdentical(Object object) {
        boolean removed = items.removeIf(element -> element == object);
        if (removed) {
            modCount++;
        }
    }

    private E adopt(E object) {
        if (managed && object instanceof RealmModel) {
            @SuppressWarnings("unchecked")
            E stored = (E) MemoryStore.adopt((RealmModel) object);
            return stored;
        }
        return object;
    }
}

package org.brivonix.app.logic.models.helper_models;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that writes through to an original list and tells its subclass about every element added
 * to or removed from it, so that the subclass can keep the back-references of the elements in
 * step with the list.
 *
 * @param <T> Type of the elements
 */
public abstract class AbstractListProxy<T> extends AbstractList<T> {

    private final List<T> list;

    /**
     * @param list Original list where the proxied elements are added to
     */
    public AbstractListProxy(List<T> list) {
        this.list = list;
    }

    /**
     * Called after an element has been removed from the original list.
     */
    protected abstract void onRemove(Object object);

    /**
     * Called after an element has been added to the original list.
     */
    protected abstract void onAdd(T object);

    @Override
    public T get(int index) {
        return list.get(index);
    }

    /**
     * Goes over the elements as the original list's own iteration does; removing goes through this
     * proxy.
     */
    @Override
    public Iterator<T> iterator() {
        Iterator<T> elements = list.iterator();
        return new Iterator<T>() {
            private T last;
            private boolean removable;

            @Override
            public boolean hasNext() {
                return elements.hasNext();
            }

            @Override
            public T next() {
                last = elements.next();
                removable = true;
                return last;
            }

            @Override
            public void remove() {
                if (!removable) {
                    throw new IllegalStateException();
                }
                removable = false;
                elements.remove();
                modCount++;
                onRemove(last);
            }
        };
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, T element) {
        list.add(index, element);
        modCount++;
        onAdd(element);
    }

    @Override
    public T set(int index, T element) {
        T previous = list.set(index, element);
        onRemove(previous);
        onAdd(element);
        return previous;
    }

    @Override
    public T remove(int index) {
        T removed = list.remove(index);
        modCount++;
        onRemove(removed);
        return removed;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = list.remove(object);
        if (removed) {
            modCount++;
            onRemove(object);
        }
        return removed;
    }

    @Override
    public boolean contains(Object object) {
        return list.contains(object);
    }

    @Override
    public int indexOf(Object object) {
        return list.indexOf(object);
    }
}

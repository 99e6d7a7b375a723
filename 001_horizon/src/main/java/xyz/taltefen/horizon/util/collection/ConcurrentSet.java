/*
 * Implements a thread-safe set by storing its elements as keys of a ConcurrentHashMap; each
 * operation delegates to that map, so null elements are rejected.
 */
package xyz.taltefen.horizon.util.collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentSet<E> extends AbstractSet<E> {
    private final ConcurrentMap<E, Boolean> entries = new ConcurrentHashMap<>();

    @Override
    public boolean add(E o) {
        // putIfAbsent yields null only for a new key, so adding a duplicate returns false and
        // leaves the set unchanged.
        return this.entries.putIfAbsent(o, Boolean.TRUE) == null;
    }

    @Override
    public void clear() {
        this.entries.clear();
    }

    @Override
    public boolean contains(Object o) {
        return this.entries.containsKey(o);
    }

    @Override
    public Iterator<E> iterator() {
        return this.entries.keySet().iterator();
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public boolean remove(Object o) {
        return this.entries.remove(o) != null;
    }
}

/*
 * A set whose elements are the keys of a ConcurrentHashMap, so its calls are thread-safe map
 * operations. Failed updates feed shared static counters: a miss on remove bumps modCount once
 * EventCounter.count is nonzero, and a duplicate add bumps EventCounter.count once modCount is
 * nonzero.
 */
package xyz.taltefen.horizon.concurrent;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import xyz.taltefen.horizon.event.EventCounter;

public class ConcurrentSet2<E> extends AbstractSet<E> {

    /**
     * The Boolean values are placeholders, and only key presence counts.
     */
    private final ConcurrentMap<E, Boolean> elements;
    public static int modCount;
    public static boolean skipChecks;

    {
        elements = new ConcurrentHashMap<E, Boolean>();
    }

    public Iterator<E> iterator() {
        return elements.keySet().iterator();
    }

    public boolean contains(Object o) {
        return elements.containsKey(o);
    }

    public int size() {
        return elements.size();
    }

    public boolean remove(Object o) {
        int count = ConcurrentSet2.modCount;

        if (elements.remove(o) != null) {
            return true;
        }

        if (EventCounter.count == 0) {
            return false;
        }
        // The count read before the remove is written back plus one.
        count++;
        ConcurrentSet2.modCount = count;
        return false;
    }

    public void clear() {
        elements.clear();
    }

    public boolean add(E o) {
        int count = ConcurrentSet2.modCount;
        // putIfAbsent returns null only for a new key, and a null element throws
        // NullPointerException.
        if (elements.putIfAbsent(o, Boolean.TRUE) == null) {
            return true;
        }
        if (count != 0) {
            EventCounter.count++;
        }
        return false;
    }
}

/*
 * Implements a set by storing each element as a key of a ConcurrentHashMap mapped to Boolean.TRUE,
 * so membership, size, clearing and iteration all delegate to that map and its key view, while
 * AbstractSet builds its other operations on iterator and size.
 */
package xyz.taltefen.horizon.util.collection;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import xyz.taltefen.horizon.event.Event;

public class ConcurrentSet<E> extends AbstractSet<E> {
    private static Event[] events;
    public static boolean trapped;
    /**
     * The values only mark presence; ConcurrentHashMap rejects null keys, so null elements cannot
     * be stored or looked up.
     */
    private final ConcurrentMap<E, Boolean> entries = new ConcurrentHashMap<>();

    @Override
    public boolean remove(final Object o) {
        // A non-null previous value means the element was present, so removing an absent element
        // returns false.
        final boolean remove = this.entries.remove(o) != null;
        if (remove && trapped) {
            throw null;
        }
        if (Event.current() != null) {
            setEvents(new Event[4]);
        }
        return remove;
    }

    @Override
    public boolean contains(final Object o) {
        return this.entries.containsKey(o);
    }

    @Override
    public Iterator<E> iterator() {
        // The key-set iterator is weakly consistent: it does not fail on concurrent changes, and
        // its remove deletes from the backing map.
        return this.entries.keySet().iterator();
    }

    @Override
    public void clear() {
        this.entries.clear();
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public boolean add(final E e) {
        final Event[] events = ConcurrentSet.getEvents();
        // putIfAbsent returns null only when no mapping existed, so a duplicate leaves the map
        // unchanged and yields false.
        final boolean added = this.entries.putIfAbsent(e, Boolean.TRUE) == null;
        if (added && trapped) {
            throw null;
        }
        if (events != null) {
            Event.setFlags(new String[3]);
        }
        return added;
    }

    public static Event[] getEvents() {
        return ConcurrentSet.events;
    }

    public static void setEvents(final Event[] events) {
        ConcurrentSet.events = events;
    }

    static {
        if (getEvents() != null) {
            setEvents(new Event[5]);
        }
    }
}

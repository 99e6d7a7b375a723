/*
 * Immutable pair of a key and a value, fixed at construction; the constructor checks neither for
 * null.
 */
package xyz.taltefen.horizon.utils.collection;

public class WrapperKV<K, V> {
    private final K key;
    private final V value;

    public WrapperKV(final K key, final V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return this.key;
    }

    public V getValue() {
        return this.value;
    }
}

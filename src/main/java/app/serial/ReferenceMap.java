/*
 * Map whose values are held through references made by newReference, so the garbage collector may
 * clear them while keys stay. get, put and remove dereference, returning null for absent keys and
 * cleared values alike. size, containsKey and keySet still count entries whose values were
 * cleared; containsValue, entrySet and values are unsupported.
 */
package app.serial;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class ReferenceMap<K, V> implements Map<K, V> {

    public final Map<K, Reference<V>> referenceMap;

    public ReferenceMap(Map<K, Reference<V>> map) {
        referenceMap = map;
    }

    /**
     * Subclasses choose the reference kind; it is called once per stored value.
     */
    public abstract Reference<V> newReference(V value);

    public final V dereference(Reference<V> valueReference) {
        return valueReference == null ? null : valueReference.get();
    }

    @Override
    public void clear() {
        referenceMap.clear();
    }

    @Override
    public boolean containsKey(final Object key) {
        return referenceMap.containsKey(key);
    }

    @Override
    public boolean containsValue(final Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<java.util.Map.Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public V get(final Object key) {
        return dereference(referenceMap.get(key));
    }

    @Override
    public boolean isEmpty() {
        return referenceMap.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return referenceMap.keySet();
    }

    @Override
    public V put(final K key, final V value) {
        // Returns the previous value, or null if there was none or it was already cleared.
        return dereference(referenceMap.put(key, newReference(value)));
    }

    @Override
    public void putAll(final Map<? extends K, ? extends V> m) {
        // Unlike put, previous values are not returned.
        for (Entry<? extends K, ? extends V> e : m.entrySet()) {
            referenceMap.put(e.getKey(), newReference(e.getValue()));
        }
    }

    @Override
    public V remove(final Object key) {
        return dereference(referenceMap.remove(key));
    }

    @Override
    public int size() {
        return referenceMap.size();
    }

    @Override
    public Collection<V> values() {
        throw new UnsupportedOperationException();
    }
}

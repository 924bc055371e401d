/*
 * Reference map holding values through weak references, so a value is cleared once nothing else
 * strongly refers to it.
 */
package app.serial;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public final class WeakValueMap<K, V> extends ReferenceMap<K, V> {

    public WeakValueMap(final Map<K, Reference<V>> map) {
        super(map);
    }

    @Override
    public Reference<V> newReference(final V value) {
        return new WeakReference<>(value);
    }
}

/*
 * Reference map holding values through soft references, which the collector clears only under
 * memory pressure.
 */
package app.serial;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Map;

public final class SoftValueMap<K, V> extends ReferenceMap<K, V> {

    public SoftValueMap(final Map<K, Reference<V>> map) {
        super(map);
    }

    @Override
    public Reference<V> newReference(final V value) {
        return new SoftReference<>(value);
    }
}

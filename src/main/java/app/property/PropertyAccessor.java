/*
 * Read-write Kotlin-style property delegate that adds setValue, taking the owner, the property and
 * the new value.
 */
package app.property;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public interface PropertyAccessor<T, V> extends PropertyGetter<T, V> {
    @Override
    V getValue(T thisRef, @NotNull KProperty<?> property);

    void setValue(T thisRef, @NotNull KProperty<?> property, V value);
}

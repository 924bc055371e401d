/*
 * Read-only delegate contract that returns a property's value for its owner.
 */
package app.property;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public interface PropertyGetter<T, V> {
    V getValue(T thisRef, @NotNull KProperty<?> property);
}

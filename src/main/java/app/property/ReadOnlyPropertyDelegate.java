/*
 * Read-only delegate that returns a D for an owner T and a non-null property.
 */
package app.property;

import kotlin.SinceKotlin;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(version = "1.4")
public interface ReadOnlyPropertyDelegate<T, D> {
    D getValue(T thisRef, @NotNull KProperty<?> property);
}

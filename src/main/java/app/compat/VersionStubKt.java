/*
 * Holds a single empty static method that carries Kotlin's SinceKotlin annotation.
 */
package app.compat;

import kotlin.SinceKotlin;

public final class VersionStubKt {
    @SinceKotlin(version = "1.6")
    public static void noop() {
    }
}

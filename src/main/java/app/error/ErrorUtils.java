/*
 * A static helper that returns the Throwable held by a ThrowableProvider.
 */
package app.error;

public final class ErrorUtils {

    public static Throwable unwrapThrowable(ThrowableProvider provider) {
        // Delegates to the provider. A null provider throws NullPointerException.
        return provider.getThrowable();
    }
}

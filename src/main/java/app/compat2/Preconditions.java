package app.compat2;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Provides convenience methods to check preconditions.
 */
public final class Preconditions {

    /**
     * Throw a NullPointerException.
     *
     * @param reference the value to check
     * @param <T>       type of the value
     * @return input value guaranteed to be non-null
     */
    public static <T> T checkNotNull(final T reference) {
        Objects.requireNonNull(reference);
        return reference;
    }

    /**
     * Throw an IllegalStateException.
     *
     * @param expression the expression to check
     */
    public static void checkState(final boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Throws an IllegalStateException with a custom message.
     *
     * @param expression   the expression to check
     * @param errorMessage Message to throw on error
     */
    public static void checkState(final boolean expression, @Nullable final Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}

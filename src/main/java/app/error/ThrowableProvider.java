/*
 * An abstract source of a Throwable, read by ErrorUtils.unwrapThrowable.
 */
package app.error;

public abstract class ThrowableProvider {

    /**
     * ErrorUtils returns whatever this yields unchanged, null included.
     */
    public abstract Throwable getThrowable();
}

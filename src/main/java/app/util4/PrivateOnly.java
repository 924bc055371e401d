/*
 * Two helpers that always throw UnsupportedOperationException with the same message, ignoring
 * their argument.
 */
package app.util4;

public final class PrivateOnly {
    public static final void throwPrivateUse(Object obj) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }

    public static final void throwPrivateAccess(Object obj) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }
}

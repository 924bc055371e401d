/*
 * Declares a static applyMirror entry point taking a mirror callback and flag, whose body contains
 * no statements.
 */
package ar;

public final class ArMirrorUtil {

    public static void applyMirror(ArPrepareLogic.MirrorCallback callback, boolean mirror) {
    }
}

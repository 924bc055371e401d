package app.experimental;

import kotlin.ExperimentalStdlibApi;
import kotlin.SinceKotlin;

/**
 * Holds an empty method carrying the experimental stdlib API annotations.
 */
public final class ExperimentalApiMarker {
    /**
     * The body is empty, so calling this does nothing. Only the annotations matter.
     */
    @ExperimentalStdlibApi
    @SinceKotlin(version = "1.9")
    public static void touch() {
    }
}

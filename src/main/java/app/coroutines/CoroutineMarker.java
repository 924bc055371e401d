/*
 * Empty marker interface with no methods, for types to implement as a tag.
 */
package app.coroutines;

import kotlin.SinceKotlin;

@SinceKotlin(
   version = "1.3"
)
public interface CoroutineMarker {
}

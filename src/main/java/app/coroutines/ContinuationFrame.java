/*
 * Declares a linked chain of frames, where each frame can report its caller frame and a stack
 * trace element, and either may be null.
 */
package app.coroutines;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.Nullable;

@SinceKotlin(
   version = "1.3"
)
public interface ContinuationFrame {
   @Nullable
   ContinuationFrame getCallerFrame();

   @Nullable
   StackTraceElement getStackTraceElement();
}

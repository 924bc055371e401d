/*
 * A single shared continuation that stands for one already finished: reading its context or
 * resuming it throws IllegalStateException carrying the same text that toString returns.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class FinishedContinuation implements Continuation<Object> {
   /**
    * Use this shared instance; the class has no state, so one object serves every caller.
    */
   @NotNull
   public static final FinishedContinuation INSTANCE = new FinishedContinuation();

   @NotNull
   public CoroutineContext getContext() {
      throw new IllegalStateException("This continuation is already complete".toString());
   }

   public void resumeWith(@NotNull Object result) {
      throw new IllegalStateException("This continuation is already complete".toString());
   }

   @NotNull
   public String toString() {
      return "This continuation is already complete";
   }
}

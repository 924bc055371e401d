/*
 * Static coroutine helpers: an empty probe hook, an inline-only stub whose body only throws, and
 * an accessor for Kotlin's suspension marker.
 */
package app.coroutine;

import kotlin.NotImplementedError;
import kotlin.SinceKotlin;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.internal.InlineOnly;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class CoroutineIntrinsicsKt {
   @SinceKotlin(
      version = "1.3"
   )
   public static void markCoroutineProbe() {
   }

   @SinceKotlin(
      version = "1.3"
   )
   @InlineOnly
   public static final <T> Object suspendCoroutineUninterceptedOrReturn(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
      // Calling this body directly always throws; the error message says the real implementation
      // is intrinsic.
      throw new NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic");
   }

   @NotNull
   public static final Object getCOROUTINE_SUSPENDED() {
      // Suspend functions return this singleton to signal that they suspended instead of producing
      // a value.
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}

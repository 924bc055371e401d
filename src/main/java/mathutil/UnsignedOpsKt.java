package mathutil;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;
import kotlin.UnsignedKt;
import kotlin.WasExperimental;
import kotlin.internal.InlineOnly;

/**
 * Each method passes both arguments unchanged to the same-named static method on kotlin.UnsignedKt
 * (the remainders to Integer/Long.remainderUnsigned: Java can't call their Kotlin names) and
 * returns its result. No checks happen here, so any handling of a zero v2 rests with that method.
 */
public final class UnsignedOpsKt {

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   public static final int uintCompare(int v1, int v2) {
      return UnsignedKt.uintCompare(v1, v2);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   public static final long ulongCompare(long v1, long v2) {
      return UnsignedKt.ulongCompare(v1, v2);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   public static final int uintRemainder(int v1, int v2) {
      return Integer.remainderUnsigned(v1, v2);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   public static final long ulongRemainder(long v1, long v2) {
      return Long.remainderUnsigned(v1, v2);
   }
}

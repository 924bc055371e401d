/*
 * Static helpers that wrap each of the eight Java primitive types in its wrapper object, one
 * method per type, with no shared state and no required call order; the methods differ only in
 * whether they reuse cached instances or allocate new ones.
 */
package app.coroutines;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class BoxingKt {
   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Boolean boxBoolean(boolean $this$boxBoolean) {
      // Boolean.valueOf returns one of the two shared constants, and Byte.valueOf below caches
      // every byte value, so boxing the same value twice gives the same object.
      return Boolean.valueOf($this$boxBoolean);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Byte boxByte(byte $this$boxByte) {
      return Byte.valueOf($this$boxByte);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Character boxChar(char $this$boxChar) {
      // This and the remaining helpers use constructors, so each call allocates a fresh object and
      // two boxes of the same value are equal by equals but not by ==.
      return new Character($this$boxChar);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Double boxDouble(double $this$boxDouble) {
      return new Double($this$boxDouble);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Float boxFloat(float $this$boxFloat) {
      return new Float($this$boxFloat);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Integer boxInt(int $this$boxInt) {
      return new Integer($this$boxInt);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Long boxLong(long $this$boxLong) {
      return new Long($this$boxLong);
   }

   @SinceKotlin(
      version = "1.3"
   )
   @PublishedApi
   @NotNull
   public static final Short boxShort(short $this$boxShort) {
      return new Short($this$boxShort);
   }
}

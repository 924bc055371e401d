/*
 * Two empty static methods: calling either one does nothing.
 */
package mathutil;

import kotlin.SinceKotlin;

public class MarkerFunctionsKt {

   @SinceKotlin(
      version = "1.2"
   )
   public static void reserveFirst() {
   }

   @SinceKotlin(
      version = "1.2"
   )
   public static void reserveSecond() {
   }
}

/*
 * Derives double-precision tolerances from the machine epsilon: its square and fourth roots, and
 * their inverses.
 */
package mathutil;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DoubleConstants {

   @JvmField
   public static final double LN2 = Math.log(2.0);

   /**
    * ulp(1.0) is 2^-52, about 2.22e-16, so the root is exactly 2^-26 and the fourth root is 2^-13.
    */
   @JvmField
   public static final double EPSILON = Math.ulp(1.0);

   @JvmField
   public static final double SQRT_EPSILON = Math.sqrt(EPSILON);

   @JvmField
   public static final double FOURTH_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);

   @JvmField
   public static final double INV_SQRT_EPSILON = 1 / SQRT_EPSILON;

   @JvmField
   public static final double INV_FOURTH_ROOT_EPSILON = 1 / FOURTH_ROOT_EPSILON;

   @NotNull
   public static final DoubleConstants INSTANCE = new DoubleConstants();
}

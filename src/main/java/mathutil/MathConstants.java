/*
 * Double constants pi and e, added to what MathBase provides.
 */
package mathutil;

public final class MathConstants extends MathBase {

   public static final double PI = 3.141592653589793D;

   public static final double E = 2.718281828459045D;
}

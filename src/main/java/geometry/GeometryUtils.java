/*
 * Static math helpers. They cover a threshold test, point distances, the distance from a point to
 * the farthest corner of a rectangle, floor-style modulo for float and int, a four-way maximum and
 * linear interpolation.
 */
package geometry;

public final class GeometryUtils {

    public static final float EPSILON = 1.0E-4F;

    public static boolean hasReached(float currentValue, float finalValue, float offset) {
        return currentValue + offset >= finalValue;
    }

    public static float maxDistance(float currentX, float currentY, float left, float top, float right, float bottom) {
        return maxOfFour(
                distance(currentX, currentY, left, top),
                distance(currentX, currentY, right, top),
                distance(currentX, currentY, right, bottom),
                distance(currentX, currentY, left, bottom)
        );
    }

    public static float distance(float startX, float startY, float endX, float endY) {
        return (float) Math.hypot(endX - startX, endY - startY);
    }

    // Floor modulo: the result takes the sign of the divisor.
    public static float floatMod(float value, int divisor) {
        // Truncation rounds toward zero, so the quotient is lowered when value and divisor differ
        // in sign and the division is inexact. For -7 mod 3, q goes from -2 to -3, and the result
        // is -7 - (-9) = 2.
        int quotient = (int) (value / (float) divisor);
        float signedDivisor = (float) divisor * Math.signum(value);
        if (signedDivisor < 0.0F && (float) (quotient * divisor) != value) {
            --quotient;
        }

        return value - (float) (divisor * quotient);
    }

    // Floor modulo: the result takes the sign of the divisor.
    public static int intMod(int value, int divisor) {
        int quotient = value / divisor;
        // The XOR is negative exactly when the signs differ. For 7 mod -3, q goes from -2 to -3,
        // and the result is 7 - 9 = -2.
        if ((value ^ divisor) < 0 && quotient * divisor != value) {
            --quotient;
        }

        return value - divisor * quotient;
    }

    public static float maxOfFour(float a, float b, float c, float d) {
        float max = a;
        // a is kept only when it is strictly greater than all three others. On a tie the winner is
        // picked among b, c and d, and it carries the same value.
        if (!(a > b) || !(a > c) || !(a > d)) {
            if (b > c && b > d) {
                max = b;
            } else if (c > d) {
                max = c;
            } else {
                max = d;
            }
        }

        return max;
    }

    public static float lerp(float start, float end, float t) {
        return (1.0F - t) * start + t * end;
    }
}

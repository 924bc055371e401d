/*
 * Defines three int transparency modes and a getter that reports one.
 */
package graphics;

public interface Transparency {
    public static final int OPAQUE = 1;
    public static final int BITMASK = 2;
    public static final int TRANSLUCENT = 3;

    public int getTransparency();
}

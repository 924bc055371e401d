// Stand-in for and.awt.Color of the Android AWT port used with the ported POI slide code:
// an sRGB colour packed as ARGB, with the named constants the code uses.
package and.awt;

public class Color {
    public static final Color white = new Color(255, 255, 255);
    public static final Color WHITE = white;
    public static final Color black = new Color(0, 0, 0);
    public static final Color BLACK = black;

    private final int value;

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        value = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public Color(int argb) {
        value = 0xFF000000 | argb;
    }

    /** The colour as an Android colour int (ARGB). */
    public int getRGB() {
        return value;
    }

    public int getRed() {
        return (value >> 16) & 0xFF;
    }

    public int getGreen() {
        return (value >> 8) & 0xFF;
    }

    public int getBlue() {
        return value & 0xFF;
    }

    public int getAlpha() {
        return (value >>> 24) & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}

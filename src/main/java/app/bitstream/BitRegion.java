/*
 * A plain mutable rectangle: public x, y position plus width and height, with no checks on their
 * values.
 */
package app.bitstream;

public class BitRegion {
    public int x;
    public int y;
    public int width;
    public int height;
}

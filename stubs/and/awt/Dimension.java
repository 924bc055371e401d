// Stand-in for and.awt.Dimension of the Android AWT port used with the ported POI slide code.
package and.awt;

public class Dimension {
    public int width;
    public int height;

    public Dimension() {
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}

// Stand-in for and.awt.Rectangle of the Android AWT port: an integer rectangle.
package and.awt;

import and.awt.geom.Rectangle2D;

public class Rectangle extends Rectangle2D {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() {
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setRect(double x, double y, double w, double h) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        this.x = x0;
        this.y = y0;
        this.width = (int) Math.ceil(x + w) - x0;
        this.height = (int) Math.ceil(y + h) - y0;
    }
}

package graphics;

/**
 * The area regions are laid out on; its size may change after regions were made from it.
 */
public class Grid {
    public double width;
    public double height;

    public Grid(double width, double height) {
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

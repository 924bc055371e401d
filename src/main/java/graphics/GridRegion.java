/*
 * Keeps a rectangle whose position is absolute but whose size is stored as a fraction of a Grid's
 * size, and rebuilds it by scaling back up. It always reports itself as opaque.
 */
package graphics;

import and.awt.geom.Rectangle2D;

public class GridRegion implements Transparency {
    public Grid grid;
    public double normWidth;
    public double normHeight;
    public double normX;
    public double normY;

    public GridRegion(Grid grid, Rectangle2D bounds) {
        this.grid = grid;
        normX = bounds.getX();
        normY = bounds.getY();
        // Example: a width of 50 on a grid 200 wide stores 0.25.
        normWidth = bounds.getWidth() / grid.getWidth();
        normHeight = bounds.getHeight() / grid.getHeight();
    }

    public Rectangle2D getScaledBounds() {
        return new Rectangle2D.Double(normX, normY, normWidth * grid.getWidth(),
                normHeight * grid.getHeight());
    }

    public Grid getGrid() {
        return grid;
    }

    @Override
    public int getTransparency() {
        return Transparency.OPAQUE;
    }
}

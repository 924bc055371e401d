/*
 * Declares shape queries: containment and intersection tests against points, rectangles or four
 * doubles, integer and double bounds, and segment iteration under an affine transform, with one
 * overload taking an extra double.
 */
package graphics;

import and.awt.Rectangle;
import and.awt.geom.AffineTransform;
import and.awt.geom.Point2D;
import and.awt.geom.Rectangle2D;

public interface GeometricShape {
    boolean contains(double d, double d2);

    boolean contains(double d, double d2, double d3, double d4);

    boolean contains(Point2D point2D);

    boolean contains(Rectangle2D rectangle2D);

    Rectangle getBounds();

    Rectangle2D getBounds2D();

    geompath.SegmentIterator getPathIterator(AffineTransform affineTransform);

    geompath.SegmentIterator getPathIterator(AffineTransform affineTransform, double d);

    boolean intersects(double d, double d2, double d3, double d4);

    boolean intersects(Rectangle2D rectangle2D);
}

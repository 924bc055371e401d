// Stand-in for and.awt.geom.AffineTransform of the Android AWT port: a 2D affine matrix
// [m00 m01 m02; m10 m11 m12] that maps points.
package and.awt.geom;

public class AffineTransform {
    private double m00 = 1, m10, m01, m11 = 1, m02, m12;

    public AffineTransform() {
    }

    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    public void translate(double tx, double ty) {
        m02 += m00 * tx + m01 * ty;
        m12 += m10 * tx + m11 * ty;
    }

    public void scale(double sx, double sy) {
        m00 *= sx;
        m10 *= sx;
        m01 *= sy;
        m11 *= sy;
    }

    /** Maps src through this transform into dst (a new point when dst is null) and returns it. */
    public Point2D transform(Point2D src, Point2D dst) {
        double x = src.getX();
        double y = src.getY();
        if (dst == null) {
            dst = new Point2D.Double();
        }
        dst.setLocation(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
        return dst;
    }
}

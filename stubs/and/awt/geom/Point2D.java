// Stand-in for and.awt.geom.Point2D of the Android AWT port: a point in double coordinates.
package and.awt.geom;

public abstract class Point2D {
    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    public double distance(Point2D p) {
        return Math.hypot(p.getX() - getX(), p.getY() - getY());
    }

    public static class Double extends Point2D {
        public double x;
        public double y;

        public Double() {
        }

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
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
        public void setLocation(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}

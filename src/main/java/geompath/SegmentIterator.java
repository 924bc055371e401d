package geompath;

/**
 * Walks the outline of a shape one segment at a time, like the standard path iterator.
 */
public interface SegmentIterator {
    int WIND_EVEN_ODD = 0;
    int WIND_NON_ZERO = 1;

    int SEG_MOVETO = 0;
    int SEG_LINETO = 1;
    int SEG_QUADTO = 2;
    int SEG_CUBICTO = 3;
    int SEG_CLOSE = 4;

    int getWindingRule();

    boolean isDone();

    void next();

    /**
     * Fills coords with the current segment's points and returns its SEG_ type.
     */
    int currentSegment(double[] coords);
}

/*
 * Contract for a laid-out run of glyphs: drawing at a point, measuring ascent, descent and
 * advances, bounds, hit testing, caret placement, and deriving new layouts from a slice or a
 * reordering.
 */
package app.office.font;

import and.awt.Rectangle;
import and.awt.geom.AffineTransform;
import and.awt.geom.Rectangle2D;

import graphics.GeometricShape;

import media.AudioItemDelegate;

import graphics.DrawingCanvas;

public interface GlyphLayout {

    public static final int MODE_ONE = 0;

    public static final int MODE_TWO = 1;

    public static final int MODE_THREE = 2;

    void draw(DrawingCanvas canvas, float x, float y);

    float getDescent(int mode);

    float getAscent(int mode);

    float getAdvanceBetween(int start, int end);

    float getCharAdvance(int ch);

    GeometricShape hitTest(float x, float y);

    Rectangle2D getBounds();

    Rectangle2D getVisualBounds();

    Rectangle2D getLogicalBounds();

    Rectangle2D getCharBounds(int index);

    boolean isVertical();

    /**
     * Returns a new GlyphLayout rather than changing this one, so derived layouts can be chained.
     */
    GlyphLayout subLayout(int start, int end, int i);

    AffineTransform getTransform();

    boolean _caretPolicyIsStrong(int i);

    Rectangle getCursorRect(AudioItemDelegate info, float v, float height);

    float _getLineHeight();

    int getLength();

    int getGlyphCount();

    /**
     * The float array and flag array are read up to the given length.
     */
    GlyphLayout reorderGlyphs(float[] reorderedChars, int length, boolean[] flags);

    int getGlyphIndexAt(int index, float value);
}

package app.reader;

/**
 * A blank character of a line (space, ideographic space, tab), drawn in its own color.
 */
public class SpaceElement extends TextElement {
    public SpaceElement(String text, float width, int color) {
        super(text, width, color);
    }
}

package app.reader;

/**
 * A symbol character of a line (an emoji, a sign), drawn in its own color.
 */
public class ImageElement extends TextElement {
    public ImageElement(String text, float width, int color) {
        super(text, width, color);
    }
}

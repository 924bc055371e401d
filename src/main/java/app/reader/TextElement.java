package app.reader;

/**
 * One character of a line, its measured width and, once drawn, the box it covers.
 */
public class TextElement {
    private final String text;
    private final int color;
    public final float width;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public TextElement(String text, float width, int color) {
        this.text = text;
        this.width = width;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}

package ic;

/**
 * Text the user typed to stick on an edited image, with its colour.
 */
public class StickerText {
    public final String text;
    public final int color;

    public StickerText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}

// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.text.RichTextConfiguration (wallet home SDK: what a rich-text parse works on: the view, the text and its style).
package com.sylara.wallet.newhome.lifeservice.ui.text;

public class RichTextConfiguration {
    private final RichTextView textView;
    private final String richText;
    private int richTextColor;
    private int defaultRichTextColor;
    private int richTextFont;
    private float richTextSize = -1;
    private float richTextAlpha = 1f;
    private int richTextVisibilityIfNull = android.view.View.GONE;
    private boolean eyeShow = true;
    private boolean removeInvalidChars = true;

    public RichTextConfiguration(RichTextView textView, String richText) {
        this.textView = textView;
        this.richText = richText;
    }

    public RichTextView getTextView() {
        return textView;
    }

    public String getRichText() {
        return richText;
    }

    /** The markup symbol a character stands for; -1 for plain characters. */
    public int getSymbol(char c) {
        return "^$#&@~¥".indexOf(c);
    }

    public int getRichTextColor() {
        return richTextColor;
    }

    public void setRichTextColor(int color) {
        richTextColor = color;
    }

    public int getDefaultRichTextColor() {
        return defaultRichTextColor;
    }

    public void setDefaultRichTextColor(int color) {
        defaultRichTextColor = color;
    }

    public int getRichTextFont() {
        return richTextFont;
    }

    public void setRichTextFont(int font) {
        richTextFont = font;
    }

    public float getRichTextSize() {
        return richTextSize;
    }

    public void setRichTextSize(float size) {
        richTextSize = size;
    }

    public float getRichTextAlpha() {
        return richTextAlpha;
    }

    public void setRichTextAlpha(float alpha) {
        richTextAlpha = alpha;
    }

    public int getRichTextVisibilityIfNull() {
        return richTextVisibilityIfNull;
    }

    public void setRichTextVisibilityIfNull(int visibility) {
        richTextVisibilityIfNull = visibility;
    }

    public boolean isEyeShow() {
        return eyeShow;
    }

    public void setEyeShow(boolean show) {
        eyeShow = show;
    }

    public boolean isRemoveInvalidChars() {
        return removeInvalidChars;
    }

    public void setRemoveInvalidChars(boolean remove) {
        removeInvalidChars = remove;
    }
}

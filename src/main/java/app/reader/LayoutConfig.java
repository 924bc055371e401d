package app.reader;

/**
 * Sizes of the reader view and of the text laid out in it, in px.
 */
public class LayoutConfig {
    public int viewWidth;
    public int viewHeight;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    /** Where drawing starts. */
    public int marginLeft;
    public int marginTop;
    /** Set by TxtConfigInitTask.computeLayout. */
    public int contentWidth;
    public int linesPerPage;
    public int lineSpacing = 20;
    public int letterSpacing = 2;
}

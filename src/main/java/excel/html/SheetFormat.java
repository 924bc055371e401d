package excel.html;

/**
 * 工作表样式
 *
 */
public class SheetFormat {

    public float width;

    /** Height of rows that set none, in pixels. */
    public float defaultRowHeight;

}

package excel.html;

/**
 * 工作表样式
 *
 */
public class SheetFormat {

    public float width;

}

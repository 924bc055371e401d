package excel.html;

/**
 * One cell of the html table a sheet is written as: its row and column and the sheet's merged
 * regions, which decide its spans.
 */
public abstract class TableCell {

    public int row;
    public int column;
    public MergeCells mergeCells;

    public abstract String toHtml() throws Exception;
}

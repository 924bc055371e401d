/*
 * Holds a picture together with its client anchor and owning sheet, and turns the anchor into
 * absolute CSS placement in points. getPositionStyle finds each edge by summing the column widths
 * or row heights before the anchor's start or end cell and then adding that cell's fractional
 * offset. Width and height are the differences between the right and left edges and between the
 * bottom and top edges.
 */
package excel;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * The class represents data of a picture
 */
public class PictureData {
    public final HSSFPictureData pictureData;
    public final HSSFClientAnchor anchor;
    public final HSSFSheet sheet;

    public PictureData(HSSFPictureData pictureData, HSSFClientAnchor anchor, HSSFSheet sheet) {
        this.pictureData = pictureData;
        this.anchor = anchor;
        this.sheet = sheet;
    }

    public String getPositionStyle() {
        // get left
        int _column = anchor.getCol1();
        int leftoffset = 0;
        // Sums the widths, in POI units, of the columns before col1.
        for (int _i = 0; _i < _column; _i++) {
            leftoffset += this.sheet.getColumnWidth(_i);
        }
        // In HSSF anchors, dx is measured in 1/1024 of the cell's column width. The result then
        // goes through the scaling below, so a total of 600 becomes 600/256*7 +
        // round(88/36.57143), which is 14 + 2 = 16.
        leftoffset += (int) ((float) this.sheet.getColumnWidth(_column) * anchor.getDx1() / 1024f);
        // Convert to points
        leftoffset = leftoffset / 256
                     * 7 + Math.round(leftoffset % 256 / 36.57143f);

        new StringBuilder().append("leftoffset: ").append(leftoffset);

        // get top
        int _row = anchor.getRow1();
        int topoffset = 0;
        for (int _i = 0; _i < _row; _i++) {
            // Row heights are in twips, so the total is divided by 20 below to give points.
            topoffset += getRowHeight(_i);
        }
        // dy is measured in 1/256 of the row's height, so dy1 = 128 adds half of row1's height.
        topoffset += (int) ((float) getRowHeight(_row) * anchor.getDy1() / 256f);

        // Convert to points
        topoffset = (int) (topoffset / 20f);
        new StringBuilder().append("topoffset: ").append(topoffset);

        // get right
        _column = anchor.getCol2();
        int rightoffset = 0;
        for (int _i = 0; _i < _column; _i++) {
            rightoffset += this.sheet.getColumnWidth(_i);
        }
        // The right edge is computed like the left edge but uses col2 and dx2, and the width
        // written out is right minus left.
        rightoffset += (int) ((float) this.sheet.getColumnWidth(_column) * anchor.getDx2() / 1024f);
        // Convert to points
        rightoffset = rightoffset / 256
                      * 7 + Math.round(rightoffset % 256 / 36.57143f);

        new StringBuilder().append("rightoffset: ").append(rightoffset);
        _row = anchor.getRow2();
        int bottomoffset = 0;

        for (int _i = 0; _i < _row; _i++) {
            bottomoffset += getRowHeight(_i);
        }
        // The bottom edge is computed like the top edge but uses row2 and dy2, and the height
        // written out is bottom minus top.
        bottomoffset += (int) ((float) getRowHeight(_row) * anchor.getDy2() / 256f);

        // Convert to points
        bottomoffset = (int) (bottomoffset / 20f);
        new StringBuilder().append("bottomoffset: ").append(bottomoffset);
        return String.format("left:%spt;top:%spt;width:%spt;height:%spt",
                leftoffset, topoffset, rightoffset - leftoffset,
                bottomoffset - topoffset);
    }

    private short getRowHeight(int rowIndex) {
        // A row that does not exist takes the sheet's default height, so offsets past empty rows
        // still grow.
        HSSFRow row = this.sheet.getRow(rowIndex);
        return row == null ? this.sheet.getDefaultRowHeight() : row.getHeight();
    }

}

/*
 * Turns an HSSF (.xls) workbook into a single HTML page that builds up in the html buffer.
 * buildDocument writes a head that links cssPath, headScriptPath and footScriptPath. It then calls
 * appendSheet once per sheet to emit a div holding a table. Each sheet walks its rows through
 * appendRow and its cells through appendCell, and buildCellStyle, appendBorder and appendFont turn
 * every cell style into inline CSS. The caller supplies sheet widths by sheet index, for example
 * from getSheetWidth, and should set the paths and pictures before building, because html and
 * sheetNames keep growing until clear() is called.
 */
package excel;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.converter.AbstractExcelUtils;
import org.apache.poi.hssf.converter.ExcelToHtmlUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.formula.eval.ErrorEval;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelHtmlWriter {

    public String cssPath;
    public String headScriptPath;
    public String footScriptPath;
    /**
     * Optional list of pictures. When it is null, no img tags are written, and each entry is
     * placed into the sheet whose name matches its own sheet's name.
     */
    public List<PictureData> pictures;
    /**
     * Output buffer that buildDocument appends to without resetting, so building a second workbook
     * without calling clear() first concatenates the two pages.
     */
    public StringBuilder html = new StringBuilder();
    /**
     * Filled in sheet index order during buildDocument, so entry i names the sheet whose div was
     * written i-th.
     */
    public final List<String> sheetNames = new ArrayList<>();

    /**
     * create the HTML string for a HSSFCellStyle
     *
     **/
    public String buildCellStyle(HSSFWorkbook workbook, HSSFCellStyle cellStyle) {
        StringBuilder style = new StringBuilder();
        // pre-wrap keeps the spaces and line breaks of the cell text as they appear in the sheet.
        style.append("white-space:pre-wrap;");

        ExcelToHtmlUtils.appendAlign(style, cellStyle.getAlignment());

        // 0: no fill, 1: solid foreground
        if (cellStyle.getFillPattern() != 0) {
            HSSFColor foregroundColor;
            // Only a solid fill uses the foreground color, and any other non-zero pattern is shown
            // as a plain background color.
            if (cellStyle.getFillPattern() == 1) {
                foregroundColor = cellStyle.getFillForegroundColorColor();
                if (foregroundColor != null) {
                    style.append("background-color:");
                    style.append(AbstractExcelUtils.getColor(foregroundColor));
                    style.append(";");
                }
            } else {
                HSSFColor backgroundColor = cellStyle.getFillBackgroundColorColor();
                if (backgroundColor != null) {
                    style.append("background-color:");
                    style.append(AbstractExcelUtils.getColor(backgroundColor));
                    style.append(";");
                }
            }
        }

        // Each side is handled on its own and is left out of the CSS when its border thickness
        // code is 0.
        appendBorder(workbook, style, "top", cellStyle.getBorderTop(), cellStyle.getTopBorderColor());
        appendBorder(workbook, style, "right", cellStyle.getBorderRight(), cellStyle.getRightBorderColor());
        appendBorder(workbook, style, "bottom", cellStyle.getBorderBottom(), cellStyle.getBottomBorderColor());
        appendBorder(workbook, style, "left", cellStyle.getBorderLeft(), cellStyle.getLeftBorderColor());

        // The font is resolved through the workbook from the style's font index, so the workbook
        // must be the one that owns the style.
        HSSFFont font = cellStyle.getFont(workbook);
        appendFont(workbook, style, font);

        return style.toString();
    }

    /**
     * Writes one rule such as "border-top:<width> <style> <color>;", where width and style both
     * come from the same thickness code, and the color part is dropped when the custom palette has
     * no entry for the index.
     */
    public final void appendBorder(HSSFWorkbook workbook, StringBuilder style, String borderPosition, short borderThick, short borderColor) {
        // 0: no border
        if (borderThick != 0) {
            StringBuilder border = new StringBuilder();
            border.append(AbstractExcelUtils.getBorderWidth(borderThick)).append(' ');//宽度
            border.append(AbstractExcelUtils.getBorderStyle(borderThick));//边框样式
            HSSFColor color = workbook.getCustomPalette().getColor(borderColor);//边框颜色
            if (color != null) {
                border.append(' ').append(AbstractExcelUtils.getColor(color));
            }

            style.append("border-").append(borderPosition).append(":").append(border).append(";");
        }
    }

    /**
     * Emits only bold, color, size and italic. The color comes from the workbook's custom palette
     * and is skipped when the lookup returns null, and a height of 0 points produces no font-size.
     */
    public void appendFont(HSSFWorkbook workbook, StringBuilder style, HSSFFont font) {
        if (font.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD) {
            style.append("font-weight:bold;");
        }
        HSSFColor color = workbook.getCustomPalette().getColor(font.getColor());
        if (color != null) {
            style.append("color: ").append(AbstractExcelUtils.getColor(color)).append("; ");
        }
        if (font.getFontHeightInPoints() != 0) {
            style.append("font-size:").append(font.getFontHeightInPoints()).append("pt;");
        }
        if (font.getItalic()) {
            style.append("font-style:italic;");
        }
    }

    /**
     * 取sheet总宽度
     */
    public int getSheetWidth(HSSFSheet sheet_tmp) {
        // Width is the sum of pixel widths of columns 0 to the last used column, over rows up to
        // getLastRowNum(), starting at getFirstRowNum(). For example, cells only in columns 0 and 3
        // give 4 columns. A sheet with no rows gives 0.
        int maxCells = 0;
        // Row numbers can have gaps, and a missing row comes back as null and is skipped.
        for (int i = sheet_tmp.getFirstRowNum(); i <= sheet_tmp.getLastRowNum(); i++) {
            HSSFRow row = sheet_tmp.getRow(i);
            if (row == null) {
                continue;
            }
            int cellmax = 0;
            // Keeps the highest index holding a non-null cell, and the increment after the loop
            // turns it into a count, so a row whose cells are all null still counts as one column.
            for (int j = 0; j < row.getLastCellNum(); j++) {
                if (row.getCell(j) != null) {
                    cellmax = j;
                }
            }
            cellmax++;
            maxCells = Math.max(maxCells, cellmax);
        }
        int width = 0;
        // Hidden columns are included in this width, whereas appendColGroup leaves them out.
        for (int i = 0; i < maxCells; i++) {
            width += getColumnWidthPx(sheet_tmp, i);
        }
        return width;
    }

    /**
     * Returns true when the cell adds no visible text: a null cell, an unhandled cell type, or
     * text that is empty after trimming. A null cell still writes an empty td so that later cells
     * keep their column positions.
     */
    public final boolean appendCell(HSSFCell cell, StringBuilder html, CellRangeAddress cellRangeAddress) {
        html.append("<td ");

        if (cell == null) {
            html.append("></td>\n");
            return true;
        }

        HSSFCellStyle cellStyle = cell.getCellStyle();

        html.append("style=\"");
        // The style string is rebuilt for every cell with no caching, and the workbook is reached
        // through the cell's row and sheet.
        String cellStyleStr = buildCellStyle(cell.getRow().getSheet().getWorkbook(), cellStyle);
        html.append(cellStyleStr);
        html.append("\" ");

        // Spans count both ends of the range, so columns 2 to 4 give colspan 3, and a span is only
        // written when it is greater than 1.
        if (cellRangeAddress != null) {
            if (cellRangeAddress.getFirstColumn() != cellRangeAddress.getLastColumn()) {
                html.append("colspan=\"").append(cellRangeAddress.getLastColumn() - cellRangeAddress.getFirstColumn() + 1).append("\" ");
            }

            if (cellRangeAddress.getFirstRow() != cellRangeAddress.getLastRow()) {
                html.append("rowspan=\"").append(cellRangeAddress.getLastRow() - cellRangeAddress.getFirstRow() + 1).append("\" ");
            }
        }
        html.append(">");

        String text = "";
        switch (cell.getCellType()) {
            case HSSFCell.CELL_TYPE_NUMERIC:
                // Uses the cell's own data format, so numbers formatted as dates or percentages
                // appear as they do in Excel.
                text = new HSSFDataFormatter().formatCellValue(cell);
                break;
            case HSSFCell.CELL_TYPE_STRING:
                HSSFRichTextString rtsrtf = cell.getRichStringCellValue();
                text = rtsrtf.getString();
                break;
            case HSSFCell.CELL_TYPE_FORMULA:
                // Formula cells show their cached result rather than the formula, and nothing is
                // recalculated here.
                switch (cell.getCachedFormulaResultType()) {
                    case HSSFCell.CELL_TYPE_NUMERIC:
                        text = cellStyleStr != null ? new HSSFDataFormatter().formatRawCellContents(cell.getNumericCellValue(), cellStyle.getDataFormat(),
                                cellStyle.getDataFormatString()) : String.valueOf(cell.getNumericCellValue());
                        break;
                    case HSSFCell.CELL_TYPE_STRING:
                        HSSFRichTextString str = cell.getRichStringCellValue();
                        // An empty cached string gives empty text, and so the cell counts as
                        // empty.
                        if (str != null && str.length() > 0) {
                            text = str.toString();
                        } else {
                            text = "";
                        }
                        break;
                    case HSSFCell.CELL_TYPE_BOOLEAN:
                        text = String.valueOf(cell.getBooleanCellValue());
                        break;
                    case HSSFCell.CELL_TYPE_ERROR:
                        text = ErrorEval.getText(cell.getErrorCellValue());
                        break;
                }
                break;
            case HSSFCell.CELL_TYPE_BLANK:
                break;
            case HSSFCell.CELL_TYPE_BOOLEAN:
                text = String.valueOf(cell.getBooleanCellValue());
                break;
            case HSSFCell.CELL_TYPE_ERROR:
                text = ErrorEval.getText(cell.getErrorCellValue());
                break;
            default:
                return true;
        }
        // The text is trimmed and then HTML-encoded so that characters such as < and & appear as
        // literal text.
        text = text.trim();
        html.append(TextUtils.htmlEncode(text)).append("</td>\n");

        // Emptiness is judged after trimming, so a cell that holds only spaces counts as empty.
        return TextUtils.isEmpty(text);
    }

    /**
     * Writes one col element for each visible column from 0 to maxCellNum - 1, and the colgroup
     * width is the sum of those visible widths, which is only known once the loop finishes.
     */
    public final void appendColGroup(HSSFSheet sheet_tmp, int maxCellNum, StringBuilder html) {
        html.append("<colgroup ");
        int totalWidth = 0;
        StringBuilder colgroup = new StringBuilder();
        for (int i = 0; i < maxCellNum; i++) {
            if (sheet_tmp.isColumnHidden(i)) {
                continue;
            }
            totalWidth += getColumnWidthPx(sheet_tmp, i);
            colgroup.append("<col width=\"").append(getColumnWidthPx(sheet_tmp, i)).append("\">\n");
        }
        html.append("width=\"").append(totalWidth).append("\">\n");
        html.append(colgroup);
        html.append("</colgroup>\n");
    }

    public final int appendRow(CellRangeAddress[][] mergedRanges, HSSFRow row, StringBuilder html) {
        // Row height is stored in twips, and dividing by 20 gives points, so a height of 300
        // becomes 15.0pt.
        html.append("<tr style=\"height:");

        html.append(row.getHeight() / 20f);
        html.append("pt;\">\n");

        int lastEmptyCell = 0;
        for (int j = 0; j < row.getLastCellNum(); j++) {
            // If the column is hidden, skip it
            if (row.getSheet().isColumnHidden(j)) {
                continue;
            }

            CellRangeAddress cellRangeAddress = AbstractExcelUtils.getMergedRange(mergedRanges, row.getRowNum(), j);
            // Inside a merged range, only the top-left position writes a td carrying the spans,
            // and every other covered position is skipped so the HTML grid stays aligned.
            if (cellRangeAddress != null && (cellRangeAddress.getFirstColumn() != j || cellRangeAddress.getFirstRow() != row.getRowNum())) {
                continue;
            }

            HSSFCell cell = row.getCell(j);
            boolean isEmptyCell = appendCell(cell, html, cellRangeAddress);
            if (!isEmptyCell) {
                // Despite its name, this variable records the last column index that has non-empty
                // text. For example, text in columns 0 and 5 returns 6, and a row with no text
                // returns 1.
                lastEmptyCell = j;
            }
        }

        html.append("</tr>\n");
        return lastEmptyCell + 1;
    }

    /**
     * change the sheets' style to div
     *
     * @param sheet  the workbook sheet on the worksheet
     * @param buffer the div string represent the sheet
     */
    public final void appendSheet(HSSFSheet sheet, StringBuilder buffer, int sheetWidth) {
        buffer.append("<div id=\"content\">\n");

        //如果是首个sheet 默认显示
        if (sheet.getWorkbook().getSheetIndex(sheet) == 0) {
            buffer.append("<div id=\"").append(TextUtils.htmlEncode(sheet.getSheetName())).append("\" style=\"display:block; position:relative;\">\n");
        } else {
            buffer.append("<div id=\"").append(TextUtils.htmlEncode(sheet.getSheetName())).append("\" style=\"display:none; position:relative;\">\n");
        }

        buffer.append("<table style=\"border-collapse:collapse;border-spacing:0;\" width=\"").append(sheetWidth).append("\">\n");
        buffer.append("<tbody>\n");
        CellRangeAddress[][] mergedRanges = ExcelToHtmlUtils.buildMergedRangesMap(sheet);

        // Starts at 1 so that even a sheet with no visible text gets a colgroup with at least one
        // column, and each row's returned count widens it.
        int maxSpannedCells = 1;//column count
        for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++) {
            HSSFRow row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            // Rows set to zero height are hidden in Excel, so they are left out of the table.
            if (row.getZeroHeight()) {
                continue;
            }
            int cellCount = appendRow(mergedRanges, row, buffer);
            maxSpannedCells = Math.max(cellCount, maxSpannedCells);
        }
        buffer.append("</tbody>\n");
        // Written after the rows because the column count is only known once every row has
        // reported its last non-empty column.
        appendColGroup(sheet, maxSpannedCells, buffer);

        //Appending pictures, if any
        if (null != pictures) {
            // One try block surrounds the whole loop, so an exception while positioning one
            // picture is logged and stops any remaining pictures for this sheet.
            try {
                for (PictureData picture : pictures) {
                    if (picture.sheet.getSheetName().equals(sheet.getSheetName())) {
                        buffer.append("<img src=\"123\" ");
                        buffer.append("style=\"position:absolute;").append(picture.getPositionStyle()).append("\">\n");
                    }
                }
            } catch (Exception e) {
                LogUtil.e("ExcelDocument2HtmlConverter", "", e);
            }
        }

        buffer.append("</table>\n");

        buffer.append("</div>\n");
        buffer.append("</div>\n");
    }

    /**
     * build the html document, one div per sheet in the body
     **/
    public void buildDocument(HSSFWorkbook workbook, List<Integer> sheetWidthList) {
        html.append("<html>\n<head>\n<META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0," +
                "maximum-scale=3.0,minimum-scale=1.0,user-scalable=yes\">\n");
        //append header script
        html.append("<script type=\"text/javascript\" src=\"").append(headScriptPath).append("\"></script>\n");
        //append css
        html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssPath).append("\">\n");
        //append footer script
        html.append("<script type=\"text/javascript\" src=\"").append(footScriptPath).append("\"></script>\n");
        html.append("</head>\n");

        html.append("<body style=\"border-collapse:collapse;border-spacing:0;\">\n");

        //出现多个sheet的话 变成多个div
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            appendSheet(workbook.getSheetAt(i), html, sheetWidthList.get(i));
            sheetNames.add(workbook.getSheetAt(i).getSheetName());
        }

        html.append("</body>\n");
        html.append("</html>\n");
    }

    public static int getColumnWidthPx(HSSFSheet sheet, int columnIndex) {
        // POI column widths are in 1/256 of a character width, and the library converts that into
        // pixels.
        int columnWidthInPx = sheet.getColumnWidth(columnIndex);
        return AbstractExcelUtils.getColumnWidthInPx(columnWidthInPx);
    }

    public void clear() {
        // Empties the buffer and the sheet names in place, while the paths and pictures stay as
        // they were set.
        html = html.delete(0, html.length());
        sheetNames.clear();
    }

    /**
     * @return the html
     */
    public String getHtml() {
        return html.toString();
    }

    /**
     * 取得sheet名称
     */
    public List<String> getSheetNames() {
        // Returns the writer's own list, so any change the caller makes to it shows up in later
        // calls.
        return sheetNames;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    public void setFootScriptPath(String footScriptPath) {
        this.footScriptPath = footScriptPath;
    }

    public void setHeadScriptPath(String headScriptPath) {
        this.headScriptPath = headScriptPath;
    }

    public void setPictures(List<PictureData> pictures) {
        this.pictures = pictures;
    }
}

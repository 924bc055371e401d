/*
 * Models one worksheet row and renders it as an HTML table row. A row is parsed either from its
 * DOM element or from a pull parser, and each c child becomes a SheetCell. Each cell shares this
 * row's merge ranges and hyperlink map, so setMergeCells and setHyperlinks must be called before
 * parsing. setDefaultHeight supplies the fallback used when ht is missing or invalid. setExtent
 * and setRowIndex are read only by render, which writes the cells in order, inserts HtmlTdCell
 * output before them, and pads the row with empty td cells.
 */
package excel.html;

import android.graphics.Point;

import com.baidu.hi.utils.LogUtil;

import app.office.util.OfficeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/**
 * 行数据
 *
 */
public class RowData extends XlsxNode {

    // 默认行高
    public float defaultHeight;

    // 行高
    public float height;

    // 单元格绘制样式
    public CellFormat style;

    // 合并单元格
    public MergeCells mergeCells;

    public Map<String, String> hyperlinks = new HashMap<String, String>();

    // 单元格数据
    public final List<SheetCell> cells = new ArrayList<SheetCell>();
    public Point extent;

    // 跨的单元格数
    public int spanCount;

    // 当前行
    public int rowIndex;

    public RowData(Element element) {
        this.element = element;

        try {
            // spans has the form first:last; for example, 1:5 gives spanCount 5. A missing
            // attribute splits to one part and leaves 0, and a non-numeric value is logged and
            // also leaves 0.
            String[] parts = element.getAttribute("spans").split(":");
            if (parts.length == 2) {
                spanCount = Integer.parseInt(parts[1]);
            }
        } catch(Exception ex) {
            LogUtil.e("SheetRow", "", ex);
        }
    }

    @Override
    public String render() throws Exception {
        StringBuilder builder = new StringBuilder();

        // tag
        builder.append("<tr ");

        // A height of 0 or less writes no height attribute.
        if (height > 0) {
            builder.append("height=\"").append(height).append("px").append("\"");
        }

        if (style != null) {
            builder.append("style=\"").append(style.render()).append("\" ");
        }

        // end of tag
        builder.append(">").append("\n");

        // count: 已输出的单元格数, j: 当前列位置
        int count = 0;
        int j = 0;
        for (int i = 0; i < cells.size(); ++i) {
            SheetCell cell = cells.get(i);

            ++j;
            while (j < cell.getRow()) {
                HtmlTdCell emptyCell = new HtmlTdCell(rowIndex, j, mergeCells);
                String html = emptyCell.toHtml();
                ++count;
                if (html != null) {
                    builder.append(html);
                }
                ++j;
            }

            String html = cell.render();
            // count includes cells whose render returned null because a merge hides them, so the
            // padding below stops at the same total either way.
            ++count;
            if (html != null) {
                builder.append(html);
            }
            j = cell.getRow();
        }

        // Pads with empty cells until count reaches extent.y; with no extent, no padding is added.
        // Example: extent.y 5 and three counted cells add two td elements.
        while (extent != null && count < extent.y) {
            builder.append("<td></td>");
            ++count;
        }

        builder.append("\n").append("</tr>");
        return builder.toString();
    }

    @Override
    public void parseElement(Element element) throws Exception {
        // 行高默认值
        try {
            // ht is in points and is converted to pixels; a missing attribute makes parseFloat
            // fail, so the height falls back to defaultHeight. Values come from the element given
            // to the constructor, not from the argument.
            height = OfficeUtils.pointsToPixels(Float.parseFloat(this.element.getAttribute("ht")));
        } catch (Exception ex) {
            height = defaultHeight;
        }

        /**
         * Set row formatting only if the customFormat attribute is set to one.
         * Otherwise ignore the row style information.
         */
        if (this.element.getAttribute("customFormat").equals("1")) {
            try {
                // Only a non-numeric s is caught; an index outside the loaded styles throws out of
                // parseElement.
                style = StylesParser.getCellStyle(Integer.parseInt(this.element.getAttribute("s")));
            } catch (NumberFormatException ex) {
                style = null;
            }
        }

        nodes = this.element.getElementsByTagName("c");
        for (int i = 0; i < nodes.getLength(); ++i) {
            SheetCell rowCell = new SheetCell();
            // Every cell receives the same MergeCells and hyperlink map objects as the row, not
            // copies.
            rowCell.setMergeCells(mergeCells);
            rowCell.setHyperlinks(hyperlinks);
            rowCell.parseElement((Element) nodes.item(i));
            cells.add(rowCell);
        }
    }

    @Override
    public void parseStream(XmlPullParser parser, InputStream stream, String rootName) throws Exception {
        // Walks events until the end tag named rootName. The row start tag's ht is read, and each
        // c start tag is handed to SheetCell.parseStream, which consumes events up to that cell's
        // end tag before this loop moves on. Row styles are not read on this path.
        text = rootName;

        while (true) {
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("row")) {
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        String attrName = parser.getAttributeName(i);
                        if (attrName.equals("ht")) {
                            try {
                                height = OfficeUtils.pointsToPixels(Float.parseFloat(parser.getAttributeValue(i)));
                            } catch (Exception ex) {
                                height = defaultHeight;
                            }
                        }
                    }
                } else if (parser.getName().equals("c")) {
                    SheetCell rowCell = new SheetCell();
                    rowCell.setMergeCells(mergeCells);
                    rowCell.setHyperlinks(hyperlinks);
                    rowCell.parseStream(parser, stream, parser.getName());
                    cells.add(rowCell);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(this.text)) {
                    break;
                }
            }

            parser.next();
        }
    }

    @Override
    public void reset() {
        mergeCells = null;
        extent = null;
        style = null;
        hyperlinks = null;
        for (int i = 0; i < cells.size(); ++i) {
            cells.get(i).reset();
        }
        cells.clear();
    }

    /**
     * Also overwrites height, so it must come before parsing or it replaces a parsed ht.
     */
    public void setDefaultHeight(float height) {
        defaultHeight = height;
        this.height = defaultHeight;
    }

    /**
     * Both height getters truncate the float to an int; for example, 20.7 becomes 20.
     */
    public int getDefaultHeight() {
        return (int) defaultHeight;
    }

    public int getHeight() {
        return (int) height;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setExtent(Point extent) {
        this.extent = extent;
    }

    public void setHyperlinks(Map<String, String> hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    public void setMergeCells(MergeCells mergeCells) {
        this.mergeCells = mergeCells;
    }

    public void setRowIndex(int index) {
        rowIndex = index;
    }
}

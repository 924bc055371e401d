/*
 * Parses one c element of a worksheet into its position, style, type and display text, and renders
 * it as an HTML td. Content is resolved during parsing. Cells without a type go through
 * NumberFormatter with the style's number format, type s is looked up in SharedStringsParser, and
 * other types keep the raw v text. StylesParser and SharedStringsParser must be loaded beforehand.
 * The owning row must also supply the MergeCells and hyperlink map before parsing, because render
 * calls into MergeCells without a null check.
 */
package excel.html;

import android.graphics.Point;
import android.text.TextUtils;

import app.office.util.OfficeUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/**
 * 单元格数据
 *
 */
public class SheetCell extends XlsxNode {
    // 行数
    public int row;

    // 列数
    public int col;

    // 类型
    public String cellType;

    // 单元格样式
    public CellFormat style;

    // 文字内容
    public String content;

    // 合并单元格
    public MergeCells mergeCells;

    // 超链接
    public Map<String, String> hyperlinks = new HashMap<String, String>();

    // 单元格名称
    public String reference;

    @Override
    public String render() throws Exception {
        // A cell inside a merge that is not its top-left returns null, which RowData skips while
        // still counting it.
        Point span = mergeCells.findSpan(col, row);

        // 确定是否是被合并的单元格
        if (span == null && mergeCells.isCovered(col, row)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // 解析单元格样式
        sb.append("<td ");
        if (style != null) {
            sb.append("style=\"").append(style.render()).append("\" ");
        }

        // 是否是合并单元格
        if (span != null) {
            sb.append("rowspan=\"").append(span.x).append("\" colspan=\"").append(span.y).append("\"");
        }

        sb.append(">").append("\n");

        // Missing content is stored as an empty string, and both the text and the link are
        // HTML-escaped before output.
        if (content == null) {
            content = "";
        }

        //超链接
        String link = null;
        // Hyperlinks are keyed by the cell reference, for example B3.
        if (reference != null) {
            link = hyperlinks.get(reference);
        }

        String text = TextUtils.htmlEncode(content);
        if (link != null) {
            sb.append("<a href=\"")
                    .append(TextUtils.htmlEncode(link))
                    .append("\">\n")
                    .append(text)
                    .append("\n</a>\n");
        } else {
            sb.append(text).append("\n");
        }

        sb.append("</td>\n");
        return sb.toString();
    }

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;

        // r, such as C7, gives the column and row through parseCellPosition; without it, both keep
        // their current values, 0 for a new cell.
        reference = element.getAttribute("r");
        if (!TextUtils.isEmpty(reference)) {
            Point point = OfficeUtils.parseCellPosition(reference);
            col = point.x;
            row = point.y;
        }

        try {
            // A missing s attribute fails parseInt and leaves the cell unstyled, as does an index
            // outside the loaded cell styles.
            style = StylesParser.getCellStyle(Integer.parseInt(this.element.getAttribute("s")));
        } catch (Exception ex) {
            style = null;
        }

        cellType = this.element.getAttribute("t");

        // 单元格内容
        nodes = this.element.getElementsByTagName("v");
        // Only the first v element is used; a cell without one keeps content null, which renders
        // as empty.
        if (nodes.getLength() > 0) {
            current = (Element) nodes.item(0);
            if (TextUtils.isEmpty(cellType)) {
                if (style != null) {
                    // Example: no type, a style with number format 9 and v 0.5 give 50%.
                    content = NumberFormatter.formatValue(current.getTextContent(), style.getNumFmtId());
                } else {
                    content = current.getTextContent();
                }
            } else if (cellType.equals("s")) {
                // 共享字符串, 存在于sharedStrings.xml中
                content = SharedStringsParser.getString(current.getTextContent());
            } else {
                content = current.getTextContent();
            }
        }
    }

    @Override
    public void parseStream(XmlPullParser parser, InputStream stream, String rootName) throws Exception {
        // The first event is the c start tag itself, so its r, s and t attributes are read before
        // any v, and v then uses them to pick the formatting. nextText leaves the parser on the v
        // end tag. The loop ends at the end tag named rootName, which this.text holds because the
        // local text variable shadows the field.
        text = rootName;

        // 解析单元格样式和类型
        while (true) {
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("v")) {
                String text = parser.nextText();
                if (!TextUtils.isEmpty(cellType)) {
                    if (!cellType.equals("s")) {
                        content = text;
                    } else {
                        content = SharedStringsParser.getString(text);
                    }
                } else {
                    if (style == null) {
                        content = text;
                    } else {
                        content = NumberFormatter.formatValue(text, style.getNumFmtId());
                    }
                }
            } else if (eventType == XmlPullParser.START_TAG) {
                // 属性标签
                for(int i = 0; i < parser.getAttributeCount(); ++i) {
                    String attrName = parser.getAttributeName(i);
                    if ("r".equals(attrName)) {
                        reference = parser.getAttributeValue(i);
                        if (!TextUtils.isEmpty(reference)) {
                            Point point = OfficeUtils.parseCellPosition(reference);
                            col = point.x;
                            row = point.y;
                        }
                    } else if ("s".equals(attrName)) {
                        try {
                            style = StylesParser.getCellStyle(Integer.parseInt(parser.getAttributeValue(i)));
                        } catch (Exception ex) {
                            style = null;
                        }
                    } else if ("t".equals(attrName)) {
                        cellType = parser.getAttributeValue(i);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(this.text)) {
                break;
            }

            parser.next();
        }

    }

    @Override
    public void reset() {
        // Clears the references but keeps row and col.
        cellType = null;
        style = null;
        content = null;
        mergeCells = null;
        hyperlinks = null;
        reference = null;
    }

    public int getRow(){
        return row;
    }

    public void setHyperlinks(Map<String, String> hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    public void setMergeCells(MergeCells mergeCells) {
        this.mergeCells = mergeCells;
    }

}

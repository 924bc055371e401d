/*
 * Collects the merged-cell ranges of a worksheet and answers, per cell, whether it starts a merge
 * and with what span, or lies hidden inside one. Ranges come either from a DOM element via
 * parseElement or from a pull parser via parseStream. Both split each ref such as B2:D5 into a
 * first and last cell position, with the column in x and the row in y. render emits nothing
 * itself. SheetCell calls findSpan first and isCovered only when that returns null, so a top-left
 * cell is drawn with a span and the rest of the range is skipped.
 */
package excel.html;

import android.graphics.Point;

import app.office.util.OfficeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/**
 * 单元格合并
 *
 */
public class MergeCells extends XlsxNode {

    public final List<MergeRange> ranges = new ArrayList<MergeRange>();

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;

        nodes = element.getElementsByTagName("mergeCell");
        for (int i = 0; i < nodes.getLength(); ++i) {
            current = (Element) nodes.item(i);
            MergeRange range = new MergeRange();

            // A ref that is not exactly two positions joined by one colon, for example a single
            // cell A1, is skipped. So is a range where either end fails to parse.
            String[] parts = current.getAttribute("ref").split(":");
            if (parts.length != 2) {
                continue;
            }

            Point first = OfficeUtils.parseCellPosition(parts[0]);
            if (first == null) {
                continue;
            }

            range.firstRow = first.y;
            range.firstCol = first.x;

            Point last = OfficeUtils.parseCellPosition(parts[1]);
            if (last == null) {
                continue;
            }

            range.lastRow = last.y;
            range.lastCol = last.x;
            ranges.add(range);
        }
    }

    @Override
    public void parseStream(XmlPullParser parser, InputStream inputStream, String rootName) throws Exception {
        // Keeps the closing tag name in the inherited text field. The loop starts at the parser's
        // current event and stops at the matching end tag, so the caller must position the parser
        // at or inside that element.
        text = rootName;

        while (true) {
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("mergeCell")) {
                    MergeRange range = new MergeRange();

                    for(int i = 0; i < parser.getAttributeCount(); ++i) {
                        String attrName = parser.getAttributeName(i);
                        if (attrName.equals("ref")) {
                           String[] parts = parser.getAttributeValue(i).split(":");
                           if (parts.length != 2) {
                               continue;
                           }

                            Point first = OfficeUtils.parseCellPosition(parts[0]);
                            if (first == null) {
                                continue;
                            }
                            range.firstRow = first.y;
                            range.firstCol = first.x;

                            Point last = OfficeUtils.parseCellPosition(parts[1]);
                            if (last == null) {
                                continue;
                            }

                            range.lastRow = last.y;
                            range.lastCol = last.x;
                        }
                    }

                    // Each mergeCell start tag adds one range, built from its ref attribute.
                    ranges.add(range);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(text)) {
                    break;
                }
            }

            parser.next();
        }
    }

    @Override
    public String render() throws Exception {
        return null;
    }

    @Override
    public void reset() {
        // Empties the range list so the same object can collect another sheet's merges.
        ranges.clear();
    }

    /**
     * Scans ranges linearly and returns the size of the range whose top-left is the given cell,
     * with rows in y and columns in x. Example: a range from row 2, column 2 to row 5, column 4
     * gives y 4 and x 3. Any other cell gets null.
     */
    public Point findSpan(int col, int row) {
        for (int i = 0; i < ranges.size(); ++i) {
            MergeRange range = ranges.get(i);
            if (range.isTopLeft(col, row)) {
                Point result = new Point();
                result.y = 1 + range.lastRow - range.firstRow;
                result.x = 1 + range.lastCol - range.firstCol;
                return result;
            }
        }

        return null;
    }

    /**
     * True for every cell inside a range, top-left included, so it only identifies hidden cells
     * when checked after findSpan.
     */
    public  boolean isCovered(int col, int row) {
        for (int i = 0; i < ranges.size(); ++i) {
            if (ranges.get(i).covers(col, row)) {
                return true;
            }
        }

        return false;
    }

    /**
     * One merged rectangle; covers matches only when the first values are not greater than the
     * last values.
     */
    public  static class MergeRange {
        public int firstRow;
        public int lastRow;
        public int firstCol;
        public int lastCol;

        public boolean isTopLeft(int col, int row) {
            return col == firstCol && row == firstRow;
        }

        /**
         * Both bounds are inclusive.
         */
        public boolean covers(int col, int row) {
            return col >= firstCol && col <= lastCol
                    && row >= firstRow && row <= lastRow;
        }
    }
}

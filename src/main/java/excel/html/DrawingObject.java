/*
 * Turns one drawing anchor element of a sheet's drawing part into absolutely positioned HTML. The
 * result is either an img tag pointing at an extracted picture file, or a div container followed
 * by the chart's own HTML. parseElement reads the from and to anchors, then looks for an embedded
 * picture and, only when no picture path resolves, for a chart reference; both are resolved
 * through the relationship map. The caller must supply relations, column info and rows through the
 * setters before parsing, because the anchors and the path lookups use them. render then sizes the
 * element from the two anchors' pixel points.
 */
package excel.html;

import android.graphics.Point;
import android.text.TextUtils;

import app.office.util.OfficeUtils;
import com.baidu.hi.office.model.excelx.ChartBase;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

/**
 * 绘制对象
 *
 */
public class DrawingObject extends XlsxNode {

    public DrawingAnchor fromAnchor;
    public DrawingAnchor toAnchor;
    public RelationshipMap relations;
    public ColumnsInfo workbook;
    public List<RowData> rows;

    public String imageSource;

    public ChartBase chart;

    /**
     * Last id handed out by nextContainerId; static, so it is shared by every instance in the
     * process.
     */
    private static long lastContainerId;

    /**
     * Hands out container ids that strictly increase within the process. It returns the current
     * time in milliseconds when that is ahead of the last id, otherwise last plus one. Example:
     * two calls in the same millisecond 1000 yield 1000 and 1001. It is synchronized because the
     * counter is static.
     */
    private static synchronized long nextContainerId() {
        long now = System.currentTimeMillis();
        lastContainerId = now > lastContainerId ? now : lastContainerId + 1;
        return lastContainerId;
    }

    @Override
    public String render() throws Exception {
        // Without both anchors there is no position or size, so nothing is drawn; an anchor that
        // failed to parse is null here.
        if (fromAnchor == null || toAnchor == null) {
            return "";
        }

        // A picture takes precedence over a chart; parseElement also returns before looking for a
        // chart once a picture path is found.
        if (!TextUtils.isEmpty(imageSource)) {
            return "<img"
                    + " src=\"" + TextUtils.htmlEncode(imageSource) + "\""
                    + " style=\"position:absolute;"
                    + anchorStyle()
                    + "\""
                    + "></img>\n";
        }

        if (chart == null) {
            return "";
        }

        // The div carries the same container id that parseElement assigned to the chart, and the
        // chart's HTML is appended right after the div.
        return "<div id=\"" + chart.getContainerId() + "\""
                + " style=\"position:absolute;"
                + anchorStyle()
                + "\""
                + "></div>\n" + chart.render();
    }

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;

        // Each anchor gets the column info and row list before parsing, since its point is
        // computed from them. Any parse failure leaves that anchor null instead of propagating,
        // which makes render return an empty string.
        current = (Element) xpath.evaluate("./from", element, XPathConstants.NODE);
        if (current != null) {
            try {
                fromAnchor = new DrawingAnchor();
                fromAnchor.setColumns(workbook);
                fromAnchor.setRows(rows);
                fromAnchor.parseElement(current);
            } catch (Exception ex) {
                fromAnchor = null;
            }
        }

        current = (Element) xpath.evaluate("./to", this.element, XPathConstants.NODE);
        if (current != null) {
            try {
                toAnchor = new DrawingAnchor();
                toAnchor.setColumns(workbook);
                toAnchor.setRows(rows);
                toAnchor.parseElement(current);
            } catch (Exception ex) {
                toAnchor = null;
            }
        }

        // 加载图片
        current = (Element) xpath.evaluate("./pic/blipFill/blip", this.element, XPathConstants.NODE);
        if (current != null)  {
            // The relationship target is relative to the drawings folder. Dropping its first two
            // characters and prefixing the unzip root plus /xl turns, for example,
            // ../media/image1.png into the root followed by /xl/media/image1.png. relations must
            // be non-null here.
            String relId = current.getAttribute("r:embed");
            imageSource = relations.getTarget(relId);
            if (!TextUtils.isEmpty(imageSource)) {
                imageSource = OfficeUtils.getUnzipPath("xlsx") + "/xl" + imageSource.substring(2);
                return;
            }
        }

        // 图表
        current = (Element) xpath.evaluate("./graphicFrame/graphic/graphicData/chart", this.element, XPathConstants.NODE);
        if (current != null) {
            String relId = current.getAttribute("r:id");
            String chartPath = relations.getTarget(relId);
            if (!TextUtils.isEmpty(chartPath)) {
                // Same rewrite without the unzip root: ../charts/chart1.xml becomes
                // xl/charts/chart1.xml, which is passed to load after setPath hands the chart the
                // inherited basePath.
                chartPath = "xl" + chartPath.substring(2);
                chart = new ChartBase();
                chart.setContainerId(String.valueOf(nextContainerId()));
                chart.setPath(basePath);
                chart.load(chartPath);
            }
        }
    }

    @Override
    public void reset() {
        // Resets the anchors in place and drops the image path and the references supplied through
        // the setters; the chart and the anchor fields themselves are kept.
        if (fromAnchor != null) {
            fromAnchor.reset();
        }
        if (toAnchor != null) {
            toAnchor.reset();
        }
        imageSource = null;
        relations = null;
        workbook = null;
        rows = null;
    }

    /**
     * Builds CSS from the two anchor points: from gives left and top, and the differences give
     * width and height. Example: from (10,20) and to (110,70) yield
     * left:10px;top:20px;width:100px;height:50px;. Both anchors must be non-null, and a null point
     * from either gives an empty style.
     */
    public final String anchorStyle() {
        Point fromPos = fromAnchor.toPoint();
        Point toPos = toAnchor.toPoint();
        if (fromPos == null || toPos == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("left:")
                .append(fromPos.x)
                .append("px;top:")
                .append(fromPos.y)
                .append("px;width:")
                .append(toPos.x - fromPos.x)
                .append("px;height:")
                .append(toPos.y - fromPos.y)
                .append("px;");
        return sb.toString();
    }

    public void setWorkbook(ColumnsInfo workbook) {
        this.workbook = workbook;
    }

    public void setRelations(RelationshipMap relations) {
        this.relations = relations;
    }

    public void setRows(List<RowData> rows) {
        this.rows = rows;
    }

}

/*
 * Reads one color of a theme color scheme: the val of an srgbClr child, or failing that the
 * lastClr of a sysClr child. With neither, value stays null and render returns an empty string.
 */
package excel.html;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 主题颜色
 *
 */
public class ThemeColor extends XlsxNode {

    public String value;

    @Override
    public void parseElement(Element element) throws Exception {
        this.element = element;

        // 获取节点
        nodes = (NodeList) xpath.evaluate("./srgbClr", element, XPathConstants.NODESET);
        if (nodes.getLength() > 0) {
            current = (Element) nodes.item(0);
            value = current.getAttribute("val");
        } else {
            current = (Element) xpath.evaluate("./sysClr", this.element, XPathConstants.NODE);
            if (current != null) {
                value = current.getAttribute("lastClr");
            }
        }
    }

    @Override
    public String render() throws Exception {
        String result = value;
        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Nothing to release; the parsed value is kept.
     */
    @Override
    public void reset() {

    }

}

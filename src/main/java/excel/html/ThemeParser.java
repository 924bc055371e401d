/*
 * Loads the color scheme of a theme part into a static list of ThemeColor objects, one per element
 * child of clrScheme, in document order. getThemeColor is one-based: index 1 returns the first
 * entry, and 0 or a value past the list size throws IndexOutOfBoundsException.
 */
package excel.html;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 主题解析
 *
 */
public class ThemeParser {
    public static final List<ThemeColor> themeColors = new ArrayList<ThemeColor>();

    public static void load(InputStream stream) throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support this feature
        }
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(stream);

        // Cleared after a successful parse; a theme without themeElements/clrScheme then throws
        // NullPointerException below and leaves the list empty.
        themeColors.clear();

        Node clrScheme = (Node) XlsxNode.xpath.evaluate("./themeElements/clrScheme",
                doc.getDocumentElement(), XPathConstants.NODE);

        NodeList nodes = clrScheme.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            // Skips whitespace text and other non-element children, so positions count only color
            // elements.
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) nodes.item(i);
            ThemeColor color = new ThemeColor();
            color.parseElement(element);
            themeColors.add(color);
        }
    }

    // 获取主题色
    public static ThemeColor getThemeColor(int index) {
        return themeColors.get(index - 1);
    }

}

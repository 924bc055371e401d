/*
 * Loads the fonts, fills and cell formats of the styles part into three static lists in document
 * order. List positions therefore match the zero-based indexes that cell and row s attributes use.
 * load must run before any cell is parsed, and the getters throw IndexOutOfBoundsException for an
 * index outside the loaded list.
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
import org.w3c.dom.NodeList;

/**
 * 样式
 *
 */
public class StylesParser {

    public static final List<FontStyle> fonts = new ArrayList<FontStyle>();
    public static final List<FillStyle> fills = new ArrayList<FillStyle>();
    public static final List<CellFormat> cellStyles = new ArrayList<CellFormat>();

    public static void load(InputStream stream) throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            // DOCTYPE declarations are refused where supported; otherwise parsing goes ahead with
            // default settings.
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support this feature
        }
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        Document doc = docBuilder.parse(stream);

        // The lists are cleared only after the document has parsed, so a parse failure leaves the
        // previous styles in place; each load replaces rather than appends.
        fonts.clear();
        fills.clear();
        cellStyles.clear();

        NodeList nodeList = (NodeList) XlsxNode.xpath.evaluate("./fonts/font",
                doc.getDocumentElement(), XPathConstants.NODESET);

        for (int i = 0; i < nodeList.getLength(); ++i) {
            Element element = (Element) nodeList.item(i);
            FontStyle style = new FontStyle();
            style.parseElement(element);
            fonts.add(style);
        }

        nodeList = (NodeList) XlsxNode.xpath.evaluate("./fills/fill",
                doc.getDocumentElement(), XPathConstants.NODESET);

        for (int i = 0; i < nodeList.getLength(); ++i) {
            Element element = (Element) nodeList.item(i);
            FillStyle style = new FillStyle();
            style.parseElement(element);
            fills.add(style);
        }

        // Only cellXfs entries become cell styles, so an s value indexes this list.
        nodeList = (NodeList) XlsxNode.xpath.evaluate("./cellXfs/xf",
                doc.getDocumentElement(),
                XPathConstants.NODESET);
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Element element = (Element) nodeList.item(i);
            CellFormat style = new CellFormat();
            style.parseElement(element);
            cellStyles.add(style);
        }
    }

    public static FillStyle getFill(int index) {
        return fills.get(index);
    }

    public static FontStyle getFont(int index) {
        return fonts.get(index);
    }

    public static CellFormat getCellStyle(int index) {
        return cellStyles.get(index);
    }

}

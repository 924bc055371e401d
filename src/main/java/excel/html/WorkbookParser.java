/*
 * Reads the workbook part and keeps the name of each sheet element, in document order, in a static
 * list. getNames returns that list directly rather than a copy.
 */
package excel.html;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 文档解析
 *
 */
public class WorkbookParser {
    public static final List<String> names = new ArrayList<String>();

    public static void load(InputStream stream) throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            // Refuses DOCTYPE declarations where supported, otherwise disables entity expansion.
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            docFactory.setExpandEntityReferences(false);
        }
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(stream);

        // 清除
        names.clear();

        Element element = doc.getDocumentElement();
        NodeList nodes = element.getElementsByTagName("sheet");
        // A workbook without sheet elements throws a plain Exception after the list was cleared,
        // so getNames then returns an empty list.
        if (nodes.getLength() <= 0) {
            throw new Exception();
        }

        for (int i = 0; i < nodes.getLength(); ++i) {
            element = (Element) nodes.item(i);
            names.add(element.getAttribute("name"));
        }
    }

    public static List<String> getNames() {
        return names;
    }

}

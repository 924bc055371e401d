/*
 * Holds the si entries of the shared strings part in a static node list and returns the text of
 * one entry by its zero-based index. load must run before getString. Until then, or for a
 * non-numeric or out-of-range index, getString prints the stack trace and returns null.
 */
package excel.html;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 共享字符串解析
 *
 */
public class SharedStringsParser {
    public static NodeList nodes;

    public static String getString(String index) {
        try {
            Element element = (Element) nodes.item(Integer.parseInt(index));
            NodeList sub = element.getElementsByTagName("t");
            StringBuilder sb = new StringBuilder();
            // Joins every t element under the entry, so rich text split into several runs comes
            // back as one string.
            for (int i = 0; i < sub.getLength(); ++i) {
                Node node = sub.item(i);
                sb.append(node.getTextContent());
            }
            return sb.toString();
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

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

        Element element = doc.getDocumentElement();
        nodes = element.getElementsByTagName("si");
    }

}

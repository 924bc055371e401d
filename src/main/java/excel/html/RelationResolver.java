/*
 * Reads worksheet relationship parts into a static map keyed by sheet number as a string. Each
 * entry maps a relationship Id to its Target. loadAll probes xl/worksheets/_rels/sheet1.xml.rels,
 * then sheet2 and so on, and stops at the first number with no such entry, so sheets after a gap
 * are not loaded. getTarget then looks up a target by sheet number and Id.
 */
package excel.html;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.office.util.OfficeUtils;

/**
 * 工作表关系解析
 *
 */
public class RelationResolver {

    public static final Map<String, Map<String, String>> relationsBySheet =
            new HashMap<String, Map<String, String>>();

    public static void loadAll(String excelFilePath) throws Exception {
        int index = 1;
        while (true) {
            String entryName = "xl/worksheets/_rels/sheet" + index + ".xml.rels";
            InputStream in = OfficeUtils.findZipEntryStream(excelFilePath, entryName);
            if (in == null) {
                break;
            }

            // The stream is closed even when parsing throws, and the exception still propagates
            // and ends the loop.
            try {
                parseSheet(in, String.valueOf(index));
            } finally {
                in.close();
            }
            index++;
        }
    }

    public static void parseSheet(InputStream stream, String key) throws Exception {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            // Refuses documents with a DOCTYPE; parsers without that feature fall back to not
            // expanding entity references.
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            docFactory.setExpandEntityReferences(false);
        }
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(stream);

        NodeList nodes = (NodeList) XlsxNode.xpath.evaluate("./Relationship",
                doc.getDocumentElement(), XPathConstants.NODESET);

        Map<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < nodes.getLength(); ++i) {
            Element relation = (Element) nodes.item(i);
            String id = relation.getAttribute("Id");
            String target = relation.getAttribute("Target");
            map.put(id, target);
        }

        // Replaces any earlier map for the same key; entries for other keys stay in the shared
        // map.
        relationsBySheet.put(key, map);
    }

    public static String getTarget(int sheetIndex, String relId) {
        String key = String.valueOf(sheetIndex);
        // Returns null both when the sheet was never loaded, through the caught
        // NullPointerException, and when the Id is absent.
        try {
            return relationsBySheet.get(key).get(relId);
        } catch (Exception ex) {
            return null;
        }
    }

}

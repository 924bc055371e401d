package xml;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;

/**
 * Reads XML text into a tree of {@link XmlNode}s.
 */
public class XmlParser {

    /** The attribute's text, or "" when the current tag lacks it. */
    public static String readStringAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    /** The attribute as a number, or 0 when it is missing or not a number. */
    public static long readLongAttribute(XmlPullParser parser, String name) {
        try {
            return Long.parseLong(readStringAttribute(parser, name).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int readIntAttribute(XmlPullParser parser, String name) {
        return (int) readLongAttribute(parser, name);
    }

    /**
     * The root element of the document, or null when the text is empty or is not well-formed XML.
     * An element's text is the text directly inside it, without surrounding blanks.
     */
    public XmlNode parse(String xmlText) {
        if (TextUtils.isEmpty(xmlText)) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlText));
            XmlNode root = null;
            XmlNode current = null;
            StringBuilder text = new StringBuilder();
            StringBuilder cdata = new StringBuilder();
            ArrayDeque<StringBuilder[]> saved = new ArrayDeque<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.nextToken()) {
                if (event == XmlPullParser.START_TAG) {
                    XmlNode node = new XmlNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (current == null) {
                        root = node;
                    } else {
                        current.addChild(node);
                        saved.push(new StringBuilder[] {text, cdata});
                    }
                    current = node;
                    text = new StringBuilder();
                    cdata = new StringBuilder();
                } else if (event == XmlPullParser.TEXT || event == XmlPullParser.ENTITY_REF) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.CDSECT) {
                    text.append(parser.getText());
                    cdata.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && current != null) {
                    String own = text.toString().trim();
                    if (!own.isEmpty()) {
                        current.setText(own);
                    }
                    if (cdata.length() > 0) {
                        current.setCData(cdata.toString());
                    }
                    // The root's builders are not read again: a later start tag gets fresh ones.
                    if (!saved.isEmpty()) {
                        StringBuilder[] outer = saved.pop();
                        text = outer[0];
                        cdata = outer[1];
                    }
                    current = current.getParent();
                }
            }
            return root;
        } catch (Exception e) {
            return null;
        }
    }
}

package xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML document: its name, its attributes in document order, its text and
 * its child elements. Built by {@link XmlParser}, or by hand and written out with {@link #toXml()}.
 */
public class XmlNode {
    public final String name;
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final List<XmlNode> children = new ArrayList<>();
    public String text;
    public String cdata;
    public XmlNode parent;

    public XmlNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A node is valid when it has a name; a document that failed to parse gives none.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    /**
     * The element's own text, or null when it has none.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The element's CDATA sections, or null when it has none.
     */
    public String getCData() {
        return cdata;
    }

    public void setCData(String cdata) {
        this.cdata = cdata;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public String getString(String key) {
        return getAttribute(key);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * The attribute as a number, or 0 when it is missing or not a number.
     */
    public long getLong(String key) {
        return optLongAttribute(key, 0L);
    }

    /**
     * The attribute as an int, or 0 when it is missing or not a number.
     */
    public int getInt(String key) {
        return optIntAttribute(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return optLongAttribute(key, defaultValue);
    }

    public long optLongAttribute(String key, long defaultValue) {
        String value = getAttribute(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int optIntAttribute(String key, int defaultValue) {
        return (int) optLongAttribute(key, defaultValue);
    }

    public int getIntAttributeOr(String key, int defaultValue) {
        return optIntAttribute(key, defaultValue);
    }

    public List<XmlNode> getChildren() {
        return children;
    }

    /**
     * The first direct child with the name, or null.
     */
    public XmlNode getChild(String childName) {
        for (XmlNode child : children) {
            if (child.name != null && child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first element with the name below this one, searched depth first, or null.
     */
    public XmlNode findChild(String childName) {
        for (XmlNode child : children) {
            if (child.name != null && child.name.equals(childName)) {
                return child;
            }
            XmlNode found = child.findChild(childName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void addChild(XmlNode child) {
        child.setParent(this);
    }

    public XmlNode getParent() {
        return parent;
    }

    /**
     * Moves this node under the new parent, as its last child; null detaches it.
     */
    public void setParent(XmlNode newParent) {
        if (parent != null) {
            parent.children.remove(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.children.add(this);
        }
    }

    /**
     * The element and everything below it as XML text, with attribute values and text escaped.
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }

    public String toXmlString() {
        return toXml();
    }

    public void appendTo(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
        }
        if (children.isEmpty() && TextUtils.isEmpty(text)) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (text != null) {
            sb.append(escape(text));
        }
        for (XmlNode child : children) {
            child.appendTo(sb);
        }
        sb.append("</").append(name).append('>');
    }

    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toXml();
    }
}

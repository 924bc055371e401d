/*
 * Appends XML-style elements to a caller-owned StringBuilder, one element per call, so a caller
 * builds a message body by calling these methods in the order the elements should appear. Every
 * attribute is written as name, ATTR_OPEN, value, ATTR_CLOSE, which gives name="value" followed by
 * a space. The two url methods open an element, nest two selector children written by
 * appendSelector, then close it. Every other method writes a self-closing element. Subclasses
 * supply getTag and getName2.
 */
package com.baidu.hi.entity;

import com.baidu.hi.utils.CommonUtil;

public abstract class BaseMessageEntity {
    public static final String RESOURCE_TAG = "hi-rm-3";
    /**
     * Together with ATTR_CLOSE this frames each attribute value. Because ATTR_CLOSE ends with a
     * space, every tag carries a trailing space before its closing ">" or "/>".
     */
    public static final String ATTR_OPEN = "=\"";
    public static final String ATTR_CLOSE = "\" ";
    public static final String UNKNOWN_CODE = "999";

    /**
     * Escapes url once up front and reuses that value for c and both selector refs. Example: id 3,
     * url "x", type 2 gives <url id="3" c="x" mark="0" ><selector platform="6" ref="x"
     * open_type="N" /><selector platform="24" ref="x" open_type="A" /></url>.
     */
    public void appendUrl(StringBuilder sb, int id, String url, int type) {
        url = CommonUtil.escapeXml(url);
        sb.append("<");
        sb.append("url");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("c");
        sb.append(ATTR_OPEN);
        // The url, like the text values, has been passed through
        // CommonUtil.escapeXml, for both c and the selector refs.
        sb.append(url);
        sb.append(ATTR_CLOSE);
        sb.append("mark");
        sb.append(ATTR_OPEN);
        // mark is 1 only when type is exactly 1; every other value, including 0 and negatives,
        // writes 0.
        sb.append(type == 1 ? 1 : 0);
        sb.append(ATTR_CLOSE);
        sb.append(">");
        appendSelector(sb, 6, url, "N");
        appendSelector(sb, 24, url, "A");
        sb.append("</");
        sb.append("url");
        sb.append(">");
    }

    /**
     * Same output as appendUrl but without the mark attribute, so the open tag holds only id and
     * c.
     */
    public void appendUrlSimple(StringBuilder sb, int id, String url) {
        url = CommonUtil.escapeXml(url);
        sb.append("<");
        sb.append("url");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("c");
        sb.append(ATTR_OPEN);
        sb.append(url);
        sb.append(ATTR_CLOSE);
        sb.append(">");
        appendSelector(sb, 6, url, "N");
        appendSelector(sb, 24, url, "A");
        sb.append("</");
        sb.append("url");
        sb.append(">");
    }

    /**
     * Writes an img element with an empty url attribute, e.g. id 7 gives <img id="7" url="" />.
     */
    public void appendImage(StringBuilder sb, int id) {
        sb.append("<");
        sb.append("img");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("url");
        sb.append(ATTR_OPEN);
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * Only the text value passes through escapeXml; the int id needs none.
     */
    public void appendText(StringBuilder sb, int id, String text) {
        sb.append("<");
        sb.append("text");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("c");
        sb.append(ATTR_OPEN);
        sb.append(CommonUtil.escapeXml(text));
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * The two values are escaped separately, cnText into c and otText into en.
     */
    public void appendTextBilingual(StringBuilder sb, int id, String cnText, String otText) {
        sb.append("<");
        sb.append("text");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("c");
        sb.append(ATTR_OPEN);
        sb.append(CommonUtil.escapeXml(cnText));
        sb.append(ATTR_CLOSE);
        sb.append("en");
        sb.append(ATTR_OPEN);
        sb.append(CommonUtil.escapeXml(otText));
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * Writes only the id, e.g. id 5 gives <text id="5" />.
     */
    public void appendTextId(StringBuilder sb, int id) {
        sb.append("<");
        sb.append("text");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    public void appendLabel(StringBuilder sb, int id) {
        sb.append("<");
        sb.append("label");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * Writes cName into c and otName into en exactly as passed; this method makes no escapeXml
     * call itself.
     */
    public void appendLabelBilingual(StringBuilder sb, int id, String cName, String otName) {
        sb.append("<");
        sb.append("label");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("c");
        sb.append(ATTR_OPEN);
        sb.append(cName);
        sb.append(ATTR_CLOSE);
        sb.append("en");
        sb.append(ATTR_OPEN);
        sb.append(otName);
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * Writes phone into c as passed, with no escapeXml call in this method.
     */
    public void appendPhone(StringBuilder sb, int id, String phone) {
        sb.append("<");
        sb.append("phone");
        sb.append(" ");
        sb.append("id");
        sb.append(ATTR_OPEN);
        sb.append(id);
        sb.append(ATTR_CLOSE);
        sb.append("c");
        sb.append(ATTR_OPEN);
        sb.append(phone);
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * Writes platform, ref and open_type in that order. The url methods pass platforms 6 and 24
     * with types N and A and an already escaped ref, so any other caller must hand in text that is
     * ready to embed.
     */
    public void appendSelector(StringBuilder sb, int platform, String text, String type) {
        sb.append("<");
        sb.append("selector");
        sb.append(" ");
        sb.append("platform");
        sb.append(ATTR_OPEN);
        sb.append(platform);
        sb.append(ATTR_CLOSE);
        sb.append("ref");
        sb.append(ATTR_OPEN);
        sb.append(text);
        sb.append(ATTR_CLOSE);
        sb.append("open_type");
        sb.append(ATTR_OPEN);
        sb.append(type);
        sb.append(ATTR_CLOSE);
        sb.append("/");
        sb.append(">");
    }

    /**
     * Neither abstract method is called inside this class; each subclass supplies its own value.
     */
    public abstract String getTag();

    public abstract String getName2();

}

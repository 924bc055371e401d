/*
 * Reads a font element's size, color and bold, italic and underline flags, and renders them as CSS
 * declarations, writing only the parts that are present.
 */
package excel.html;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public class FontStyle  extends XlsxNode  {
	public String size;

	public ColorStyle color;

	public boolean bold;

	public boolean italic;

	public boolean underline;

	@Override
	public String toHtml() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (this.size != null) {
			sb.append("font-size:");
			sb.append(this.size);
			sb.append("pt;");
		}
		if (this.color != null) {
			sb.append("color:");
			sb.append(this.color.toHtml());
			sb.append(";");
		}
		if (this.bold) {
			sb.append("font-weight:bold;");
		}
		if (this.italic) {
			sb.append("font-style:italic;");
		}
		if (this.underline) {
			sb.append("text-decoration:underline;");
		}
		return sb.toString();
	}

	@Override
	public void parse(Element root) throws Exception {
		this.root = root;
        current = (Element) xpath.evaluate("./sz", root, XPathConstants.NODE);
        if (current != null) {
        	String value = current.getAttribute("val");
        	try {
        		// The value is only checked to be a number and the trimmed text is kept, so val
        		// "11" yields font-size:11pt, while a value that is not a number drops the size.
        		Float.parseFloat(value);
        		size = value.trim();
        	} catch (NumberFormatException ex) {
        		size = null;
        	}
        }
        current = (Element) xpath.evaluate("./color", root, XPathConstants.NODE);
        if (current != null) {
        	color = new ColorStyle();
        	color.parse(current);
        }
        // getElementsByTagName searches all descendants and ignores any val attribute, so the mere
        // presence of a b, i or u element sets its flag.
        nodes = root.getElementsByTagName("b");
        if (nodes.getLength() > 0) {
        	bold = true;
        }
        nodes = root.getElementsByTagName("i");
        if (nodes.getLength() > 0) {
        	italic = true;
        }
        nodes = root.getElementsByTagName("u");
        if (nodes.getLength() > 0) {
        	underline = true;
        }
	}

	@Override
	public void release() {
	}
}

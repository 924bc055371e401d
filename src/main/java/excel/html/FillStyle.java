/*
 * Reads a fill element's patternFill/fgColor child into a ColorStyle and renders it as a CSS
 * background-color declaration. A fill without that child renders as an empty string.
 */
package excel.html;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public class FillStyle  extends XlsxNode  {
	public ColorStyle color;

	@Override
	public String toHtml() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (this.color != null) {
			sb.append("background-color:");
			sb.append(this.color.toHtml());
			sb.append(";");
		}
		return sb.toString();
	}

	@Override
	public void parse(Element root) throws Exception {
		this.root = root;
        current = (Element) xpath.evaluate("./patternFill/fgColor", root, XPathConstants.NODE);
        if (current != null) {
        	color = new ColorStyle();
        	color.parse(current);
        }
	}

	@Override
	public void release() {
	}
}

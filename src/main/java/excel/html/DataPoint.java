/*
 * Holds one chart point parsed from a pt element: its required idx attribute becomes number, and
 * the text of its first c:v descendant becomes value, which stays null when there is no such
 * descendant.
 */
package excel.html;

import org.w3c.dom.Element;

public class DataPoint extends XlsxNode {

	public int number;

	public String value;

	@Override
	public void parse(Element root) throws Exception {
		this.root = root;
		number = Integer.parseInt(root.getAttribute("idx"));
		nodes = root.getElementsByTagName("c:v");

		if (nodes.getLength() > 0) {
			current = (Element) nodes.item(0);
			value = current.getTextContent();
		}
	}

	@Override
	public String toHtml() throws Exception {
		return null;
	}

	@Override
	public void release() {
	}

	public String getValue() {
		return value;
	}

	public int getIndex() {
		return number;
	}
}

/*
 * Maps each Relationship child's Id to its Target, read from a relationships root element.
 * getTarget returns null for an unknown id.
 */
package excel.html;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RelationshipMap extends XlsxNode {
	public final Map<String, String> targets;

	public RelationshipMap() {
		targets = new HashMap<String, String>();
	}

	@Override
	public void parse(Element ele) throws Exception {
		root = ele;
		nodes = (NodeList) xpath.evaluate("./Relationship", root, XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++) {
			current = (Element) nodes.item(i);
			// A repeated Id overwrites the earlier target, and a missing attribute is stored as an
			// empty string.
			targets.put(current.getAttribute("Id"), current.getAttribute("Target"));
		}
	}

	@Override
	public String toHtml() throws Exception {
		return null;
	}

	@Override
	public void release() {
		targets.clear();
	}

	public String getTarget(String s) {
		return targets.get(s);
	}
}

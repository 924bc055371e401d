package excel.html;

import java.io.InputStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public abstract class XlsxNode {
	
	/**
	 * Every node shares this one XPath object, and XPath objects are not thread-safe, so parsing
	 * must stay on one thread.
	 */
	public static final XPath xpath = XPathFactory.newInstance().newXPath();
	public Element root;
	// The element a node of the newer classes keeps (they name root this way)
	public Element element;
	public String text;
	public Element current;
	public NodeList nodes;
	// The lookup result under the name the newer node classes use
	public NodeList list;
	// Path of the document the part is read from
	public String path;
	// The same path under the name the newer node classes use
	public String basePath;
	
	public void setPath(String s) {
		this.path = s;
		this.basePath = s;
	}
	
	/**
	 * The older node classes override parse and release, the newer ones parseElement and reset;
	 * each pair calls the other, so either name reaches the node's own code. Every node class
	 * overrides one of each pair.
	 */
	public void parse(Element ele) throws Exception {
		parseElement(ele);
	}

	public void parseElement(Element ele) throws Exception {
		parse(ele);
	}
	
	/**
	 * Does nothing by default; only subclasses that read streams override it.
	 */
	public void parseStream(XmlPullParser x, InputStream s, String name) throws Exception {
	}
	
	public String toHtml() throws Exception {
		return render();
	}

	public String render() throws Exception {
		return toHtml();
	}
	
	public void release() {
		reset();
	}

	public void reset() {
		release();
	}

}

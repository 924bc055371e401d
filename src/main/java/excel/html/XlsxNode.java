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
	public String text;
	public Element current;
	public NodeList nodes;
	// Path of the document the part is read from
	public String path;
	
	public void setPath(String s) {
		this.path = s;
	}
	
	public abstract void parse(Element ele) throws Exception;
	
	/**
	 * Does nothing by default; only subclasses that read streams override it.
	 */
	public void parseStream(XmlPullParser x, InputStream s, String name) throws Exception {
	}
	
	public abstract String toHtml() throws Exception;
	
	public abstract void release();

}

/*
 * Collects the twoCellAnchor drawing objects of a sheet drawing and renders them by concatenating
 * each anchor's HTML. loadPart must run before parse, because it reads a relationships document
 * from the zip at path and builds the RelationshipMap that parse hands to every DrawingObject.
 * Each object also gets the columns, rows and path set beforehand. release frees the relationships
 * and anchors and drops the shared column and row references.
 */
package excel.html;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.office.util.OfficeUtils;

public class DrawingPart extends XlsxNode {

	public final List<DrawingObject> anchors;

	public RelationshipMap relationships;

	public ColumnsInfo columns;

	public List<RowData> rows;

	public DrawingPart() {
		anchors = new ArrayList<DrawingObject>();
	}

	@Override
	public String toHtml() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < anchors.size(); i++) {
			DrawingObject anchor = anchors.get(i);
			sb.append(anchor.toHtml());
		}
		return sb.toString();
	}

	@Override
	public void parse(Element root) throws Exception {
		this.root = root;
		// The relationships must be loaded before the anchors
		if (relationships == null) {
			throw new Exception();
		}
		nodes = (NodeList) xpath.evaluate("./twoCellAnchor", root, XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++) {
			current = (Element) nodes.item(i);
			// These objects are set before anchor.parse so they are already in place when the
			// anchor reads its element.
			DrawingObject anchor = new DrawingObject();
			anchor.setRelations(relationships);
			anchor.setWorkbook(columns);
			anchor.setRows(rows);
			anchor.setPath(path);
			anchor.parse(current);
			anchors.add(anchor);
		}
	}

	@Override
	public void release() {
		if (relationships != null) {
			relationships.release();
			relationships = null;
		}
		for (int i = 0; i < anchors.size(); i++) {
			anchors.get(i).release();
		}
		anchors.clear();
		columns = null;
		rows = null;
	}

	public void loadPart(String filename) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejecting DOCTYPE declarations stops the parser from processing entities declared
			// inside the part.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ex) {
			// Parsers without this feature keep their default handling
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc;
		// try-with-resources closes the zip entry stream even if parsing fails.
		try (InputStream is = OfficeUtils.findZipEntryStream(path, filename)) {
			doc = builder.parse(is);
		}
		Element root = doc.getDocumentElement();
		// A new map replaces any earlier one, so a second loadPart discards the previous
		// relationships without releasing them.
		relationships = new RelationshipMap();
		relationships.parse(root);
	}

	public void setColumns(ColumnsInfo cols) {
		columns = cols;
	}

	/**
	 * The list is kept by reference and passed to each anchor as its rows.
	 */
	public void setStyles(List<RowData> styles) {
		rows = styles;
	}
}

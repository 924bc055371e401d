package excel.html;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StringSeries extends XlsxNode {

	public List<String> values;
	public String seriesName;
	public int pointCount;
	/**
	 * One list per category level; each list is indexed by the points' idx values.
	 */
	public final List<List<DataPoint>> levels;

	public StringSeries() {
		// Used only as a capacity hint when no ptCount element is found.
		pointCount = 100;
		levels = new ArrayList<List<DataPoint>>();
	}

	@Override
	public void parse(Element root) throws Exception {
		this.root = root;
		nodes = (NodeList) xpath.evaluate("./tx/strRef/strCache/pt/v", root, XPathConstants.NODESET);
		if (nodes.getLength() > 0) {
			seriesName = nodes.item(0).getTextContent();
		}
		current = (Element) xpath.evaluate("./cat/multiLvlStrRef/multiLvlStrCache/ptCount", root, XPathConstants.NODE);
		if (current != null) {
			pointCount = Integer.parseInt(current.getAttribute("val"));
		}
		nodes = (NodeList) xpath.evaluate("./cat/multiLvlStrRef/multiLvlStrCache/lvl", root, XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++) {
			current = (Element) nodes.item(i);
			NodeList pts = current.getElementsByTagName("c:pt");
			// The capacity does not set the size. Points must arrive in ascending idx order; gaps
			// are filled with null.
			List<DataPoint> arr = new ArrayList<DataPoint>(pointCount);
			for (int j = 0; j < pts.getLength(); j++) {
				Element pt = (Element) pts.item(j);
				DataPoint point = new DataPoint();
				point.parse(pt);
				while (arr.size() < point.getIndex()) {
					arr.add(null);
				}
				arr.add(point.getIndex(), point);
			}
			levels.add(arr);
		}
		nodes = (NodeList) xpath.evaluate("./val/numRef/numCache/pt", root, XPathConstants.NODESET);
		values = new ArrayList<String>(pointCount);
		for (int i = 0; i < nodes.getLength(); i++) {
			current = (Element) nodes.item(i);
			DataPoint point = new DataPoint();
			point.parse(current);
			// Value points must arrive in ascending idx order; gaps are filled with null.
			while (values.size() < point.getIndex()) {
				values.add(null);
			}
			values.add(point.getIndex(), point.getValue());
		}
	}

	// Concatenates the values of all levels for each category
	public List<String> joinRows() {
		// Returns null rather than an empty list when there are no levels.
		if (levels.size() <= 0) {
			return null;
		}
		List<String> joined = new ArrayList<String>();
		// Level 0 sets the row count; a level without a point at a row adds nothing to it. For
		// example, levels [A, B] and [1, 2] give "A1" and "B2".
		for (int i = 0; i < levels.get(0).size(); i++) {
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < levels.size(); j++) {
				List<DataPoint> items = levels.get(j);
				DataPoint dp = i < items.size() ? items.get(i) : null;
				if (dp != null) {
					sb.append(dp.getValue());
				}
			}
			joined.add(sb.toString());
		}
		return joined;
	}

	@Override
	public String toHtml() throws Exception {
		return null;
	}

	@Override
	public void release() {
	}

	public String getName() {
		return seriesName;
	}

	public List<String> getValues() {
		return values;
	}

}

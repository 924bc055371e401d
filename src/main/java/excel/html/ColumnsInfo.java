/*
 * Reads a sheet's column definitions into ranges and answers layout questions from them. Ranges
 * come either from a DOM element via parse or from a pull-parser stream via parseStream, which
 * clears earlier ranges first. Widths are converted to pixels by OfficeUtils. getOffset and
 * getTotalWidth walk columns from 1, jump over each defined range and charge 72 pixels for each
 * undefined column, and clipAt trims the map to a column limit. maxColumn tracks the highest range
 * end seen while parsing.
 */
package excel.html;

import com.baidu.hi.utils.LogUtil;

import app.office.util.OfficeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class ColumnsInfo extends XlsxNode {
	public static final float DEFAULT_WIDTH = 72.0f;
	/**
	 * Keyed by each range's min, so a lookup finds a range only at its first column, and a later
	 * range with the same min replaces the earlier one.
	 */
	public final Map<Integer, ColumnRange> columns;
	public int maxColumn;

	public ColumnsInfo() {
		maxColumn = 0;
		columns = new HashMap<Integer, ColumnRange>();
	}

	@Override
	public void parse(Element ele) throws Exception {
		root = ele;
		nodes = root.getElementsByTagName("col");
		for (int i = 0; i < nodes.getLength(); i++) {
			current = (Element) nodes.item(i);
			ColumnRange range = new ColumnRange();
			try {
				// A missing or malformed min, max or width skips only that col. This path does not
				// read hidden.
				range.min = Integer.parseInt(current.getAttribute("min"));
				range.max = Integer.parseInt(current.getAttribute("max"));
				range.width = OfficeUtils.excelWidthToPixels(Float.parseFloat(current.getAttribute("width")));
				maxColumn = Math.max(maxColumn, range.max);
				columns.put(range.min, range);
			} catch (NumberFormatException e) {
				LogUtil.e("Cols", "", e);
			}
		}
	}

	@Override
	public void parseStream(XmlPullParser e, InputStream stream, String path) throws Exception {
		if (stream == null) {
			return;
		}
		// Clears previous ranges so that a re-read does not mix in stale columns.
		release();
		maxColumn = 0;
		try {
		e.setInput(stream, "utf-8");
		// 1 is END_DOCUMENT, 2 is START_TAG
		for (int event = e.getEventType(); event != 1; event = e.next()) {
			if (event == 2) {
				String name = e.getName();
				if (name.equals("col")) {
					ColumnRange range = new ColumnRange();
					// On this path a bad min or max is not caught and ends the read, but the
					// finally block still closes the stream.
					range.min = Integer.parseInt(e.getAttributeValue(null, "min"));
					range.max = Integer.parseInt(e.getAttributeValue(null, "max"));
					String widthValue = e.getAttributeValue(null, "width");
					if (widthValue != null) {
						float value = Float.parseFloat(widthValue);
						range.width = OfficeUtils.excelWidthToPixels(value);
					} else {
						range.width = DEFAULT_WIDTH;
					}
					String hiddenValue = e.getAttributeValue(null, "hidden");
					if (hiddenValue != null) {
						range.hidden = Integer.parseInt(hiddenValue) != 0;
					}
					maxColumn = Math.max(maxColumn, range.max);
					columns.put(range.min, range);
				}
			}
		}
		} finally {
			stream.close();
		}
	}

	public ColumnRange getColumn(int c) {
		return columns.get(c);
	}

	// Horizontal offset of the given column; undefined columns use the default width
	public int getOffset(int r) {
		// Example: with one range 2..4 of width 50, getOffset(6) adds 72 for column 1, then 3 * 50
		// for the range and jumps i to 4, then 72 for column 5, giving 294. If r falls inside a
		// range, only that range's columns before r are charged. The offset is truncated to int
		// after each step.
		int offset = 0;
		int i = 1;
		while (i < r) {
			ColumnRange cr = getColumn(i);
			if (cr == null) {
				offset = (int) (offset + 72.0f);
			} else if (r > cr.max) {
				offset = (int) (offset + cr.getSpan() * cr.width);
				// Setting i to the range's end lets the following i++ land on the first column
				// after the range.
				i = cr.max;
			} else {
				offset = (int) (offset + (r - cr.min) * cr.width);
				i = r - 1;
			}
			i++;
		}
		return offset;
	}

	public float getTotalWidth() {
		float offset = 0.0f;
		int last = 0;
		// The end column is recomputed from the map rather than read from maxColumn, so it
		// reflects any clipAt.
		for (ColumnRange range : columns.values()) {
			last = Math.max(last, range.max);
		}
		int i = 1;
		while (i <= last) {
			ColumnRange cr = getColumn(i);
			if (cr == null) {
				offset += 72.0f;
			} else {
				offset += cr.width * cr.getSpan();
				i = cr.max;
			}
			i++;
		}
		return offset;
	}

	// Drops ranges starting after the index and cuts the others at it
	public void clipAt(int index) {
		List<Integer> remove = new ArrayList<Integer>();
		// Keys are collected first and removed after the loop, because removing during iteration
		// over keySet would throw ConcurrentModificationException.
		for (Integer col : columns.keySet()) {
			if (col > index) {
				remove.add(col);
			} else {
				ColumnRange cr = columns.get(col);
				cr.max = Math.min(cr.max, index);
			}
		}
		for (Integer i : remove) {
			columns.remove(i);
		}
	}

	public int getMaxColumn() {
		return maxColumn;
	}

	@Override
	public String toHtml() throws Exception {
		return null;
	}

	@Override
	public void release() {
		columns.clear();
	}

	/**
	 * One col entry: columns min through max inclusive share one width in pixels, and only
	 * parseStream sets hidden.
	 */
	public static class ColumnRange {
		public boolean hidden;
		public int max;
		public int min;
		public float width;

		public int getSpan() {
			return this.max - this.min + 1;
		}
	}
}

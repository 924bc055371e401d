/*
 * Holds one cell format. parse looks up its fontId and fillId attributes in StylesParser to get
 * font and fill objects and reads numFmtId, and toHtml joins their CSS declarations into one
 * inline style string.
 */
package excel.html;

import org.w3c.dom.Element;

public class CellFormat extends XlsxNode  {

	public FontStyle font;
	public FillStyle fill;
	public int numFmtId;

	public CellFormat() {
		this.numFmtId = 0;
	}

	@Override
	public String toHtml() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (fill != null) {
			sb.append(this.fill.toHtml());
		}
		if (font != null) {
			sb.append(this.font.toHtml());
		}
		// The black border is added even when neither a font nor a fill was resolved.
		sb.append("border:solid #000 1px;");
		return sb.toString();
	}

	@Override
	public void parse(Element e) throws Exception {
		root = e;
		try {
			// A missing or non-numeric attribute makes parseInt throw, so the font or fill falls
			// back to null and numFmtId falls back to 0.
			font = StylesParser.getFont(Integer.parseInt(root.getAttribute("fontId")));
		} catch (NumberFormatException ex) {
			font = null;
		}
		try {
			fill = StylesParser.getFill(Integer.parseInt(root.getAttribute("fillId")));
		} catch (NumberFormatException ex2) {
			fill = null;
		}
		try {
			this.numFmtId = Integer.parseInt(root.getAttribute("numFmtId"));
		} catch (Exception ex3) {
			numFmtId = 0;
		}
	}

	@Override
	public void release() {
	}

	public int getNumFmtId() {
		return this.numFmtId;
	}
}

/*
 * Renders one table cell as an empty td element. It adds rowspan and colspan when MergeCells
 * reports a span starting at this cell, and returns null for cells hidden inside a merged region.
 */
package excel.html;

import android.graphics.Point;

public class HtmlTdCell extends TableCell  {
	
	public HtmlTdCell(int row, int col, MergeCells merge) {
		this.row = row;
		this.column = col;
		mergeCells = merge;	
	}

	@Override
	public String toHtml() throws Exception {
		Point p = mergeCells.findSpan(row, column);
		// Cells covered by a merged region are not rendered
		if(p == null && mergeCells.isCovered(row, column)) {
			return null;
		}	else {
			StringBuilder sb = new StringBuilder();
			sb.append("<").append("td").append(" ");		
					
			if(p != null) {
				// The point's x is written as rowspan and its y as colspan.
				sb.append("rowspan=\"").append(p.x).append("\" ").append("colspan=\"").append(p.y).append("\"");
			}		
			sb.append(">");
					
			sb.append("</").append("td").append(">\n");
			
			return sb.toString();			
		}		
	
	}	
}

/*
 * Reads a drawing anchor's zero-based column, row and EMU offsets from its child elements and
 * turns them into a pixel point on the rendered sheet. The owner supplies column widths and row
 * heights through setColumns and setRows before toPoint is called, and reset drops both
 * references.
 */
package excel.html;

import android.graphics.Point;

import app.office.util.OfficeUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public class DrawingAnchor extends XlsxNode {

  public int col;

  public int colOff;

  public int row;

  public int rowOff;

  public ColumnsInfo columns;

  public List<RowData> rows;

  @Override
  public void parseElement(Element element) throws Exception {
    // Each of the four children is optional. A missing one leaves its field unchanged, which is 0
    // on a new instance.
    this.element=element;
    current=(Element)xpath.evaluate("./col",this.element, XPathConstants.NODE);
    if(current!=null){
      col=Integer.parseInt(current.getTextContent());
    }
    current=(Element)xpath.evaluate("./colOff",this.element,XPathConstants.NODE);
    if(current!=null){
      colOff=Integer.parseInt(current.getTextContent());
    }
    current=(Element)xpath.evaluate("./row",this.element,XPathConstants.NODE);
    if(current!=null){
      row=Integer.parseInt(current.getTextContent());
    }
    current=(Element)xpath.evaluate("./rowOff",this.element,XPathConstants.NODE);
    if(current!=null){
      rowOff=Integer.parseInt(current.getTextContent());
    }
  }

  @Override
  public void reset() {
    columns=null;
    rows=null;
  }

  public Point toPoint(){
    Point p=new Point(0,0);
    // Without column info every column counts as 72 px wide, so col 3 with colOff 0 gives x = 216.
    if(columns==null){
      p.x=(int)(col*72.0F+ OfficeUtils.emuToPx(colOff));
    }else {
      p.x = columns.getOffset(col+1) + OfficeUtils.emuToPx(colOff);
    }
    // Sums the heights of the rows above the anchor. Indexes past the end of the list use the
    // first row's default height instead.
    for(int i=0;i<row;i++){
      if(i<rows.size()) {
        p.y += rows.get(i).getHeight();
      }else{
        p.y += rows.get(0).getDefaultHeight();
      }
    }
    p.y+= OfficeUtils.emuToPx(rowOff);
    return p;
  }

  @Override
  public String render() throws Exception {
    return null;
  }

  public void setColumns(ColumnsInfo columns) {
    this.columns = columns;
  }

  public void setRows(List<RowData> rows) {
    this.rows = rows;
  }
}

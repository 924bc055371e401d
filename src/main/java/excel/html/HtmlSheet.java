/*
 * Turns one worksheet's XML into HTML and hands it to an OfficeCallback in chunks, so a viewer can
 * show rows before the whole sheet is parsed. Parsing first collects the sheet-wide data
 * (dimension, default row height, column widths, merged ranges, hyperlinks), then builds one
 * RowData per row that shares those objects. The first chunk carries the page header, table start,
 * colgroup and first row. Middle chunks carry only the rows since lastRowFlushed, and the last
 * chunk closes the table and appends any drawing. currentRow must be set before render or
 * buildChunk, and both then advance lastRowFlushed to it.
 */
package excel.html;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.office.DocumentApplication;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import app.office.source.OfficeCallback;
import app.office.util.OfficeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class HtmlSheet extends XlsxNode {

  /**
   * Page prologue shared by every sheet. The script and stylesheet paths point into the unzipped
   * resource folders and are read once, when the class is initialised.
   */
  public static final String HTML_HEADER = "<html>\n"
          + "<head>\n"
          + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"/>\n"
          + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=3.0,minimum-scale=1.0,user-scalable=yes\">"
          + "<script type=\"text/javascript\" src=\""+DocumentApplication.unZipPath+"/jquery-1.11.3.min.js\"></script>\n"
          + "<script type=\"text/javascript\" src=\""+OfficeUtils.getExcelUnzipPath()+"/highcharts.js\"></script>\n"
          + "<script type=\"text/javascript\" src=\""+OfficeUtils.getExcelUnzipPath()+"/excel/excelscript.js\"></script>\n"
          + "<link rel=\"stylesheet\" type=\"text/css\" href=\""+OfficeUtils.getExcelUnzipPath()+"/excel/defaultexcelstyle.css\">"
          + "<style>\n"
          + "    td{\n"
          + "        padding:0px;\n"
          + "    }\n"
          + "</style></head>\n"
          + "<body>\n";

  public static final String HTML_FOOTER = "</body>\n"
          + "</html>";


  /**
   * Receives each HTML chunk through onSheetInfo and the end of the sheet through onSheetComplete.
   */
  public final OfficeCallback progressListener;

  public String id;
  /**
   * 按序排列的行列表
   */
  public final List<RowData> rows=new ArrayList<>();

  /**
   * 用于记录锚点名和地址之间的链接
   */
  public final Map<String,String> hyperlinks=new HashMap<>();

  /**
   * 各行中最多的单元格个数
   */
  public int maxCellCount;

  public ColumnsInfo columns;

  public MergeCells mergeCells;

  public String tableClass;

  public SheetFormat defaultFormat=null;

  /**
   * Bottom-right cell of the dimension ref as parsed by OfficeUtils.parseCellPosition. Its y is
   * used as the column count when sizing and padding the colgroup.
   */
  public Point dimension;

  /**
   * Archive file path; zipPath is the sheet's entry in it, which parseStream reopens for each
   * pass.
   */
  public String filePath;

  public String zipPath;

  /**
   * Number of rows between intermediate chunks: 30 for sheet index 1 and 9999 for any other sheet,
   * set during parsing.
   */
  public int rowsPerChunk;

  /**
   * Index of the newest parsed row. render and buildChunk emit rows lastRowFlushed+1 through
   * currentRow.
   */
  public int currentRow;

  public int lastRowFlushed;

  public int sheetIndex;

  public DrawingPart drawings;

  public HtmlSheet(OfficeCallback progressListener) {
    this.progressListener=progressListener;
    mergeCells=new MergeCells();
  }

  /**
   * Picks the piece to build from currentRow. At 0 it writes the header, wrapper div, table start,
   * colgroup and row 0, plus the closing tags when the sheet has a single row. At the last index
   * it writes the remaining rows, closing tags and drawing. Otherwise it writes only the pending
   * rows, e.g. rows 1 to 30 when lastRowFlushed is 0 and currentRow is 30.
   */
  @Override
  public String render() throws Exception {
    StringBuilder builder=new StringBuilder();
    if(currentRow==0) {
      builder.append(HTML_HEADER);
      builder.append("<div id=\"")
              .append(id)
              .append("\" ")
              .append(">\n");
      builder.append("<table border=\"1\" class=\"")
              .append(tableClass)
              .append("\" style=\"")
              .append("position: relative; top: -5px;left:-5px;")
              .append("border-collapse:collapse;border:none;")
              .append("\" ");
      if (columns!=null && columns.getMaxColumn() > 0){
        float totalWidth=columns.getTotalWidth();
        // Pads the width for columns from the last defined one up to dimension.y at 72 px each:
        // getMaxColumn 5 and dimension.y 8 add (8-5+1)*72 = 288 px.
        if(dimension!=null && columns.getMaxColumn()<=dimension.y){
          totalWidth+=(dimension.y-columns.getMaxColumn()+1)*72.0F;
        }
        builder.append("width=\"")
                .append(totalWidth)
                .append("px\"")
                .append(">")
                .append("\n");
        builder.append("<colgroup>")
                .append("\n");
        int index=1;
        // Walks the columns from 1. A defined range writes one col with its span and jumps past
        // its max, while a gap writes a single 72 px col.
        while(index<=columns.getMaxColumn()){
          ColumnsInfo.ColumnRange range=columns.getColumn(index);
          builder.append("<col width=\"");
          if(range!=null){
            builder.append(range.width)
                    .append("px\"")
                    .append(" span=\"")
                    .append(range.getSpan())
                    .append("\">\n");
            index=range.max+1;
          }else{
            builder.append(72.0F)
                    .append("px\" span=\"1\">\n");
            index++;
          }
        }
        //cols 中的列不足 dimension 给出的列数时，用默认宽度补齐
        if(columns!=null && dimension!=null){
          if(columns.getMaxColumn()<=dimension.y) {
            builder.append("<col width=\"")
                    .append(72.0F)
                    .append("px\" span=\"")
                    .append(dimension.y - columns.getMaxColumn() + 1)
                    .append("\">\n");
          }
        }
        builder.append("</colgroup>")
                .append("\n");
      }else if(dimension!=null){
        // With no cols element, all dimension.y columns get the 72 px default, so 10 columns give
        // a 720 px table.
        int width=dimension.y*72;
        builder.append("width=\"")
                .append(width)
                .append("px\"")
                .append(">")
                .append("\n");
        builder.append("<colgroup>")
                .append("\n");
        builder.append("<col width=\"")
                .append(72.0F)
                .append("px\"")
                .append(" span=\"")
                .append(dimension.y)
                .append("\">\n");
        builder.append("</colgroup>\n");
      }
      // Row 0 is always written with the header, so rows must not be empty when currentRow is 0.
      builder.append(rows.get(0).render());
      if(rows.size()==1){
        builder.append("</table>\n");
        if(drawings!=null){
          builder.append(drawings.render());
        }
        builder.append("</div>\n");
        builder.append(HTML_FOOTER);
      }
    }else if(currentRow==rows.size()-1){
      for(int i=lastRowFlushed+1;i<=currentRow;i++){
        builder.append(rows.get(i).render());
      }
      builder.append("</table>\n");
      if(drawings!=null){
        builder.append(drawings.render());
      }
      builder.append("</div>\n");
      builder.append(HTML_FOOTER);
    }else{
      for(int i=lastRowFlushed+1;i<=currentRow;i++){
        builder.append(rows.get(i).render());
      }
    }
    lastRowFlushed=currentRow;
    return builder.toString();
  }


  /**
   * DOM variant. Reads the sheet-wide settings first, then configures and parses each row and
   * pushes chunks to the listener inside the same loop.
   */
  @Override
  public void parseElement(Element element) throws Exception{
    this.element=element;
    list=this.element.getElementsByTagName("dimension");
    if(list.getLength()>0){
      current=(Element)list.item(0);
      try {
        String spanPositionValue = current.getAttribute("ref");
        // Only the part after ':' is used, so A1:H20 gives H20. A ref without ':' throws, is
        // logged and leaves dimension unchanged.
        String spanPosition=spanPositionValue.split(":")[1];
        dimension=OfficeUtils.parseCellPosition(spanPosition);
      } catch (Exception e) {
        LogUtil.e("WorkSheet","",e);
      }
    }
    list=this.element.getElementsByTagName("sheetFormatPr");
    if(list.getLength()>0){
      current=(Element)list.item(0);
      defaultFormat=new SheetFormat();
      try {
        // The height is given in points and stored in pixels.
        defaultFormat.defaultRowHeight=OfficeUtils.pointsToPixels(Float.parseFloat(current.getAttribute("defaultRowHeight")));
      }catch (NumberFormatException exception) {
        //无法解析时默认行高为 0
        defaultFormat.defaultRowHeight=0;
      }
    }
    list=this.element.getElementsByTagName("cols");
    if(list.getLength()>0){
      columns=new ColumnsInfo();
      columns.parseElement((Element)list.item(0));
    }
    list=this.element.getElementsByTagName("mergeCells");
    if(list.getLength()>0){
      mergeCells=new MergeCells();
      mergeCells.parseElement((Element)list.item(0));
    }
    //处理超链接
    list=this.element.getElementsByTagName("hyperlink");
    for(int index=0;index<list.getLength();index++){
      current=(Element)list.item(index);
      String ref=current.getAttribute("ref");
      // The r:id is resolved through RelationResolver for this sheet. Links whose ref or target is
      // null are not stored.
      String linkTo=RelationResolver.getTarget(sheetIndex,current.getAttribute("r:id"));
      if(ref!=null && linkTo!=null) {
        hyperlinks.put(ref, linkTo);
      }
    }
    //解析行
    list=this.element.getElementsByTagName("row");
    for(int index=0;index<list.getLength();index++) {
      RowData row=new RowData((Element)list.item(index));
      // Tracks the widest row so the column list can be cut to the cells actually present.
      this.maxCellCount=Math.max(maxCellCount,row.getSpanCount());
      rows.add(row);
    }
    if(columns!=null) {
      columns.clipAt(maxCellCount);
    }
    // An empty sheet is reported complete at once, since the row loop below never runs.
    if(rows.size()==0){
      progressListener.onSheetComplete(sheetIndex,0);
    }
    if(sheetIndex==1){
      rowsPerChunk=30;
    }else {
      rowsPerChunk = 9999;
    }
    // Each row receives the shared settings before parseElement(null), which is why the sheet-wide
    // parsing has to come first.
    for(int i=0,len=rows.size();i<len;i++){
      RowData data=rows.get(i);
      // Without sheetFormatPr the default row height is 0.
      data.setDefaultHeight(defaultFormat!=null?defaultFormat.defaultRowHeight:0);
      data.setExtent(dimension);
      // Row indexes are 1-based.
      data.setRowIndex(i+1);
      data.setMergeCells(mergeCells);
      data.setHyperlinks(hyperlinks);
      data.parseElement(null);
      this.currentRow=i;
      // The first row sends its chunk with the real sheet index. The last row loads the drawing
      // first so render can append it. Other rows flush every rowsPerChunk rows, e.g. at 30 and 60
      // with a chunk size of 30.
      if(i==0) {
        if (rows.size() == 1) {//可能第一行和最后一行是同一行，补加载绘图
          list = this.element.getElementsByTagName("drawing");
          if(list.getLength()>0){
            String id=((Element)list.item(0)).getAttribute("r:id");
            if(id!=null){
              String path=RelationResolver.getTarget(sheetIndex,id);
              loadDrawing(path);
            }
          }
        }
        progressListener.onSheetInfo(sheetIndex, render(),  i);
      }else if(i==rows.size()-1){
        list = this.element.getElementsByTagName("drawing");
        if(list.getLength()>0){
          String id=((Element)list.item(0)).getAttribute("r:id");
          if(id!=null){
            String path=RelationResolver.getTarget(sheetIndex,id);
            loadDrawing(path);
          }
        }
        // The final chunk is reported with sheet index -1 rather than sheetIndex.
        progressListener.onSheetInfo(-1, render(), i);
      }else if(i>0 && (i%rowsPerChunk==0)){
        progressListener.onSheetInfo(sheetIndex, render(), i);
      }
      // Completion follows the final chunk for a sheet with any rows.
      if(i==rows.size()-1){
        progressListener.onSheetComplete(sheetIndex, 0);
      }
    }
  }

  /**
   * Streaming variant that reads the sheet XML in three passes: the given stream for the
   * sheet-wide settings, a fresh entry stream for the rows, and another for the drawing reference.
   * The parser argument is unused, since a local pull parser is created.
   */
  @Override
  public void parseStream(XmlPullParser parser, InputStream stream, String name) throws Exception{
    text=name;
    XmlPullParser localParser= Xml.newPullParser();
    localParser.setInput(stream,"utf-8");
    while(localParser.getEventType()!=XmlPullParser.END_DOCUMENT){
      if(localParser.getEventType()== XmlPullParser.START_TAG){
        if(localParser.getName().equals("dimension")) {
          for (int i = 0; i<localParser.getAttributeCount(); i++) {
            if (localParser.getAttributeName(i).equals("ref")) {
              try {
                String spanPositionValue = localParser.getAttributeValue(i);
                String spanPosition=spanPositionValue.split(":")[1];
                dimension=OfficeUtils.parseCellPosition(spanPosition);
              } catch (Exception e) {
                // Unlike parseElement, a ref that cannot be parsed here resets dimension to null.
                dimension=null;
              }
            }
          }
        }else if(localParser.getName().equals("cols")){
          columns=new ColumnsInfo();
          // ColumnsInfo continues reading the cols children from the same parser.
          columns.parseStream(localParser,stream,localParser.getName());
        }else if(localParser.getName().equals("mergeCells")){
          // Merges go into the instance created by the constructor or reset(), not into a new one.
          mergeCells.parseStream(localParser,stream,localParser.getName());
        }else if(localParser.getName().equals("hyperlink")){
          String ref=null, linkTo=null;
          for (int i = 0; i<localParser.getAttributeCount(); i++) {
            String attrName=localParser.getAttributeName(i);
            if("ref".equals(attrName)){
              ref=localParser.getAttributeValue(i);
            }else if("r:id".equals(attrName)){
              linkTo= RelationResolver.getTarget(sheetIndex, localParser.getAttributeValue(i));
            }
          }
          if(ref!=null&&linkTo!=null) {
            hyperlinks.put(ref, linkTo);
          }else{
            mergeCells.parseStream(localParser,stream,localParser.getName());
          }
        }else if(localParser.getName().equals("sheetFormatPr")){
          defaultFormat=new SheetFormat();
          for (int i = 0; i<localParser.getAttributeCount(); i++) {
            if(localParser.getAttributeName(i).equals("defaultRowHeight")) {
              try {
                defaultFormat.defaultRowHeight = OfficeUtils.pointsToPixels(Float.parseFloat(localParser.getAttributeValue(i)));
              } catch (NumberFormatException exception) {
                //无法解析时默认行高为 0
                defaultFormat.defaultRowHeight = 0;
              }
            }
          }
        }

      }
      localParser.next();
    }
    if(sheetIndex==1){
      rowsPerChunk=30;
    }else {
      rowsPerChunk = 9999;
    }
    localParser.setInput(null);
    // The sheet entry is opened again from filePath and zipPath, so setSource must have been
    // called before this method.
    InputStream rowStream=OfficeUtils.findZipEntryStream(filePath,zipPath);
    try {
    localParser.setInput(rowStream,"utf-8");
    while(localParser.getEventType()!=XmlPullParser.END_DOCUMENT){
      if(localParser.getEventType()== XmlPullParser.START_TAG) {
        if (localParser.getName().equals("row")) {
          // Each row gets the shared settings before parseStream, and its 1-based index comes from
          // the number of rows already added.
          RowData row=new RowData(null);
          row.setDefaultHeight(defaultFormat!=null?defaultFormat.defaultRowHeight:0);
          row.setExtent(dimension);
          row.setRowIndex(rows.size()+1);
          row.setMergeCells(mergeCells);
          row.setHyperlinks(hyperlinks);
          row.parseStream(localParser, stream, localParser.getName());
          rows.add(row);
          currentRow = rows.size() - 1;
          // The first row sends the header chunk and later rows flush every rowsPerChunk rows. The
          // tail goes out after the drawing scan.
          if(currentRow==0) {
            progressListener.onSheetInfo(sheetIndex, buildChunk(false),
                    currentRow);
          }else if(currentRow>0 && (currentRow%rowsPerChunk==0)){
            progressListener.onSheetInfo(sheetIndex, buildChunk(false),
                    currentRow);
          }
        }
      }
      localParser.next();
    }
    } finally {
      StreamUtil.closeQuietly(rowStream);
    }
    localParser.setInput(null);
    InputStream drawingScanStream=OfficeUtils.findZipEntryStream(filePath,zipPath);
    try {
    localParser.setInput(drawingScanStream,"utf-8");
    while(localParser.getEventType()!=XmlPullParser.END_DOCUMENT){
      if(localParser.getEventType()== XmlPullParser.START_TAG) {
        // The drawing is loaded only after all rows exist, so DrawingPart receives the complete
        // row list for anchoring.
        if (localParser.getName().equals("drawing")) {
          for(int i=0;i<localParser.getAttributeCount();i++){
            if(localParser.getAttributeName(i).equals("id")) {
              String id = localParser.getAttributeValue(i);
              if (id != null) {
                String drawingPath = RelationResolver.getTarget(sheetIndex, id);
                loadDrawing(drawingPath);
              }
            }
          }
        }
      }
      localParser.next();
    }
    } finally {
      StreamUtil.closeQuietly(drawingScanStream);
    }
    // With clip true, the closing chunk carries any rows since the last flush plus the closing
    // tags and drawing. With no rows, only completion is reported.
    if(rows.size()>0){
      progressListener.onSheetInfo(sheetIndex, buildChunk(true), currentRow);
    }
    progressListener.onSheetComplete(sheetIndex, 0);
  }

  @Override
  public void reset() {
    id=null;
    defaultFormat=null;
    if(columns!=null){
      columns.reset();
      columns=null;
    }
    if(mergeCells!=null){
      mergeCells.reset();
    }
    mergeCells=new MergeCells();
    tableClass=null;
    dimension=null;
    if(drawings!=null){
      drawings.reset();
      drawings=null;
    }
    hyperlinks.clear();
    for(int i=0;i<rows.size();i++){
      rows.get(i).reset();
    }
    rows.clear();
  }

  /**
   * Builds the same markup as render, but clip decides whether the page is closed, not the row
   * position. With clip false and currentRow 0 it opens the page and writes row 0; otherwise it
   * writes the pending rows. Clip true appends the closing tags and drawing, e.g. last row 45 with
   * lastRowFlushed 30 gives rows 31 to 45 and then the close.
   */
  public String buildChunk(boolean clip)throws Exception{
    StringBuilder builder=new StringBuilder();
    if(currentRow==0 && !clip) {
      builder.append(HTML_HEADER);
      builder.append("<div id=\"")
              .append(id)
              .append("\" ")
              .append(">\n");
      builder.append("<table border=\"1\" class=\"")
              .append(tableClass)
              .append("\" style=\"")
              .append("position: relative; top: -5px;left:-5px;")
              .append("border-collapse:collapse;border:none;")
              .append("\" ");
      if (columns!=null && columns.getMaxColumn() > 0){
        float totalWidth=columns.getTotalWidth();
        if(dimension!=null && columns.getMaxColumn()<=dimension.y){
          totalWidth+=(dimension.y-columns.getMaxColumn()+1)* 72.0F;
        }
        builder.append("width=\"")
                .append(totalWidth)
                .append("px\"")
                .append(">")
                .append("\n");
        builder.append("<colgroup>")
                .append("\n");
        int index=1;
        while(index<=columns.getMaxColumn()){
          ColumnsInfo.ColumnRange range=columns.getColumn(index);
          builder.append("<col width=\"");
          if(range!=null){
            builder.append(range.width)
                    .append("px\"")
                    .append(" span=\"")
                    .append(range.getSpan())
                    .append("\">\n");
            index=range.max+1;
          }else{
            builder.append(72.0F)
                    .append("px\" span=\"1\">\n");
            index++;
          }
        }
        //cols 中的列不足 dimension 给出的列数时，用默认宽度补齐
        if(columns!=null && dimension!=null){
          if(columns.getMaxColumn()<=dimension.y) {
            builder.append("<col width=\"")
                    .append(72.0F)
                    .append("px\" span=\"")
                    .append(dimension.y - columns.getMaxColumn() + 1)
                    .append("\">\n");
          }
        }
        builder.append("</colgroup>")
                .append("\n");
      }else if(dimension!=null){
        int width=dimension.y*72;
        builder.append("width=\"")
                .append(width)
                .append("px\"")
                .append(">")
                .append("\n");
        builder.append("<colgroup>")
                .append("\n");
        builder.append("<col width=\"")
                .append(72.0F)
                .append("px\"")
                .append(" span=\"")
                .append(dimension.y)
                .append("\">\n");
        builder.append("</colgroup>\n");
      }
      builder.append(rows.get(0).render());
    }else{
      for(int i=lastRowFlushed+1;i<=currentRow;i++){
        builder.append(rows.get(i).render());
      }
    }
    if(clip){
      builder.append("</table>\n");
      if(drawings!=null){
        builder.append(drawings.render());
      }
      builder.append("</div>\n");
      builder.append(HTML_FOOTER);
    }
    lastRowFlushed=currentRow;
    return builder.toString();
  }

  /**
   * Maps a relationship target to an entry under xl by keeping everything from its first '/'. For
   * example, ../drawings/drawing1.xml becomes xl/drawings/drawing1.xml, with relations read from
   * xl/drawings/_rels/drawing1.xml.rels. An empty target or one without '/' loads nothing.
   */
  public final void loadDrawing(String drawingPath){
    if(TextUtils.isEmpty(drawingPath)){
      return;
    }
    int index=drawingPath.indexOf("/");
    if(index==-1){
      return;
    }
    drawingPath="xl"+drawingPath.substring(index);
    InputStream stream=null;
    try{
      int pos=drawingPath.lastIndexOf("/");
      if(pos==-1){
        throw new Exception();
      }
      String relPath=drawingPath.substring(0,pos)+"/_rels"+drawingPath.substring(pos)+".rels";
      stream=OfficeUtils.findZipEntryStream(filePath,drawingPath);
      DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
      try {
        //文档来自外部文件，禁止 DOCTYPE 以防外部实体
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException ignored) {
      }
      DocumentBuilder builder=factory.newDocumentBuilder();
      Document document=builder.parse(stream);
      // The drawing part gets the column info and row list so anchors can be converted to pixels.
      // Any failure is printed rather than thrown.
      drawings=new DrawingPart();
      drawings.setPath(filePath);
      drawings.loadPart(relPath);
      drawings.setColumns(columns);
      drawings.setStyles(rows);
      drawings.parseElement(document.getDocumentElement());
    }catch (Exception e){
      e.printStackTrace();
    }finally{
      StreamUtil.closeQuietly(stream);
    }

  }

  /**
   * Both values are needed before parseStream or loadDrawing, which reopen entries from the
   * archive.
   */
  public void setSource(String filePath, String zipPath){
    this.filePath=filePath;
    this.zipPath=zipPath;
  }

  public String getId(){
    return id;
  }

  public void setTableClass(String tableClass) {
    this.tableClass=tableClass;
  }

  public void setSheetIndex(int index){
    this.sheetIndex=index;
  }

  public void setId(String id) {
    this.id = id;
  }
}

/*
 * Turns a binary xls workbook into one HTML page. convert opens the file through POI and gathers
 * every sheet's embedded pictures with their anchors. It then sends the sheet names to the
 * listener as tabs, and has ExcelHtmlWriter build the page with styles, scripts and pictures
 * before handing the result to onHtmlReady. Cancellation is checked between these stages, and once
 * it is set no HTML is delivered.
 */
package app.office.loader;

import android.content.Context;

import com.baidu.hi.office.DocumentApplication;

import app.office.source.OfficeCallback;
import app.office.util.OfficeUtils;
import excel.ExcelHtmlWriter;
import excel.PictureData;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelDocumentConverter extends DocumentConverter {

    /**
     * Filled by collectPictures and handed to the writer; the list is reused across runs and
     * cleared at the start of each convert.
     */
    public List<PictureData> pictureAnchors;

    public ExcelDocumentConverter(Context context, OfficeCallback myTask, String filePath) {
        super(context, myTask);
        this.filePath = filePath;
        this.fileType = TYPE_XLS;
    }

    @Override
    public void convert() throws Exception {
        if (pictureAnchors != null) pictureAnchors.clear();
        else pictureAnchors = new ArrayList<>();
        String cacheDir = OfficeUtils.getCachePath(fileType);
        // Creates the pic folder under the cache path, which cleanup emptied earlier in run.
        new File(cacheDir + File.separator + "pic").mkdirs();
        FileInputStream fs = new FileInputStream(filePath);
        POIFSFileSystem poiFs = new POIFSFileSystem(fs);
        // The stream can be closed here because POIFSFileSystem reads the whole input when built
        // from a stream.
        fs.close();
        HSSFWorkbook wb = new HSSFWorkbook(poiFs, false);
        collectPictures(wb);
        List<String> sheetNames = new ArrayList<>();
        List<Integer> sheetWidths = new ArrayList<>();
        if (!cancelled) {
            ExcelHtmlWriter writer = new ExcelHtmlWriter();
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                sheetNames.add(wb.getSheetName(i));
                // Names and widths are gathered in the same loop, so both lists line up by sheet
                // index.
                sheetWidths.add(writer.getSheetWidth(wb.getSheetAt(i)));
            }
            listener.onTabs(sheetNames);
            writer.setPictures(pictureAnchors);
            writer.setCssPath(OfficeUtils.getExcelUnzipPath() + "/excel/defaultexcelstyle.css");
            writer.setHeadScriptPath(DocumentApplication.unZipPath + "/jquery-1.11.3.min.js");
            writer.setFootScriptPath(OfficeUtils.getExcelUnzipPath() + "/excel/excelscript.js");

            if (!cancelled) {
                writer.buildDocument(wb, sheetWidths);
                if (!cancelled) {
                    listener.onHtmlReady(writer.getHtml());
                }
            }
        }
    }

    /**
     * Needs pictureAnchors to exist already, as convert ensures. Returns early on a null workbook
     * and stops at the next sheet or picture once cancelled.
     */
    public final void collectPictures(HSSFWorkbook wb) {
        if (wb == null) return;
        int sheetCount = wb.getNumberOfSheets();
        for (int i = 0; i < sheetCount; ++i) {
            if (cancelled) break;
            HSSFSheet sheet = wb.getSheetAt(i);
            // The picture list belongs to the whole workbook, not the sheet; a sheet without a
            // drawing patriarch adds nothing.
            List<HSSFPictureData> pictures = wb.getAllPictures();
            if (pictures.size() > 0) {
                HSSFPatriarch patriarch = sheet.getDrawingPatriarch();
                if (patriarch != null) {
                    List<HSSFShape> shapes = patriarch.getChildren();
                    if (shapes != null) {
                        for (HSSFShape shape : shapes) {
                            if (shape instanceof HSSFPicture) {
                                if (cancelled) break;
                                HSSFPicture pic = (HSSFPicture) shape;
                                // Picture indexes count from 1 while the list counts from 0, so
                                // index 1 reads element 0.
                                int pictureIndex = pic.getPictureIndex() - 1;
                                HSSFPictureData pictureData = pictures.get(pictureIndex);
                                // Each entry keeps the picture data, its anchor cast to a client
                                // anchor, and the sheet it sits on.
                                pictureAnchors.add(new PictureData(pictureData, (HSSFClientAnchor) pic.getAnchor(), sheet));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void cleanup() throws Exception {
        OfficeUtils.clearCache(fileType);
    }

    @Override
    public void prepare() {
        cancelled = false;
    }
}

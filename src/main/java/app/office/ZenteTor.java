/*
 * Opens an office document as an Android view, choosing the renderer from the end of the path:
 * ".pptx" and ".docx" each go to their own helper, and any other path goes to a WordExcelRootView
 * fed by a converter that starts at once. Whichever helper or view is built stays in a field, so
 * getCurrentPosition asks the one that exists and close can cancel the converter. Call open before
 * close, because close reads filePath and would throw NullPointerException on a null path.
 */
package app.office;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.office.loader.DocumentConverter;
import app.office.loader.DocumentConverterFactory;
import app.office.source.ViewerFactory;
import app.office.util.OfficeUtils;

import com.baidu.hi.office.DocxOpenHelper;
import com.baidu.hi.office.PptxOpenHelper;
import com.baidu.hi.office.widget.WordExcelRootView;

import java.io.File;
import java.util.Objects;

public class ZenteTor {

    public final static String LOG_TAG = "OfficeOpen";

    public String filePath;
    public DocumentConverter loader;
    public PptxOpenHelper pptxViewer;
    public DocxOpenHelper docxViewer;
    public WordExcelRootView wordExcelView;


    public int getCurrentPosition() {
        if (pptxViewer != null) {
            return pptxViewer.getCurrentPosition();
        } else if (docxViewer != null) {
            return docxViewer.getCurrentPosition();
        } else if (wordExcelView != null) {
            return wordExcelView.getCurrentPosition();
        } else {
            // Before open has created any helper or view, the position reported is 1.
            return 1;
        }
    }

    /**
     * 打开一个Office文件
     *
     * @param filePath 文件路径
     * @return 文档视图
     */
    public View open(
            final Context context,
            String filePath,
            AlertDialog dialog,
            int screenWidth
    ) {
        new StringBuilder().append("path:").append(filePath);
        this.filePath = filePath;
        // String.endsWith is case-sensitive, so "A.PPTX" takes the generic branch below.
        if (filePath.endsWith(".pptx")) {
            pptxViewer = new PptxOpenHelper();
            return pptxViewer.createView(context, filePath, dialog, screenWidth);
        } else if (filePath.endsWith(".docx")) {
            docxViewer = new DocxOpenHelper();
            return docxViewer.createView(context, filePath, dialog, screenWidth);
        } else {
            wordExcelView = new WordExcelRootView(context, dialog, screenWidth);
            // Only ".xls" and ".xlsx" switch the view into Excel mode; every other extension keeps
            // the view's default.
            if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
                wordExcelView.setExcelEnable();
            }
            wordExcelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // requireNonNull throws before start if the factory gives back no converter.
            loader = DocumentConverterFactory.create(context, ViewerFactory.create(wordExcelView, filePath), filePath);
            Objects.requireNonNull(loader);
            loader.start();
            return wordExcelView;
        }

    }

    /**
     * 关闭Office
     */
    public void close() {
        // A converter exists only after the generic branch of open, so the helper branches skip
        // this.
        if (loader != null)
            loader.cancel();
        int startIndex = filePath.lastIndexOf(".");
        // The part after the last dot names the cache folder, e.g. "a/b.doc" gives index 3 and key
        // "doc"; a path ending in "." gives an index equal to length-1 and deletes nothing.
        if (startIndex < filePath.length() - 1) {
            OfficeUtils.deleteRecursively(new File(OfficeUtils.getCachePath(filePath.substring(startIndex + 1))));
        }
    }

}

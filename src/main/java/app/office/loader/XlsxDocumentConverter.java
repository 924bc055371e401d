/*
 * Converts an xlsx workbook to HTML, one sheet at a time. The fixed order in run matters: prepare
 * clears the cache and extracts media, then cleanup loads the relations, theme, styles, shared
 * strings and workbook data and sends the sheet names as tabs. convert then starts the first sheet
 * on its own thread. WorkbookListener queues the other sheets on a single-thread executor, so they
 * run one after another, and it sends onHtmlReady(null) after the last one completes.
 */
package app.office.loader;

import android.content.Context;

import app.office.util.OfficeUtils;
import excel.html.RelationResolver;
import excel.html.SharedStringsParser;
import excel.html.StylesParser;
import excel.html.ThemeParser;
import excel.html.WorkbookParser;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解析xlsx文件
 *
 */
public class XlsxDocumentConverter extends DocumentConverter {

    public List<String> sheetNames;
    /**
     * Counts completed sheets; it is guarded by the WorkbookListener's lock.
     */
    public int finishedSheets;
    public final ExecutorService sheetExecutor;
    public final app.office.source.OfficeCallback sheetListener;

    public XlsxDocumentConverter(Context context, app.office.source.OfficeCallback myTask, String filePath) {
        super(context, myTask);
        this.filePath = filePath;
        this.fileType = TYPE_XLSX;
        sheetExecutor = Executors.newSingleThreadExecutor();
        sheetListener = new WorkbookListener();
    }

    @Override
    public void convert() throws Exception {
        sheetNames = WorkbookParser.getNames();
        // A workbook with no sheet names makes get(0) throw, and run reports that through onError.
        new SheetConverterThread(0, sheetListener, sheetNames.get(0), filePath).start();
    }

    @Override
    public void cancel() {
        cancelled = true;
        try {
            // Interrupts the running sheet and drops any queued ones; the executor accepts no
            // tasks afterwards.
            sheetExecutor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cleanup() throws Exception {
        RelationResolver.loadAll(filePath);
        InputStream stream = OfficeUtils.findZipEntryStream(filePath, "xl/theme/theme1.xml");
        if (stream != null) ThemeParser.load(stream);
        stream = OfficeUtils.findZipEntryStream(filePath, "xl/styles.xml");
        if (stream != null) StylesParser.load(stream);
        stream = OfficeUtils.findZipEntryStream(filePath, "xl/sharedStrings.xml");
        if (stream != null) SharedStringsParser.load(stream);
        stream = OfficeUtils.findZipEntryStream(filePath, "xl/workbook.xml");
        if (stream != null) WorkbookParser.load(stream);
        listener.onTabs(WorkbookParser.getNames());
    }

    @Override
    public void prepare() throws Exception {
        cancelled = false;
        OfficeUtils.clearCache(fileType);
        OfficeUtils.extractMedia(filePath, OfficeUtils.getUnzipPath(fileType));
    }

    public class WorkbookListener implements app.office.source.OfficeCallback {
        @Override
        public void onSheetInfo(int index, String html, int count) {
            // HtmlSheet numbers sheets from 1, so index 1 with count 0 is the first sheet's start
            // signal, and that call is not passed on.
            if (index != 1 || count != 0) {
                listener.onSheetInfo(index, html, count);
            } else {
                // first sheet has started; queue the remaining sheets
                for (int i = 1; i < sheetNames.size(); i++) {
                    // Each task's run method is called on the executor thread rather than started
                    // as a separate thread.
                    sheetExecutor.submit(new SheetConverterThread(i, sheetListener, sheetNames.get(i), filePath));
                }
            }
        }

        @Override
        public void onSheetComplete(int index, int tabCount) {
            // Passes the total sheet count as the tab count in place of the value received.
            listener.onSheetComplete(index, sheetNames.size());
            boolean last;
            synchronized (this) {
                // With three sheets the counter reaches 1, 2, then 3, and only the third
                // completion finishes the workbook.
                last = ++finishedSheets == sheetNames.size();
            }
            if (last) {
                sheetExecutor.shutdown();
                listener.onHtmlReady(null);
            }
        }

        @Override
        public void onHtmlReady(String html) {
        }

        @Override
        public void onSizeChanged(int w, int h) {
        }

        @Override
        public void onError(String error) {
            listener.onError(error);
        }

        @Override
        public void onTabs(List<String> list) {
        }
    }
}

/*
 * Converts one worksheet of an xlsx file to HTML on its own thread. run points an HtmlSheet at the
 * sheet's XML inside the archive, parses that XML into a DOM and lets HtmlSheet walk it. HtmlSheet
 * reports through the inner SheetForwarder, which appends each HTML chunk to the sheet's cache
 * file and relays it to the outer listener. The output writer is shared between run and the
 * forwarder, and it is closed on completion, on error, or when the sheet entry is absent.
 */
package app.office.loader;

import app.office.util.OfficeUtils;
import excel.html.HtmlSheet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 子线程解析
 *
 */
public class SheetConverterThread extends Thread {
    public final app.office.source.OfficeCallback listener;
    public final String filePath;
    public final String sheetName;
    public final int sheetIndex;
    /**
     * Set to null once the sheet completes and not usable after that.
     */
    public HtmlSheet sheetWriter;
    public OutputStreamWriter htmlWriter;

    public SheetConverterThread(int sheetIndex, app.office.source.OfficeCallback listener, String sheetName, String filePath) {
        this.sheetIndex = sheetIndex;
        this.listener = listener;
        this.sheetName = sheetName;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        try {
            sheetWriter = new HtmlSheet(new SheetForwarder());
            // Opened in append mode, so chunks from every onSheetInfo call build up in one file
            // per sheet index.
            htmlWriter = new OutputStreamWriter(new FileOutputStream(OfficeUtils.getSheetHtmlPath(sheetIndex), true));
            sheetWriter.setTableClass("sheet" + (sheetIndex + 1));
            sheetWriter.setSheetIndex(sheetIndex + 1);
            sheetWriter.setId(sheetName);
            sheetWriter.setPath(filePath);
            // The index counts from 0, but archive names and the table class count from 1, so
            // index 0 reads xl/worksheets/sheet1.xml.
            String sheetPath = "xl/worksheets/sheet" + (sheetIndex + 1) + ".xml";
            sheetWriter.setSource(filePath, sheetPath);
            InputStream stream = OfficeUtils.findZipEntryStream(filePath, sheetPath);
            if (stream != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // sheet XML never needs a DTD; rejecting it keeps external entities out
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // parser does not support the feature
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document;
                try {
                    document = builder.parse(stream);
                } finally {
                    stream.close();
                }
                Element documentElement = document.getDocumentElement();
                sheetWriter.parseElement(documentElement);
            } else {
                // With no sheet entry only the output file is closed, and the listener receives no
                // callback.
                closeHtmlWriter();
            }
        } catch (Exception e) {
            closeHtmlWriter();
            e.printStackTrace();
            // Errors from opening, parsing or walking the sheet all end here.
            listener.onError(e.toString());
        }
    }

    private void closeHtmlWriter() {
        if (htmlWriter != null) {
            try {
                htmlWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class SheetForwarder implements app.office.source.OfficeCallback {
        @Override
        public void onSheetInfo(int index, String html, int count) {
            try {
                htmlWriter.write(html);
                htmlWriter.flush();
                listener.onSheetInfo(index, html, count);
            } catch (Exception e) {
                // A failed write goes to the outer listener's onError rather than up the call
                // stack.
                onError(e.toString());
            }
        }

        @Override
        public void onSheetComplete(int index, int tabCount) {
            sheetWriter.reset();
            sheetWriter = null;
            // Reports this thread's own sheet index rather than the one passed in, with the tab
            // count unchanged.
            listener.onSheetComplete(sheetIndex, tabCount);
            try {
                htmlWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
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
        public void onTabs(List<String> tabList) {
        }
    }
}

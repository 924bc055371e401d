/*
 * Robolectric tests of opening files as a chat's file message does. open calls
 * OpenFileUtil.openFile with the extension after the name's last dot, runs the main looper and
 * returns the viewer intent that was started. Each test builds that viewer from the intent and
 * checks what it shows: chapters and title for text, the file path or the error view for PDF, and
 * for Word and Excel the URL the web view loads and the files that page names. write puts plain
 * files in the app's files folder, zip builds Office files in a temp folder, and
 * assertPageFilesExist checks a loaded page against the disk.
 */
package com.baidu.hi.utils;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.office.DocumentApplication;
import com.baidu.hi.office.DocumentViewer;
import com.baidu.hi.office.FileChromeClient;
import com.baidu.hi.office.widget.WordExcelRootView;
import com.baidu.hi.pdfviewer.PDFActivity;
import com.baidu.hi.txtreader.TxtReaderActivity;
import com.hw.txtreaderlib.main.TxtReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.office.util.OfficeUtils;
import app.reader.Chapter;

/**
 * Open documents as a chat's file message does (OpenFileUtil.openFile): the viewer is picked by
 * the file's extension and shows the file the test wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

    @Test
    public void txtFileOpensInTheReaderWithItsChapters() throws Exception {
        // Each line starting with 第一章 or 第二章 begins a chapter, as the count of 2 and the first
        // title below expect.
        File txt = write("notes.txt", "第一章 Start\nHello reader.\n第二章 More\nThe second chapter.\n");
        // Granted up front so the reader loads the file instead of asking for the permission, as
        // it does in the next test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = open(txt);
        assertEquals(TxtReaderActivity.class.getName(), next.getComponent().getClassName());

        TxtReaderActivity reader = Robolectric.buildActivity(TxtReaderActivity.class, next).setup().get();
        TxtReaderView view = reader.findViewById(R.id.activity_hwtxtplay_readerView);
        TextView title = reader.findViewById(R.id.reader_title_book_name);
        // the chapters are read on the loading thread; the title is set once the main looper
        // takes the load's end
        waitFor(() -> title.length() > 0 ? title : null);
        // The title is the file name without its extension.
        assertEquals("notes", title.getText().toString());
        assertNotNull("the file is read", view.getChapters());
        assertEquals(2, view.getChapters().size());
        Chapter first = view.getChapters().get(0);
        assertEquals("第一章 Start", first.getTitle().trim());
    }

    /**
     * Without storage permission the reader asks for it; a request that ends without an answer (as
     * when it is interrupted) leaves the reader open, telling that the permission is missing.
     */
    @Test
    public void txtReaderStaysOpenWhenThePermissionRequestEndsWithoutAnswer() throws Exception {
        // No permission is granted here, so building the reader triggers the request checked
        // below.
        File txt = write("draft.txt", "Draft\n");
        TxtReaderActivity reader = Robolectric.buildActivity(TxtReaderActivity.class, open(txt)).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Shadows.shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);

        // Empty permission and result arrays are what a request that ends without an answer
        // delivers.
        reader.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(reader.getString(R.string.txt_permission_request_fail), ShadowToast.getTextOfLatestToast());
        // The reader shows the failure toast but does not finish.
        assertFalse(reader.isFinishing());
    }

    @Test
    public void pdfFileOpensInThePdfViewer() throws Exception {
        // Only a PDF header and end marker; this test checks nothing but the path the viewer was
        // given.
        File pdf = write("paper.pdf", "%PDF-1.4\n%%EOF\n");
        Intent next = open(pdf);
        assertEquals(PDFActivity.class.getName(), next.getComponent().getClassName());
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, next).setup().get();
        assertEquals(pdf.getPath(), viewer.filePath);
    }

    /** A file the viewer cannot read shows the error view, and no loading dialog comes up over it. */
    @Test
    public void unreadablePdfShowsTheErrorWithoutTheLoadingDialog() throws Exception {
        // The file's content is not PDF at all.
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, open(write("broken.pdf", "not a pdf\n"))).setup().get();
        // Runs two seconds of main-looper time so that delayed tasks scheduled while loading have
        // run before the views are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, viewer.pdfController.errorView.getVisibility());
        assertFalse("no loading dialog over the error", viewer.pdfController.loadingDialog.isShowing());
    }

    /**
     * The document viewer unzips its bundle (assets/office.zip), loads the Word page and, when the
     * page's file chooser opens, hands it the file.
     */
    @Test
    public void wordFileOpensInTheDocumentViewersPage() throws Exception {
        File docx = zip("notes.docx", "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/"
                + "wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>Meeting notes</w:t></w:r></w:p></w:body></w:document>");
        DocumentViewer viewer = openInViewer(docx);
        // Polls until the viewer has its page view and that view's Word web view exists.
        WebView page = waitForAdvancing(() -> viewer.pageView == null ? null : viewer.pageView.docxViewer.webView);
        assertNotNull("the document is shown", page);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        // The page is docx.html in the docx folder under the bundle's unzip path.
        assertEquals("file://" + DocumentApplication.unZipPath + "/docx/docx.html", url);
        assertPageFilesExist(url);
        // No toast means no error was shown while opening.
        assertEquals(0, ShadowToast.shownToastCount());

        // Firing onPageFinished by hand makes the client load the analogClick script URL checked
        // next.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals("the page is asked to open its file chooser", "javascript:analogClick()", Shadows.shadowOf(page).getLastLoadedUrl());
        AtomicReference<Uri> handed = new AtomicReference<>();
        ((FileChromeClient) Shadows.shadowOf(page).getWebChromeClient()).openFileChooser(handed::set, ".docx");
        assertEquals(Uri.fromFile(docx), handed.get());
    }

    /** A workbook's first sheet is converted to a page that loads the bundle's scripts and style. */
    @Test
    public void excelFileOpensInTheDocumentViewersSheetPage() throws Exception {
        File xlsx = zip("budget.xlsx", "xl/workbook.xml", "<workbook><sheets><sheet name=\"Costs\" sheetId=\"1\"/></sheets></workbook>",
                "xl/worksheets/sheet1.xml", "<worksheet><dimension ref=\"A1:B1\"/><sheetFormatPr defaultRowHeight=\"15\"/>"
                        + "<sheetData><row r=\"1\" spans=\"1:2\"><c r=\"A1\" t=\"str\"><v>Rent</v></c><c r=\"B1\"><v>1200</v></c></row>"
                        + "</sheetData></worksheet>");
        String url = sheetPageUrl(xlsx);
        // Index 0 is the workbook's first sheet.
        assertEquals("file://" + OfficeUtils.getSheetHtmlPath(0), url);
        String html = assertPageFilesExist(url);
        // Both cell values from sheet1.xml, the string Rent and the number 1200, must appear in
        // the generated HTML.
        assertTrue(html, html.contains("Rent") && html.contains("1200"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A sheet may leave out its row format (sheetFormatPr); it is shown all the same. */
    @Test
    public void sheetWithoutRowFormatIsShown() throws Exception {
        // The same workbook as before, except that the worksheet has no sheetFormatPr element.
        File xlsx = zip("rent.xlsx", "xl/workbook.xml", "<workbook><sheets><sheet name=\"Costs\" sheetId=\"1\"/></sheets></workbook>",
                "xl/worksheets/sheet1.xml", "<worksheet><dimension ref=\"A1:B1\"/>"
                        + "<sheetData><row r=\"1\" spans=\"1:2\"><c r=\"A1\" t=\"str\"><v>Rent</v></c><c r=\"B1\"><v>1200</v></c></row>"
                        + "</sheetData></worksheet>");
        String url = sheetPageUrl(xlsx);
        assertNotNull("the sheet's page is loaded", url);
        // The HTML is read directly here, so this test does not require the page's scripts and
        // styles to exist.
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Rent") && html.contains("1200"));
    }

    /** A workbook whose theme part is written with line breaks and indents opens as well. */
    @Test
    public void excelFileWithAnIndentedThemeOpensInTheSheetPage() throws Exception {
        // The theme part has line breaks and indents between its elements.
        File xlsx = zip("costs.xlsx", "xl/workbook.xml", "<workbook><sheets><sheet name=\"Costs\" sheetId=\"1\"/></sheets></workbook>",
                "xl/theme/theme1.xml", "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Office\">\n"
                        + "  <a:themeElements>\n    <a:clrScheme name=\"Office\">\n"
                        + "      <a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1>\n"
                        + "      <a:lt1><a:sysClr val=\"window\" lastClr=\"FFFFFF\"/></a:lt1>\n"
                        + "      <a:accent1><a:srgbClr val=\"4472C4\"/></a:accent1>\n"
                        + "    </a:clrScheme>\n  </a:themeElements>\n</a:theme>\n",
                "xl/worksheets/sheet1.xml", "<worksheet><dimension ref=\"A1:B1\"/><sheetFormatPr defaultRowHeight=\"15\"/>"
                        + "<sheetData><row r=\"1\" spans=\"1:2\"><c r=\"A1\" t=\"str\"><v>Rent</v></c><c r=\"B1\"><v>1200</v></c></row>"
                        + "</sheetData></worksheet>");
        String url = sheetPageUrl(xlsx);
        assertEquals("file://" + OfficeUtils.getSheetHtmlPath(0), url);
        String html = assertPageFilesExist(url);
        assertTrue(html, html.contains("Rent") && html.contains("1200"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Opens the workbook in the document viewer and returns the file URL its sheet page loads. */
    private static String sheetPageUrl(File xlsx) throws InterruptedException {
        // openInViewer also checks that the started viewer is DocumentViewer.
        DocumentViewer viewer = openInViewer(xlsx);
        // Polls until the viewer has its page view and that view's Word/Excel view exists.
        WordExcelRootView sheets = waitForAdvancing(() -> viewer.pageView == null ? null : viewer.pageView.wordExcelView);
        assertNotNull("the workbook is shown", sheets);
        // Polls the sheet web view until its last loaded URL is a file URL; no load yet, or a URL
        // with any other scheme, keeps the wait going.
        return waitForAdvancing(() -> {
            String loaded = Shadows.shadowOf(sheets.contentView).getLastLoadedUrl();
            return loaded != null && loaded.startsWith("file://") ? loaded : null;
        });
    }

    private static DocumentViewer openInViewer(File file) {
        Intent next = open(file);
        assertEquals(DocumentViewer.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DocumentViewer.class, next).setup().get();
    }

    /** The page (a file:// url) and each script and style sheet that it names are on disk. */
    private static String assertPageFilesExist(String url) throws Exception {
        File page = new File(url.substring("file://".length()));
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // Captures each double-quoted src or href value: src="js/a.js" is looked up in the page's
        // folder, and href="/data/x.css" as an absolute path.
        Matcher named = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(html);
        int count = 0;
        // count counts the matches, so a page that names no script or style fails the check below.
        for (; named.find(); count++) {
            String name = named.group(1);
            // The referenced name is the assert's message, so a failure names the missing file.
            assertTrue(name, (name.startsWith("/") ? new File(name) : new File(page.getParentFile(), name)).isFile());
        }
        assertTrue("the page loads its scripts", count > 0);
        return html;
    }

    /**
     * A small Office file: a zip of the given entries (name, text, ...). The viewer lowercases the
     * path, which a device's shared storage ignores and this disk doesn't: the file lies in a
     * lowercase folder.
     */
    private static File zip(String name, String... entries) throws Exception {
        // Each file gets a fresh temp folder; deleteOnExit deletes in reverse order of
        // registration, so the file goes first and the then-empty folder after it.
        File dir = Files.createTempDirectory("office").toFile();
        dir.deleteOnExit();
        File file = new File(dir, name);
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries come in name/text pairs; with an odd count, entries[i + 1] throws for the
            // last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                // Each pair becomes one zip entry whose text is stored as UTF-8.
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static File write(String name, String text) throws Exception {
        // Written to the app's files folder, replacing any file of the same name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Intent open(File file) {
        String name = file.getName();
        // The extension is whatever follows the last dot: "paper.pdf" gives "pdf", and a name with
        // no dot gives the whole name; openFile must return true.
        assertTrue(OpenFileUtil.openFile(RuntimeEnvironment.getApplication(), file.getPath(), name,
                name.substring(name.lastIndexOf('.') + 1), null, null));
        // Runs pending main-looper tasks so that any start posted by openFile has happened before
        // the queue is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each open call sees only its
        // own start.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a viewer is started", next);
        return next;
    }
}

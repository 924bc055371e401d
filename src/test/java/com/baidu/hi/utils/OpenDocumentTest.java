package com.baidu.hi.utils;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.pdfviewer.PDFActivity;
import com.baidu.hi.txtreader.TxtReaderActivity;
import com.hw.txtreaderlib.main.TxtReaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.reader.Chapter;

/**
 * Open documents as a chat's file message does (OpenFileUtil.openFile): the viewer is picked by
 * the file's extension and shows the file the test wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

    @Test
    public void txtFileOpensInTheReaderWithItsChapters() throws Exception {
        File txt = write("notes.txt", "第一章 Start\nHello reader.\n第二章 More\nThe second chapter.\n");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = open(txt);
        assertEquals(TxtReaderActivity.class.getName(), next.getComponent().getClassName());

        TxtReaderActivity reader = Robolectric.buildActivity(TxtReaderActivity.class, next).setup().get();
        TxtReaderView view = reader.findViewById(R.id.activity_hwtxtplay_readerView);
        waitFor(view::getChapters);
        assertEquals("notes", ((TextView) reader.findViewById(R.id.reader_title_book_name)).getText().toString());
        assertNotNull("the file is read", view.getChapters());
        assertEquals(2, view.getChapters().size());
        Chapter first = view.getChapters().get(0);
        assertEquals("第一章 Start", first.getTitle().trim());
    }

    @Test
    public void pdfFileOpensInThePdfViewer() throws Exception {
        File pdf = write("paper.pdf", "%PDF-1.4\n%%EOF\n");
        Intent next = open(pdf);
        assertEquals(PDFActivity.class.getName(), next.getComponent().getClassName());
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, next).setup().get();
        assertEquals(pdf.getPath(), viewer.filePath);
    }

    private static File write(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Intent open(File file) {
        String name = file.getName();
        assertTrue(OpenFileUtil.openFile(RuntimeEnvironment.getApplication(), file.getPath(), name,
                name.substring(name.lastIndexOf('.') + 1), null, null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a viewer is started", next);
        return next;
    }
}

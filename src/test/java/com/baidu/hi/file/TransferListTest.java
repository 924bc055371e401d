/*
 * Tests file downloads against a local file server whose handler blocks every request on the
 * listShown latch, then answers 500 with no body. Downloads therefore stay in progress until a
 * test counts the latch down. The first test starts a group download, opens the transfer list from
 * the group's file screen, checks the row and its progress bar, then releases the server and waits
 * for the bar to go. The second test starts two downloads from different pages and checks, through
 * Otto events, that each page hears its own completion.
 */
package com.baidu.hi.file;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.HiApplication;
import com.baidu.hi.SignedIn;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.file.view.TransferingFileListActivity;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.dns.ServerUrls;

/**
 * The transfer list: a group file being received shows, from the group's file screen's transfer
 * entry, as a row with its progress bar; when the file server (a local one) refuses the download,
 * the row shows the failure in place.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {

    private HttpServer server;
    /**
     * A count of 1: one countDown releases every waiting handler, and later requests pass through
     * at once.
     */
    private final CountDownLatch listShown = new CountDownLatch(1);

    @Before
    public void fileServer() throws Exception {
        SignedIn.as(1001L, "reader");
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Blocks the handler thread until the test releases it; on interrupt, the
                // interrupt flag is set again before the handler goes on.
                listShown.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Every request is refused with a 500 and no body, then the exchange is closed.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // The file server the download signs and the file list are asked of; here the local one.
        String here = "http://localhost:" + server.getAddress().getPort();
        ServerUrls.getInstance().fshareHost = here;
        // The signing host and the file-list host both point at the same local server.
        ServerUrls.getInstance().fShareUrl = here;
    }

    @After
    public void stop() {
        // Releases any handler still waiting before stop(0), which does not wait for open
        // exchanges.
        listShown.countDown();
        server.stop(0);
    }

    @Test
    public void aFileBeingReceivedShowsInTheTransferListUntilItFails() throws Exception {
        FShareFile file = new FShareFile();
        file.fileId = "f-9";
        file.fileName = "plan.docx";
        file.fileSize = 2048;
        file.targetId = 3003L;
        file.targetType = 2;
        file.localPath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.docx").getAbsolutePath();
        // The download's request reaches the server and blocks there, which keeps the transfer in
        // progress.
        app.file.presenter.FShareLogic.getInstance().startDownloadTask(file, null, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("target_type", 2).putExtra("gid", 3003L);
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        View entry = files.findViewById(R.id.transfering_btn_container);
        assertNotNull("the transfer entry shows", waitFor(() -> entry.getVisibility() == View.VISIBLE ? true : null));
        entry.performClick();
        Intent started = Shadows.shadowOf(files).getNextStartedActivity();
        TransferingFileListActivity list = Robolectric.buildActivity(TransferingFileListActivity.class, started).setup().get();
        ListView rows = list.findViewById(R.id.file_list_lsv);
        assertNotNull("the file is listed", waitFor(() -> rows.getAdapter().getCount() == 1 ? true : null));
        // Idles the main looper so the list's row views are laid out before they are looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Rows are found by the file id used as their tag.
        View row = rows.findViewWithTag("f-9");
        assertEquals("plan.docx", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        ProgressBar bar = row.findViewById(R.id.item_progress);
        assertEquals("its progress shows while it is received", View.VISIBLE, bar.getVisibility());

        // Releasing the latch lets the server answer 500, which ends the download.
        listShown.countDown();
        assertNotNull("the refused download ends its progress",
                waitFor(() -> bar.getVisibility() == View.GONE ? true : null));
    }

    @Test
    public void twoPagesDownloadingAtOnceEachHearTheirOwnEnd() throws Exception {
        List<String> ends = new CopyOnWriteArrayList<>();
        // An anonymous subscriber object; Otto finds its @Subscribe method when it is registered.
        Object pages = new Object() {
            @Subscribe
            public void onCall(CallJsFunctionEvent event) {
                if (event.getFunctionName().startsWith("DOWNLODEV2_FILE_COMPLETE_CALLBACK")) {
                    // substring(33) drops the 33-character DOWNLODEV2_FILE_COMPLETE_CALLBACK
                    // prefix, so a name ending in "a" for fid f-a records "af-a".
                    ends.add(event.getFunctionName().substring(33) + ((Map<?, ?>) event.getData()).get("fid"));
                }
            }
        };
        HiApplication.ottoRegister(pages);
        for (String page : new String[]{"a", "b"}) {
            FShareFile file = new FShareFile();
            file.fileId = "f-" + page;
            file.fileName = page + ".docx";
            file.targetId = 3003L;
            file.targetType = 2;
            file.localPath = new File(RuntimeEnvironment.getApplication().getFilesDir(), file.fileName).getAbsolutePath();
            // Each download carries its page name as the suffix that its completion event should
            // end with.
            app.file.presenter.FShareLogic.getInstance().downloadWithSuffix(RuntimeEnvironment.getApplication(), file, null, page);
        }
        listShown.countDown();
        assertNotNull(waitFor(() -> ends.size() == 2 ? true : null));
        HiApplication.ottoUnregister(pages);
        // Each page's suffix must be paired with its own file id: "af-a" and "bf-b", never one
        // page's suffix with the other page's file.
        assertTrue(ends.toString(), ends.contains("af-a") && ends.contains("bf-b"));
    }
}

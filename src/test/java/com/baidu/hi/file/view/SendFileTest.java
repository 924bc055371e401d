/*
 * Opens FileSendChooser for chat 2002 with a signed-in user and a connected Wi-Fi network, while a
 * local server records each request body under its path and replies 500 with no body. The first
 * test checks a file and taps send, then reads the stored message back through MessageDBUtil and
 * waits for the body of the upload-sign request. The second opens the all-photos album and waits
 * for its loading view to go away.
 */
package com.baidu.hi.file.view;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.fragment.FileSendChoosePicFragment;
import com.baidu.hi.file.fileshare.FShareFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.db.MessageDBUtil;
import app.dns.ServerUrls;

/**
 * Send a file: the file chooser as the chat's "+" panel (op -7) opens it, a file checked and send
 * tapped; the file message is stored naming the file and where it lies, and its upload starts
 * with the upload-sign request to the file server (a local server here) for that file.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest {

    private HttpServer server;
    /**
     * Last request body per path, written on the server thread and polled by the tests.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void signedInOnWifi() throws Exception {
        // User 1001 is the sender of the message stored below.
        SignedIn.as(1001L, "sender");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Shadows the connectivity service so code asking for the active network sees a connected
        // Wi-Fi link.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path: the body is read and kept first, then the reply goes out; no assertion looks
        // at the reply.
        server.createContext("/", exchange -> {
            bodies.put(exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 500 with length -1 means no body; close ends the exchange.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // The file server the app is configured with; here the local server.
        ServerUrls.getInstance().fShareUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void checkedFileIsStoredAsAFileMessageAndItsUploadStarts() throws Exception {
        // A real file in the app's files directory, so the stored path can be compared with its
        // absolute path.
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        Files.write(report.toPath(), "quarterly numbers".getBytes(StandardCharsets.UTF_8));

        // The extras name chat 2002 of type 1; the stored message is looked up by the same pair.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSendChooser.class)
                .putExtra("com.baidu.hi.file.view.FileFolder.chatImid", 2002L)
                .putExtra("com.baidu.hi.file.view.FileFolder.chatType", 1);
        FileSendChooser chooser = Robolectric.buildActivity(FileSendChooser.class, intent).setup().get();
        // Runs the work the activity posted to the main looper during setup before the file is
        // added.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // what the folder list does when the file's box is checked
        chooser.addFileElement(report.getAbsolutePath());
        // Tapping send must both store the message and start its upload.
        chooser.findViewById(R.id.send_btn).performClick();

        // Gives null until the newest-messages list for chat 2002, type 1, has an entry, then its
        // first entry.
        MessageChat stored = waitFor(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(2002L, 1);
            return list.isEmpty() ? null : list.get(0);
        });
        assertNotNull("the file message is stored", stored);
        // The body is XML; fromXml yields the file's name and local path, or null, which the next
        // line rejects.
        FShareFile file = FShareFile.fromXml(stored.getMsgBody());
        assertNotNull("the stored body is a file", file);
        assertEquals("report.pdf", file.fileName);
        assertEquals(report.getAbsolutePath(), file.localPath);

        // Null until the server has seen a request on the upload-sign path; then that request's
        // body.
        String sign = waitFor(() -> bodies.get("/v5/chat-session/get/uploadsign"));
        assertNotNull("the upload asks the file server for a sign", sign);
        // The sign request must name the file being sent.
        assertTrue(sign.contains("report.pdf"));
    }

    @Test
    public void allPhotosAlbumStopsLoadingOnceItsPhotosAreRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSendChooser.class)
                .putExtra("com.baidu.hi.file.view.FileFolder.chatImid", 2002L)
                .putExtra("com.baidu.hi.file.view.FileFolder.chatType", 1);
        FileSendChooser chooser = Robolectric.buildActivity(FileSendChooser.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Switches the chooser to its other tab; idling the main looper afterwards runs the
        // switch.
        chooser.findViewById(R.id.tabs_right_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // what the album list does when its "all photos" entry is tapped
        chooser.enterFragment("-1");

        // Scans the fragment manager's fragments: true as soon as a picture fragment has a view
        // whose loading view is GONE, otherwise null.
        assertNotNull("the spinner gives way to the album's photos or its empty view", waitFor(() -> {
            for (Fragment shown : chooser.getSupportFragmentManager().getFragments()) {
                if (shown instanceof FileSendChoosePicFragment && shown.getView() != null
                        && shown.getView().findViewById(R.id.loading).getVisibility() == View.GONE) {
                    return true;
                }
            }
            return null;
        }));
    }
}

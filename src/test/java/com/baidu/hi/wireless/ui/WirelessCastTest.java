/*
 * Tests cast setup against a local HttpServer standing in for the cast server: @Before starts it
 * on a free port under /duseed/devices/ and sets up the cast module, @After stops it. The handler
 * answers every request under that prefix with the same one-device result and remembers the first
 * URI whose path ends in /code/. Each test starts WirelessMainActivity with the server's base URL
 * in the serverUrl extra and waits until the casting kit's user holds a server URL before acting.
 * The first test types a code; the second goes through the meeting search and its confirm dialog.
 */
package com.baidu.hi.wireless.ui;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.hi.wireless.R;
import com.baidu.hi.wireless.WirelessScreen;
import com.baidu.hi.wireless.model.HiDevice;
import com.baidu.meetkitlib.bean.UserManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.wireless3.WirelessScreenModule;

/**
 * Wireless casting to a room screen: the cast code typed on the cast screen is looked up on the
 * cast server, and the room screen it names becomes the device to cast to.
 */
@RunWith(RobolectricTestRunner.class)
public class WirelessCastTest {

    private HttpServer server;
    /**
     * Volatile because the handler thread writes it and the test thread reads it.
     */
    private volatile String asked;

    @Before
    public void castServer() throws Exception {
        String answer = "{\"status\":200,\"message\":\"ok\",\"result\":[{\"tp_code\":\"1234567\",\"room_name\":\"Room A\","
                + "\"area_name\":\"North\",\"office_name\":\"HQ\",\"floor_name\":\"3F\",\"box_status\":\"2\",\"lan_ip\":\"\"}]}";
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/duseed/devices/", exchange -> {
            // Only the first code lookup is kept, so a repeated lookup cannot overwrite the URI
            // the test checks.
            if (asked == null && exchange.getRequestURI().getPath().endsWith("/code/")) {
                asked = exchange.getRequestURI().toString();
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front as Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // signed in: the app has set up its cast module (as it does once the IM link is up)
        WirelessScreen.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void typedCastCodeFindsTheRoomScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WirelessMainActivity.class)
                .putExtra("serverUrl", "http://localhost:" + server.getAddress().getPort());
        WirelessMainActivity screen = Robolectric.buildActivity(WirelessMainActivity.class, intent).setup().get();
        // the screen hands the cast server to the casting kit, which keeps it once the server answers
        assertNotNull(waitFor(() -> UserManager.Companion.instance(screen).getUser().getServerUrl()));

        screen.screenCodeEditText.setText("1234567");
        // Polls until the module has a current device, once the typed code was looked up.
        HiDevice device = waitFor(WirelessScreenModule::getCurrentDevice);
        assertNotNull("the room screen for the code is found", device);
        // The lookup sends the typed code as the q parameter of the code path.
        assertEquals("/duseed/devices/code/?q=1234567", asked);
        assertEquals("1234567", device.getCode());
        assertEquals("Room A", device.searchResult.getRoom_name());
    }

    @Test
    public void aMeetingRoomConfirmedAfterClearingTheSearchIsAdded() throws Exception {
        String answer = "{\"status\":200,\"message\":\"ok\",\"result\":[{\"tp_code\":\"7654321\",\"room_name\":\"Room B\","
                + "\"area_name\":\"North\",\"office_name\":\"HQ\",\"floor_name\":\"5F\",\"box_status\":\"2\",\"lan_ip\":\"\"}]}";
        // This more specific context takes /code/ lookups, so the search finds Room B while other
        // paths still get the @Before answer.
        server.createContext("/duseed/devices/code/", exchange -> {
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WirelessMainActivity.class)
                .putExtra("serverUrl", "http://localhost:" + server.getAddress().getPort());
        WirelessMainActivity screen = Robolectric.buildActivity(WirelessMainActivity.class, intent).setup().get();
        assertNotNull(waitFor(() -> UserManager.Companion.instance(screen).getUser().getServerUrl()));

        screen.addMeetingView.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        MeetingSearchActivity search = Robolectric.buildActivity(MeetingSearchActivity.class, opened).setup().get();
        search.searchEdit.setText("Room B");
        // The result row appears once the search answers; position 0 is polled until its holder is
        // a DeviceViewHolder.
        MeetingSearchActivity.DeviceViewHolder row = waitFor(() -> {
            Object holder = search.recyclerView.findViewHolderForAdapterPosition(0);
            return holder instanceof MeetingSearchActivity.DeviceViewHolder ? (MeetingSearchActivity.DeviceViewHolder) holder : null;
        });
        assertNotNull("the room is found", row);
        row.itemView.performClick();
        // The dialog the row click opened, confirmed below after the query is cleared.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the query is cleared while the dialog asks to confirm the room
        search.deleteButton.performClick();
        confirm.findViewById(R.id.dialog_right_bt).performClick();

        // Confirming must still add the room: the search screen finishes with code 7654321 as
        // KEY_SCREEN_CODE in its result.
        assertTrue(search.isFinishing());
        assertEquals("7654321", shadowOf(search).getResultIntent().getStringExtra(MeetingSearchActivity.KEY_SCREEN_CODE));
    }
}

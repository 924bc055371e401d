/*
 * Checks linking to a meeting-room device across two round trips. A local HTTP server answers the
 * confirm request with a fixed token and device uid, and ServerPackets is used both to read the
 * outgoing IM request and to feed in the device's reply. confirmServer must run before each test:
 * it starts the server, points nfcConfirmUrl at it and signs a user in; stop shuts the server down
 * afterwards. Each test calls connectDevice, waits for the pending device event request, delivers
 * an event_notify listing functions, then waits for a newly shown dialog that lists them.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.ServerPackets;
import com.baidu.hi.SignedIn;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.command.ProtocolRequest;
import app.dns.ServerUrls;
import dralalia.dialog.LinkageDialogController;

/**
 * Linking the phone to a meeting room's device: the code read from the device (agent and device
 * id) is confirmed with the server, which hands back the device's token; the phone then asks the
 * device over the IM server for its functions, and lists those the device answers with under
 * their heading.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomDeviceTest {

    /**
     * Created again for every test in confirmServer and stopped in stop, so no test reuses
     * another's port or handler.
     */
    private HttpServer server;
    /**
     * Path and body of the latest confirm request. It is written on the HTTP server's handler
     * thread and read on the test thread, hence volatile, and stays null until a request arrives.
     */
    private volatile String confirmed;

    @Before
    public void confirmServer() throws Exception {
        // Port 0 lets the OS pick any free port, which is read back below to build the confirm
        // URL; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The root context catches every path, so the requested path is not checked by routing but
        // by the test, through confirmed.
        server.createContext("/", exchange -> {
            confirmed = exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The token box-77 must come back as the auth_token header of the IM request, and
            // device_uid 5001 matches the func_fromuid the device's answer carries.
            byte[] reply = "{\"code\":200,\"auth_token\":\"box-77\",\"device_uid\":5001}".getBytes(StandardCharsets.UTF_8);
            // The length given is exactly reply.length, so the whole array must be written before
            // the stream closes.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Must be set before connectDevice runs, since the confirm goes to whatever nfcConfirmUrl
        // holds; its path /gecs/auth/confirm is what the test checks later.
        ServerUrls.getInstance().nfcConfirmUrl = "http://localhost:" + server.getAddress().getPort() + "/gecs/auth/confirm";
        SignedIn.as(1201L, "roomuser");
    }

    @After
    public void stop() {
        // Delay 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void confirmedDeviceIsAskedForItsFunctionsAndTheyAreListed() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject code = new JSONObject();
        code.put("agent_id", 9001L);
        // The data field is the Base64 form of the device id dev-5; NO_WRAP keeps a line break off
        // the end of the encoded text.
        code.put("data", Base64.encodeToString("dev-5".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Agent id 9001 matches the agent_id inside the code, which the test later expects to find
        // in the confirm body.
        NfcQrLogic.getInstance().connectDevice(9001L, "Room 5", code, DeviceConstant.DeviceType.HI_BOX);

        // The request carries the token from the HTTP reply, so once it is pending the confirm has
        // already returned and confirmed is set.
        ProtocolRequest ask = waitFor(() -> pending("device", "event"));
        assertNotNull("the device is asked over the IM server", ask);
        // The assertion message is confirmed itself, so a failure shows the path and body that
        // actually arrived.
        assertTrue(confirmed, confirmed.startsWith("/gecs/auth/confirm "));
        assertTrue("the code read is confirmed", confirmed.contains("\"agent_id\":9001"));
        assertEquals("the device is named by the token the server handed back", "box-77", ask.getHeaders().get("auth_token"));
        // Kept so that the later wait can tell the function list apart from this dialog by
        // identity.
        Dialog connecting = waitFor(() -> LinkageDialogController.currentDialog);
        assertNotNull("the phone shows it is connecting", connecting);
        String body = ask.buildBody();
        // The phone asks for function 7 with func_type 1 on device type 1; the device's answer
        // echoes func_id 7 with func_type 2.
        assertTrue(body, body.contains("func_id=\"7\"") && body.contains("func_type=\"1\"") && body.contains("type=\"1\""));

        // The device answers with its functions (cast the screen, call).
        String answer = "<event><device type=\"1\" func_id=\"7\" func_type=\"2\" res_code=\"200\" func_fromuid=\"5001\"/>"
                + "<func func_id=\"4\" func_name=\"cast\" func_i18n_name=\"Cast screen\"/>"
                + "<func func_id=\"5\" func_name=\"call\" func_i18n_name=\"Call\"/></event>";
        // Content-length is counted in UTF-8 bytes rather than characters, so it stays right even
        // if non-ASCII names are added to answer.
        ServerPackets.deliver("device 1.0 N 91\r\nmethod:event_notify\r\nauth_token:box-77\r\ncontent-type:text\r\ncontent-length:"
                + answer.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + answer);
        // Yields null until a different dialog is set and showing, so the wait cannot end on the
        // connecting dialog captured above.
        Dialog listed = waitFor(() -> LinkageDialogController.currentDialog != connecting
                && LinkageDialogController.currentDialog != null && LinkageDialogController.currentDialog.isShowing()
                ? LinkageDialogController.currentDialog : null);
        assertNotNull("the device's functions are listed", listed);
        TextView heading = listed.findViewById(R.id.dialog_list_title);
        assertEquals(View.VISIBLE, heading.getVisibility());
        assertEquals(listed.getContext().getString(R.string.transfer_to_hibox_funcList), heading.getText().toString());
        RecyclerView functions = listed.findViewById(R.id.dialog_recycler);
        // Two func elements, cast and call, give two adapter items.
        assertEquals("both functions are offered", 2, functions.getAdapter().getItemCount());
    }

    /**
     * A function the phone has no icon for is not listed; tapping the first function listed asks
     * the device for that function.
     */
    @Test
    public void tappedFunctionIsTheOneListedAfterAnUnknownFunction() throws Exception {
        LinkageDialogController.currentDialog = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject code = new JSONObject();
        code.put("agent_id", 9001L);
        code.put("data", Base64.encodeToString("dev-5".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        NfcQrLogic.getInstance().connectDevice(9001L, "Room 5", code, DeviceConstant.DeviceType.HI_BOX);
        assertNotNull("the device is asked over the IM server", waitFor(() -> pending("device", "event")));
        Dialog connecting = waitFor(() -> LinkageDialogController.currentDialog);

        String answer = "<event><device type=\"1\" func_id=\"7\" func_type=\"2\" res_code=\"200\" func_fromuid=\"5001\"/>"
                + "<func func_id=\"9\" func_name=\"whiteboard\" func_i18n_name=\"Whiteboard\"/>"
                + "<func func_id=\"4\" func_name=\"cast\" func_i18n_name=\"Cast screen\"/></event>";
        ServerPackets.deliver("device 1.0 N 91\r\nmethod:event_notify\r\nauth_token:box-77\r\ncontent-type:text\r\ncontent-length:"
                + answer.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + answer);
        Dialog listed = waitFor(() -> LinkageDialogController.currentDialog != connecting
                && LinkageDialogController.currentDialog != null && LinkageDialogController.currentDialog.isShowing()
                ? LinkageDialogController.currentDialog : null);
        assertNotNull("the device's functions are listed", listed);
        RecyclerView functions = listed.findViewById(R.id.dialog_recycler);
        View decor = listed.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        functions.findViewHolderForAdapterPosition(0).itemView.performClick();

        ProtocolRequest cast = waitFor(() -> pending(r -> "event".equals(r.method) && r.buildBody().contains("func_id=\"4\"")));
        assertNotNull("the device is asked to cast the screen", cast);
    }
}

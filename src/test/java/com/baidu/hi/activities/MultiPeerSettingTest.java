/*
 * Signs in as user 1001 and feeds a contact notify listing two devices, platform 8 and platform 2
 * with a location, then opens the device screen and waits for two rows. It checks that row 1 reads
 * "PC", taps its kickout button, and scans the network layer's pending command table for a kickout
 * request naming platform 2. Delivering an "A" packet with that request's sequence number and code
 * 200 must shrink the list to one row, the Android device. feed() builds each server packet from a
 * head and a body.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.ServerPackets;
import com.baidu.hi.SignedIn;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.command.ProtocolRequest;

/**
 * Managing the devices signed in to the account: the server's contact notify lists them, the
 * screen shows one row each, and forcing a device offline sends the kickout request; the server's
 * OK removes that device from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPeerSettingTest {

    @Test
    public void forcingADeviceOfflineRemovesItOnTheServersOk() throws Exception {
        SignedIn.as(1001L, "me");

        // The server tells which devices are signed in: this phone and a PC.
        feed("contact 1.0 N 95\r\nmethod:notify\r\n", "<contact imid=\"1001\">"
                + "<resource platform=\"8\" time=\"1700000000\" status=\"1\"/>"
                + "<resource platform=\"2\" time=\"1700000100\" status=\"1\" location=\"Office\"/></contact>");
        MultiPeerSetting screen = Robolectric.buildActivity(MultiPeerSetting.class).setup().get();
        ListView list = screen.findViewById(R.id.multipeer_setting_list);
        // Yields true only when the adapter has exactly two rows, otherwise null.
        assertNotNull("both devices are listed", waitForAdvancing(() -> list.getAdapter().getCount() == 2 ? true : null));

        // The row is built fresh from the adapter with no view to reuse, so its text reflects the
        // adapter's current data.
        View pcRow = list.getAdapter().getView(1, null, list);
        assertEquals("PC", ((TextView) pcRow.findViewById(R.id.tv_multipeer_platform)).getText().toString());
        // performClick returns true only when a click listener handled the tap, so this proves the
        // button is wired.
        assertTrue(pcRow.findViewById(R.id.btn_kickout).performClick());
        ProtocolRequest kickout = waitForAdvancing(() -> {
            // The first pending command whose method is "kickout" is taken; commands with other
            // methods are skipped.
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                if ("kickout".equals(e.getCommand().method)) {
                    return e.getCommand();
                }
            }
            return null;
        });
        assertNotNull("the kickout request goes to the server", kickout);
        // Platform 2 is the device shown as "PC" in row 1.
        assertTrue(kickout.serialize().contains("platform=\"2\""));

        // The "A" packet carries the kickout request's sequence number, so it is matched to that
        // pending request as its reply.
        feed("user 1.0 A " + kickout.sequenceNo + "\r\nmethod:kickout\r\ncode:200\r\n", "");
        assertNotNull("the PC leaves the list", waitForAdvancing(() -> list.getAdapter().getCount() == 1 ? true : null));
        // After removal the remaining device moves to position 0.
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("Android", ((TextView) left.findViewById(R.id.tv_multipeer_platform)).getText().toString());
    }

    private static void feed(String head, String body) {
        // content-length is the UTF-8 byte count, not the character count, so non-ASCII bodies are
        // framed correctly; the blank line ends the headers.
        ServerPackets.deliver(head + "content-length:" + body.getBytes(StandardCharsets.UTF_8).length
                + "\r\ncontent-type:text\r\n\r\n" + body);
    }
}

/*
 * Agrees to a stranger's friend request using canned traffic. The verify list is registered with
 * the HTTP dispatcher as a cached reply, the SystemMessage screen lists it, and clicking the row's
 * arrow starts the chain. Each request found pending is answered with a raw packet that echoes its
 * sequence number. The answers go in the order add_ack, verify, add, because each next request is
 * looked for only after the previous answer. Finally, row 0 is rebuilt until its status shows the
 * agreed text.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.bos.http.HttpDispatcher;
import app.command.ProtocolRequest;
import app.dns.ServerUrls;

/**
 * Agreeing a stranger's friend request goes add_ack, verify, add; the server's answer to the add
 * marks that request's row agreed (the request is carried from the ack on to the add).
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerRequestAgreedTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
    }

    @Test
    public void theAddAnswerMarksTheRequestAgreed() throws Exception {
        // The current millis shifted left 20 bits give a basemsgid that grows with time; it goes
        // into the listed request.
        long baseMsgId = System.currentTimeMillis() << 20;
        // The list holds only one user request, vid 502 from uid 2012 to 1001 with status 0, so
        // row 0 is that request.
        String list = "{\"code\":0,\"verifylist\":{\"user_more\":0,\"group_more\":0,\"result\":[{\"vid\":502,"
                + "\"type\":\"user\",\"fromuid\":2012,\"fromname\":\"Wu Ke\",\"from\":\"wuke\",\"touid\":1001,"
                + "\"to\":\"me\",\"status\":0,\"autovalidate\":0,\"basemsgid\":" + baseMsgId + "}]}}";
        // Registered before the screen is built, so the screen's list fetch for verifyListUrl can
        // receive this json.
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().verifyListUrl, 200, "OK",
                "application/json", list, null);
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessage.class)).setup().get();
        assertNotNull("the request is listed", waitFor(() -> screen.messageList.isEmpty() ? null : true));
        // The adapter builds row 0's view, and a click on its arrow starts the agreement.
        screen.systemMsgAdapter.getView(0, null, screen.systemMsgItems).findViewById(R.id.system_msg_arrow).performClick();

        ProtocolRequest ack = sent("add_ack");
        // Each answer echoes the request's sequenceNo so it pairs with that request;
        // content-length 0 because there is no body.
        answer("friend 1.0 A " + ack.sequenceNo + "\r\nmethod:add_ack\r\ncode:200\r\ncontent-length:0\r\n\r\n");
        ProtocolRequest verify = sent("verify");
        // The code string is ASCII, so its length in chars equals its UTF-8 byte count, which
        // keeps the content-length header correct.
        String code = "<verify v_url=\"vcode\" v_time=\"1\" v_period=\"60\" v_code=\"k3y\"/>";
        answer("security 2.0 A " + verify.sequenceNo + "\r\nmethod:verify\r\ncode:200\r\ncontent-length:"
                + code.length() + "\r\n\r\n" + code);
        ProtocolRequest add = sent("add");
        answer("friend 1.0 A " + add.sequenceNo + "\r\nmethod:add\r\ncode:200\r\ncontent-length:0\r\n\r\n");

        // The view is rebuilt on every poll so that it reflects the row's current state; null
        // keeps waitFor polling.
        assertNotNull("the row shows the request agreed", waitFor(() -> {
            TextView status = screen.systemMsgAdapter.getView(0, null, screen.systemMsgItems).findViewById(R.id.system_msg_status);
            return status.getVisibility() == View.VISIBLE && screen.getString(R.string.agreed).contentEquals(status.getText()) ? true : null;
        }));
    }

    /**
     * Returns the first pending command with that method; if waitFor yields null, the test fails
     * with "<method> is sent".
     */
    private static ProtocolRequest sent(String method) throws InterruptedException {
        ProtocolRequest found = waitFor(() -> {
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                if (method.equals(e.getCommand().method)) {
                    return e.getCommand();
                }
            }
            return null;
        });
        assertNotNull(method + " is sent", found);
        return found;
    }

    /**
     * Hands the packet's UTF-8 bytes and their count to the core callback, so the packet is taken
     * as received from the server.
     */
    private static void answer(String packet) {
        byte[] raw = packet.getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
    }
}

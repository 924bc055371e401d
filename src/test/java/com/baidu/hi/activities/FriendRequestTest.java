package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.services.LogReporterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import account2.AccountManager2;
import app.bos.http.HttpDispatcher;
import app.command.ProtocolRequest;
import app.dns.ServerUrls;

/**
 * Friend requests (system messages): the verify box screen, opened as the conversation list opens
 * it, lists a stranger's request from the server's verify list; tapping agree sends the add_ack
 * (agree 1) for the requester, and the server's ack leads on to the verify step and the friend add.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Before
    public void signedIn() {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), LogReporterService.class);
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    @Test
    public void aReceivedRequestShowsAndAgreeingSendsTheAck() throws Exception {
        long baseMsgId = System.currentTimeMillis() << 20;
        String list = "{\"code\":0,\"verifylist\":{\"user_more\":0,\"group_more\":0,\"next_u_start_id\":501,"
                + "\"next_g_start_id\":0,\"u_last_vid\":501,\"u_basemsgid\":" + baseMsgId + ",\"result\":[{\"vid\":501,"
                + "\"type\":\"user\",\"fromuid\":2002,\"fromname\":\"Li Lei\",\"from\":\"lilei\",\"touid\":1001,"
                + "\"to\":\"me\",\"status\":0,\"autovalidate\":0,\"basemsgid\":" + baseMsgId
                + ",\"message\":\"we met at the fair\"}]}}";
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().verifyListUrl, 200, "OK",
                "application/json", list, null);

        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessage.class)).setup().get();
        assertNotNull("the request is listed", waitFor(() -> screen.messageList.isEmpty() ? null : true));
        View row = screen.systemMsgAdapter.getView(0, null, screen.systemMsgItems);
        assertEquals("Li Lei<lilei>", ((TextView) row.findViewById(R.id.system_msg_content)).getText().toString());
        assertEquals("we met at the fair", ((TextView) row.findViewById(R.id.system_msg_body)).getText().toString());
        TextView agree = row.findViewById(R.id.system_msg_arrow);
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        ProtocolRequest ack = sent("add_ack", null);
        assertNotNull("agreeing sends the add_ack", ack);
        assertTrue(ack.serialize().contains("agree=\"1\""));
        assertTrue(ack.serialize().contains("imid=\"2002\""));

        answer("friend 1.0 A " + ack.sequenceNo + "\r\nmethod:add_ack\r\ncode:200\r\ncontent-length:0\r\n\r\n");
        ProtocolRequest verify = sent("verify", "2002");
        assertNotNull("the ack leads to the add-friend verify", verify);
        String code = "<verify v_url=\"vcode\" v_time=\"1\" v_period=\"60\" v_code=\"k3y\"/>";
        answer("security 2.0 A " + verify.sequenceNo + "\r\nmethod:verify\r\ncode:200\r\ncontent-length:"
                + code.length() + "\r\n\r\n" + code);
        ProtocolRequest add = sent("add", null);
        assertNotNull("the verified code adds the requester as a friend", add);
        assertTrue(add.serialize().contains("imid=\"2002\""));
    }

    /** The request with this method (and friend header, if given) handed to the network. */
    private static ProtocolRequest sent(String method, String friend) throws InterruptedException {
        return waitFor(() -> {
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                ProtocolRequest c = e.getCommand();
                if (method.equals(c.method) && (friend == null || friend.equals(c.getHeaders().get("friend")))) {
                    return c;
                }
            }
            return null;
        });
    }

    /** A server packet, as the IM core hands it over. */
    private static void answer(String packet) {
        byte[] raw = packet.getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
    }
}

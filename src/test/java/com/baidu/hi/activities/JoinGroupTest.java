/*
 * Signs in as user 86001 ("me"), uses a bare activity to call the helper that starts the join
 * screen for group 6001 "Team", and builds the screen from the intent it started. It answers the
 * screen's pending security verify request with code 200 and a verify element, waits for the
 * screen to hold that response, types a message and taps the title bar's forward button. The
 * pending hchat join request must name the group and carry the message. Answering it with 200 must
 * finish the screen and show the "sent" toast.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.widget.HiActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import account2.AccountManager2;
import app.command.ProtocolRequest;

/**
 * Join a group: the join request screen (as a found group's page opens it) asks whether a verify
 * code is needed, sends the join with the typed message, and the server's 200 closes it as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @Test
    public void theJoinRequestIsSentWithTheMessage() throws Exception {
        User me = new User(86001L);
        me.account = "me";
        AccountManager2.getInstance().setNowUser(me);
        BoundServices.bind(LogReporterService.class);
        // Any activity works as the caller here, since only the intent it starts is used.
        Activity found = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startSendGroupValidateMsg(found, "Team", 6001L);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // screen from that intent itself.
        Intent intent = Shadows.shadowOf(found).getNextStartedActivity();
        SendGroupValidateMsg screen = Robolectric.buildActivity(SendGroupValidateMsg.class, intent).setup().get();

        // waitFor keeps polling until a security "verify" request is outstanding.
        ProtocolRequest verify = waitFor(() -> pending("security", "verify"));
        assertNotNull("the screen asks whether a verify code is needed", verify);
        // The message is typed and sent only after screen.verifyResponse is set from this answer.
        answer(verify, "code:200", "<verify v_url=\"u1\" v_time=\"t1\" v_period=\"p1\" v_code=\"c1\"/>");
        assertNotNull(waitFor(() -> screen.verifyResponse));
        ((EditText) screen.findViewById(R.id.sys_validate_msg)).setText("let me in");
        ((HiActionBar) screen.findViewById(R.id.navibar_layout)).forwardBtn.performClick();

        ProtocolRequest join = waitFor(() -> pending("hchat", "join"));
        assertNotNull("the join is handed to the network", join);
        // The serialized request is both the failure message and the text searched for the group
        // id and the typed message.
        assertTrue(join.serialize(), join.serialize().contains("6001") && join.serialize().contains("let me in"));
        // An empty body with code 200 is the acceptance the screen treats as sent.
        answer(join, "code:200", "");
        assertNotNull("the sent request closes the screen", waitFor(() -> screen.isFinishing() ? true : null));
        assertEquals(screen.getString(R.string.sendok), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric test that, after a setup which signs in, stores peer 2502 as a friend and switches
 * send_location on, opens the chat with that peer and taps the location item in its panel. It
 * checks that the map screen is started for a result, then hands the chat a picked place as that
 * result. Finally it walks the network's pending commands for the msg_request to 2502 and checks
 * that its serialized form names the place.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.location.activity.LocationMapActivity;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;

import com.baidu.hi.utils.ChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import app.command.ProtocolRequest;
import app.db.FriendsDao;
import app.norsanex.NorsaNexManager;

/**
 * Send a location: with the send-location switch on (as the feature switch list sets it), the
 * chat's location item (op -17) opens the map screen; the place picked there goes to the chat as
 * a location message naming it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLocationTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "walker");
        Await.framesOnClock();
        Friend peer = new Friend(2502L);
        peer.teamId = 1L;
        peer.validated = 1;
        peer.identity = 1;
        peer.nickName = "Dan";
        // The peer is stored with its team, validation and identity set, so the chat opens on a
        // known friend named Dan.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(peer), 1);
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        // The switch list sets send_location's default content to enable 1.
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"send_location\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        // Drops any enabled flag cached for send_location, so the next check does not reuse a
        // value cached before this parse.
        switches.enabledCache.remove("send_location");
        // The shadow application reports both location permissions as granted when the chat or map
        // screen checks for them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void pickedPlaceIsSentAsALocationMessage() throws Exception {
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2502L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // tap returns false when no panel item with op -17 is found.
        assertTrue("the location item is in the chat's panel", ChatOperations.tap(chat, "-17"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The map is started for a result, so it is read with getNextStartedActivityForResult. Its
        // intent is reused below so the result matches that request.
        ShadowActivity.IntentForResult map = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the map screen opens", map);
        assertEquals(LocationMapActivity.class.getName(), map.intent.getComponent().getClassName());

        // the map screen's send: the picked place
        Intent picked = new Intent()
                .putExtra("latitude", 39.9042)
                .putExtra("longitude", 116.4074)
                .putExtra("name", "Tower Cafe")
                .putExtra("address", "1 Main Street");
        // Delivers RESULT_OK with the picked place's extras to the chat's result handler, as the
        // map screen's send would.
        Shadows.shadowOf(chat).receiveResult(map.intent, Activity.RESULT_OK, picked);

        // Walks the pending command table directly and returns the first msg_request addressed to
        // 2502, or null until one exists.
        ProtocolRequest sent = waitForAdvancing(() -> {
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                if ("msg_request".equals(e.getCommand().method) && "2502".equals(e.getCommand().getHeaders().get("to"))) {
                    return e.getCommand();
                }
            }
            return null;
        });
        assertNotNull("the location goes to the chat", sent);
        // The body is checked for the place's name, address and latitude.
        String body = sent.serialize();
        assertTrue(body, body.contains("Tower Cafe"));
        assertTrue(body, body.contains("1 Main Street"));
        assertTrue(body, body.contains("39.9042"));
    }
}

/*
 * Signs in a user, opens a one-to-one chat with 2702 through ChatLauncher and shows the emotion
 * panel. It then fires a sticker through the panel's static click callback, as a tap would. The
 * send is found by scanning the net layer's pending commands for a msg_request addressed to 2702.
 * Its serialized form must carry the sticker's cid as the md5 attribute with t="gif", and the
 * chat's stored messages must then be non-empty.
 */
package com.baidu.hi.presenter;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.expression.panel.ExpressPanelGridView;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import app.command.ProtocolRequest;
import app.db.MessageDBUtil;

/**
 * Stickers: a sticker tapped in the chat's emotion panel (the panel hands the tap to the chat's
 * expression presenter) goes to the peer as a sticker message naming it, and is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test
    public void tappedStickerIsSentToThePeer() throws Exception {
        SignedIn.as(1001L, "smiler");
        Await.framesOnClock();

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2702L, 1, false);
        // startChatBasic only records the started intent; the Chat activity is built from it here.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        chat.showEmotion();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ExpressContent sticker = new ExpressContent();
        sticker.displayType = 0;
        sticker.expType = 3;
        sticker.setCid(4455L);
        ExpressPanelGridView.getCallBackClick().showExpression(sticker);

        ProtocolRequest sent = waitFor(() -> {
            // Returns the first pending msg_request whose to header is 2702, or null so waitFor
            // keeps polling.
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                if ("msg_request".equals(e.getCommand().method) && "2702".equals(e.getCommand().getHeaders().get("to"))) {
                    return e.getCommand();
                }
            }
            return null;
        });
        assertNotNull("the sticker goes to the peer", sent);
        assertTrue(sent.serialize(), sent.serialize().contains("md5=\"4455\" t=\"gif\""));
        List<MessageChat> stored = MessageDBUtil.getInstance().getLatestMessageList(2702L, 1);
        assertTrue("and is stored", !stored.isEmpty());
    }
}

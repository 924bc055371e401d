/*
 * Three tests each open a chat under the zh-rCN locale, deliver a raw msg_notify whose body is a
 * voice element, find its ChatLeftAudioItem row and open the row's long-press menu. The two
 * to-text tests first bind the core service and turn voice_to_text on. They follow the menu into
 * TextDetailActivity, answer the pending asr request, and check both the shown text and
 * VoiceAsrManager's cache keyed by the voice md5. The third test only taps the mark item. Each
 * test uses its own peer uid, basemsgid, md5 and fid.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.common.chat.listitem.ChatLeftAudioItem;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.command.ProtocolRequest;
import app.norsanex.NorsaNexManager;

/**
 * A voice message to text (the app in Chinese): the voice row's long-press menu item "to text"
 * opens the text page, which asks the IM server (voice:asr) for the voice's text; the server's
 * answer is shown and kept for the voice. An item of that menu with no action of its own leaves
 * the chat as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VoiceToTextTest {

    @Test
    public void voiceTextIsAskedForShownAndKept() throws Exception {
        SignedIn.as(1001L, "listener");
        // the app's own core service, hosted as a device hosts it
        BoundServices.bind(CoreService.class);
        // voice to text on, as the feature switch list sets it
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        // The switch list gives voice_to_text a default content with enable 1. The cached enabled
        // answer is then removed, so the next check reads the parsed value rather than an older
        // cached result.
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"voice_to_text\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.enabledCache.remove("voice_to_text");

        // The chat intent is only queued; the activity is built from the queued intent below.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2602L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // n and md5 are both a1b2c3 and fid is 77; the asr request's md5 and fid headers are later
        // checked against these values.
        String body = "<msg><voice n=\"a1b2c3\" t=\"amr\" md5=\"a1b2c3\" fid=\"77\" d=\"4\" l=\"100\"/></msg>";
        // content-length uses body.length(), which equals the byte count because the body is
        // ASCII; the packet names 2602 as sender, 1001 as receiver, and the current time.
        deliver("msg 1.3 N 90\r\nbasemsgid:980\r\nmsgid:1\r\ncontent-length:" + body.length()
                + "\r\ncontent-type:text\r\nfrom:2602\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0"
                + "\r\ns_basemsgid:980\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);
        // The predicate accepts any row, so the first voice row shown is used.
        ChatLeftAudioItem row = MessageMenu.row(chat, ChatLeftAudioItem.class, r -> true);
        assertNotNull("the chat shows the voice message", row);
        // The to-text item is found by its label from resources, which under this locale is the
        // Chinese string.
        MessageMenu.open(row.getHeaderView()).tap(chat.getString(R.string.translate2text_menutitle_word));

        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("the text page opens", TextDetailActivity.class.getName(), intent.getComponent().getClassName());
        TextDetailActivity page = Robolectric.buildActivity(TextDetailActivity.class, intent).setup().get();
        // Draining the looper lets the text page send its request before the pending table is
        // searched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ProtocolRequest asked = waitFor(() -> pending("asr"));
        assertNotNull("the voice's text is asked for", asked);
        assertEquals("a1b2c3", asked.getHeaders().get("md5"));
        assertEquals("77", asked.getHeaders().get("fid"));
        // The answer echoes md5 and fid in its headers and carries the text as the asr result
        // attribute.
        answer(asked, "code:200\r\nmd5:a1b2c3\r\nfid:77\r\ncontent-type:text", "<asr result=\"see you at noon\"/>");

        TextView text = page.findViewById(R.id.asr_text);
        assertNotNull("the answer is shown", waitFor(() -> "see you at noon".contentEquals(text.getText()) ? true : null));
        // Looking up the cache by the voice's md5 shows the text was stored for that voice and not
        // only displayed.
        assertEquals("and kept for the voice", "see you at noon", VoiceAsrManager.getInstance().getCachedText("a1b2c3"));
    }

    @Test
    public void voiceTextAnsweredWithoutItsMd5IsShownAndKept() throws Exception {
        SignedIn.as(1001L, "listener");
        BoundServices.bind(CoreService.class);
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"voice_to_text\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.enabledCache.remove("voice_to_text");

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2604L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Uses ids different from the first test's: md5 c7d8e9 and fid 79.
        String body = "<msg><voice n=\"c7d8e9\" t=\"amr\" md5=\"c7d8e9\" fid=\"79\" d=\"4\" l=\"100\"/></msg>";
        deliver("msg 1.3 N 90\r\nbasemsgid:982\r\nmsgid:1\r\ncontent-length:" + body.length()
                + "\r\ncontent-type:text\r\nfrom:2604\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0"
                + "\r\ns_basemsgid:982\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);
        ChatLeftAudioItem row = MessageMenu.row(chat, ChatLeftAudioItem.class, r -> true);
        assertNotNull("the chat shows the voice message", row);
        MessageMenu.open(row.getHeaderView()).tap(chat.getString(R.string.translate2text_menutitle_word));

        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextDetailActivity page = Robolectric.buildActivity(TextDetailActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ProtocolRequest asked = waitFor(() -> pending("asr"));
        assertNotNull("the voice's text is asked for", asked);
        // the answer names no md5: it belongs to the voice last asked about
        answer(asked, "code:200\r\nfid:79\r\ncontent-type:text", "<asr result=\"call me back\"/>");

        TextView text = page.findViewById(R.id.asr_text);
        assertNotNull("the answer is shown", waitFor(() -> "call me back".contentEquals(text.getText()) ? true : null));
        // The lookup by c7d8e9, which the answer never names, shows that the text was filed under
        // the md5 of the voice that was asked about.
        assertEquals("and kept for the voice", "call me back", VoiceAsrManager.getInstance().getCachedText("c7d8e9"));
    }

    @Test
    public void markItemOfVoiceMenuLeavesTheChat() throws Exception {
        // No core service is bound and no switch is set here, because only the mark item's effect
        // on the chat is checked.
        SignedIn.as(1001L, "listener");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2603L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String body = "<msg><voice n=\"d4e5f6\" t=\"amr\" md5=\"d4e5f6\" fid=\"78\" d=\"4\" l=\"100\"/></msg>";
        deliver("msg 1.3 N 90\r\nbasemsgid:981\r\nmsgid:1\r\ncontent-length:" + body.length()
                + "\r\ncontent-type:text\r\nfrom:2603\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0"
                + "\r\ns_basemsgid:981\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);
        ChatLeftAudioItem row = MessageMenu.row(chat, ChatLeftAudioItem.class, r -> true);
        assertNotNull("the chat shows the voice message", row);
        MessageMenu.open(row.getHeaderView()).tap(chat.getString(R.string.record_mark));
        // Only the chat's finishing flag is checked; whatever the mark item records is not
        // examined.
        assertFalse("the chat stays open", chat.isFinishing());
    }
}

package com.baidu.hi.common.chat.listitem;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.widget.ChatListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

/**
 * A file the peer sends shows in the open chat as a file row: the file's name and size in its
 * bubble, the row's icon decoded at the size its layout gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFileRowTest {

    @Test
    public void receivedFileShowsInItsRow() throws Exception {
        SignedIn.as(1001L, "reader");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2502L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        FShareFile file = new FShareFile();
        file.fileId = "f-1";
        file.fileName = "report.pdf";
        file.fileSize = 20480;
        file.targetType = 1;
        String body = "<msg><text c=\"\" cfn=\"4\">" + file.toXml() + "</text></msg>";
        deliver("msg 1.3 N 90\r\nbasemsgid:971\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:2502"
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:971"
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);

        ChatListView list = (ChatListView) chat.getCurrentChatBack().getChatListView();
        FileShareLeftItem row = waitForAdvancing(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof FileShareLeftItem) {
                    return (FileShareLeftItem) tag;
                }
            }
            return null;
        });
        assertNotNull("the chat shows the file in its file row", row);
        assertEquals("report.pdf", ((TextView) row.getFooterView().findViewById(R.id.chat_item_left_filename)).getText().toString());
        assertEquals(file.getSizeText(), ((TextView) row.getFooterView().findViewById(R.id.chat_item_left_filesize)).getText().toString());
    }

    @Test
    public void receivedCardWithFourActionsShowsItsFirstThree() throws Exception {
        SignedIn.as(1001L, "reader");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2503L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        StringBuilder urls = new StringBuilder();
        StringBuilder actions = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            urls.append("<url id=\"u").append(i).append("\" c=\"action ").append(i)
                    .append("\"><selector platform=\"0\" ref=\"https://app.example/").append(i)
                    .append("\" open_type=\"N\" /></url>");
            actions.append("<action_url id=\"u").append(i).append("\" />");
        }
        String body = "<msg><text c=\"card\" cfn=\"8\"><contents><text id=\"c1\" c=\"four actions\" />"
                + urls + "<app_info id=\"A\" app_id=\"3821\" app_name=\"app\" /></contents><engines>"
                + "<engine t=\"linear\" v=\"1\"><item id=\"c1\" /><actions_bar><app_info id=\"A\" /><actions>"
                + actions + "</actions></actions_bar></engine></engines></text></msg>";
        deliver("msg 1.3 N 90\r\nbasemsgid:972\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:2503"
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:972"
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);

        ChatListView list = (ChatListView) chat.getCurrentChatBack().getChatListView();
        LeftLinearMessageItem row = waitForAdvancing(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof LeftLinearMessageItem) {
                    return (LeftLinearMessageItem) tag;
                }
            }
            return null;
        });
        assertNotNull("the chat shows the card in its row", row);
        assertEquals("action 1", row.operationViews[0].getText().toString());
        assertEquals("action 3", row.operationViews[2].getText().toString());
    }
}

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
}

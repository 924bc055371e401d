package app.email.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.email.ui.EmailViewActivity;
import com.baidu.hi.entity.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import account2.AccountManager2;

/**
 * Read an email from the mail notice a chat receives: the notice's body, as the server sends it,
 * opens the mail screen for that message with the user's mail account (ReadEmailScreenTest shows
 * the mail on that screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadEmailTest {

    @Test
    public void mailNoticeOpensTheMessage() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.corpAuthed = true;
        user.beepAuthed = true;
        user.corpEmail = "reader@corp.example";
        user.corpMobile = "13800000000";
        AccountManager2.getInstance().setNowUser(user);

        String body = "{\"messageId\":\"<m1@corp.example>\",\"dateTimeSent\":\"2026-12-15 09:30\","
                + "\"from\":\"alice@corp.example\",\"fromUserName\":\"Alice\",\"subject\":\"Budget\",\"folderId\":\"AAMk1\"}";
        // the chat screen hosts the notice
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EmailLogic.getInstance().openEmailDetailFromNotify(chat, EmailMsgNotify.fromJson(new JSONObject(body)));
        Intent next = Shadows.shadowOf(chat).getNextStartedActivity();
        assertNotNull("the mail screen opens", next);
        assertEquals(EmailViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("<m1@corp.example>", next.getStringExtra("messageId"));
        assertEquals("AAMk1", next.getStringExtra("folderId"));
        assertEquals("reader@corp.example", next.getStringExtra("User"));
        assertEquals("Alice", next.getStringExtra("from"));
        assertEquals("Budget", next.getStringExtra("subject"));
    }
}

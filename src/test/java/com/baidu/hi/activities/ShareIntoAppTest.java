package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import account2.AccountManager2;
import account2.UsersDBUtil;

/**
 * Sharing text into the app from another app (ACTION_SEND, text/plain): a signed-in user is taken
 * to the picker of chats to send it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    @Test
    public void sharedTextOpensTheChatPicker() {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        user.isLogin = 1;
        user.lastLoginTime = 1L;
        UsersDBUtil.getInstance().insertEntity(user);
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see https://example.com/a")
                .setClass(RuntimeEnvironment.getApplication(), Share.class);
        Robolectric.buildActivity(Share.class, send).setup();

        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat picker opens", picker);
        assertEquals(ShareMultiTargetSelect.class.getName(), picker.getComponent().getClassName());
    }
}

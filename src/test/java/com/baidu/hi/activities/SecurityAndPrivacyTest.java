package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.route.SettingAPIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.SettingDao;

/**
 * Security and privacy: turning off "online on several devices at once" asks the server to switch
 * it off, and the server's acceptance stores the setting off.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityAndPrivacyTest {

    @Test
    public void multiDeviceOnlineTurnedOffIsStoredOnceAccepted() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        user.isLogin = 1;
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);
        SettingLogic.getInstance().getUserSettings(true);

        // what the security and privacy screen's switch does when turned off (the screen itself needs the
        // gesture lock's native library on start)
        SettingAPIRouter.getInstance().setMultiPeerOnline(false);

        ProtocolRequest request = waitForAdvancing(() -> pending("set_data"));
        assertNotNull("the server is asked", request);
        assertTrue(request.buildBody().contains("name=\"multi.online.switcher\" value=\"0\""));
        assertTrue("stored on until the server accepts", SettingDao.getInstance().getSetting().multipeerOnline);

        answer(request, "code:200", "");
        assertNotNull("stored off once accepted", waitForAdvancing(() ->
                SettingDao.getInstance().getSetting().multipeerOnline ? null : true));
        assertFalse(SettingLogic.getInstance().isMultiPeerOnline());
    }
}

/*
 * Checks which push channel HybridPushManager picks for a faked handset maker and what set_device
 * command results. Setup signs a user in with push on, clears the cached manufacturer and the
 * manager singleton, and empties the pending command queue. Each test therefore resolves its own
 * maker afresh and finds only the commands it caused. Teardown clears both caches again. Sent
 * commands are read from the pending queue through ServerPackets.pending, not from a server.
 */
package com.baidu.hi.pushwrapper;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.bean.command.UserSetDeviceCommand;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.net.MiPushMessageReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.DeviceInfo2;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

import account2.AccountManager2;

/**
 * Vendor push: the channel follows the handset's maker; after sign-in the maker's SDK is registered,
 * and the token it hands back is bound to the account with a set_device command of the maker's type.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    @Before
    public void signedIn() {
        User user = new User();
        user.imid = 3003L;
        user.account = "pushuser";
        AccountManager2.getInstance().setNowUser(user);
        // The settings are fetched for the user just set before push is turned on, so the flag
        // lands on that user's settings.
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        HiApplication.settings.push = true;
        DeviceInfo2.ManufacturerInfo.cachedManufacturer = null;
        HybridPushManager.instance = null;
        NetManager.getInstance().getCommandTable().commands.pendingCommands.clear();
    }

    @After
    public void forgetMaker() {
        DeviceInfo2.ManufacturerInfo.cachedManufacturer = null;
        HybridPushManager.instance = null;
    }

    @Test
    public void xiaomiRegistersMiPushAndBindsItsToken() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Context app = RuntimeEnvironment.getApplication();
        HybridPushManager.getInstance().startPush(app);
        // Registration does not finish inside startPush, so the test polls until the Mi SDK
        // reports an app id.
        assertNotNull("the Mi push SDK is registered", waitFor(MiPushClient::getRegisteredAppId));

        // The receiver's register callback is called directly with one token and result code 0;
        // the command asserted below must carry exactly that token.
        new MiPushMessageReceiver().onReceiveRegisterResult(app,
                new MiPushCommandMessage("register", Collections.singletonList("mi-token-1"), 0L));
        UserSetDeviceCommand sent = waitFor(VendorPushTest::setDevice);
        assertNotNull("the token is bound to the account", sent);
        assertEquals("mi-token-1", sent.pushToken);
        assertEquals(UserSetDeviceCommand.DeviceType.TYPE_XIAOMI, sent.deviceType);
        // Binding after sign-in is expected to use the LOGIN cancel type together with the Xiaomi
        // device type.
        assertEquals(UserSetDeviceCommand.CancelType.LOGIN, sent.cancelType);
    }

    @Test
    public void unknownMakerGetsNoChannelAndDisablesPush() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        HybridPushManager.getInstance().startPush(RuntimeEnvironment.getApplication());
        // An unrecognised manufacturer leaves the hybrid manager with no vendor push manager.
        assertNull(HybridPushManager.getInstance().getPushManager());
        UserSetDeviceCommand sent = waitFor(VendorPushTest::setDevice);
        assertNotNull(sent);
        assertEquals(UserSetDeviceCommand.CancelType.DISABLE, sent.cancelType);
        // Even with no channel, a set_device command goes out, as DISABLE and with no device type.
        assertNull(sent.deviceType);
    }

    private static UserSetDeviceCommand setDevice() {
        // The predicate admits only UserSetDeviceCommand instances, so the cast holds; a null
        // result keeps the caller's wait polling.
        return (UserSetDeviceCommand) pending(c -> c instanceof UserSetDeviceCommand);
    }
}

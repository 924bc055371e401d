package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.eacsdk.EACAuthInfoFlowModel;
import com.baidu.eacsdk.EACManagerSDK;
import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.UIEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Enterprise sign-in through the account-check SDK: once the SDK reports the user authorised,
 * the app binds this device (its id is kept for the SDK's next start) and signs in to the IM
 * server with the passport session the SDK left; without one (no passport server here) the
 * failure is shown and handed back to the SDK's page.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseSignInTest {

    @Test
    public void anAuthorisedUserBindsTheDeviceAndSignsIn() throws Exception {
        UIEvent.getInstance().handlers.clear();
        EacLoginDelegate delegate = new EacLoginDelegate();
        assertFalse(delegate.deviceId.isEmpty());
        // The SDK opens its sign-in page and tells the app.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        delegate.eacOnActivityCreated(page);

        EACAuthInfoFlowModel auth = new EACAuthInfoFlowModel();
        auth.setBeepResult(true);
        auth.setDeviceMd5("5f1d0c");
        delegate.onAuthSuccess(auth);
        assertTrue(delegate.authSucceeded);
        assertEquals("this device is bound", delegate.deviceId, PreferenceUtil.getEacDeviceId());
        assertEquals("the SDK starts with the bound id next time", delegate.deviceId,
                new EacLoginDelegate().deviceId);
        assertEquals(delegate.deviceId, EACManagerSDK.getInstance().getDeviceId());

        assertEquals(page.getString(R.string.hint_login_fail), Await.waitForAdvancing(ShadowToast::getTextOfLatestToast));
    }
}

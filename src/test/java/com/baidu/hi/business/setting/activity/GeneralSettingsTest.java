package com.baidu.hi.business.setting.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account2.AccountManager2;

/**
 * General settings: the switch for keeping avatars in the home list, on until changed, stays as
 * the user turned it when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    private static Switch openSwitch() {
        GeneralSettingsActivity screen = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        return screen.findViewById(R.ViewIds.general_settings_switch);
    }

    @Test
    public void switchTurnedOffStaysOff() {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        user.isLogin = 1;
        AccountManager2.getInstance().setNowUser(user);

        Switch general = openSwitch();
        assertTrue("on until changed", general.isChecked());
        general.performClick();

        assertFalse("off when opened again", openSwitch().isChecked());
    }
}

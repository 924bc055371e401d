package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.eap.lib.models.AccountItem;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.R;
import com.baidu.hi.ui.HiAccountLoginFragment;
import com.baidu.hi.utils.UIEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import app.norsanex.NorsaNexManager;

/**
 * Choosing which account to sign in with: when the sign-in server finds both an enterprise and a
 * passport account for the name typed on the sign-in screen's own page, the screen lists them, and picking the enterprise
 * one opens the account form with that account filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    private static AccountItem account(String type, String loginType, String symbol, String shown) {
        AccountItem item = new AccountItem();
        item.setAccountType(type);
        item.setLoginType(loginType);
        item.setLoginSymbol(symbol);
        item.setDisplayNameSecret(shown);
        return item;
    }

    @Test
    public void bothAccountsAreListedAndTheChosenOneIsFilledIn() throws Exception {
        UIEvent.getInstance().handlers.clear();
        ActivityStackManager.activityStack.clear();
        // Passport sign-in is offered: the sign-in screen starts on its own page, where the
        // account name is typed.
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"login_type_passport\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.enabledCache.remove("login_type_passport");
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((TextView) login.findViewById(R.id.tvInput)).setText("leeming");
        LoginDelegate delegate = (LoginDelegate) login.getLoginDelegate();

        // The lookup the confirm button starts; the sign-in SDK (no server here) hands its
        // answer to the screen's callback: one enterprise and one passport account.
        delegate.startLoadingTimer();
        delegate.onAccountsLoaded(Arrays.asList(
                account("1", "username", "leeming", null),
                account("2", "username", "leeming", "le***ng")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, login.findViewById(R.id.accountList).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlAccount1).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlAccount2).getVisibility());
        assertEquals("the passport account as the server names it", "le***ng",
                ((TextView) login.findViewById(R.id.tvAccount2)).getText().toString());
        String enterprise = ((TextView) login.findViewById(R.id.tvAccount1)).getText().toString();
        assertTrue("the enterprise account is listed first, its name masked: " + enterprise,
                enterprise.startsWith("l") && enterprise.contains("*") && !enterprise.equals("leeming"));

        assertTrue(login.findViewById(R.id.rlAccount1).performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        HiAccountLoginFragment form = (HiAccountLoginFragment) delegate.fragmentManager
                .findFragmentByTag("HiAccountLoginFragment");
        assertNotNull("the account form opens", form);
        assertEquals(enterprise, ((TextView) form.getView().findViewById(R.id.username)).getText().toString());
    }
}

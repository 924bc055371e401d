package com.baidu.hi.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.User;
import com.baidu.hi.ui.PersonalFragment;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2;
import com.baidu.wallet.home.UserConfigCache;
import com.baidu.wallet.paysdk.storage.WalletPreferences;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import account2.UsersDBUtil;

/**
 * The wallet opened from the "me" page: the wallet SDK is set up with the app as its host and
 * started, and its home shows the assets of the bundled configuration; when it then asks its host
 * to sign in, it gets the signed-in user's BDUSS.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletOpenedFromMePageSignsInAsTheUser() {
        // The privacy terms were agreed at the first start (Logo's agree button), which sets up the wallet.
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        User user = SignedIn.as(1001L, "me");
        user.bdussCookie = "\"BDUSS\"=\"tok-9\";";
        user.isLogin = 1;
        user.lastLoginTime = System.currentTimeMillis();
        UsersDBUtil.getInstance().insertEntity(user);

        // The "me" page, as the home screen's drawer holds it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment me = new PersonalFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(me.walletLayout.performClick());
        assertTrue("the wallet was started", WalletManager.getInstance().isWalletStarted());
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        Activity wallet = Robolectric.buildActivity(WalletProxyActivity2.class, page).setup().get();
        View balance = wallet.findViewById(R.id.wallet_home_asset_balance);
        assertEquals("its home shows the configured assets", "Balance",
                ((TextView) balance.findViewById(R.id.wallet_home_asset_title)).getText().toString());

        String[] token = new String[1];
        BaiduWallet.getInstance().login(new ILoginBackListener() {
            @Override
            public void onSuccess(int loginType, String value) {
                token[0] = value;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                token[0] = "failed " + errorCode;
            }
        });
        assertEquals("the wallet signs in as the user", "tok-9", token[0]);
    }

    @Test
    public void tapOnTheWalletHeaderOpensTheUsersTitleLink() {
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        User user = SignedIn.as(1001L, "me");
        user.bdussCookie = "\"BDUSS\"=\"tok-9\";";
        user.isLogin = 1;
        user.lastLoginTime = System.currentTimeMillis();
        UsersDBUtil.getInstance().insertEntity(user);

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment me = new PersonalFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(me.walletLayout.performClick());
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(WalletProxyActivity2.class, page).setup().get();
        // the user taps their name on the wallet home, and the wallet signs in as them
        assertTrue(first.findViewById(R.id.wallet_home_user_name).performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The user's own home data (title link) is cached for the signed-in wallet user; the
        // wallet home shows it the next time it opens.
        UserConfigCache.writeConfig(home, WalletPreferences.getUserKey(home),
                "{\"title_info3\": {\"fingerprint\": \"\", \"data\": [{\"user_name\": \"me\", \"type\": \"1\","
                        + " \"link_addr\": \"https://wallet.example/title\"}]}}");
        Activity wallet = Robolectric.buildActivity(WalletProxyActivity2.class, page).setup().get();
        wallet.findViewById(R.id.wallet_home_user_layout).performClick();
        Intent link = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals("the header tap opens the title link", LightappBrowseActivity.class.getName(),
                link == null ? null : link.getComponent().getClassName());
        assertEquals("https://wallet.example/title", link.getStringExtra("jump_url"));
    }
}

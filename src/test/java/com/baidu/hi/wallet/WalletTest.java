package com.baidu.hi.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;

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
        Intent page = walletPageFromMePage();
        assertTrue("the wallet was started", WalletManager.getInstance().isWalletStarted());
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

    /** Signs in with a BDUSS and taps the wallet on the "me" page; returns the wallet's page. */
    private static Intent walletPageFromMePage() {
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
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tapOnTheWalletHeaderOpensTheUsersTitleLink() {
        Intent page = walletPageFromMePage();
        Context app = RuntimeEnvironment.getApplication();
        Activity first = Robolectric.buildActivity(WalletProxyActivity2.class, page).setup().get();
        // the user taps their name on the wallet home, and the wallet signs in as them
        assertTrue(first.findViewById(R.id.wallet_home_user_name).performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The user's own home data (title link) is cached for the signed-in wallet user; the
        // wallet home shows it the next time it opens.
        UserConfigCache.writeConfig(app, WalletPreferences.getUserKey(app),
                "{\"title_info3\": {\"fingerprint\": \"\", \"data\": [{\"user_name\": \"me\", \"type\": \"1\","
                        + " \"link_addr\": \"https://wallet.example/title\"}]}}");
        Activity wallet = Robolectric.buildActivity(WalletProxyActivity2.class, page).setup().get();
        wallet.findViewById(R.id.wallet_home_user_layout).performClick();
        Intent link = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals("the header tap opens the title link", LightappBrowseActivity.class.getName(),
                link == null ? null : link.getComponent().getClassName());
        assertEquals("https://wallet.example/title", link.getStringExtra("jump_url"));
    }

    @Test
    public void serviceBannerPlacedFirstIsShownWithItsDots() throws Exception {
        // The home configuration the wallet server sent last time, as the wallet caches it: a
        // service group and a service banner (the second banner group) at position 0.
        Context app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getCacheDir(), "service.cfg"))) {
            out.write("{\"android_prefix\": \"\","
                    + " \"sdk_life3\": {\"fingerprint\": \"\", \"data\": [{\"group_pos\": 0, \"list\": ["
                    + "{\"name\": \"Top up\", \"link_addr\": \"8\", \"type\": \"3\"}]}]},"
                    + " \"banner3\": {\"fingerprint\": \"\", \"data\": [{\"group_pos\": 0, \"list\": []},"
                    + " {\"group_pos\": 0, \"list\": [{\"name\": \"A\", \"logo\": \"a.png\"}, {\"name\": \"B\", \"logo\": \"b.png\"}]}]}}");
        }
        Activity wallet = Robolectric.buildActivity(WalletProxyActivity2.class, walletPageFromMePage()).setup().get();

        ViewGroup services = wallet.findViewById(R.id.wallet_home_service_layout);
        LinearLayout dots = services.findViewById(R.id.wallet_home_banner_indicators);
        assertNotNull("the service banner is shown", dots);
        assertEquals(2, dots.getChildCount());
        assertEquals("the first dot has no left margin", 0,
                ((ViewGroup.MarginLayoutParams) dots.getChildAt(0).getLayoutParams()).leftMargin);
        assertTrue(((ViewGroup.MarginLayoutParams) dots.getChildAt(1).getLayoutParams()).leftMargin > 0);
    }
}

package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ConfigLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.dns.ServerUrls;
import xml.XmlParser;

/**
 * Deep links. An infoflow://APICenter link (the exported AppLinkSchemeActivity) runs a JS API the
 * server's "jsapi_for_applink" gate allows; other APIs are refused; a signed-out device signs in
 * first. An infoflow://calendar link handed to LinkActionActivity opens in the web container, and a
 * link to a page handed to OpenAppActivity opens it there and closes its loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static final String PAGE_ROUTE = "BdHiJs.service.clientBot.pageRoute";

    private static long nextUser = 5100L;

    private static void signIn(int isLogin) {
        User user = new User();
        user.imid = nextUser++;
        user.account = "linker";
        user.isLogin = isLogin;
        // the latest sign-in on this device (the test clock may stand still)
        User last = UsersDBUtil.getInstance().getLastUser();
        user.lastLoginTime = (last == null ? 0L : last.lastLoginTime) + 1;
        UsersDBUtil.getInstance().insertEntity(user);
        if (isLogin != 2) {
            AccountManager2.getInstance().setNowUser(user);
        }
    }

    /** The gates the config reply carries, as the server sends them, loaded at sign-in. */
    private static void serverAllowsForAppLinks(String api) {
        String gates = "{\"code\":200,\"response\":[{\"code\":200,\"name\":\"jsapi_for_applink\",\"effectType\":0,"
                + "\"content\":\"{\\\"jsapi\\\":[\\\"" + api + "\\\"]}\"}]}";
        String config = "<config><abtest>" + Base64.encodeToString(gates.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "</abtest></config>";
        ConfigLogic.getInstance().processAbTest(new XmlParser().parse(config));
        FeatureGatesLogic.getInstance().clearCache();
        FeatureGatesLogic.getInstance().initAbTestCache();
    }

    private static Intent apiLink(String api, String data) {
        String json = "{\"APIName\":\"" + api + "\",\"version\":1,\"data\":" + data + "}";
        Uri link = new Uri.Builder().scheme("infoflow").authority("APICenter")
                .appendQueryParameter("data", Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).build();
        return new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), AppLinkSchemeActivity.class);
    }

    private static Intent nextStarted(android.app.Activity from) throws InterruptedException {
        return waitFor(() -> Shadows.shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void apiCenterLinkRunsTheAllowedApi() throws Exception {
        signIn(1);
        serverAllowsForAppLinks(PAGE_ROUTE);
        AppLinkSchemeActivity link = Robolectric.buildActivity(AppLinkSchemeActivity.class,
                apiLink(PAGE_ROUTE, "{\"key\":\"OpenCalendar\"}")).setup().get();
        Intent page = nextStarted(link);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA)
                .startsWith(ServerUrls.getInstance().infoflowPrefixUrl + "workflow/mobile/schedule/view?"));
        assertTrue("the link screen closes", link.isFinishing());
    }

    @Test
    public void apiTheGateDoesNotListIsRefused() {
        signIn(1);
        serverAllowsForAppLinks("BdHiJs.service.note.saveNote");
        AppLinkSchemeActivity link = Robolectric.buildActivity(AppLinkSchemeActivity.class,
                apiLink(PAGE_ROUTE, "{\"key\":\"OpenCalendar\"}")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link.getString(R.string.scheme_not_support_api), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(link).getNextStartedActivity());
        assertTrue(link.isFinishing());
    }

    @Test
    public void signedOutLinkGoesThroughSignInFirst() {
        signIn(2);
        Intent intent = apiLink(PAGE_ROUTE, "{\"key\":\"OpenCalendar\"}");
        AppLinkSchemeActivity link = Robolectric.buildActivity(AppLinkSchemeActivity.class, intent).setup().get();
        Intent login = Shadows.shadowOf(link).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(4574, login.getIntExtra("requestCode", 0));
        assertEquals(intent.getData(), login.getData());
    }

    @Test
    public void calendarLinkOpensInTheWebContainer() {
        signIn(1);
        Uri calendar = Uri.parse("infoflow://calendar?event_id=42");
        Robolectric.buildActivity(LinkActionActivity.class,
                new Intent(HiApplication.context, LinkActionActivity.class).setData(calendar)).setup();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA).endsWith("event_id=42"));
    }

    @Test
    public void appLinkWithoutAnAgentOpensThePageAndClosesTheLoadingScreen() throws Exception {
        signIn(1);
        Uri link = Uri.parse("infoflow://openapp?url=" + Uri.encode("https://apps.corp.example/form"));
        OpenAppActivity loading = Robolectric.buildActivity(OpenAppActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(HiApplication.context, OpenAppActivity.class)).setup().get();
        Intent page = nextStarted(loading);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://apps.corp.example/form", page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the loading screen closes", loading.isFinishing());
    }
}

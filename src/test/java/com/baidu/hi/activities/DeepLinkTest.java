/*
 * Each test builds its preconditions through the helpers: signIn stores a user record and may make
 * it current, serverAllowsForAppLinks feeds a config reply through the config and feature-gate
 * singletons, and apiLink or a hand-built Uri supplies the link. open then resolves the link as
 * the system would and starts the claiming screen, and nextStarted polls for the screen's next
 * started intent. The users database, the gate cache, PUBLIC_KEY_MAP, ServerUrls and the nextUser
 * counter are process-wide state shared by the tests.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ConfigLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.route.LinkActionUtils;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.webapp.msg.MsgChannel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.dns.ServerUrls;
import xml.XmlParser;

/**
 * Deep links, tapped outside the app and delivered as the system does. An infoflow://APICenter link
 * (AppLinkSchemeActivity) runs a JS API the server's "jsapi_for_applink" gate allows; other APIs are
 * refused; a signed-out device signs in first. LinkActionActivity opens an infoflow://calendar link
 * in the web container and an infoflow://infopipeline link on the main screen's tab it names;
 * OpenAppActivity opens an infoflow://openurl link's page and an infoflow://openapp link's page in
 * its app.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The JS API the links ask for; the refusal test keeps this link but lets the gate list a
     * different API, so only the gate's list differs.
     */
    private static final String PAGE_ROUTE = "BdHiJs.service.clientBot.pageRoute";

    /**
     * Static counter, so each signIn in the run stores a user with a fresh imid (5100, 5101, ...).
     */
    private static long nextUser = 5100L;

    /**
     * With isLogin 2 the user is stored but never made current, which the signed-out test relies
     * on; any other value also sets it as the current user.
     */
    private static void signIn(int isLogin) {
        User user = new User();
        user.imid = nextUser++;
        user.account = "linker";
        user.isLogin = isLogin;
        // the latest sign-in on this device (the test clock may stand still)
        User last = UsersDBUtil.getInstance().getLastUser();
        // One more than the previous last user's time (1 when there is none), so this user sorts
        // as the newest sign-in even if the clock has not moved.
        user.lastLoginTime = (last == null ? 0L : last.lastLoginTime) + 1;
        UsersDBUtil.getInstance().insertEntity(user);
        if (isLogin != 2) {
            AccountManager2.getInstance().setNowUser(user);
        }
    }

    /** The gates the config reply carries, as the server sends them, loaded at sign-in. */
    private static void serverAllowsForAppLinks(String api) {
        // The gate's content is itself a JSON string inside the reply, hence the escaped quotes;
        // its jsapi list holds just the one API passed in.
        String gates = "{\"code\":200,\"response\":[{\"code\":200,\"name\":\"jsapi_for_applink\",\"effectType\":0,"
                + "\"content\":\"{\\\"jsapi\\\":[\\\"" + api + "\\\"]}\"}]}";
        // The gate reply travels Base64-encoded without line breaks inside the config's abtest
        // element, the form processAbTest is handed here.
        String config = "<config><abtest>" + Base64.encodeToString(gates.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "</abtest></config>";
        ConfigLogic.getInstance().processAbTest(new XmlParser().parse(config));
        // The gate cache is cleared before it is rebuilt from the config just processed.
        FeatureGatesLogic.getInstance().clearCache();
        FeatureGatesLogic.getInstance().initAbTestCache();
    }

    /**
     * The link's data parameter is Base64 of {"APIName":api,"version":1,"data":data}; data is
     * spliced in as raw JSON, so callers pass an object such as {"key":"OpenCalendar"}, not a
     * quoted string.
     */
    private static Uri apiLink(String api, String data) {
        String json = "{\"APIName\":\"" + api + "\",\"version\":1,\"data\":" + data + "}";
        return new Uri.Builder().scheme("infoflow").authority("APICenter")
                .appendQueryParameter("data", Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).build();
    }

    /**
     * A link tapped in a browser, as the system delivers it: the VIEW intent resolves through the
     * package manager to the exported screen whose filter claims it, and that screen starts.
     */
    private static <T extends Activity> T open(Uri link, Class<T> screen) {
        // BROWSABLE restricts the match to filters that accept links tapped in a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY matches only filters that also declare the DEFAULT category, as an
        // implicit start needs.
        ResolveInfo claimed = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("a screen claims " + link, claimed);
        assertTrue(claimed.activityInfo.exported);
        assertEquals(screen.getName(), claimed.activityInfo.name);
        // The intent is made explicit to the resolved component, so the screen built is the one
        // the package manager chose.
        intent.setClassName(claimed.activityInfo.packageName, claimed.activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Polls until the screen has started something, for screens that start their next page
     * asynchronously.
     */
    private static Intent nextStarted(android.app.Activity from) throws InterruptedException {
        return waitFor(() -> Shadows.shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void apiCenterLinkRunsTheAllowedApi() throws Exception {
        signIn(1);
        serverAllowsForAppLinks(PAGE_ROUTE);
        AppLinkSchemeActivity link = open(apiLink(PAGE_ROUTE, "{\"key\":\"OpenCalendar\"}"), AppLinkSchemeActivity.class);
        Intent page = nextStarted(link);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        // The page address must begin with the server's infoflow prefix followed by the schedule
        // view path.
        assertTrue(page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA)
                .startsWith(ServerUrls.getInstance().infoflowPrefixUrl + "workflow/mobile/schedule/view?"));
        assertTrue("the link screen closes", link.isFinishing());
    }

    @Test
    public void apiTheGateDoesNotListIsRefused() {
        signIn(1);
        serverAllowsForAppLinks("BdHiJs.service.note.saveNote");
        AppLinkSchemeActivity link = open(apiLink(PAGE_ROUTE, "{\"key\":\"OpenCalendar\"}"), AppLinkSchemeActivity.class);
        // Running the main looper lets the posted refusal toast appear before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link.getString(R.string.scheme_not_support_api), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(link).getNextStartedActivity());
        assertTrue(link.isFinishing());
    }

    @Test
    public void signedOutLinkGoesThroughSignInFirst() {
        signIn(2);
        Uri tapped = apiLink(PAGE_ROUTE, "{\"key\":\"OpenCalendar\"}");
        AppLinkSchemeActivity link = open(tapped, AppLinkSchemeActivity.class);
        Intent login = Shadows.shadowOf(link).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The sign-in screen is started with this request code, and the tapped link travels as its
        // data.
        assertEquals(4574, login.getIntExtra("requestCode", 0));
        assertEquals(tapped, login.getData());
    }

    @Test
    public void calendarLinkOpensInTheWebContainer() {
        signIn(1);
        open(Uri.parse("infoflow://calendar?event_id=42"), LinkActionActivity.class);
        // Here the started page is read from the application's shadow, not the link screen's.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA).endsWith("event_id=42"));
    }

    @Test
    public void appLinkWithoutAnAgentOpensThePageAndClosesTheLoadingScreen() throws Exception {
        signIn(1);
        // No appAgentId is given, so only the encoded url decides the page.
        Uri link = Uri.parse("infoflow://openapp?url=" + Uri.encode("https://apps.corp.example/form"));
        OpenAppActivity loading = open(link, OpenAppActivity.class);
        Intent page = nextStarted(loading);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://apps.corp.example/form", page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
        // The loading screen's close is posted, so the looper is run before checking it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the loading screen closes", loading.isFinishing());
    }

    @Test
    public void pipelineLinkOpensTheMainScreenOnItsMenu() throws Exception {
        signIn(1);
        // the server seals its links with its own private key; this one names the test's key pair
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The test public key, X.509-encoded and Base64'd, is registered under the id the link's
        // pkid names, so the link's seal can be opened with it.
        LinkActionUtils.PUBLIC_KEY_MAP.put("9", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        // The target is encrypted with the private key using PKCS#1 padding, so only the
        // registered public key recovers it.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        // The timestamp is the current time, so the target carries a fresh one.
        String target = "meeting://detail?id=5&timestamp=" + System.currentTimeMillis();
        String sealed = Base64.encodeToString(cipher.doFinal(target.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        Uri link = new Uri.Builder().scheme("infoflow").authority("infopipeline").appendQueryParameter("pkid", "9")
                .appendQueryParameter("activate", "1")
                .appendQueryParameter("info", Base64.encodeToString(sealed.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .build();

        LinkActionActivity screen = open(link, LinkActionActivity.class);
        Intent main = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("meeting", main.getStringExtra("target_menu"));
        // The target is queued under its scheme, "meeting", the same name the main screen is told
        // to open.
        assertEquals("the meeting tab gets the link when it listens", target, MsgChannel.waitingMessages.get("meeting"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openUrlLinkOpensThePage() {
        signIn(1);
        OpenAppActivity loading = open(Uri.parse("infoflow://openurl?url=docs.corp.example%2Fguide"), OpenAppActivity.class);
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://docs.corp.example/guide", page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the loading screen closes", loading.isFinishing());
    }

    @Test
    public void openAppLinkOpensThePageInItsApp() throws Exception {
        signIn(1);
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = ("{\"apps\":[{\"agent_id\":7002,\"name\":\"Expenses\",\"m_install_type\":3,"
                    + "\"mobile_url\":\"https://apps.corp.example/expenses/\"}]}").getBytes(StandardCharsets.UTF_8);
            // Every path gets the same body, but only a path ending in /v3/app/get gets status
            // 200; any other gets 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/v3/app/get") ? 200 : 404, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // The app lookup base is pointed at the local server, so agent 7002 is found there
            // with its mobile URL.
            ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/gecs/";
            OpenAppActivity screen = open(Uri.parse("infoflow://openapp?appAgentId=7002&groupId=88&data=q1"
                    + "&url=https%3A%2F%2Fapps.corp.example%2Fexpenses%2Freport"), OpenAppActivity.class);
            Intent page = nextStarted(screen);
            assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://apps.corp.example/expenses/report", page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
            // The agent id arrives as the string "7002", groupId as the long 88, and data is
            // passed through unchanged.
            assertEquals("7002", page.getStringExtra("hiAppKey"));
            assertEquals(88L, page.getLongExtra("groupId", 0));
            assertEquals("q1", page.getStringExtra("data"));
            assertTrue("the link screen closes", screen.isFinishing());
        } finally {
            // Stopped with no delay, whether or not the assertions passed.
            server.stop(0);
        }
    }
}

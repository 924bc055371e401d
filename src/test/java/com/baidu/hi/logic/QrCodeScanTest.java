package com.baidu.hi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.activities.QrScanDisplay;
import com.baidu.hi.entity.User;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.dns.ServerUrls;
import scanresult.PendingResult;

/**
 * What a scanned code opens, as the scanner hands its result to QrCodeScanLogic.handleResult: a
 * link is offered in the QR entrance dialog and opens in the web container; plain text is shown;
 * a web sign-in code opens the sign-in page; a short link is resolved before it is handled.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    private static long nextUser = 6100L;

    private Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        // A user signed in on this device earlier (as the sign-in stores it), current now.
        User user = new User();
        user.imid = nextUser++;
        user.account = "scanner";
        user.isLogin = 1;
        // the latest sign-in on this device (the test clock may stand still)
        User last = UsersDBUtil.getInstance().getLastUser();
        user.lastLoginTime = (last == null ? 0L : last.lastLoginTime) + 1;
        UsersDBUtil.getInstance().insertEntity(user);
        AccountManager2.getInstance().setNowUser(user);
    }

    private Intent scan(int type, String content) {
        PendingResult result = new PendingResult();
        result.type = type;
        result.codeType = 1;
        result.content = content;
        QrCodeScanLogic.getInstance().handleResult(app, result);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void scannedLinkIsOfferedThenOpenedInTheWebContainer() {
        Intent entrance = scan(QrCodeScanLogic.TYPE_URL, "https://docs.example/page?id=7");
        assertEquals(QrCodeEntrance.class.getName(), entrance.getComponent().getClassName());

        QrCodeEntrance dialog = Robolectric.buildActivity(QrCodeEntrance.class, entrance).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a link that is no app code waits for the user", dialog.isFinishing());
        assertEquals("https://docs.example/page?id=7", ((TextView) dialog.findViewById(R.id.qr_content)).getText().toString());
        dialog.findViewById(R.id.dialog_right_bt).performClick();

        Intent web = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals(HiAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.example/page?id=7", web.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void scannedTextIsShown() {
        Intent shown = scan(QrCodeScanLogic.TYPE_TEXT, "meet at gate 4");
        assertEquals(QrScanDisplay.class.getName(), shown.getComponent().getClassName());
        assertEquals("meet at gate 4", shown.getStringExtra(QrCodeScanLogic.EXTRA_CONTENT));
    }

    @Test
    public void webSignInCodeOpensTheSignInPage() {
        String code = QrCodeScanLogic.QR_LOGIN_URL + "&sign=abc";
        Intent page = scan(QrCodeScanLogic.TYPE_URL, code);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(code + QrCodeScanLogic.QR_LOGIN_REDIRECT_SUFFIX, page.getStringExtra("hi_app_url"));
    }

    @Test
    public void shortLinkIsResolvedFirstOtherLinksAreNotAppCodes() {
        String shortLink = ServerUrls.getInstance().shortUrlServerUrl.replaceAll("(https?://[^/]+).*", "$1") + "/Ab3x";
        assertEquals("resolve the short link first", 3, QrCodeScanLogic.getInstance().handleScanResult(app, shortLink, 0));
        assertEquals(-1, QrCodeScanLogic.getInstance().handleScanResult(app, "https://docs.example/?token=1", 0));
    }
}

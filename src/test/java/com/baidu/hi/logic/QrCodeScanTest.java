/*
 * Checks what the app does with scanned codes, by two routes. scanPicture drives the full UI: it
 * taps Add contacts' scan row, builds the CaptureActivity that the tap starts, draws the content
 * as a QR picture and decodes it through handleQRCodeFromPhoto. scan skips the UI and hands a
 * prepared PendingResult straight to QrCodeScanLogic.handleResult. Either way, the next activity
 * the application started shows what the code opens. Before each test, signedIn stores a fresh
 * signed-in user whose imid comes from the counter nextUser and whose sign-in time is one above
 * the newest stored, so it becomes the last user. One test also looks for a PDF417 code's guard
 * patterns with PatternScanner.
 */
package com.baidu.hi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.Await;
import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.activities.AddContactsActivity;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.activities.QrScanDisplay;
import com.baidu.hi.entity.User;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.qr.CaptureActivity;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.ResultPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.dns.ServerUrls;
import app.scan.finder.PatternScanner;
import qr.encode.QrBitmapFactory;
import scanresult.PendingResult;

/**
 * What a scanned code opens. From the scan entry (Add contacts' scan row, over the main screen) the
 * scanner reads a code picture as its album path does and hands the code to the app's handler
 * (QrCodeScanLogic.handleResult): a link is offered in the QR entrance dialog and opens in the web
 * container. As handleResult takes it: plain text is shown; a web sign-in code opens the sign-in
 * page; a short link is resolved before it is handled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScanTest {

    /**
     * Static and incremented for every stored user, so each user inserted in this class gets its
     * own imid: 6100, 6101 and so on.
     */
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
        // One above the newest stored time makes this user the last even when the clock has not
        // moved, for example 5000 becomes 5001; with no stored user it is 1.
        user.lastLoginTime = (last == null ? 0L : last.lastLoginTime) + 1;
        UsersDBUtil.getInstance().insertEntity(user);
        AccountManager2.getInstance().setNowUser(user);
    }

    /**
     * Taps the scan row of Add contacts over the main screen; the scanner opens, reads a picture of
     * the code (its album path's decode) and hands it on. The screen that opens next.
     */
    private Intent scanPicture(String content) throws Exception {
        // Granted up front so the scanner and the read of the picture file do not stop to ask.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity addContacts = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        // Found by its visible text rather than an id; the click queues CaptureActivity's intent,
        // which started then takes off the queue.
        find(addContacts.getWindow().getDecorView(), addContacts.getString(R.string.s11_scan_qr_code)).performClick();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started(CaptureActivity.class)).setup().get();

        File picture = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400-pixel QR code saved as PNG, which is lossless, so the decode sees exactly the
            // modules that were drawn.
            QrBitmapFactory.encodeBitmap(content, BarcodeFormat.QR_CODE, 400, null, 0f)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.handleQRCodeFromPhoto(picture.getPath());
        // One second of main-looper time lets the decoded result be handled and the scanner
        // finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the scanner closes on the code", scanner.isFinishing());
        // The intent queued after the scanner's own is the screen the code opens, or null if
        // nothing was started.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The next screen started of the given class (the main screen starts its own on the way). */
    private Intent started(Class<?> screen) {
        Intent next;
        // Takes started intents off the queue until one names the wanted class, dropping the ones
        // before it, so later reads only see what follows. If the queue runs out, next is null and
        // the assertion fails.
        do {
            next = Shadows.shadowOf(app).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " opens", next);
        return next;
    }

    /**
     * Depth-first search for the first TextView whose text equals word exactly; returns null if
     * none does.
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group never
        // enters the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent scan(int type, String content) {
        PendingResult result = new PendingResult();
        result.type = type;
        // codeType stays 1 in every call; only type and content differ between tests.
        result.codeType = 1;
        result.content = content;
        QrCodeScanLogic.getInstance().handleResult(app, result);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void scannedLinkIsOfferedThenOpenedInTheWebContainer() throws Exception {
        Intent entrance = scanPicture("https://docs.example/page?id=7");
        assertEquals(QrCodeEntrance.class.getName(), entrance.getComponent().getClassName());

        // Built from the intent the scan produced, so the dialog receives the same extras.
        QrCodeEntrance dialog = Robolectric.buildActivity(QrCodeEntrance.class, entrance).setup().get();
        // Runs the posted work first, so the check that the dialog stays open comes after anything
        // that might close it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a link that is no app code waits for the user", dialog.isFinishing());
        assertEquals("https://docs.example/page?id=7", ((TextView) dialog.findViewById(R.id.qr_content)).getText().toString());
        // The right button opens the link: the started intent is read from the dialog's shadow,
        // and the dialog finishes.
        dialog.findViewById(R.id.dialog_right_bt).performClick();

        Intent web = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals(HiAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.example/page?id=7", web.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aWebLinkThatNeedsSignInIsOpenedAgainAfterSigningIn() throws Exception {
        BoundServices.bind(LogReporterService.class);
        BoundServices.bind(CoreService.class);
        // The last user on this device signed out, so the link needs the sign-in screen first.
        User out = new User();
        out.imid = nextUser++;
        out.account = "leeming";
        out.isLogin = 2;
        // getLastUser is not null here, because signedIn always inserts a user first. One above
        // that user's time makes this signed-out user the newest.
        out.lastLoginTime = UsersDBUtil.getInstance().getLastUser().lastLoginTime + 1;
        UsersDBUtil.getInstance().insertEntity(out);
        // The target URL is percent-encoded, so its ? and = stay inside the url parameter instead
        // of splitting the outer query.
        Uri link = Uri.parse(QrCodeScanLogic.HI_API_SCHEME + "://open?url="
                + Uri.encode("https://docs.example/page?id=7"));

        QrCodeEntrance entrance = Robolectric.buildActivity(QrCodeEntrance.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(app, QrCodeEntrance.class)).setup().get();
        // The entrance may start other screens on the way; started skips them and returns the
        // sign-in intent.
        Intent signIn = started(Login.class);
        assertTrue(entrance.isFinishing());

        Login login = Robolectric.buildActivity(Login.class, signIn).setup().get();
        // Advances the main looper 600 ms, letting the new screen's posted work run before the
        // fields are filled.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((TextView) login.findViewById(R.id.username)).setText("leeming");
        ((TextView) login.findViewById(R.id.passwd)).setText("secret");
        login.findViewById(R.id.agreement_checkbox).performClick();
        // performClick returns true only when a click listener handled the tap.
        assertTrue(login.findViewById(R.id.loginbt).performClick());

        Intent next = Await.waitForAdvancing(() -> Shadows.shadowOf(app).getNextStartedActivity());
        assertNotNull("signing in opens the next screen", next);
        assertEquals("the link's screen opens again", QrCodeEntrance.class.getName(), next.getComponent().getClassName());
        // The reopened screen carries the same Uri, so the link survives the sign-in.
        assertEquals(link, next.getData());
    }

    @Test
    public void scannedTextIsShown() {
        Intent shown = scan(QrCodeScanLogic.TYPE_TEXT, "meet at gate 4");
        assertEquals(QrScanDisplay.class.getName(), shown.getComponent().getClassName());
        assertEquals("meet at gate 4", shown.getStringExtra(QrCodeScanLogic.EXTRA_CONTENT));
    }

    @Test
    public void webSignInCodeOpensTheSignInPage() {
        // The code is QR_LOGIN_URL plus a sign parameter; the URL opened must be that code with
        // QR_LOGIN_REDIRECT_SUFFIX appended.
        String code = QrCodeScanLogic.QR_LOGIN_URL + "&sign=abc";
        Intent page = scan(QrCodeScanLogic.TYPE_URL, code);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(code + QrCodeScanLogic.QR_LOGIN_REDIRECT_SUFFIX, page.getStringExtra("hi_app_url"));
    }

    @Test
    public void shortLinkIsResolvedFirstOtherLinksAreNotAppCodes() {
        String shortLink = ServerUrls.getInstance().shortUrlServerUrl.replaceAll("(https?://[^/]+).*", "$1") + "/Ab3x";
        // With the same last argument 0, handleScanResult gives 3 for a link on the short-link
        // host and -1 for an ordinary link.
        assertEquals("resolve the short link first", 3, QrCodeScanLogic.getInstance().handleScanResult(app, shortLink, 0));
        assertEquals(-1, QrCodeScanLogic.getInstance().handleScanResult(app, "https://docs.example/?token=1", 0));
    }

    @Test
    public void pdf417CodeIsFoundWithBothGuards() throws Exception {
        // A 400 by 200 PDF_417 matrix of the same text scanned as text above, searched with the
        // first argument false.
        List<ResultPoint[]> rows = PatternScanner.findPatternRows(false,
                new MultiFormatWriter().encode("meet at gate 4", BarcodeFormat.PDF_417, 400, 200));
        assertEquals(1, rows.size());
        assertNotNull("start guard", rows.get(0)[0]);
        // Index 0 of the row must hold the start guard and index 6 the stop guard, as the messages
        // say.
        assertNotNull("stop guard", rows.get(0)[6]);
    }
}

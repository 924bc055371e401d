/*
 * Runs the app's first start from end to end under Robolectric with native graphics. The log
 * reporter and the IM core are hosted by binding them first. Then Logo is brought up, the privacy
 * dialog is accepted, Login is built from the Intent that Logo starts, the account form is filled
 * in and submitted, and MainActivity is built from the Intent that sign-in starts. Between steps
 * the main looper's clock is moved on so delayed posts run, and shot draws each window into a PNG.
 */
package com.baidu.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import account2.AccountManager2;

/**
 * The start as a device runs it: HiApplication from the manifest, the launcher Logo through its
 * lifecycle, the privacy dialog on a first start, then the sign-in screen, where an account and a
 * password are typed and signed in with, and the main screen. Each window is written as a PNG under
 * target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStartSignsInToTheMainScreen() throws Exception {
        // Robolectric, as the system, hosts the app's own services that it binds.
        BoundServices.bind(LogReporterService.class);
        BoundServices.bind(CoreService.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof HiApplication);
        ActivityController<Logo> logo = Robolectric.buildActivity(Logo.class).setup();
        // The main clock moves 600 ms on and everything due within it runs before the window is
        // drawn.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shot(logo.get().getWindow().getDecorView(), "1-logo");

        // getLatestDialog is null when no dialog was shown, which the next assertion reports.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy dialog shows on a first start", privacy);
        assertTrue(privacy.isShowing());
        shot(privacy.getWindow().getDecorView(), "2-privacy");

        // The agree button is found by its visible text, read from the same string resource the
        // dialog uses.
        String agree = logo.get().getString(R.string.user_privacy_click_agree);
        assertTrue("the dialog's agree button", click(privacy.getWindow().getDecorView(), agree));
        Intent next = null;
        // Up to 100 rounds: 50 ms of real time lets background threads work, then the main clock
        // moves 3 s on, for at most 300 s of looper time before giving up.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = Shadows.shadowOf(logo.get()).getNextStartedActivity();
        }
        assertNotNull("Logo starts its next screen", next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        // Login is built from the very Intent Logo started, so any extras Logo put in reach it.
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shot(login.getWindow().getDecorView(), "3-login");

        // With passport sign-in off, the sign-in screen opens on its account form.
        ((TextView) login.findViewById(R.id.username)).setText("leeming");
        ((TextView) login.findViewById(R.id.passwd)).setText("secret");
        CheckBox agreement = login.findViewById(R.id.agreement_checkbox);
        // A tick is needed before sign-in; the assertion shows the click turned the box on.
        agreement.performClick();
        assertTrue("the terms are agreed to", agreement.isChecked());
        // performClick returns true only when a click listener ran.
        assertTrue(login.findViewById(R.id.loginbt).performClick());

        // Polls with the main clock 100 ms on each round, up to 600 rounds, until an activity
        // start is recorded; null fails the assertion after it.
        Intent main = Await.waitForAdvancing(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("signing in opens the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The account typed into the form becomes the current user's account.
        assertEquals("leeming", AccountManager2.getInstance().getNowUser().account);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(home.isFinishing());
        shot(home.getWindow().getDecorView(), "4-main");
    }

    /**
     * Depth-first: the first TextView whose text equals the given text is clicked, and its
     * performClick result is returned. A match with no listener gives false, and the search then
     * goes on with the next sibling.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void shot(View root, String name) throws Exception {
        // A window not yet laid out reads 0 wide, so 1080 by 1920 is used and the root is measured
        // and laid out to that size; a laid-out root keeps its own size.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and mkdirs leaves existing
        // folders as they are.
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

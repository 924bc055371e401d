/*
 * Follows one synced account from the sync screen, through the password toolbox, to the done
 * screen's jump, which stores the credentials for the autofill service. The first test seeds the
 * account with PageTracker.saveOnComputer, lets ScanCodeSynActivity start ConfigDoneActivity, and
 * reads the intent extras it sends. It then opens PasswordActivity, checks the count, taps the
 * account row to get a fresh done-screen intent, and registers a fake mail app so the done screen
 * offers the jump. The second test builds the done screen with no mail app registered and checks
 * which layouts it shows.
 */
package com.baidu.passwordmanagersdk.view;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.baidu.passwordmanagersdk.util.MyAutofillService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import newhome.PageTracker;

/**
 * Scan-code sync: the computer's user saved a mail account under a sync PIN; the sync screen takes the
 * accounts and the PIN, decrypts the password and opens the done screen with it. The toolbox then lists
 * the account and opens it again, and the done screen's jump keeps it for autofill.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeSyncTest {

    @Test
    public void syncedPasswordIsListedAndKeptForAutofill() throws Exception {
        // Seeds the address, user name, password and sync PIN; the sync screen has to turn these
        // back into the plain password seen in the intent below.
        PageTracker.saveOnComputer("ann@corp.example", "ann", "Blue-Harbor-42", "2468");

        ActivityController<ScanCodeSynActivity> sync = Robolectric.buildActivity(ScanCodeSynActivity.class).setup();
        // waitFor polls until the lambda returns a non-null intent; getNextStartedActivity removes
        // what it returns, so the intent is read only once.
        Intent done = waitFor(() -> shadowOf(sync.get()).getNextStartedActivity());
        assertEquals(ConfigDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("ann@corp.example", done.getStringExtra("emailAddress"));
        assertEquals("Blue-Harbor-42", done.getStringExtra("plainPassword"));
        // The sync screen must finish itself once it has started the done screen.
        assertTrue(sync.get().isFinishing());
        // The sync activity is taken through pause, stop and destroy before the toolbox is built.
        sync.pause().stop().destroy();

        PasswordActivity toolbox = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // "1" means the synced account is the only mail account the toolbox counts.
        assertEquals("1", toolbox.emailNumText.getText().toString());
        toolbox.emailLayout.performClick();
        Intent opened = waitFor(() -> shadowOf(toolbox).getNextStartedActivity());
        assertEquals("Blue-Harbor-42", opened.getStringExtra("plainPassword"));

        // The mail app is registered for an ACTION_SENDTO "mailto:" intent, so a lookup must use
        // an intent that matches this one for it to be found.
        Context app = toolbox.getApplicationContext();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        // Reusing the intent the toolbox started gives the done screen the same extras that the
        // sync screen sent.
        ConfigDoneActivity shown = Robolectric.buildActivity(ConfigDoneActivity.class, opened).setup().get();
        assertEquals("ann@corp.example", shown.emailTextView.getText().toString());
        // The jump writes the address and password into the autofill service's preferences; the ""
        // defaults below make a missing key fail the comparison instead of giving null.
        shown.jumpButton.performClick();
        SharedPreferences kept = app.getSharedPreferences(MyAutofillService.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals("ann@corp.example", kept.getString(MyAutofillService.KEY_USERNAME, ""));
        assertEquals("Blue-Harbor-42", kept.getString(MyAutofillService.KEY_PASSWORD, ""));
    }

    @Test
    public void withoutAMailAppTheDoneScreenOnlyOffersTheWayBack() {
        // the done screen as the sync screen opens it, on a phone with no mail app
        Intent done = new Intent(RuntimeEnvironment.getApplication(), ConfigDoneActivity.class)
                .putExtra("emailAddress", "ann@corp.example")
                .putExtra("userName", "ann")
                .putExtra("plainPassword", "Blue-Harbor-42");
        // No ResolveInfo is registered in this test, so the package manager has no activity for a
        // mailto intent.
        ConfigDoneActivity shown = Robolectric.buildActivity(ConfigDoneActivity.class, done).setup().get();
        // Without a mail app the not-installed layout and the back button show, and the installed
        // and detail layouts stay hidden.
        assertEquals(View.VISIBLE, shown.notInstalledLayout.getVisibility());
        assertEquals(View.VISIBLE, shown.backHomeButton.getVisibility());
        assertEquals(View.GONE, shown.installedLayout.getVisibility());
        assertEquals(View.GONE, shown.detailLayout.getVisibility());
    }
}

/*
 * Robolectric tests that sign in, store the user as logged in, and build Share from an ACTION_SEND
 * intent. With text, the test checks that the chat picker starts, answers as the picker would
 * through onSelectFinish, confirms the dialog with the button found by its text, and polls the
 * pending commands for the msg_request to 5005. With an image from the app's own files folder, it
 * checks that nothing starts, a toast is shown and Share finishes. withText does the depth-first
 * search for the confirm button.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import account2.UsersDBUtil;
import app.command.ProtocolRequest;

/**
 * Sharing text into the app from another app (ACTION_SEND, text/plain): a signed-in user is taken
 * to the picker of chats; the chat picked and the share confirmed, the text is sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    private static View withText(View view, String text) {
        // contentEquals compares the characters of the CharSequence directly. The search returns
        // the first TextView in depth-first child order whose text matches, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharedTextIsSentToThePickedChat() throws Exception {
        User user = SignedIn.as(1001L, "me");
        user.isLogin = 1;
        user.lastLoginTime = 1L;
        // The signed-in user is stored in the users table as logged in, with a last login time,
        // before Share starts.
        UsersDBUtil.getInstance().insertEntity(user);

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see https://example.com/a")
                .setClass(RuntimeEnvironment.getApplication(), Share.class);
        Share share = Robolectric.buildActivity(Share.class, send).setup().get();

        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat picker opens", picker);
        // Share hands off to ShareMultiTargetSelect rather than sending directly.
        assertEquals(ShareMultiTargetSelect.class.getName(), picker.getComponent().getClassName());

        // the picker hands back the chat picked: single chat 5005
        SparseArray<List<Long>> picked = new SparseArray<>();
        picked.put(1, Collections.singletonList(5005L));
        // Plays the picker's answer: the array holds the share activity itself, along with the
        // picked chats.
        share.onSelectFinish(new Activity[]{share}, picked);
        // Polls until the shadow records a dialog.
        Dialog confirm = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("the share is to be confirmed", confirm);
        // The confirm button is found by the text of the yes string in the dialog's window.
        View yes = withText(confirm.getWindow().getDecorView(), share.getString(R.string.share_dialog_yes));
        assertNotNull(yes);
        yes.performClick();

        // Polls until a msg_request addressed to 5005 is pending.
        ProtocolRequest sent = waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method) && "5005".equals(c.getHeaders().get("to"))));
        assertNotNull("the text is sent to the chat", sent);
        assertTrue(sent.serialize().contains("see https://example.com/a"));
    }

    @Test
    public void appsOwnPrivateImageIsNotShared() throws Exception {
        User user = SignedIn.as(1001L, "me");
        user.isLogin = 1;
        user.lastLoginTime = 1L;
        UsersDBUtil.getInstance().insertEntity(user);
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A small file in the app's files directory. The URI handed over points into that private
        // folder.
        Files.write(own.toPath(), new byte[]{1, 2, 3});

        // another app hands over an image from this app's own data folder
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own))
                .setClass(RuntimeEnvironment.getApplication(), Share.class);
        Share share = Robolectric.buildActivity(Share.class, send).setup().get();
        // Runs the work Share posted during setup before the checks read the toast and the
        // finishing state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Null means no activity was started, so the picker never opened.
        assertNull("no chat picker opens", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(share.getString(R.string.ban_sending_private_folder_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}

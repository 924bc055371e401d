// Stand-in for the password manager's channel to its host (named newhome.PageTracker in its code): the
// desktop client that holds the vault and answers each sync step on the message bus. No host can be
// reached in this build: requests are logged and never answered, a request for an encrypted password
// hears that there is none, and only the steps done on the device itself (settings, closing) run.
package newhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.baidu.passwordmanagersdk.util.EnumType;

public final class PageTracker {
    private static final String TAG = "PageTracker";

    /** The host's answer to a request for an account's encrypted password. */
    public interface PasswordCallback {
        void onResult(String userName, String emailAddress, String encryptedPassword);
    }

    private PageTracker() {
    }

    /** A sync step of the given kind; a callback hears the encrypted password it brings. */
    public static void sendRequest(Context context, int type, PasswordCallback callback) {
        Log.i(TAG, "no host for request " + type);
        if (callback != null) {
            callback.onResult(null, null, null);
        }
    }

    /** Reports a step's outcome to the host. */
    public static void submit(Context context, EnumType type) {
        Log.i(TAG, "no host for " + type);
    }

    /** Asks the host for the password of one account. */
    public static void openPasswordDetail(Context context, String account) {
        Log.i(TAG, "no host for the password of " + account);
    }

    /** Moves the sync on to its next step. */
    public static void continueSync(Context context) {
        Log.i(TAG, "no host to continue the sync");
    }

    /** Asks the host for the PIN that unlocks the passwords. */
    public static void requestPinCode(Context context) {
        Log.i(TAG, "no host for the PIN");
    }

    /** The host's version can't sync with this one: the flow ends. */
    public static void handleUnsupported(Context context) {
        finishFlow(context);
    }

    /** Opens the system screen where this app is chosen as the autofill service. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Ends the flow's current screen. */
    public static void finishFlow(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}

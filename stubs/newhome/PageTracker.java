// Stand-in for the password manager's channel to its host (named newhome.PageTracker in its code): the
// desktop client that holds the vault, reached over the IM server, which answers each sync step on the
// message bus. No desktop client can be reached in this build, so the stand-in plays its part on the
// device: it keeps what the computer's user saved (a mail account, its password and the sync PIN; only a
// test saves one, through saveOnComputer) and answers as the client would. A sync (request 1 or 2) hands
// the accounts, their passwords encrypted for this device, this device and the vault's secret key to
// AccountManager, refreshes the screen that asked and answers step 105 (200; 404 while nothing is saved);
// request 4 hands the first account with its encrypted password; the PIN step takes the PIN the user set
// and answers 109. Every other step is logged and left unanswered; settings and closing run on the device.
package newhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.baidu.passwordmanagersdk.util.EnumType;
import com.baidu.passwordmanagersdk.view.ConfigActivity;
import com.baidu.passwordmanagersdk.view.EmailPasswordActivity;
import com.baidu.passwordmanagersdk.view.PasswordActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.events2.EventBus2;
import crypto3.AesCore;

public final class PageTracker {
    private static final String TAG = "PageTracker";
    private static final String PIN_KEY = "com_baidu_passwordmanagersdk_plaintext_pinCode";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The host's answer to a request for an account's encrypted password. */
    public interface PasswordCallback {
        void onResult(String userName, String emailAddress, String encryptedPassword);
    }

    /** What the computer's user saved: [email, user name, password]; its PIN and secret key. */
    private static final List<String[]> vault = new ArrayList<>();
    private static String vaultPin;
    private static String vaultKey;

    private PageTracker() {
    }

    /** The computer's user saves a mail account with its password under the sync PIN. */
    public static synchronized void saveOnComputer(String email, String userName, String password, String pinCode) {
        vault.add(new String[]{email, userName, password});
        vaultPin = pinCode;
        if (vaultKey == null) {
            vaultKey = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** A sync step of the given kind; a callback hears the encrypted password it brings. */
    public static void sendRequest(final Context context, int type, final PasswordCallback callback) {
        final List<AccountInfo> accounts = encryptedAccounts();
        if (type == 1 || type == 2) {
            final String key;
            synchronized (PageTracker.class) {
                key = vaultKey;
            }
            MAIN.post(() -> {
                AccountManager.instance.update(accounts, Collections.singletonList(new DeviceItem(Build.MODEL)), key);
                if (context instanceof PasswordActivity) {
                    ((PasswordActivity) context).updateEmailNum();
                } else if (context instanceof ConfigActivity) {
                    ((ConfigActivity) context).refreshEmailList();
                } else if (context instanceof EmailPasswordActivity) {
                    ((EmailPasswordActivity) context).refreshList();
                }
                EventBus2.getInstance().post(105, accounts.isEmpty() ? 404 : 200);
            });
        } else if (type == 4 && callback != null) {
            final AccountInfo first = accounts.isEmpty() ? null : accounts.get(0);
            MAIN.post(() -> callback.onResult(first == null ? null : first.getUserName(),
                    first == null ? null : first.getEmail(), first == null ? null : first.getEncryptedPassword()));
        } else {
            Log.i(TAG, "no host for request " + type);
        }
    }

    /** The vault's accounts, each password encrypted for this device as PasswordDecryptor reads it. */
    private static synchronized List<AccountInfo> encryptedAccounts() {
        List<AccountInfo> accounts = new ArrayList<>();
        String deviceId = AppLogger.instance.getDeviceId();
        String iv = PasswordDecryptor.ivOf(deviceId == null ? "" : deviceId);
        for (String[] entry : vault) {
            String key = PasswordDecryptor.keyOf(vaultKey, vaultPin, entry[1]);
            accounts.add(new AccountInfo(entry[0], entry[1], AesCore.encryptCbcPkcs5Hex(key, entry[2], iv)));
        }
        return accounts;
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

    /** The host's PIN step: the user enters the PIN set on the computer, kept for decrypting. */
    public static void requestPinCode(final Context context) {
        final String pin;
        synchronized (PageTracker.class) {
            pin = vaultPin;
        }
        MAIN.post(() -> {
            PrefsStore.getInstance(context).putString(PIN_KEY, pin);
            EventBus2.getInstance().post(109, 200);
        });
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

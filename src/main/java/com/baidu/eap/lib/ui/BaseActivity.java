/*
 * Base for the library's screens. It applies the configured locale, remembers the session digest
 * the screen was opened under, and closes the screen when that digest changes, checking on each
 * start and on each local DID_LOGIN broadcast. It also tracks AsyncTasks so the progress dialog's
 * cancel can stop them, and shows errors as managed dialogs or toasts. showDialog and
 * onPrepareDialog pass the error text through a Bundle.
 */
package com.baidu.eap.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.bpit.android.utils.LocaleOverrider;
import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.R;

import java.util.LinkedList;

import auth.session.BaseSessionManager;

public abstract class BaseActivity extends Activity {

    public static final int DIALOG_PROGRESS = 0;

    public static final int DIALOG_ERROR = 1;

    /**
     * Session digest captured when the screen is created, kept across recreation under the
     * "hangingSessionId" key and compared in checkSession.
     */
    public String sessionId;

    /**
     * Newest tasks sit at the head; entries stay until removeTask is called.
     */
    public LinkedList<AsyncTask> runningTasks = new LinkedList<AsyncTask>();

    public static final int MESSAGE_TOAST = 0;

    public static final int MESSAGE_DIALOG = 1;

    public static void onSessionBroadcast(BaseActivity context) {
        context.checkSession();
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onSessionBroadcast(BaseActivity.this);
        }

    };

    /**
     * Does nothing when no Config is set.
     */
    public static void applyLocale(Context context) {
        Config config = EAPSessionManager.getDefault().getConfig();
        if (config != null) {
            LocaleOverrider.overrideLocale(context, config.getLocale());
        }
    }

    public void cancelAllTasks() {
        // Cancelled tasks stay in the list; only removeTask takes them out.
        for (AsyncTask task : runningTasks) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            try {
                showDialog(DIALOG_PROGRESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // dismissDialog throws IllegalArgumentException when the dialog was never shown,
                // so these calls swallow such failures.
                dismissDialog(DIALOG_PROGRESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showError(String errorMessage) {
        // A null or empty message dismisses any error dialog instead of showing a blank one.
        if (TextUtils.isEmpty(errorMessage)) {
            try {
                dismissDialog(DIALOG_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bundle args = new Bundle();
            args.putString("errorMessage", errorMessage);
            try {
                showDialog(DIALOG_ERROR, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is overridden before super.onCreate so the base setup already runs with it.
        applyLocale(this);
        super.onCreate(savedInstanceState);

        // A restored instance keeps its original digest, so a session that changed while the
        // screen was in the background still closes it on the next start.
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("hangingSessionId");
        } else {
            sessionId = ((BaseSessionManager) EAPSessionManager.getDefault()).getSessionDigest();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ERROR:

                Context context = createThemedContext();

                // The message set here is only the default; onPrepareDialog swaps in the text
                // passed through showDialog.
                AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(context);
                errorDialogBuilder.setTitle(null);
                errorDialogBuilder.setMessage(R.string.error_default);
                errorDialogBuilder.setPositiveButton(android.R.string.ok, null);
                return errorDialogBuilder.create();
            case DIALOG_PROGRESS:

                context = createThemedContext();

                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.progress));
                // Backing out of the spinner stops the work it stands for.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelAllTasks();
                    }
                });
                return progressDialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case DIALOG_ERROR:
                // args come from showDialog(DIALOG_ERROR, args) in showError.
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setMessage(args.getString("errorMessage"));
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("hangingSessionId", sessionId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check runs before listening, so a session changed while the screen was stopped still
        // finishes it; onStop unregisters the receiver to balance this.
        checkSession();

        final IntentFilter filter = new IntentFilter("com.baidu.eap.action.DID_LOGIN");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onStop();
    }

    public void executeTask(AsyncTask task) {
        runningTasks.addFirst(task);
        task.execute();
    }

    private void showMessage(String errorMessage, int messageType) {
        switch (messageType) {
            // Every type other than MESSAGE_DIALOG, MESSAGE_TOAST included, shows a long toast,
            // and an empty message shows nothing.
            default:
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(createThemedContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
                break;

            case MESSAGE_DIALOG:
                showError(errorMessage);
                break;
        }
    }

    // Closes the screen once the current session no longer matches the one it was opened for
    public final void checkSession() {
        BaseSessionManager sessionManager = (BaseSessionManager) EAPSessionManager.getDefault();
        String hangingSessionId = sessionManager.getSessionDigest();
        // TextUtils.equals treats two nulls as equal, so a screen opened with no session stays
        // open while there is still none.
        if (!TextUtils.equals(hangingSessionId, this.sessionId)) {
            finish();
        }
    }

    public void removeTask(AsyncTask task) {
        runningTasks.remove(task);
    }

    public void handleError(Exception e) {
        // AuthException picks toast or dialog through its own message type; any other exception
        // becomes a toast.
        if (e instanceof AuthException) {
            AuthException authException = (AuthException) e;
            showMessage(authException.getLocalizedMessage(), authException.getErrorMessageType());
        } else {
            showToast(e.getLocalizedMessage());
        }
    }

    public Context createThemedContext() {
        return new ContextThemeWrapper(this, getThemeResId());
    }

    public int getThemeResId() {
        // Subclasses override this to change the theme used for dialogs and toasts.
        return android.R.style.Theme_Holo_Light;
    }

    public void showToast(String errorMessage) {
        showMessage(errorMessage, MESSAGE_TOAST);
    }

    /**
     * These one-line methods only forward to the methods above.
     */
    public void setLoading(boolean loading) { setProgressVisible(loading); }

    public Context getDialogContext() { return createThemedContext(); }

    public void showError(Exception e) { handleError(e); }

    public void showMessage(String message) { showToast(message); }

    public void cleanUpOnStop() { cancelAllTasks(); }
}

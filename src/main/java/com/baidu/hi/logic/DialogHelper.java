package com.baidu.hi.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.Login;

/**
 * The older dialog entry points, kept for the screens that still call them. Each one builds its
 * dialog through DialogLogic, so dialogs stay tracked per context there.
 */
public class DialogHelper {

    public static volatile DialogHelper instance;

    /** Left and right button handlers; a true return closes the dialog. */
    public interface ButtonCallback extends DialogLogic.DialogListener {
    }

    /** Both buttons close the dialog and do nothing else unless a subclass overrides them. */
    public static class DialogCallback implements ButtonCallback {
        @Override
        public boolean leftLogic() {
            return true;
        }

        @Override
        public boolean rightLogic() {
            return true;
        }
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /** A one-button notice on the top activity. */
    public Dialog showAlertDialog(String title, String text, String confirmText, DialogLogic.DialogListener callback,
                                  boolean cancelable) {
        return DialogLogic.getInstance().showTopDialogFlag(title, text, confirmText, callback, cancelable);
    }

    public Dialog showSingleButtonDialog(String title, String text, String confirmText, ButtonCallback callback) {
        return DialogLogic.getInstance().showNullableTopDialog(title, text, confirmText, callback);
    }

    public Dialog showTipDialog(Context context, String title, String text) {
        return DialogLogic.getInstance().showConfirmDialog(context, title, text);
    }

    public Dialog showItemsDialog(Context context, String title, String[] items,
                                  AdapterView.OnItemClickListener listener, boolean cancelable) {
        return DialogLogic.getInstance().showListDialogFlag(context, title, items, listener, cancelable);
    }

    public Dialog showListDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
        return DialogLogic.getInstance().showNoFlagListDialog(context, title, items, listener);
    }

    public Dialog showConfirmDialog(Context context, String title, String text, String leftText, String rightText,
                                    DialogLogic.DialogListener callback) {
        return DialogLogic.getInstance().showSimpleDialog(context, title, text, leftText, rightText, callback);
    }

    public Dialog showConfirmDialog(Context context, String title, String text, String leftText, String rightText,
                                    DialogLogic.DialogListener callback, boolean cancelable) {
        return DialogLogic.getInstance().showTwoButtonDialog(context, title, text, leftText, rightText, callback, cancelable);
    }

    public Dialog showConfirmDialog(Context context, String title, String text, String leftText, String rightText,
                                    DialogLogic.DialogListener callback, DialogInterface.OnDismissListener dismissListener) {
        return DialogLogic.getInstance().showDismissableDialog(context, title, text, leftText, rightText, callback,
                dismissListener);
    }

    /** The two-button dialog, built but not shown. */
    public Dialog createConfirmDialog(Context context, String title, String text, String leftText, String rightText,
                                      DialogLogic.DialogListener callback) {
        return DialogLogic.getInstance().createDialogNoShow(context, title, text, leftText, rightText, callback);
    }

    /** A one-button dialog built but not shown; a null callback just closes it. */
    public Dialog createDialog(Context context, String title, String text, String buttonText,
                               DialogLogic.DialogListener callback) {
        return DialogLogic.getInstance().createDialogNoShow(context, title, text, buttonText, null,
                callback != null ? callback : new DialogCallback());
    }

    /** Tells the user the account was signed out elsewhere; the button leads back to sign-in. */
    public Dialog showKickoutDialog(String message) {
        return DialogLogic.getInstance().showNullableTopDialog(null, message, "\u91cd\u65b0\u767b\u5f55", new DialogCallback() {
            @Override
            public boolean leftLogic() {
                LoginLogic.getInstance().doLogout(false);
                Activity activity = BaseActivity.getTopActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, Login.class));
                    activity.finish();
                }
                return true;
            }
        });
    }
}

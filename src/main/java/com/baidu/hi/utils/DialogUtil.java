/*
 * Builds and shows Android alert dialogs and manages one shared, app-wide progress dialog. The two
 * general builders, showIconDialog and showCustomDialog, fill in a default title and default
 * button texts from resources when arguments are null. When no listener is given, they fall back
 * to the static close callbacks near the end of the class. showSimpleDialog, showDialogWithView
 * and showMessageDialog are thin presets over those builders or over showTitledDialog. The
 * progress helpers read and replace the static progressDialog field inside synchronized (lock), so
 * the field tracks one dialog at a time and each new one replaces the previous reference.
 */
package com.baidu.hi.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.hi.R;

/**
 * 提示框工具类
 */
public class DialogUtil {

    public static final String TAG = "CommonUtil";
    /**
     * Monitor held around every read and write of progressDialog in this class, so that show,
     * dismiss and the isShowing check see one consistent reference when called from different
     * threads.
     */
    public static final Object lock = new Object();
    /**
     * The tracked progress dialog. It is null before any dialog is created, and again after a
     * dismiss that happened while the dialog was showing.
     */
    public static ProgressDialog progressDialog;

    /**
     * showIconDialog
     *
     * @param context                context
     * @param iconId                 icon resource id, 0 for none
     * @param title                  title
     * @param msg                    msg
     * @param view                   view
     * @param strPositiveButton      strPositiveButton
     * @param positiveButtonListener positiveButtonListener
     * @param strNegativeButton      strNegativeButton
     * @param negativeButtonListener negativeButtonListener
     * @param showStdFooter          showStdFooter
     */
    public static void showIconDialog(final Context context, int iconId, String title, String msg,
                                      View view, String strPositiveButton, DialogInterface.OnClickListener
            positiveButtonListener, String strNegativeButton, DialogInterface.OnClickListener
                                              negativeButtonListener, boolean showStdFooter) {

        // The builder is configured step by step and shown at the end. Each optional part (icon,
        // message, view) is added only when supplied, so passing 0 or null simply leaves that part
        // out.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // 设置图标
        if (iconId != 0) {
            dialog.setIcon(iconId);
        }
        // 设置dialog
        dialog.setTitle(title == null ? context.getResources().getString(R.string.title_dialog_title) : title);

        if (msg != null) {
            dialog.setMessage(msg);
        }

        if (view != null) {
            dialog.setView(view);
        }

        // 设置确认按钮
        if (strPositiveButton == null) {
            // A null text falls back to the shared confirm string, so the positive button is
            // always present.
            strPositiveButton = context.getResources().getString(R.string.button_confirm);
        }
        if (positiveButtonListener != null) {
            dialog.setPositiveButton(strPositiveButton, positiveButtonListener);
        } else {
            // Without a caller listener, the positive button still closes the dialog through
            // closeOnConfirm.
            dialog.setPositiveButton(strPositiveButton, (dialog1, which) -> DialogUtil.closeOnConfirm(dialog1, which));
        }

        // 设置取消按钮
        if (strNegativeButton == null) {
            // The cancel text is resolved even when no negative button ends up being added. With
            // no listener and showStdFooter false, the dialog has only the positive button.
            strNegativeButton = context.getResources().getString(R.string.button_cancel);
        }
        if (negativeButtonListener != null) {
            dialog.setNegativeButton(strNegativeButton, negativeButtonListener);
        }
        if (showStdFooter) {
            // The builder keeps only the last negative-button setting. When showStdFooter is true,
            // this close-only handler therefore replaces any negativeButtonListener set just
            // above.
            dialog.setNegativeButton(strNegativeButton, (dialog12, which) -> DialogUtil.closeOnCancel(dialog12, which));
        }

        dialog.create();
        dialog.show();
    }

    /**
     * showCustomDialog
     *
     * @param context                context
     * @param title                  title
     * @param msg                    msg
     * @param view                   view
     * @param strPositiveButton      strPositiveButton
     * @param positiveButtonListener positiveButtonListener
     * @param strNegativeButton      strNegativeButton
     * @param negativeButtonListener negativeButtonListener
     * @param showStdFooter          showStdFooter
     */
    public static void showCustomDialog(final Context context, String title, String msg,
                                        View view, String strPositiveButton, DialogInterface.OnClickListener
            positiveButtonListener, String strNegativeButton, DialogInterface.OnClickListener
                                                negativeButtonListener, boolean showStdFooter) {

        // Same assembly as showIconDialog but without an icon. Its default handlers are
        // closeOnPositive and closeOnNegative.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // 设置dialog
        dialog.setTitle(title == null ? context.getResources().getString(R.string.title_dialog_title) : title);

        if (msg != null) {
            dialog.setMessage(msg);
        }

        if (view != null) {
            dialog.setView(view);
        }

        // 设置确认按钮
        if (strPositiveButton == null) {
            strPositiveButton = context.getResources().getString(R.string.button_confirm);
        }
        if (positiveButtonListener != null) {
            dialog.setPositiveButton(strPositiveButton, positiveButtonListener);
        } else {
            dialog.setPositiveButton(strPositiveButton,  (dialog1, which) -> DialogUtil.closeOnPositive(dialog1, which));
        }

        // 设置取消按钮
        if (strNegativeButton == null) {
            strNegativeButton = context.getResources().getString(R.string.button_cancel);
        }
        if (negativeButtonListener != null) {
            dialog.setNegativeButton(strNegativeButton, negativeButtonListener);
        }
        if (showStdFooter) {
            // As in showIconDialog, showStdFooter true replaces a supplied negativeButtonListener
            // with a plain dismiss.
            dialog.setNegativeButton(strNegativeButton, (dialog12, which) -> DialogUtil.closeOnNegative(dialog12, which));
        }

        dialog.create();
        dialog.show();
    }

    /**
     * initProgressDialog
     *
     * @param context context
     */
    public static void initProgressDialog(Context context) {
        synchronized (lock) {
            // Only swaps the tracked reference. The new dialog is not shown here, and the previous
            // one is not dismissed.
            progressDialog = new ProgressDialog(context);
        }
    }

    /**
     * dismissProgressDialog
     */
    public static synchronized void dismissProgressDialog() {
        synchronized (lock) {
            // Only a dialog that is currently showing is dismissed and cleared. A dialog that was
            // created but never shown keeps its reference.
            if ((null != progressDialog) && progressDialog.isShowing()) {
                try {
                    // A failing dismiss is logged, and the reference is still cleared afterwards.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
                progressDialog = null;
            }
        }
    }

    /**
     * Alias of dismissProgressDialog, as is dismissLoading below.
     */
    public static void dismissProgress() {
        dismissProgressDialog();
    }

    public static void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * isProgressDialogShowing
     *
     * @return boolean
     */
    public static boolean isProgressDialogShowing() {
        synchronized (lock) {
            // Both the null test and isShowing run under the lock, so they see the same reference.
            return (null != progressDialog) && progressDialog.isShowing();
        }
    }


    /**
     * showMessageDialog
     *
     * @param context context
     * @param msg msg
     */
    public static void showMessageDialog(Context context, String msg) {
        // Resolves the default title and confirm text, then passes a null listener so that
        // showTitledDialog installs its no-op handler.
        String title = context.getResources().getString(R.string.title_dialog_title);
        String button = context.getResources().getString(R.string.button_confirm);

        showTitledDialog(context, msg, title, button, null);
    }

    /**
     * show a dialog with the specified message, title and OK
     *
     * @param context     Context
     * @param msg         String
     * @param title       String
     * @param button      String
     * @param okClickable OnClickListener
     */

    public static void showTitledDialog(Context context, String msg, String title, String button, DialogInterface
            .OnClickListener okClickable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(msg);
        if (okClickable == null) {
            // A no-op listener still lets the positive button close the dialog, because
            // AlertDialog buttons dismiss the dialog after the click handler runs.
            okClickable = (dialog1, which) -> DialogUtil.doNothing(dialog1, which);
        }

        builder.setPositiveButton(button, okClickable);
        builder.show();
    }

    /**
     * 展示搜索对话框
     */
    public static void showSearchingDialog(Context context, DialogInterface.OnKeyListener onKeyListener) {
        // Any progress dialog already showing is dismissed first, so the searching dialog replaces
        // it instead of stacking on top of it.
        dismissProgressDialog();
        synchronized (lock) {
            progressDialog = new ProgressDialog(context);
            // Key events that reach the dialog while it is up are passed to the caller's listener.
            progressDialog.setOnKeyListener(onKeyListener);
            String searchingTip = context.getResources().getString(R.string.searching);
            progressDialog.setMessage(searchingTip);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * showProgressDialog
     *
     * @param context    Context
     * @param waitingMsg String
     */
    public static void showProgressDialog(Context context, String waitingMsg) {

        synchronized (lock) {
            // A dialog already on screen is reused and only its message is swapped; otherwise a
            // new one is created and shown. Example: calling with "Loading" and then "Saving"
            // leaves a single dialog that shows "Saving".
            if (null == progressDialog || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(waitingMsg);
                // Touches outside the dialog do not close it.
                progressDialog.setCanceledOnTouchOutside(false);
                if (!progressDialog.isShowing()) {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "show ProgressDialog occur error!", e);
                        // If show throws, the field is cleared, so no unshown dialog stays
                        // tracked.
                        progressDialog = null;
                    }
                }
            } else {
                progressDialog.setMessage(waitingMsg);
            }
        }
    }


    /**
     * showSimpleDialog
     *
     * @param context context
     * @param msg     msg
     */
    public static void showSimpleDialog(Context context, String msg) {

        // Message-only dialog with the default title and a confirm button that dismisses. It has
        // no negative button because no listener is passed and showStdFooter is false.
        showCustomDialog(
                context,
                null,
                msg,
                null,
                null,
                null,
                null,
                null,
                false);
    }

    /**
     * showDialogWithView
     *
     * @param context                context
     * @param title                  title
     * @param msg                    msg
     * @param view                   view
     * @param strPositiveButton      strPositiveButton
     * @param positiveButtonListener positiveButtonListener
     */
    public static void showDialogWithView(Context context, String title, String msg, View view,
                                          String strPositiveButton,
                                          DialogInterface.OnClickListener positiveButtonListener) {

        // With showStdFooter true, a cancel button with the default text that simply dismisses is
        // always added.
        showCustomDialog(
                context,
                title,
                msg,
                view,
                strPositiveButton,
                positiveButtonListener,
                null,
                null,
                true
        );
    }

    /**
     * positive dialog button callback action
     *
     * @param dlgInterface DialogInterface
     * @param intWhich     int
     */
    public static void closeOnPositive(DialogInterface dlgInterface, int intWhich) {

        // Each of the four close callbacks below only dismisses. They differ only in which builder
        // default uses them, and intWhich is not read.
        dlgInterface.dismiss();
    }

    /**
     * negative dialog button callback action
     *
     * @param dlgInterface DialogInterface
     * @param intWhich     int
     */
    public static void closeOnNegative(DialogInterface dlgInterface, int intWhich) {

        dlgInterface.dismiss();
    }

    /**
     * ok dialog button callback action, just collapse the dialog
     *
     * @param dlgInterface DialogInterface
     * @param intWhich     int
     */
    public static void closeOnConfirm(DialogInterface dlgInterface, int intWhich) {

        dlgInterface.dismiss();
    }

    /**
     * cancel button action
     *
     * @param dlgInterface DialogInterface
     * @param intWhich     int
     */
    public static void closeOnCancel(DialogInterface dlgInterface, int intWhich) {

        dlgInterface.dismiss();
    }

    /**
     * a completely do-nothing action
     *
     * @param dlgInterface DialogInterface
     * @param intWhich     int
     */
    public static void doNothing(DialogInterface dlgInterface, int intWhich) {

    }

    /**
     * Shows a list dialog
     */
    public static void showListDialog(Context context, int titleId, int listId, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // titleId and listId are resource ids. The listener receives the index of the tapped item
        // as its which argument.
        alertDialogBuilder.setTitle(titleId).setItems(listId, listener).create().show();
    }

}

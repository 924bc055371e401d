/*
 * Builds the app's dialogs and remembers each one under the Context that hosts it, so a screen can
 * later ask whether it has a dialog showing or close them all at once. Almost every builder fills
 * a BottomDialogOptions, hands it to a CustomDialogHelper that creates the Dialog, gives up with
 * null if no dialog came out, records it through addDialog, and then shows it through showIfAlive
 * or showDialogSafely. Builders that take no Context use BaseActivity.getTopActivity as the host,
 * and some show only if that activity is still on top after the build. Many public methods just
 * turn resource ids into strings through HiApplication.context and forward to one of these
 * builders, and the short alias methods at the end, like DialogHelper, only forward.
 * dismissDialogs and hasShowingDialog read the map that addDialog fills, and a few builders also
 * record the latest dialog, builder or request id in instance fields.
 */
package com.baidu.hi.logic;

import ae.DialogCallbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Login;
import com.baidu.hi.adapter.BottomDialogRecyclerViewAdapter;
import com.baidu.hi.entity.BottomDialogOptions;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.CustomDialogHelper;
import com.baidu.hi.widget.VCardShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new builder here usually repeats one sequence: fill the options, construct CustomDialogHelper,
 * return null if builder.dialog is null, call addDialog, then show. Leaving out addDialog means
 * dismissDialogs and hasShowingDialog never see that dialog.
 */
public class DialogLogic {
    /**
     * Log tag for the update dialog and the two show paths that catch exceptions. dismissDialogs
     * logs with an empty tag instead.
     */
    public static final String TAG = "DialogLogic";
    /**
     * volatile is what makes the double-checked lock in getInstance work. Without it, another
     * thread could see a non-null reference to a partly built instance.
     */
    public static volatile DialogLogic instance;
    /**
     * Holds every dialog created through this factory, keyed by the Context it was built for. A
     * list only grows through addDialog and is dropped only by dismissDialogs. The HashMap is not
     * synchronized, so all access is expected on one thread.
     */
    public final Map<Context, List<Dialog>> dialogsByContext = new HashMap<>();

    /**
     * Set only by showTrackedListDialog, after its dialog was built.
     */
    public long requestId;

    /**
     * Set only by showInputDialog and showTrackedListDialog, and overwritten by whichever ran
     * last.
     */
    public Dialog currentDialog;

    /**
     * Set only by showListWithClickDialog and replaced on each call.
     */
    public CustomDialogHelper currentBuilder;

    /**
     * Lazily creates the single shared factory. The lock is only taken while the instance is still
     * null, so later calls just read the volatile field.
     */
    public static DialogLogic getInstance() {
        if (instance == null) {
            // The lock is the class object, so it is shared with any static synchronized method of
            // DialogLogic.
            synchronized (DialogLogic.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one was waiting.
                if (instance == null) {
                    // There is no explicit constructor, so the new instance starts with an empty
                    // map, requestId 0 and null currentDialog and currentBuilder.
                    instance = new DialogLogic();
                }
            }
        }
        return instance;
    }

    //  used in multiple-choice dialog's item clicking
    public interface CheckCallback {
        /**
         * Given to the builder as itemCallback by showCheckDialog. DialogLogic never calls
         * onSelected or onDeselected itself.
         */
        boolean onSelected(int[] positions);

        boolean onDeselected(int[] positions);
    }

    /**
     * Stored as itemBinder by createImageBuilder and createBitmapBuilder. Only the builder can
     * call onAction.
     */
    public interface ActionCallback {
        void onAction();
    }

    //  used in input dialog
    public interface InputCallback {
        /**
         * Stored as itemRenderer by showInputDialog. Neither method is called anywhere in this
         * class.
         */
        boolean onConfirm(CharSequence str);

        boolean onCancel(CharSequence str);
    }

    //  used in showCallbackDialog's done callback
    public interface DoneCallback {
        /**
         * Stored in the itemLayout field by showCallbackDialog. It is never called here.
         */
        void onDone();
    }

    /**
     * Most builders store this in the options' itemStyle field. DialogHelper.ButtonCallback
     * extends it. DialogLogic never calls leftLogic or rightLogic itself, so what a return value
     * does is decided by whatever invokes them.
     */
    public interface DialogListener {
        public boolean leftLogic();
        public boolean rightLogic();
    }

    /**
     * Both handlers return true and do nothing else. Pass it where a DialogListener is required
     * but no action is wanted.
     */
    public static class DefaultDialogListener implements DialogListener{

        @Override
        public boolean leftLogic() {
            return true;
        }

        @Override
        public boolean rightLogic() {
            return true;
        }
    }

    /**
     * copy dialog's on item click: the first item copies the data
     */
    public static void copyOnItemClick(final String data,Context context,AdapterView<?> adapterView, View view, int position, long l){
        // Only item 0 copies, and only when data is non-empty. Any other position, or empty or
        // null data, does nothing.
        if (!TextUtils.isEmpty(data)) {
            if (position == 0) {
                // The raw data string is copied, not the label of the clicked item. The context is
                // used only for the clipboard call.
                CommonUtil.copyToClipboard(context, data);
                // The toast text is a string resource, so the message does not depend on data.
                Utils.showShortToastResDirect(R.string.qr_diaplay_copy_success);
            }
        }
    }

    /**
     * create a dialog on the top activity without showing it
     */
    public Dialog showTopActivityDialog(String title, String text, String left, String right, DialogListener listener,boolean cancelable) {

        // Returns null when no activity is on top. Otherwise it builds and tracks the dialog but
        // never shows it, so the caller must call show().
        BaseActivity activity = BaseActivity.getTopActivity();

        if (activity == null) {
            return null;
        }

        // The layout is 1 when the title is non-empty and 3 when it is null or "". The same rule
        // is used by every title-based builder below.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(title != null && title.length() > 0 ? 1 : 3,
            1, activity);
        // Title, text and both labels are copied as given, nulls included. Only the layout choice
        // looks at the title.
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        // The listener goes in as itemStyle, next to the cancelable flag passed in by the caller.
        defaultSettings.cancelable = cancelable;

        // The dialog is created inside the CustomDialogHelper constructor. Every method here reads
        // the result from its public dialog field.
        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        // Every builder bails out here before addDialog, so a failed build is neither tracked nor
        // shown.
        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // Returned unshown; the caller owns when to call show().
        return builder.dialog;

    }

    /**
     * The four strings are read from the application context and sent to showResTwoButtonDialog.
     * That path ends in showTopIndexDialog on the top activity with cancelable true and maxLines
     * 0.
     */
    public Dialog showCloseShortcutDialog(final DialogListener listener) {
        return showResTwoButtonDialog(HiApplication.context.getString(R.string.title_dialog_title),
                HiApplication.context.getString(R.string.close_shortcut_bar_tips),
                HiApplication.context.getString(R.string.button_cancel),
                HiApplication.context.getString(R.string.download_button_continue),
                listener);
    }

    public Dialog showTopResDialog(int titleId, int textId, int leftId, final DialogListener listener) {

        // The activity may be null here. The dialog is still built, and the show step below guards
        // against null.
        final BaseActivity activity = BaseActivity.getTopActivity();

        // The strings are read through HiApplication.context rather than the activity, so they
        // resolve even when no activity is on top.
        final String title = HiApplication.context.getString(titleId);
        final String text = HiApplication.context.getString(textId);
        final String left = HiApplication.context.getString(leftId);

        // Context.getString does not return null, so there is no null check before length(). A
        // resource holding an empty string gives layout 3.
        int layoutId = title.length() > 0 ? 1 : 3;

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.itemStyle = listener;
        // This builder always passes cancelable false; it takes no cancelable parameter.
        defaultSettings.cancelable = false;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Builds the dialog first, then shows it only if the same activity is still on top. If the
        // top activity changed meanwhile, or there was none, the dialog is returned unshown. This
        // variant does not call addDialog, so dismissDialogs and hasShowingDialog never see it.
        if(activity != null && activity.equals(BaseActivity.getTopActivity())) {
            showDialogSafely(activity, builder.dialog);
        }
        return builder.dialog;
    }

    /**
     * show a dialog with a listView, the data can be copied
     *
     * @param context
     * @param title
     * @param data
     */
    public void showCopyDialog(final Context context, final String title, final String data) {
        // The copy_strs array supplies the labels. Only a click at index 0 acts, through
        // copyOnItemClick.
        final String[] items = context.getResources().getStringArray(R.array.copy_strs);

        // Goes through getInstance rather than this, but both are the same singleton. The returned
        // Dialog is dropped here, yet showSingleChoiceDialog has already tracked it under context.
        // The lambda holds data and context for as long as the dialog keeps its listener.
        DialogLogic.getInstance().showNoFlagListDialog(context, title, items, (adapterView, view, position, l) -> copyOnItemClick(data, context, adapterView, view, position, l));
    }

    public Dialog showInputDialog(final Context context,
                                  final String title,
                                  final String hint,
                                  final String itemHint,
                                  final int itemType,
                                  final int itemMode,
                                  final String left,
                                  final String right,
                                  final InputCallback InputCallback) {
        // Layout 14 with second argument 7 is used only by this input builder.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(14,
                7, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = hint;
        // The callback is stored as itemRenderer, so anything that reads the typed text goes
        // through the builder, not this class.
        defaultSettings.itemRenderer = InputCallback;
        // itemHint, itemType and itemMode are passed straight through without being checked.
        defaultSettings.itemHint = itemHint;
        defaultSettings.itemType = itemType;
        defaultSettings.itemMode = itemMode;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }
        // Only the most recent input dialog is kept here; each call overwrites it.
        currentDialog = builder.dialog;
        // The dialog is tracked under the passed context, which need not be an Activity.
        // showIfAlive then decides whether it is shown.
        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * The message goes in as the hint of a title-less layout-3 dialog through
     * showDeleteDialogWith. Delete is on the left and cancel on the right.
     */
    public Dialog showMsgDeleteDialog(final DialogListener listener) {
        return showDeleteDialogWith(HiApplication.context.getString(R.string.msg_delete), HiApplication.context.getString(R.string.button_delete),
                HiApplication.context.getString(R.string.button_cancel), listener);
    }

    /**
     * show a dialog with one button on the given activity if it is the top one
     */
    public Dialog showActivityDialog(@NonNull Activity activity, String title, String text, String left, DialogListener listener,boolean cancelable) {

        // The title is checked for null before length(), so a null title and an empty title both
        // give layout 3.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Tracked before the top check, so a dialog built for a background activity is still
        // closed by dismissDialogs(activity).
        addDialog(activity, builder.dialog);
        // This top check uses ActivityStackManager.getTopActivity, while the other top checks in
        // this class use BaseActivity.getTopActivity.
        if(activity.equals(ActivityStackManager.getTopActivity())) {
            showDialogSafely(activity, builder.dialog);
        }
        return builder.dialog;
    }

    /**
     * Same shape as showMsgDeleteDialog, but with the public-account text and a confirm label in
     * place of delete.
     */
    public Dialog showPublicDeleteDialog(final DialogListener listener) {
        return showDeleteDialogWith(HiApplication.context.getString(R.string.public_msg_delete),
                HiApplication.context.getString(R.string.button_confirm),
                HiApplication.context.getString(R.string.button_cancel), listener);
    }

    /**
     * show a dialog with a listView
     */
    public Dialog showItemListDialog(Context context, String title,
                                     String left, String right, String[] items,
                                     AdapterView.OnItemClickListener listener,
                                     boolean cancelable) {

        // Layout 18 with second argument 5. The title is shown as the hint, because it is stored
        // in hintText and titleText stays unset.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(18,
                5, context);
        defaultSettings.hintText = title;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = listener;
        defaultSettings.cancelable = cancelable;
        // Check boxes are turned off explicitly, unlike showCheckListDialog, which reads them from
        // its editable argument.
        defaultSettings.checkable = false;
        defaultSettings.checkedChangeListener = null;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * The resource ids are turned into strings by showTopFourDialog, which then passes them to
     * showResTwoButtonDialog.
     */
    public Dialog showDeleteSysMsgDialog(final DialogListener listener) {
        return showTopFourDialog(R.string.delete_sys_msg_title, R.string.delete_sys_msg, R.string.button_confirm, R.string.button_cancel, listener);
    }

    /**
     * show a simple Dialog with a listView
     */
    public Dialog showSimpleListDialog(Context context, String title, String[] items,
                                       AdapterView.OnItemClickListener listener, boolean cancelable) {
        // Delegates with editable false and no checked-change listener, so the list has no check
        // boxes.
        return showCheckListDialog(context, title, items, listener, cancelable, false, null);
    }

    public Dialog showDeleteUserDialog(final String userName, final DialogListener listener) {
        // The resource is used as a format pattern with userName as its only argument. A pattern
        // with no placeholder just drops the name.
        final String content = String.format(HiApplication.context.getString(R.string.dialog_msg_delete_user), userName);

        // The generic dialog title is used, with delete on the left and cancel on the right.
        return showResTwoButtonDialog(HiApplication.context.getString(R.string.title_dialog_title), content,
                HiApplication.context.getString(R.string.button_delete), HiApplication.context.getString(R.string.button_cancel), listener);
    }

    /**
     * a simple list dialog with check box
     */
    public Dialog showCheckListDialog(Context context, String text, String[] items, AdapterView.OnItemClickListener listener,
                                      boolean cancelable, boolean editable,
                                      CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // Layout 13 with second argument 5. As in showItemListDialog, the text goes in as the
        // hint.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(13,
                5, context);
        defaultSettings.hintText = text;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = listener;
        defaultSettings.cancelable = cancelable;
        // The editable parameter becomes checkable. The checked-change listener is stored even
        // when editable is false.
        defaultSettings.checkable = editable;
        defaultSettings.checkedChangeListener = checkedChangeListener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * Skips show() on a finishing activity. Showing a dialog on a window that is being torn down
     * fails with a bad-token error on Android.
     */
    public final void showDialogSafely(@NonNull Activity activity, @NonNull Dialog Dialog) {
        if (!activity.isFinishing()) {
            Dialog.show();
        }
    }

    /**
     * show a dialog with a picture
     */
    public Dialog showBitmapDialog(Bitmap b, String left, String right, DialogListener listener) {

        // Returns null when no activity is on top, before any options are built.
        final BaseActivity activity = BaseActivity.getTopActivity();

        if (activity == null) {
            return null;
        }

        // Layout 10 carries the bitmap and two labels but no title or text.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(10,
            1, activity);
        defaultSettings.bitmap = b;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // Shown on the activity read at the start, without checking again that it is still on top,
        // unlike showTopDialogFlag.
        showDialogSafely(activity, builder.dialog);

        return builder.dialog;
    }

    //  show the dialog only if the context is an activity that is not finishing
    public final void showIfAlive(@NonNull Context context, @NonNull final Dialog dialog) {
        // Shows only for an Activity that is not finishing. An application or service context
        // never shows the dialog, but it is still returned, and tracked if the caller added it.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * show a dialog with a done callback
     */
    public Dialog showCallbackDialog(Context context, String title, String msg, DoneCallback doneCallback) {
        // Layout 1 with second argument 4, used only here.
        final BottomDialogOptions defaultSettings =
            new BottomDialogOptions(1,
                4, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = msg;
        // The done callback is stored in the itemLayout field. This class never calls onDone.
        defaultSettings.itemLayout = doneCallback;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * show a dialog with a customized view
     */
    public Dialog showResViewDialog(Context context, int title, View view, int left, int right, DialogListener listener) {

        // A null context returns before any options exist, so nothing is tracked.
        if (context == null) {
            return null;
        }

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(3,
            1, context);
        // The title and labels are read through the passed context, not HiApplication.context, so
        // they use that context's resources.
        defaultSettings.titleText = context.getString(title);
        defaultSettings.leftButtonText = context.getString(left);
        defaultSettings.rightButtonText = context.getString(right);
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if (builder.dialog == null) {
            return null;
        }

        // The custom view is attached after the null check and before show(), so it is in place
        // when the dialog first appears.
        builder.setCustomView(view);

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * show a dialog with a customized view
     */
    public Dialog showCustomViewDialog(Context context, String title, View view, String left, String right, DialogListener listener) {

        // Same as showResViewDialog, but with ready strings instead of resource ids. The text
        // field stays unset.
        if (context == null) {
            return null;
        }

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(3,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if (builder.dialog == null) {
            return null;
        }

        // Attached before addDialog and show, in the same order as the other custom-view builders.
        builder.setCustomView(view);

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * show a simple dialog tracked per context
     *
     * @return dialog
     */
    public Dialog showSimpleDialog(Context context,
                                   String title, String text,
                                   String cancelText, String confirmText, DialogListener listener) {

        // Returns null for a null context before any options are built.
        if (context == null) {
            return null;
        }

        final BottomDialogOptions options = new BottomDialogOptions(3,
            1, context);
        options.titleText = title;
        // Here the two labels go into itemTitle and itemSubtitle, not into the button text fields
        // used by the other two-button builders.
        options.itemTitle = cancelText;
        options.itemSubtitle = confirmText;
        options.hintText = text;
        options.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(options);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;

    }

    /**
     * Same options as showSimpleDialog, plus a dismiss listener.
     */
    public Dialog showDismissableDialog(Context context,
                                        String title, String text,
                                        String cancelText, String confirmText,
                                        DialogListener listener,
                                        DialogInterface.OnDismissListener dismissListener) {

        if (context == null) {
            return null;
        }

        // Built with the same layout and second argument as showSimpleDialog, so the two differ
        // only in the dismiss listener.
        final BottomDialogOptions options = new BottomDialogOptions(3,
                                                                    1, context);
        options.titleText = title;
        options.itemTitle = cancelText;
        options.itemSubtitle = confirmText;
        options.hintText = text;
        options.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(options);

        if(builder.dialog == null){
            return null;
        }

        // Set before show() so a dismissal that happens right after showing still reaches the
        // listener.
        builder.dialog.setOnDismissListener(dismissListener);

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;

    }

    /**
     * show a simple dialog on the top activity
     *
     * @return dialog
     */
    public Dialog showTopSimpleDialog(String title, String text,
                                      String cancelText, String confirmText,
                                      DialogListener listener) {
        // Returns null when no activity is on top. Unlike showNullableTopDialog, it never tracks a
        // dialog under a null key.
        final BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return null;
        }

        final BottomDialogOptions options = new BottomDialogOptions(3,
            1, activity);
        // The labels go into itemTitle and itemSubtitle, as in showSimpleDialog.
        options.titleText = title;
        options.itemTitle = cancelText;
        options.itemSubtitle = confirmText;
        options.hintText = text;
        options.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(options);

        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // Shown without checking that the activity is still on top; only a finishing activity
        // stops it.
        showDialogSafely(activity, builder.dialog);

        return builder.dialog;
    }

    /**
     * Quit-group text as the hint, quit on the left and cancel on the right.
     */
    public Dialog showQuitGroupDialog(final DialogListener listener) {
        return showDeleteDialogWith(HiApplication.context.getString(R.string.group_info_group_quit),
                HiApplication.context.getString(R.string.button_quit),
                HiApplication.context.getString(R.string.button_cancel), listener);
    }

    public Dialog showPersistentViewDialog(final Context context, String title,
                                           final View view,
                                           String left, String right,
                                           final DialogListener listener) {
        // Layout 17 is always cancelable here.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(17,
                                                                            1, context);
        defaultSettings.titleText = title;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = true;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);
        // The top line is hidden on the builder right after it is constructed.
        builder.hideTopLine();

        if(builder.dialog == null){
            return null;
        }

        // The caller's view becomes the dialog body after the null check.
        builder.setCustomView(view);

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * The caller's title is passed as the text of showDeleteDialogWith, so it shows as the message
     * of a title-less dialog.
     */
    public Dialog showQuitLoginDialog(final DialogListener listener, String title) {
        return showDeleteDialogWith(title, HiApplication.context.getString(R.string.dialog_msg_quit_login_btn),
                HiApplication.context.getString(R.string.button_cancel), listener);
    }

    /**
     * The same steps as showPersistentViewDialog, with layout 21 in place of 17.
     */
    public Dialog showFullViewDialog(final Context context, String title,
                                           final View view,
                                           String left, String right,
                                           final DialogListener listener) {
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(21,
                                                                            1, context);
        defaultSettings.titleText = title;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = true;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);
        // The top line is hidden here too, just as in showPersistentViewDialog.
        builder.hideTopLine();

        if(builder.dialog == null){
            return null;
        }

        builder.setCustomView(view);

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * Yes is on the left and no is on the right. The formatted text becomes the only message.
     */
    public Dialog showCancelAddedDialog(final DialogListener listener, final String name) {
        // The format string is expected to take name as its single argument.
        String content = String.format(HiApplication.context.getString(R.string.public_account_cancel_added_text), name);
        return showDeleteDialogWith(content, HiApplication.context.getString(R.string.yes),
                HiApplication.context.getString(R.string.no), listener);
    }

    /**
     * The three strings are read from the application context and sent to showNullableTopDialog,
     * which tracks the dialog even when no activity is on top.
     */
    public Dialog showResTitleDialog(int titleId, int textId, int leftId, final DialogListener listener) {
        final String title = HiApplication.context.getString(titleId);
        final String text = HiApplication.context.getString(textId);
        final String left = HiApplication.context.getString(leftId);

        return showNullableTopDialog(title, text, left, listener);
    }

    public Dialog showIntroduceVcardDialog(DialogListener listener, String vcard, String friendName) {
        // The content is built as intro text, vcard, the "to" string, then friendName. Reordering
        // these changes the sentence shown.
        String tmp = HiApplication.context.getString(R.string.public_account_introduce_text);
        tmp += vcard;
        tmp += HiApplication.context.getString(R.string.to);
        tmp += friendName;
        // The title is introduce_vcard, with "no" on the left and "yes" on the right.
        // showResTextDialog reads those ids into strings.
        return showResTextDialog(R.string.introduce_vcard, tmp, R.string.no, R.string.yes, listener);
    }

    /**
     * Only turns the ids into strings. The show rules come from showTopDialogFlag.
     */
    public Dialog showTopResFlagDialog(int titleId, int textId, int leftId, final DialogListener listener, boolean cancelable) {
        return showTopDialogFlag(HiApplication.context.getString(titleId),
                HiApplication.context.getString(textId),
                HiApplication.context.getString(leftId),
                listener, cancelable);
    }

    public Dialog createVCardDialog(final DialogListener listener, final ShareInfo shareInfo, final String receiverName, final String friendName) {

        // The top activity is read twice, here and in addDialog below. Both reads must return the
        // same activity for the dialog to be tracked under its host. The dialog is created but not
        // shown.
        VCardShareDialog shareDialog = new VCardShareDialog(BaseActivity.getTopActivity(), listener);
        // The receiver, share info and friend name are set on the share dialog before create(), so
        // the built dialog already has them.
        shareDialog.setReceiverName(receiverName);
        shareDialog.setShareInfo(shareInfo);
        shareDialog.setFriendName(friendName);

        // create() builds the dialog without showing it. The caller must call show().
        Dialog dialog = shareDialog.create();

        addDialog(BaseActivity.getTopActivity(), dialog);

        return dialog;
    }

    /**
     * The String argument named title is passed as the text; the title comes from titleId.
     */
    public Dialog showMixedDialog(int titleId, String title, int leftId, final DialogListener listener) {
        return showNullableTopDialog(HiApplication.context.getString(titleId), title, HiApplication.context.getString(leftId), listener);
    }

    /**
     * The dialog returned by showDeleteDialogWith is dropped, so the caller cannot close it except
     * through dismissDialogs on the top activity.
     */
    public void showOkDialog(final DialogListener listener, int contentId) {
        DialogLogic.getInstance().showDeleteDialogWith(HiApplication.context.getString(contentId), HiApplication.context.getString(R.string.ok),
                HiApplication.context.getString(R.string.button_cancel), listener);
    }

    /**
     * The context only picks the host. All three strings are read from the application context.
     */
    public Dialog showResThreeDialog(Context context, int titleId, int textId, int leftId, final DialogListener listener) {
        return showCharTitleDialog(context, HiApplication.context.getString(titleId), HiApplication.context.getString(textId), HiApplication.context.getString(leftId), listener);
    }

    /**
     * Cancel is on the left and upgrade is on the right. The dialog is shown on the top activity
     * by showDeleteDialogWith.
     */
    public void showUpgradeDialog(final DialogListener listener, int contentId) {
        Dialog dialog = DialogLogic.getInstance().showDeleteDialogWith(HiApplication.context.getString(contentId), HiApplication.context.getString(R.string.button_cancel),
                HiApplication.context.getString(R.string.upgrade), listener);
        // Applied after the dialog is created and possibly shown. It still takes effect, so back
        // or outside taps cannot dismiss it.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * Like showResThreeDialog, but the content string is given directly instead of as a resource
     * id.
     */
    public Dialog showMixedContextDialog(final Context context, int titleId, String content, int leftId, final DialogListener listener) {
        return showCharTitleDialog(context, HiApplication.context.getString(titleId), content,  HiApplication.context.getString(leftId), listener);
    }

    public Dialog showAppUpdateDialog(final Context context, final String str, final boolean isForcedUpgradeVersion,final boolean isForceWithExit,final DialogListener rightListener) {
        if (context == null) {
            // A null context is logged and returns null, so nothing is built or tracked.
            LogUtil.e(TAG, "AppUpdate::showUpdateOrInstall fail.");
            return null;
        }
        // Every call that gets past the null check is logged at debug level before a branch is
        // chosen.
        LogUtil.d(TAG, "AppUpdate::showUpdateOrInstall");
        // A forced upgrade labels the action "install"; otherwise it is "confirm".
        int right = isForcedUpgradeVersion ? R.string.button_install : R.string.button_confirm;
        // With isForceWithExit there is no cancel button, only the action button. In both branches
        // visible is false.
        if (isForceWithExit) {
            //  compulsory update: a single button only
            final BottomDialogOptions defaultSettings = new BottomDialogOptions(1,
                2, context);
            defaultSettings.titleText = HiApplication.context.getString(R.string.app_update);
            defaultSettings.hintText = str;
            defaultSettings.leftButtonText = HiApplication.context.getString(right);
            // In the single-button branch the one button is the left one, yet it still uses
            // rightListener as itemStyle.
            defaultSettings.itemStyle = rightListener;
            defaultSettings.cancelable = false;

            final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

            if(builder.dialog == null){
                LogUtil.e(TAG, "AppUpdate::showUpdateOrInstall compulsory dialog null.");
                return null;
            }
            // Tracked and shown through the same addDialog and showIfAlive pair as the other
            // branch.
            addDialog(context, builder.dialog);
            showIfAlive(context, builder.dialog);
            return builder.dialog;
        } else {
            // The non-forced path has a cancel button on the left and the action on the right.
            final BottomDialogOptions defaultSettings = new BottomDialogOptions(1,
                1, context);
            defaultSettings.titleText = HiApplication.context.getString(R.string.app_update);
            defaultSettings.hintText = str;
            defaultSettings.leftButtonText = HiApplication.context.getString(R.string.button_cancel);
            defaultSettings.rightButtonText = HiApplication.context.getString(right);
            // Example: isForcedUpgradeVersion true and isForceWithExit false give cancel on the
            // left and install on the right, both driven by rightListener.
            defaultSettings.itemStyle = rightListener;
            defaultSettings.cancelable = false;

            final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

            if(builder.dialog == null){
                LogUtil.e(TAG, "AppUpdate::showUpdateOrInstall dialog null.");
                return null;
            }

            addDialog(context, builder.dialog);

            showIfAlive(context, builder.dialog);
            return builder.dialog;
        }
    }

    /**
     * 直接弹窗，只有一个按钮
     */

    public Dialog showCharDialog(Context context, CharSequence title, CharSequence text, CharSequence confirmText, DialogListener listener) {

        // Same as showCharTitleDialog, except that the title is a CharSequence. An empty or null
        // CharSequence gives layout 3.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        // The confirm text is the only button label, stored as the left button.
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 设置文本内容
     * @param dialog
     * @param content
     */
    public Dialog setDialogMessage(Dialog dialog, String content) {
        // Does nothing when the layout has no message view. The same dialog is returned so calls
        // can be chained.
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
        if (null != msg) {
            msg.setVisibility(View.VISIBLE);
            msg.setText(content);
        }
        return dialog;
    }

    /**
     * 直接弹窗
     */

    public Dialog showCharTitleDialog(Context context, String title, String text, CharSequence confirmText, DialogListener listener) {

        // Counterpart of showCharDialog that takes a String title but a CharSequence confirm
        // label.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        // An Application context leaves the dialog tracked but never shown, as showIfAlive's rule
        // says.
        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 设置标题内容
     * @param dialog
     * @param title
     */
    public Dialog setDialogTitle(Dialog dialog, String title) {
        // Mirrors setDialogMessage for the title view. The view is made visible even when title is
        // null.
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        if (null != titleView) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // The same dialog is returned, so the title and message setters can be chained.
        return dialog;
    }

    /**
     * 如果dialog创建失败，返回null
     */
    @Nullable
    public Dialog showNullableTopDialog(String title, String text , String confirmText, DialogListener listener) {
        // Unlike showTopActivityDialog, this does not return early when there is no top activity.
        // The null activity is passed straight to the options.
        final BaseActivity activity = BaseActivity.getTopActivity();

        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        // With no top activity, null is passed as the options' context.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Tracked before the show check, so a dialog that ends up unshown is still dismissed by
        // dismissDialogs. With no top activity it is stored under a null key, which HashMap
        // accepts.
        addDialog(activity, builder.dialog);

        // 如果顶部activity存在，并且不为null，则显示；否则不显示。
        if(activity != null && activity.equals(BaseActivity.getTopActivity())) {
            showDialogSafely(activity, builder.dialog);
        }

        return builder.dialog;
    }

    /**
     *
     *
     * title  text
     * ----------------
     *   left   right
     */
    public Dialog setupDialogViews(Dialog dialog, Drawable drawable, String text, String left, String right, View.OnClickListener leftListener,
                                   View.OnClickListener rightListener,
                                   boolean defaultCancelable) {
        // Each view is looked up on the dialog itself. Only msg, img and the bottom bar visibility
        // are guarded, and nothing here is cached across calls.
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
        ImageView img = (ImageView) dialog.findViewById(R.id.dialog_img);
        LottieAnimationView lottieAnimationView = (LottieAnimationView)dialog.findViewById(R.id.dialog_ani_view);
        View bottom =  dialog.findViewById(R.id.dialog_bottom);
        Button leftButton = (Button) dialog.findViewById(R.id.dialog_left_bt);
        Button rightButton = (Button) dialog.findViewById(R.id.dialog_right_bt);

        if (null != msg) {
            msg.setVisibility(View.VISIBLE);
            msg.setText(text);
        }
        // The drawable replaces the animation view only when both the image view and the drawable
        // exist. Otherwise the animation stays as it is.
        if (null != img && null != drawable) {
            img.setVisibility(View.VISIBLE);
            img.setImageDrawable(drawable);
            lottieAnimationView.setVisibility(View.GONE);
        }

        // The bar is made visible first. setDialogImageAndMsg hides it, so calling this afterwards
        // brings it back.
        bottom.setVisibility(View.VISIBLE);

        // A blank or null label hides the button, and its listener is then never attached.
        if (StringCheckUtils.isNotBlank(left)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(left);
            // The listener is attached only in the visible branch. A hidden button keeps whatever
            // listener it had before.
            leftButton.setOnClickListener(leftListener);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (StringCheckUtils.isNotBlank(right)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(right);
            rightButton.setOnClickListener(rightListener);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // Cancelability is set last and overrides whatever the builder configured.
        dialog.setCancelable(defaultCancelable);
        return dialog;
    }

    /**
     * 如果顶部的activity不存在则不显示
     */
    public Dialog showTopDialogFlag(String title, String text , String confirmText, DialogListener listener, boolean cancelable) {
        // Same as showNullableTopDialog plus a cancelable flag. It also tracks under a null key
        // when no activity is on top.
        final BaseActivity activity = BaseActivity.getTopActivity();

        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Tracked before the top check, so a dialog that was never shown is still dropped by
        // dismissDialogs for that activity.
        addDialog(activity, builder.dialog);

        // 如果顶部activity存在，并且不为null，则显示；否则不显示。
        if(activity != null && activity.equals(BaseActivity.getTopActivity())) {
            showDialogSafely(activity, builder.dialog);
        }

        return builder.dialog;
    }

    /**
     * 直接加载包含文本和图片的dialog
     */
    public Dialog setDialogImageAndMsg(Dialog dialog, Drawable drawable, String text) {

        // Shares its first steps with setupDialogViews, but leaves the buttons alone and hides the
        // bar instead.
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
        ImageView img = (ImageView) dialog.findViewById(R.id.dialog_img);
        LottieAnimationView lottieAnimationView = (LottieAnimationView)dialog.findViewById(R.id.dialog_ani_view);
        View bottom =  dialog.findViewById(R.id.dialog_bottom);
        if (null != msg) {
            msg.setVisibility(View.VISIBLE);
            msg.setText(text);
        }
        if (null != img && null != drawable) {
            img.setVisibility(View.VISIBLE);
            img.setImageDrawable(drawable);
            lottieAnimationView.setVisibility(View.GONE);
        }

        // Hides the button bar, so this form shows only the message and image.
        if(bottom != null){
            bottom.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * create a dialog on the top activity without showing it
     */
    public Dialog showTopDialogNoCheck(String title, String text , String confirmText, DialogListener listener) {
        // Builds and tracks only. Unlike showTopActivityDialog it has no early return, so a null
        // top activity becomes a null key in the map.
        final BaseActivity activity = BaseActivity.getTopActivity();

        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            2, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // Never shown here. The caller decides when to call show().
        return builder.dialog;
    }

    /**
     * show a listDialog with adapter
     */
    public Dialog showAdapterDialog(Context context, String title, BaseAdapter adapter, AdapterView.OnItemClickListener listener, DialogListener dialogListener) {

        // With no dialogListener the options get 3 instead of 2, and itemStyle stays unset. The
        // cancel label is set either way.
        int buttonNum = dialogListener == null ? 3 : 2;
        // Layout 12 takes an adapter instead of a string array.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(12,
            buttonNum, context);
        defaultSettings.titleText = title;
        defaultSettings.adapter = adapter;
        defaultSettings.itemClickListener = listener;

        // The cancel label is read through the passed context, so context must not be null here.
        defaultSettings.leftButtonText =  context.getString(R.string.button_cancel);
        if(dialogListener != null){
            defaultSettings.itemStyle = dialogListener;
        }

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;

    }

    /**
     * 显示 Bitmap 底部对话框
     */
    public Dialog showBitmapWindowDialog(Context context, String title, Bitmap bitmap, String content_desc,
                                         String left, String right,
                                         DialogListener dialogListener, boolean cancelable) {
        // Layout 15 with second argument 1, used for the bitmap bottom sheet.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(15,
                1, context);
        defaultSettings.titleText = title;
        defaultSettings.bitmap = bitmap;
        defaultSettings.hintText = content_desc;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = dialogListener;
        // The caller's cancelable value is stored with the bitmap, text and labels.
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        // Gravity and full width are set before show(), so the dialog first appears as a
        // full-width panel at the bottom. This builder is not passed to addDialog.
        final Window window = builder.dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // The dialog is shown through showIfAlive without addDialog, so hasShowingDialog does not
        // count it.
        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * show a simple ConfirmDialog with a confirm button only
     */
    public Dialog showConfirmDialog(Context context, String title, String content) {
        // Used by DialogHelper.showTipDialog and by the three-argument createConfirmDialog, both
        // of which show the dialog at once.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
        	2, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = content;
        // The only button is a confirm label read from the passed context. No listener is set.
        defaultSettings.leftButtonText =  context.getString(R.string.button_confirm);

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 底部弹出式对话框，显示一个相应的图标和选项列表
     *
     * @param title   标题
     * @param pattern 图标id
     * @param content 内容
     */
    public Dialog showBottomDialog(String title, int pattern,
                                   String content, int[] colors, String[] items, BottomDialogRecyclerViewAdapter.OnItemClickListener itemClickListener,
                                   String confirmText,
                                   boolean flag) {
        // If the top activity is finishing, the second activity hosts the dialog instead. A
        // finishing activity could not show it.
        Activity activity = BaseActivity.getTopActivity();
        // A null top activity skips the fallback and returns null below.
        if (activity != null && activity.isFinishing()) {
            // Example: if activity A is on top and finishing, with B below it, the dialog is
            // hosted by B.
            activity = BaseActivity.getSecondActivity();
        }
        if (activity == null) {
            return null;
        }

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(16,
				8, activity);
        defaultSettings.titleText = title;
        // The icon is resolved from the pattern id on the chosen host activity.
        defaultSettings.icon = DrawableUtils.getIconDrawable(activity, pattern);
        defaultSettings.listTitleText = content;
        defaultSettings.items = items;
        // The colors array is stored as itemIds, and the item click listener goes in as
        // footerItem.
        defaultSettings.itemIds = colors;
        defaultSettings.footerItem = itemClickListener;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.cancelable = flag;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        final Window window = builder.dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // Not passed to addDialog, so dismissDialogs does not close this bottom dialog.
        showDialogSafely(activity, builder.dialog);

        return builder.dialog;
    }

    /**
     * 只有一个确认按钮的提醒框，直接弹框
     */
    public Dialog showTopConfirmDialog(String title, String content) {
        // The layout is chosen before the activity check, but this does not matter because a null
        // activity returns at once.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return null;
        }
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
                                                                            2, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = content;
        // The confirm label is read from the activity itself, which is non-null at this point.
        defaultSettings.leftButtonText = activity.getString(R.string.button_confirm);

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // showIfAlive is given the activity, so the finishing check is the same one
        // showDialogSafely does.
        showIfAlive(activity, builder.dialog);

        return builder.dialog;
    }

    /**
     * 底部弹出式对话框，展示一个相应的图标
     *
     * @param title   标题
     * @param content 内容
     * @param iconId  图标id
     * @param confirmText 确认按钮文字
     */
    public Dialog showIconDialog(String title, String content, int iconId,
            String confirmText, boolean flag) {
        // Uses the same fallback to the second activity as showBottomDialog.
        Activity activity = BaseActivity.getTopActivity();
        if (activity != null && activity.isFinishing()) {
            activity = BaseActivity.getSecondActivity();
        }

        if (activity == null) {
            return null;
        }

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(15,
            3, activity);
        defaultSettings.titleText = title;
        // The content goes into messageText, a field no other builder here sets.
        defaultSettings.messageText = content;

        // A zero or negative iconId leaves the icon unset.
        if (0 < iconId) {
            defaultSettings.icon = DrawableUtils.getIconDrawable(activity, iconId);
        }
        // confirmText is stored in hintText, not itemTitle.
        defaultSettings.hintText = confirmText;

        defaultSettings.cancelable = flag;

        // Like showBottomDialog, this dialog is shown but never passed to addDialog.
        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        final Window window = builder.dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        showDialogSafely(activity, builder.dialog);

        return builder.dialog;
    }

    /**
     * show a selection dialog with two buttons
     */
    public Dialog showSelectDialog(final Context context, String title, String content, CharSequence[] selectedArr, final DialogCallbacks.OnViewSelectCallback selectedListener, final DialogCallbacks.OnConfirmCallback callback,  int selectItemPosition, int i, CharSequence negative, CharSequence positive) {

        // Layout 19 requires both non-blank content and the security view flag. Everything else
        // uses 20. showTopSelectDialog passes "", so it always gets 20.
        final int layoutId = StringCheckUtils.isNonBlankString(content) && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()
                ? 19
                : 20;

        // Example: content "Pick one" with the security view flag set gives 19; content "  " gives
        // 20.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
                                                                            9, context);
        defaultSettings.titleText = title;
        defaultSettings.subtitleText = content;
        defaultSettings.items = selectedArr;

        // The selection listener goes in as itemAdapter and the confirm callback as itemHolder.
        defaultSettings.itemAdapter = selectedListener;
        defaultSettings.itemHolder = callback;

        // The negative label uses negativeText, while the positive label uses the usual
        // rightButtonText.
        defaultSettings.negativeText = negative;
        defaultSettings.rightButtonText = positive;

        // Both indices are passed through unchecked, and their range is enforced only by the
        // builder.
        defaultSettings.selectedPosition = selectItemPosition;
        defaultSettings.checkedPosition = i;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 底部对话框窗口
     */
    public Dialog showWindowDialog(Context context, String title, int pattern, String text, String left, DialogListener listener, boolean cancelable) {
        // Layout 15 with second argument 2. The caller supplies one button label and a listener.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(15,
                2, context);
        defaultSettings.titleText = title;
        if (0 < pattern) {
            // A zero or negative pattern leaves the icon unset, the same rule as showIconDialog.
            defaultSettings.icon = DrawableUtils.getIconDrawable(context, pattern);
        }
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        final Window window = builder.dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // Shown but not tracked, just like the other bottom-gravity builders.
        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * show a dialog with a listView
     */
    public Dialog showSingleChoiceDialog(Context context, String title, String content, CharSequence[] selectedArr, AdapterView.OnItemClickListener listener) {
        //  if content is nonblank, choose a different layout
        final int layoutId = StringCheckUtils.isNonBlankString(content) && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()
                ? 19
                : 4;

        // Example: when showNoFlagListDialog or showTopListDialog pass "", the first test fails,
        // so the layout is 4.
        final BottomDialogOptions defaultOptions = new BottomDialogOptions(layoutId,
                                                                           5, context);
        defaultOptions.titleText = title;
        defaultOptions.subtitleText = content;
        defaultOptions.items = selectedArr;
        // Only an item click listener is set. No button label or DialogListener is passed.
        defaultOptions.itemClickListener = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultOptions);

        if (builder.dialog == null) {
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 有checkbox和一个确认，一个取消按钮的对话框，可以多选
     */
    public Dialog showCheckDialog(Context context, String title, String left, String right, String[] width, int[]
            selectedArr, final CheckCallback lis) {
        // Layout 11 with second argument 6, used only for this multiple-choice dialog.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(11,
                                                                            6, context);
        defaultSettings.titleText = title;
        // The array named width supplies the item labels.
        defaultSettings.items = width;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemCallback = lis;
        // The initial selection is stored as selectedIndices. lis is handed to the builder as
        // itemCallback.
        defaultSettings.selectedIndices = selectedArr;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 底部弹出窗口，显示选项列表
     */
    public Dialog showPositionListDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
        // The same layout 4 as the other list builders, but with second argument 3 and no
        // cancelable value.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(4,
                                                                            3, context);
        defaultSettings.titleText = title;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * Layout 9 puts a title above the bitmap; showBitmapDialog uses layout 10 without one.
     */
    public Dialog showTopBitmapDialog(final Bitmap b, String title, String left, String right, DialogListener listener) {
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(9,
                                                                            1, activity);
        defaultSettings.bitmap = b;
        defaultSettings.titleText = title;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // Shown without a second top check, as in showBitmapDialog.
        showDialogSafely(activity, builder.dialog);

        return builder.dialog;
    }

    /**
     * 在顶部activity上显示选择对话框
     */
    public Dialog showTopSelectDialog(String title, CharSequence[] selectedArr, final DialogCallbacks.OnViewSelectCallback lis, DialogCallbacks.OnConfirmCallback callback, int selectItemPosition, int i, CharSequence negative, CharSequence positive) {
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        // Delegates with empty content. The activity is known to be non-null here.
        return showSelectDialog(activity, title, "", selectedArr, lis, callback, selectItemPosition, i, negative, positive);
    }

    /**
     * show a list dialog which can be tracked by a request id
     *
     * @param requestId - a tracking id
     */
    public Dialog showTrackedListDialog(long requestId, Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
        // Builds the same layout-4 list as showListDialogFlag, but leaves cancelable unset.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(4,
                5, context);
        defaultSettings.titleText = title;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // requestId and currentDialog change only after a dialog was built. Each later call
        // overwrites them, so only the latest tracked list is remembered.
        this.requestId = requestId;
        currentDialog = builder.dialog;

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 有左右按钮的窗口
     */
    public Dialog showTopFourDialog(int titleId, int textId, int leftId, int right, DialogListener listener) {
        // Turns all four ids into strings, then goes through showResTwoButtonDialog, which passes
        // cancelable true.
        return showResTwoButtonDialog(HiApplication.context.getString(titleId),
                HiApplication.context.getString(textId),
                HiApplication.context.getString(leftId),
                HiApplication.context.getString(right),
                listener);
    }

    public Dialog showResFourFlagDialog(int titleId, int textId, int leftId, int right, DialogListener listener, boolean cancelable) {
        // Same route as showTopFourDialog, except that the caller's cancelable value reaches
        // showTopIndexDialog.
        return showStrFourDialog(HiApplication.context.getString(titleId),
                HiApplication.context.getString(textId),
                HiApplication.context.getString(leftId),
                HiApplication.context.getString(right),
                listener, cancelable);
    }

    /**
     * Used by DialogHelper.showItemsDialog. Unlike showSingleChoiceDialog it never picks layout
     * 19.
     */
    public Dialog showListDialogFlag(Context context, String title, String[] items, AdapterView.OnItemClickListener itemClickListener, boolean cancelable) {
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(4,
                5, context);
        defaultSettings.titleText = title;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = itemClickListener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * @param text  string type of content
     */
    public final Dialog showResTextDialog(int titleId, String text, int leftId, int right, DialogListener listener) {
        // Only the title and labels are ids; the text is passed through unchanged.
        return showResTwoButtonDialog(HiApplication.context.getString(titleId),
                text,
                HiApplication.context.getString(leftId),
                HiApplication.context.getString(right),
                listener);
    }

    /**
     * 顶部应用内弹出框
     */
    public Dialog showTopListDialog(String title, CharSequence[] items, AdapterView.OnItemClickListener itemClickListener) {
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        // The empty content always selects layout 4 in showSingleChoiceDialog.
        return showSingleChoiceDialog(activity, title, "", items, itemClickListener);

    }

    /**
     * Goes to showSafeDialog, so an exception from show() is logged and the dialog is still
     * returned.
     */
    public Dialog showResTitleTextDialog(Context context, int titleId, String text, int leftId, int right, DialogListener listener) {
        return showSafeDialog(context,
                HiApplication.context.getString(titleId),
                text,
                HiApplication.context.getString(leftId),
                HiApplication.context.getString(right),
                listener);
    }

    /**
     * show a list dialog and return its builder
     */
    public CustomDialogHelper createListBuilder(Context context, String title, String[] items, boolean cancelable, AdapterView.OnItemClickListener itemClickListener) {
        // Returns the builder rather than the dialog. Callers get the dialog from its dialog
        // field.
        final BottomDialogOptions options = new BottomDialogOptions(4, 5, context);
        options.titleText = title;
        options.items = items;
        options.itemClickListener = itemClickListener;
        // This sets cancelable, not visible as most other builders do.
        options.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(options);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        // The dialog is already tracked and may already be showing when the builder is returned.
        return builder;
    }

    /**
     * show the dialog only if the context is the top activity
     */
    public Dialog showLoginCharDialog(Context context, CharSequence title, CharSequence text, CharSequence leftText, CharSequence rightText, DialogListener listener, boolean visible) {
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = leftText;
        defaultSettings.rightButtonText = rightText;
        defaultSettings.itemStyle = listener;
        // The parameter named visible sets cancelable.
        defaultSettings.cancelable = visible;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Tracked under the given context even when that context is not on top, so dismissDialogs
        // can still close it.
        addDialog(context, builder.dialog);

        // Shown only when the given context is the current top activity. Otherwise the dialog is
        // returned tracked but unshown.
        if(context.equals(BaseActivity.getTopActivity())) {
            showIfAlive(context, builder.dialog);
        }
        return builder.dialog;
    }

    public Dialog showPositionedListDialog(Context context, String title, String[] items, String leftText, AdapterView.OnItemClickListener listener, DialogListener listener2, int gravity) {
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(4,
            2, context);
        defaultSettings.titleText = title;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = listener;
        defaultSettings.leftButtonText = leftText;
        defaultSettings.itemStyle = listener2;
        // The gravity is stored in the options. No Window attributes are set here.
        defaultSettings.gravity = gravity;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;

    }

    public Dialog showViewDialogDefault(Context context, String title, View view, String leftText, String rightText, DialogListener listener) {
        // Passes checked true, so the top line stays.
        return showViewDialogInternal(context, title, view, leftText, rightText, listener, true, true);
    }

    public Dialog showViewDialogNoTopLine(Context context, String title, View view, String leftText, String rightText, DialogListener listener) {
        // Passes checked false, so the top line is hidden before the view is attached.
        return showViewDialogInternal(context, title, view, leftText, rightText, listener, true, false);
    }

    public Dialog showPositionListDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener listener, final int[] positions, final int[] colors) {
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(4,
            5, context);
        // Same layout and second argument as showTrackedListDialog, but none of the tracking
        // fields are touched.
        defaultSettings.titleText = title;
        defaultSettings.items = items;
        defaultSettings.itemClickListener = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);
        // Called after the show attempt, whether or not the dialog was actually shown.
        builder.applyItemColorsLater(positions, colors);

        return builder.dialog;
    }

    public final Dialog showViewDialogInternal(Context context, String title, View view, String leftText, String rightText, DialogListener listener, boolean visible, boolean checked) {
        // The title check is the same null-safe one, so the layout is 1 or 3.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.leftButtonText = leftText;
        defaultSettings.rightButtonText = rightText;
        defaultSettings.itemStyle = listener;
        // The parameter named visible sets cancelable.
        defaultSettings.cancelable = visible;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        // With checked false the top line is hidden. Both public wrappers pass visible as true.
        if(!checked) {
            builder.hideTopLine();
        }

        if(builder.dialog == null){
            return null;
        }

        builder.setCustomView(view);

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * 顶部弹出框，设置item颜色
     */
    public Dialog showTopPositionListDialog(String title, String[] items, AdapterView.OnItemClickListener itemClickListener,
                                            final int[] positions, final int[] colors) {
        // Returns null with no top activity; otherwise the top activity is the host of the
        // coloured list.
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        return showPositionListDialog(activity, title, items, itemClickListener, positions, colors);

    }

    /**
     * Like showSafeFlagDialog, except that cancelable is never set and the text and labels are
     * CharSequence.
     */
    public Dialog showSafeDialog(Context context, String title, CharSequence text, CharSequence leftText, CharSequence rightText, DialogListener listener) {

        final int layoutId = title != null && title.length() > 0 ? 1 : 3;

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = leftText;
        defaultSettings.rightButtonText = rightText;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        // A failing show() is logged and swallowed. The dialog is still returned and stays
        // tracked.
        try {
            showIfAlive(context, builder.dialog);
        } catch (Exception e) {
            LogUtil.e(TAG, "dialog show occur error", e);

        }

        return builder.dialog;
    }

    /**
     * show an image dialog and return its builder
     */
    public CustomDialogHelper createImageBuilder(Context context, String title, String text, String left, String right, DialogListener listener, ActionCallback actionCallback, Bitmap image) {
        // Layout 6 combines a bitmap, two labels, a listener and an ActionCallback.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(6,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.itemBinder = actionCallback;
        defaultSettings.bitmap = image;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        // Returns the builder, which is already tracked and possibly showing, so the caller can
        // keep working with it.
        return builder;
    }

    /**
     * Reached from DialogLogic.showTwoButtonDialog's seven-argument form, which DialogHelper calls
     * for its cancelable confirm dialog.
     */
    public Dialog showSafeFlagDialog(Context context, String title, String text, String left, String right, DialogListener listener, boolean cancelable) {
        final int layoutId = title != null && title.length() > 0 ?
            1 :
            3;

        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        try {
            // showIfAlive is wrapped in try so that an exception from show() is logged instead of
            // thrown.
            showIfAlive(context, builder.dialog);
        } catch (Exception e) {
            LogUtil.e(TAG, "dialog show occur error", e);

        }
        return builder.dialog;
    }

    /***
     * show a bitmap dialog and return its builder
     */
    public CustomDialogHelper createBitmapBuilder(Context context, String title, String text,
                                            String left, String right, DialogListener listener,
                                            ActionCallback actionCallback, Bitmap image) {
        // Identical to createImageBuilder except for layout 8.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(8,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.itemBinder = actionCallback;
        defaultSettings.bitmap = image;

        final CustomDialogHelper Builder = new CustomDialogHelper(defaultSettings);

        if(Builder.dialog == null){
            return null;
        }

        addDialog(context, Builder.dialog);

        showIfAlive(context, Builder.dialog);

        return Builder;
    }

    /**
     * 顶部直接弹出
     */
    public Dialog showTopCharDialog(CharSequence title, CharSequence text, CharSequence leftText, CharSequence rightText, DialogListener listener, boolean cancelable) {
        // Returns null with no top activity. The activity then goes to showLoginCharDialog, whose
        // equality check passes unless the top changed in between.
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        // The cancelable flag is passed as showLoginCharDialog's visible argument, which sets
        // cancelable.
        return showLoginCharDialog(activity, title, text, leftText, rightText, listener, cancelable);

    }

    /**
     * The layout choice follows showSingleChoiceDialog, but iconTextList is turned on.
     */
    public Dialog showAlertListDialog(Context context, String title, String content, String[] items, AdapterView.OnItemClickListener itemClickListener) {
        final int layoutId = StringCheckUtils.isNonBlankString(content) && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView() ?
                19 :
                4;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            5, context);
        defaultSettings.titleText = title;
        defaultSettings.subtitleText = content;
        defaultSettings.items = items;
        defaultSettings.iconTextList = true;
        defaultSettings.itemClickListener = itemClickListener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    /**
     * Like showAlertListDialog, plus a View.OnClickListener stored as clickListener.
     */
    public Dialog showListWithClickDialog(Context context, String title, String content, String[] items, AdapterView.OnItemClickListener itemClickListener, View.OnClickListener clickListener) {
        final int layoutId = StringCheckUtils.isNonBlankString(content) && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView() ?
                19 :
                4;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            5, context);
        defaultSettings.titleText = title;
        defaultSettings.subtitleText = content;
        defaultSettings.items = items;
        defaultSettings.iconTextList = true;
        defaultSettings.itemClickListener = itemClickListener;
        defaultSettings.clickListener = clickListener;

        // Each call replaces currentBuilder, including with a builder whose dialog turned out
        // null.
        currentBuilder = new CustomDialogHelper(defaultSettings);

        if(currentBuilder.dialog == null){
            return null;
        }

        addDialog(context, currentBuilder.dialog);

        showIfAlive(context, currentBuilder.dialog);

        return currentBuilder.dialog;
    }

    /**
     * Always cancelable; maxLines is passed through.
     */
    public Dialog showTopStrDialog(String title, String text, int maxLines, String left, String right, DialogListener listener) {
        return showTopIndexDialog(title, text, maxLines, left, right, listener, true);
    }

    /**
     * Every two-button top dialog built from strings ends here, through showStrFourDialog or
     * showTopStrDialog.
     */
    public Dialog showTopIndexDialog(String title, String text , int maxLines, String left, String right, DialogListener listener, boolean cancelable) {
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        // The top activity is the host; the title decides between layout 1 and 3.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            1, activity);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // The line limit is applied before the dialog is shown, so the first layout already uses
        // it. Callers reach this with 0 through showStrFourDialog.
        builder.setMessageMaxLines(maxLines);

        // The activity is known to be non-null here because of the early return above.
        addDialog(activity, builder.dialog);

        // 如果顶部activity未变化，则显示；否则不显示。
        if(activity.equals(BaseActivity.getTopActivity())) {
            showDialogSafely(activity, builder.dialog);
        }

        return builder.dialog;
    }

    /**
     * whether the given context is showing a dialog
     */
    public boolean hasShowingDialog(Context context){
        // The check on an empty map is only a shortcut; the lookup below would return null anyway.
        if(dialogsByContext.isEmpty()){
            return false;
        }

        // Only dialogs tracked through addDialog for this exact context are checked.
        List<Dialog> dialogs = dialogsByContext.get(context);

        if(dialogs == null){
            return false;
        }

        // Closed dialogs remain in the list, so isShowing is checked per entry.
        for (Dialog dialog : dialogs) {
            if(dialog != null && dialog.isShowing()){
                return true;
            }
        }
        return false;
    }

    public Dialog showContextFlagDialog(Context context, String title, String text , String confirmText, String right, DialogListener listener, boolean cancelable) {
        // Like showSafeFlagDialog, but show() is called without try.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;
        defaultSettings.cancelable = cancelable;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Tracked under the caller's context, which may differ from the current top activity.
        addDialog(context, builder.dialog);

        showIfAlive(context, builder.dialog);

        return builder.dialog;
    }

    //  track the dialog under its context
    public final void addDialog(Context context, Dialog dialog){
        // The same dialog added twice appears twice in the list. dismissDialogs then tries it
        // twice, but the second time it is no longer showing.
        List<Dialog> dialogs = dialogsByContext.get(context);

        // Example: the first dialog added for activity A creates the list [d1], and the second
        // call appends to it, giving [d1, d2].
        if(dialogs == null){
            dialogs = new ArrayList<>();
        }

        dialogs.add(dialog);

        // put() is also called when the list already existed. This is harmless, because it stores
        // the same list again.
        dialogsByContext.put(context, dialogs);

    }

    /**
     * The usual cleanup call for a context, since it both closes the showing dialogs and forgets
     * all of them.
     */
    public void dismissDialogs(Context context){
        // Returns early when nothing is tracked for this context. A null or unknown context leaves
        // the map untouched.
        if(dialogsByContext.isEmpty() || dialogsByContext.get(context) == null){
            return;
        }

        // Only dialogs that are currently showing get dismissed. Tracked dialogs that were never
        // shown, or were already closed, are skipped.
        for (Dialog dialog : dialogsByContext.get(context)) {
            if(dialog != null && dialog.isShowing()){
                // Each dismiss has its own try block, so one dialog failing to close does not stop
                // the rest of the loop.
                try{
                    dialog.dismiss();
                }catch (Exception e){
                    // Logged with an empty tag, not TAG.
                    LogUtil.e("","Exception",e);
                }
            }
        }

        // This drops only this context's list. Afterwards hasShowingDialog returns false for this
        // context until new dialogs are added.
        dialogsByContext.remove(context);

    }

    /**
     * Goes to showTopActivityDialog, which never shows. The caller gets an unshown dialog, or null
     * when no activity is on top.
     */
    public Dialog showTopResFlagFourDialog(int title, int text, int left, int right, final DialogListener listener, boolean cancelable) {
        return showTopActivityDialog(HiApplication.context.getString(title),
            HiApplication.context.getString(text),
            HiApplication.context.getString(left),
            HiApplication.context.getString(right),
            listener, cancelable);
    }

    /**
     * Delete is on the left and cancel on the right. It is cancelable through
     * showResTwoButtonDialog.
     */
    public Dialog showDeleteCloudDialog(DialogListener dialogListener) {
        return showTopFourDialog(R.string.dialog_delete_all_cloudfile_title, R.string.dialog_delete_all_cloudfile_text, R.string.button_delete, R.string.button_cancel, dialogListener);
    }

    /**
     * create a dialog without showing it
     */

    public Dialog createDialogNoShow(Context context, String title, String text, CharSequence confirmText, CharSequence cancelText, DialogListener listener) {

        // confirmText becomes the left button and cancelText the right one.
        final int layoutId = title != null && title.length() > 0 ? 1 : 3;
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(layoutId,
                                                                            1, context);
        defaultSettings.titleText = title;
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = confirmText;
        defaultSettings.rightButtonText = cancelText;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);

        if(builder.dialog == null){
            return null;
        }

        // Tracked even though it is not shown, so hasShowingDialog counts it once the caller calls
        // show().
        addDialog(context, builder.dialog);

        return builder.dialog;
    }

    public Dialog showDeleteAllMessagesDialog(final DialogListener listener) {
        // The same left delete and right cancel order as showDeleteCloudDialog.
        return showTopFourDialog(R.string.dialog_delete_all_message_title, R.string.dialog_delete_all_message_text, R.string.button_delete, R.string.button_cancel, listener);
    }

    public Dialog showResTwoButtonDialog(String title, String text, String left, String right, DialogListener listener) {
        // The "unflagged" form is always cancelable and has no line limit, because
        // showStrFourDialog passes 0.
        return showStrFourDialog(title, text, left, right, listener, true);
    }

    public Dialog showStrFourDialog(String title, String text, String left, String right, final DialogListener listener, boolean cancelable) {
        // maxLines is fixed at 0 for every dialog that arrives here.
        return showTopIndexDialog(title, text, 0, left, right, listener, cancelable);
    }

    public Dialog showDeleteDialogWith(String text, String left, String right, final DialogListener listener) {
        // Returns null with no top activity. Most delete and confirm wrappers here end up in this
        // method.
        final BaseActivity activity = BaseActivity.getTopActivity();

        if(activity == null){
            return null;
        }

        // Always layout 3 with no title; the text goes in as the hint.
        final BottomDialogOptions defaultSettings = new BottomDialogOptions(3,
            1, activity);
        defaultSettings.hintText = text;
        defaultSettings.leftButtonText = left;
        defaultSettings.rightButtonText = right;
        defaultSettings.itemStyle = listener;

        final CustomDialogHelper builder = new CustomDialogHelper(defaultSettings);
        if(builder.dialog == null){
            return null;
        }

        addDialog(activity, builder.dialog);

        // Shown without a second top check, so only a finishing activity keeps it hidden.
        showDialogSafely(activity, builder.dialog);

        return builder.dialog;

    }

    public Dialog showReloginDialog(int resId) {
        // One button, built through showResTitleDialog and showNullableTopDialog, so it is tracked
        // even when no activity is on top.
        return showResTitleDialog(R.string.title_dialog_title, resId, R.string.button_relogin, new DialogListener() {
            @Override
            public boolean leftLogic() {
                // Logs out before finishing, so the Login screen started next opens on a
                // logged-out state.
                LoginLogic.getInstance().doLogout(false);
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity != null) {
                    activity.finish();
                    // The Login screen is started from the activity that was just finished. This
                    // works because finish() only schedules the close.
                    activity.startActivity(new Intent(BaseActivity.getTopActivity(), Login.class));
                }
                return true;
            }

            @Override
            public boolean rightLogic() {
                // The dialog shows only the left relogin label. This handler just returns true.
                return true;
            }
        });

    }

    public Dialog showQuitDialog(final DialogListener listener) {
        // The quit string is used both as the title and as the left button label.
        return showTopFourDialog(R.string.button_quit, R.string.dialog_msg_quit, R.string.button_quit, R.string.button_cancel, listener);
    }

    public Dialog showNoFlagListDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener itemClickListener) {
        return showSingleChoiceDialog(context, title, "", items, itemClickListener);
    }

    public Dialog showNetworkDialog(final DialogListener listener) {
        // The network title, message and both button labels all come from resources.
        return showTopFourDialog(R.string.dialog_check_network_title, R.string.dialog_check_network_msg, R.string.dialog_check_network_left_text, R.string.dialog_check_network_right_text, listener);
    }

    public Dialog showSchemeSetDialog(final DialogListener listener) {
        // "do it" is on the left and "no thanks" is on the right.
        return showTopFourDialog(R.string.dialog_msg_scheme_set_title, R.string.dialog_msg_scheme_set_content, R.string.dialog_do_it, R.string.dialog_no_thanks, listener);
    }

    public Dialog showLogoutDialog(int title, final DialogListener listener) {
        // The caller chooses the title id. The message and both labels are fixed.
        return showTopFourDialog(title, R.string.dialog_msg_logout, R.string.button_logout, R.string.button_cancel, listener);
    }

    // The dialogs above under the names their callers use.

    public Dialog showAlertDialog(String title, String text, String confirmText, DialogListener listener) {
        // Has the same show rules as DialogHelper.showSingleButtonDialog, which calls
        // showNullableTopDialog directly.
        return showNullableTopDialog(title, text, confirmText, listener);
    }

    public Dialog showSingleButtonDialog(String title, String text, String confirmText, DialogListener listener, boolean cancelable) {
        // Adds a cancelable flag through showTopDialogFlag, the same method
        // DialogHelper.showAlertDialog uses.
        return showTopDialogFlag(title, text, confirmText, listener, cancelable);
    }

    public Dialog showSingleButtonDialog(Context context, String title, String text, String confirmText, DialogListener listener) {
        // With a context, a one-button dialog goes through showCharTitleDialog and showIfAlive.
        return showCharTitleDialog(context, title, text, confirmText, listener);
    }

    public Dialog showTwoButtonDialog(String title, String text, String cancelText, String confirmText, DialogListener listener) {
        // With no context, the top activity is the host and the labels go into itemTitle and
        // itemSubtitle.
        return showTopSimpleDialog(title, text, cancelText, confirmText, listener);
    }

    public Dialog showTwoButtonDialog(Context context, String title, String text, String cancelText, String confirmText, DialogListener listener) {
        // Same option fields as the top-activity form, but tracked under the given context.
        return showSimpleDialog(context, title, text, cancelText, confirmText, listener);
    }

    public Dialog showTwoButtonDialog(Context context, String title, String text, String left, String right, DialogListener listener, boolean cancelable) {
        // Unlike the two overloads above, this one uses the button text fields and catches show
        // failures.
        return showSafeFlagDialog(context, title, text, left, right, listener, cancelable);
    }

    public Dialog showListDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener listener) {
        // Reaches showSingleChoiceDialog with empty content, so the layout is always 4.
        return showNoFlagListDialog(context, title, items, listener);
    }

    public Dialog showListDialog(Context context, String title, BaseAdapter adapter, AdapterView.OnItemClickListener listener, DialogListener dialogListener) {
        // A null dialogListener selects the three-button form in showAdapterDialog.
        return showAdapterDialog(context, title, adapter, listener, dialogListener);
    }

    public Dialog showListDialog(Context context, String title, String[] items, String leftText, AdapterView.OnItemClickListener listener, DialogListener dialogListener, int gravity) {
        // Passes the gravity on to showPositionedListDialog, which stores it in the options.
        return showPositionedListDialog(context, title, items, leftText, listener, dialogListener, gravity);
    }

    public Dialog showAlertDialog(Context context, int titleId, String content, int leftId, DialogListener listener) {
        // Only the title and button are resource ids; the content is a plain string.
        return showMixedContextDialog(context, titleId, content, leftId, listener);
    }

    public Dialog createConfirmDialog(Context context, String title, String content) {
        // Despite its name, this shows the dialog at once through showConfirmDialog.
        return showConfirmDialog(context, title, content);
    }

    public Dialog createConfirmDialog(Context context, String title, String text, String confirmText, String cancelText, DialogListener listener) {
        // Builds and tracks the dialog without showing it; the caller calls show().
        return createDialogNoShow(context, title, text, confirmText, cancelText, listener);
    }

    public Dialog showAlertDialog(int titleId, int textId, int leftId, DialogListener listener, boolean cancelable) {
        // All three ids are resolved in showTopResFlagDialog, which then goes to
        // showTopDialogFlag.
        return showTopResFlagDialog(titleId, textId, leftId, listener, cancelable);
    }

}

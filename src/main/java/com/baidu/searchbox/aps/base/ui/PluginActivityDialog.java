/*
 * An Activity that draws and behaves like an alert dialog. The caller fills a DialogBuilder and
 * calls show. That stashes the builder in a static map under a key taken from the calling context,
 * then starts this activity with the key as an extra. onCreate removes the builder from the map,
 * binds the host layout's views, copies the builder's text and views onto them, and finally
 * applies day or night colors. cancel, dismiss and back notify the builder's listeners and then
 * finish with no transition animation. onDestroy resets the builder so it no longer holds
 * listeners or views.
 */
package com.baidu.searchbox.aps.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;

import java.util.HashMap;

/**
 * The Implementation of Dialog based on Activity.
 */
public class PluginActivityDialog extends Activity implements DialogInterface {
    /**
     * The Builder used to create dialog Activity.
     */
    public static class DialogBuilder {
        Bundle extras;
        private String title;
        private Drawable icon;
        private String message;
        private View customView;
        /**
         * applyBuilder passes this to setPositiveEnabled, so false disables the positive button
         * rather than blocking back or cancel.
         */
        private boolean cancelable = true;
        private String positiveText;
        private String negativeText;
        DialogInterface.OnClickListener positiveListener;
        OnClickListener negativeListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        /**
         * applyBuilder uses this value as the positive button's text color.
         */
        private int theme;
        /**
         * Only values above zero are applied, as a pixel layout height for the message scroll view
         * in bindViews. The default -1 leaves the layout's own height.
         */
        private int maxHeight = -1;
        Class<? extends Activity> activityClass;
        /**
         * Application context, used only to resolve resources in the *Res setters. The context
         * passed to show is the one that starts the activity.
         */
        private Context context;

        /**
         * Shared by every builder and read on the activity side. Keys are per context class, so a
         * later stash under the same key replaces one that has not yet been taken.
         */
        private static HashMap<String, DialogBuilder> pendingBuilders = new HashMap<String, DialogBuilder>();

        /**
         * Quietly ignores an empty key or a null builder. Synchronizing on the map guards it
         * against concurrent put and remove.
         */
        static void stashBuilder(String key, DialogBuilder builder) {
            if (TextUtils.isEmpty(key) || builder == null) {
                return;
            }

            synchronized (pendingBuilders) {
                pendingBuilders.put(key, builder);
            }
        }

        /**
         * Uses remove, so each stashed builder can be taken only once. A second call with the same
         * key returns null until show stashes again.
         */
        static DialogBuilder takeBuilder(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            synchronized (pendingBuilders) {
                return pendingBuilders.remove(key);
            }
        }

        public DialogBuilder() {
            this(PluginActivityDialog.class);
        }

        /**
         * The activity class lets subclasses reuse this builder. A null class falls back to
         * PluginActivityDialog when show runs.
         */
        public DialogBuilder(Class<? extends Activity> cls) {
            context = PluginManager.getAppContext();
            activityClass = cls;
        }

        public DialogBuilder setIconRes(int resId) {
            return setIcon(context.getResources().getDrawable(resId));
        }

        public DialogBuilder setIcon(Drawable drawable) {
            icon = drawable;
            return this;
        }

        public DialogBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public DialogBuilder setTitleRes(int resId) {
            return setTitle(context.getString(resId));
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessageRes(int resId) {
            return setMessage(context.getString(resId));
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setCustomView(View view) {
            customView = view;
            return this;
        }

        /**
         * Padding is set on the view right away, before the dialog is shown.
         */
        public DialogBuilder setCustomViewWithPadding(View view, int paddingLeft,
                int paddingTop, int paddingRight, int paddingBottom) {
            customView = view;
            if (view != null) {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setPositiveButtonRes(int resId,
                DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        public DialogBuilder setPositiveButton(String text,
                DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButtonRes(int resId,
                OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public DialogBuilder setNegativeButton(String text,
                OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Drops the listeners, icon and custom view so the builder stops holding them after the
         * activity is gone. Text fields, flags and maxHeight are kept.
         */
        void reset() {
            positiveListener = null;
            negativeListener = null;
            cancelListener = null;
            dismissListener = null;
            customView = null;
            icon = null;
        }

        public DialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public DialogBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public void show(Context context) {
            show(context, false);
        }

        /**
         * Building and starting the intent is deferred to the UI thread through
         * CommonUtils.runOnUiThread. Only an Activity context passes the requested night flag
         * through. For any other context, a true flag reaches only the inner no-op applyNightMode
         * and no extra is put. So show(appContext, true) still opens in day colors, because
         * onCreate defaults the missing extra to false.
         */
        public void show(Context context, boolean nightModel) {
            final Context ctx = context;
            final boolean nightmode = nightModel;

            CommonUtils.runOnUiThread(new Runnable() {
                public void run() {
                    String key;
                    Class<? extends Activity> dialogActivity = activityClass;
                    if (dialogActivity == null) {
                        dialogActivity = PluginActivityDialog.class;
                    }
                    Intent intent = new Intent(ctx, dialogActivity);
                    if (ctx instanceof Activity) {
                        intent.putExtra(NIGHT_MODE_EXTRA, nightmode);
                        key = ((Activity) ctx).getLocalClassName();
                    } else {
                        if (!nightmode) {
                            intent.putExtra(NIGHT_MODE_EXTRA, false);
                        } else {
                            applyNightMode(true);
                        }
                        // Starting an activity from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        key = ctx.getClass().getSimpleName();
                    }
                    // The dialog activity picks the builder up again by this key.
                    stashBuilder(key, DialogBuilder.this);
                    intent.putExtra(PluginActivityDialog.BUILDER_EXTRA, key);
                    // The builder is already in the map at this point, so it is there when
                    // onCreate looks it up.
                    ctx.startActivity(intent);
                }

                private void applyNightMode(boolean i) {
                    // No night mode for default implementation.
                }
            });
        }

    }

    /**
     * Also called from onDestroy after onCreate finished early with no builder. In that case it
     * reduces to setCustomView(null), which returns at once because no views were bound.
     */
    private void clearBuilder() {
        DialogBuilder dialogBuilder = builder;
        if (dialogBuilder != null) {
            dialogBuilder.reset();
            builder = null;
        }

        setCustomView(null);
    }

    /**
     * Shared by dismiss and onBackPressed. cancel does not call it.
     */
    protected void notifyDismiss() {
        if (builder != null && builder.dismissListener != null) {
            builder.dismissListener.onDismiss(this);
        }
    }

    protected void setDialogStyle(int theme) {
        // no used.
    }

    protected void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        // A null drawable hides the icon view so it takes no space.
        iconView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check on customContent makes this a no-op before bindViews has run. A non-null view
     * hides the message area and anchors the button panel below the custom panel at the fixed
     * buttons height. A null view only empties the container; it does not restore the message area
     * or the panel anchor.
     */
    protected void setCustomView(View view) {
        if (customContent == null) {
            return;
        }

        customContent.removeAllViews();
        if (view != null) {
            customContent.addView(view);
            messageContent.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, buttonsHeight);
            layoutParams.addRule(RelativeLayout.BELOW, ResourceUtils.getHostIdId("aps_base_dialog_custom_panel"));
            buttonPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts a runnable to the main thread.
     */
    protected void postOnMainThread(Runnable runner) {
        // The handler is created on first use and bound to the main looper, so the runnable runs
        // on the UI thread whatever thread calls this.
        if (runner != null) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runner);
        }
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Each button first gets its left, right or middle background. If exactly one button is
     * visible, that button then gets the full-width "all" background instead. This depends on
     * button visibility, so it must run after applyBuilder.
     */
    protected void applyNightMode(boolean isNightMode) {
        Resources resources = getResources();
        if (isNightMode) {
            int color_gray = resources
                    .getColor(ResourceUtils.getHostColorId("aps_base_dialog_night_text"));
            int color_divider = resources
                    .getColor(ResourceUtils.getHostColorId("aps_base_dialog_gray_line"));
            dialogRoot
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_dialog__bg_black"));
            titleView.setTextColor(color_gray);
            messageView.setTextColor(color_gray);
            positiveButton.setTextColor(color_gray);
            negativeButton.setTextColor(color_gray);
            neutralButton.setTextColor(color_gray);

            divider2.setBackgroundColor(color_divider);
            divider3.setBackgroundColor(color_divider);
            divider4.setBackgroundColor(color_divider);

            positiveButton
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_alertdialog_button_night_bg_right_selector"));
            negativeButton
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_alertdialog_button_night_bg_left_selector"));
            neutralButton
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_alertdialog_button_night_bg_selector"));

            TextView textView = getOnlyVisibleButton();
            if (textView != null) {
                textView.setBackgroundResource(ResourceUtils
                        .getHostDrawableId("aps_base_alertdialog_button_night_bg_all_selector"));
            }
        } else {
            int color_title = resources
                    .getColor(ResourceUtils.getHostColorId("aps_base_dialog_title_text_color"));
            int color_message = resources
                    .getColor(ResourceUtils.getHostColorId("aps_base_dialog_message_text_color"));
            int color_divider = resources
                    .getColor(ResourceUtils.getHostColorId("aps_base_dialog_gray"));
            dialogRoot.setBackgroundResource(ResourceUtils.getHostDrawableId("aps_base_dialog_bg_white"));
            titleView.setTextColor(color_title);
            messageView.setTextColor(color_message);
            positiveButton.setTextColor(color_title);
            negativeButton.setTextColor(color_title);
            neutralButton.setTextColor(color_title);

            divider2.setBackgroundColor(color_divider);
            divider3.setBackgroundColor(color_divider);
            divider4.setBackgroundColor(color_divider);

            positiveButton
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_alertdialog_button_day_bg_right_selector"));
            negativeButton
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_alertdialog_button_day_bg_left_selector"));
            neutralButton
                    .setBackgroundResource(ResourceUtils
                            .getHostDrawableId("aps_base_alertdialog_button_day_bg_selector"));

            TextView textView = getOnlyVisibleButton();
            if (textView != null) {
                textView.setBackgroundResource(ResourceUtils
                        .getHostDrawableId("aps_base_alertdialog_button_day_bg_all_selector"));
            }
        }
    }

    /**
     * Must run after setContentView, because every view is looked up by its host resource name. It
     * reads builder.maxHeight, so builder must be non-null. The height is written into the
     * existing layout params before the first layout pass. For example, setMaxHeight(600) makes
     * the scroll view 600 px tall.
     */
    protected void bindViews() {
        titleView = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_title"));
        messageView = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_message"));
        messageContent = (LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_message_content"));
        positiveButton = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_positive_button"));
        negativeButton = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_negative_button"));
        neutralButton = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_neutral_button"));
        divider3 = findViewById(ResourceUtils.getHostIdId("aps_base_divider3"));
        divider4 = findViewById(ResourceUtils.getHostIdId("aps_base_divider4"));
        customContent = (FrameLayout) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_custom_content"));
        iconView = (ImageView) findViewById(ResourceUtils.getHostIdId("aps_base_dialog_icon"));
        dialogRoot = (RelativeLayout) findViewById(ResourceUtils.getHostIdId("aps_base_searchbox_alert_dialog"));
        divider2 = findViewById(ResourceUtils.getHostIdId("aps_base_divider2"));
        messageScrollView = (PluginScrollView) findViewById(ResourceUtils.getHostIdId("aps_base_message_scrollview"));
        buttonPanel = (LinearLayout) findViewById(ResourceUtils.getHostIdId("aps_base_btn_panel"));
        buttonsHeight = getResources().getDimensionPixelSize(ResourceUtils.getHostDimenId("aps_base_dialog_btns_height"));
        if (builder.maxHeight > 0) {
            android.view.ViewGroup.LayoutParams lp = messageScrollView.getLayoutParams();
            lp.height = builder.maxHeight;
        }
    }

    protected void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    protected void setMessage(String msg) {
        messageView.setText(msg);
        messageContent.setVisibility(
                !TextUtils.isEmpty(msg) ? View.VISIBLE : View.GONE);
        // The button panel is re-anchored below the message content even when the message is empty
        // and that content is gone.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, buttonsHeight);
        layoutParams.addRule(RelativeLayout.BELOW, ResourceUtils.getHostIdId("aps_base_dialog_message_content"));
        buttonPanel.setLayoutParams(layoutParams);
    }

    protected void setPositiveEnabled(boolean cancelable) {
        positiveButton.setEnabled(cancelable);
    }

    /**
     * Order matters. setCustomView runs after setMessage, so a custom view replaces the message
     * and its panel anchor wins. setNegativeButton runs after setPositiveButton, so divider3 ends
     * up matching both buttons' final visibility.
     */
    protected void applyBuilder() {
        DialogBuilder builder = this.builder;
        if (builder != null) {
            setTitle(builder.title);
            setIcon(builder.icon);
            setMessage(builder.message);
            setCustomView(builder.customView);
            setPositiveEnabled(builder.cancelable);
            setPositiveTextColor(builder.theme);
            setPositiveButton(builder.positiveText);
            setNegativeButton(builder.negativeText);
        }
    }

    /**
     * The click listener is attached even when the button ends up hidden. divider3 sits between
     * the two buttons and is shown only while both are visible. For example, positive "OK" with
     * negative null leaves the positive button visible, and the later setNegativeButton hides
     * divider3.
     */
    protected void setPositiveButton(String text) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new PositiveButtonClickListener(this));
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
            if (negativeButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.GONE);
            }
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            if (negativeButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Calls only the cancel listener, not the dismiss listener, then finishes.
     */
    @Override
    public void cancel() {
        DialogBuilder dialogBuilder = builder;
        if (dialogBuilder != null && dialogBuilder.cancelListener != null) {
            builder.cancelListener.onCancel(this);
        }
        finish();
    }

    /**
     * Each visible button overwrites the local variable, so it ends up holding the last visible
     * one. That is returned only when the count is exactly 1. For example, with only the negative
     * button visible the count is 1 and the negative button is returned; with two visible the
     * result is null.
     */
    public TextView getOnlyVisibleButton() {
        TextView positive = null;
        int visibleCount = 0;
        if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
            positive = positiveButton;
            visibleCount++;
        }
        if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE) {
            positive = negativeButton;
            visibleCount++;
        }
        if (neutralButton != null && neutralButton.getVisibility() == View.VISIBLE) {
            positive = neutralButton;
            visibleCount++;
        }
        if (visibleCount == 1) {
            return positive;
        }
        return null;
    }

    protected void setNegativeButton(String text) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new NegativeButtonClickListener(this));
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
            if (positiveButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.GONE);
            }
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            if (positiveButton.getVisibility() == View.VISIBLE) {
                divider3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dismiss() {
        notifyDismiss();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the dialog close without the usual activity
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back notifies the dismiss listener, not the cancel listener. The default back handling
        // then finishes through the overridden finish.
        notifyDismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle state) {
        Log.d(TAG, "onCreate");
        super.onCreate(state);
        // A transparent window background, no title bar and a full-size window let the layout draw
        // its own dialog box over the screen. requestWindowFeature has to come before
        // setContentView.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getHostLayoutId("aps_base_alert_dialog"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Intent intent = getIntent();
        // A missing or already-taken key gives a null builder. The activity then finishes without
        // binding views.
        builder = DialogBuilder.takeBuilder(intent.getStringExtra(BUILDER_EXTRA));
        if (builder == null) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "The builder for dialog activity can NOT be null.");
            }
            finish();
        } else {
            boolean isNightMode = intent.getBooleanExtra(NIGHT_MODE_EXTRA, false);
            bindViews();
            applyBuilder();
            // Runs last, so its text colors and backgrounds replace those set by applyBuilder,
            // including the positive button's text color.
            applyNightMode(isNightMode);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the builder's listeners and custom view are released
        // while the activity is torn down.
        clearBuilder();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
    }

    private static final String TAG = "PluginActivityDialog";

    /**
     * Owned by this activity once taken from the static map, and set back to null by clearBuilder.
     */
    DialogBuilder builder;
    private static final String NIGHT_MODE_EXTRA = "APS_ACTIVITY_DIALOG_NIGHT_MODE";
    private static final String BUILDER_EXTRA = "APS_ACTIVITY_DIALOG_FOR_BUILDER";
    /**
     * Created on the first postOnMainThread call.
     */
    private Handler handler;
    private RelativeLayout dialogRoot;
    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    private LinearLayout messageContent;
    private PluginScrollView messageScrollView;
    private FrameLayout customContent;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;
    private View divider3;
    private View divider2;
    private View divider4;
    private LinearLayout buttonPanel;
    /**
     * Pixel height of the button panel, read in bindViews and reused whenever setMessage or
     * setCustomView re-anchor the panel.
     */
    private int buttonsHeight;
}

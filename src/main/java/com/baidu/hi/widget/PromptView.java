/*
 * Shows a tip bubble with a message and an arrow as a PopupWindow placed below an anchor view. For
 * start- or end-aligned gravity, the arrow is padded so it sits under the anchor's horizontal
 * centre. Callers chain setMessage or setMessageRes, setClickListener or setTargetActivity, and
 * dismissAfter, then call showAtAnchor. A tap on the content cancels any timer, closes the popup
 * and then runs the click listener. The auto-dismiss timer fires on a Timer thread and posts back
 * to the main-looper handler, and onDismiss cancels the timer however the popup closes.
 */
package com.baidu.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示指引组件
 */
public class PromptView extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Shared by all instances so the Timer thread can hand the dismiss back to the UI thread,
     * where PopupWindow must be used.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final String TAG = "PromptView";

    public final Context context;

    public TextView messageView;
    public View arrowView;

    public View.OnClickListener clickListener;

    /**
     * Replaced on each dismissAfter call; a cancelled java.util.Timer cannot be scheduled again.
     */
    public Timer dismissTimer;

    public PromptView(Context context) {
        super(context);
        this.context = context;
        final View content = LayoutInflater.from(context).inflate(R.layout.view_prompt_view, null, false);
        if (content != null) {
            // Measures the content once with unconstrained specs, so arrowView has a measured
            // width for showAtAnchor before the popup is ever shown.
            content.measure(android.view.View.MeasureSpec.UNSPECIFIED,
                    android.view.View.MeasureSpec.UNSPECIFIED);
            this.messageView = content.findViewById(R.id.tips_text);
            this.arrowView = content.findViewById(R.id.tips_image);
            setContentView(content);
            content.setOnClickListener(this);
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Combined with outside-touchable, the transparent background lets taps outside the bubble
        // close it without drawing a frame.
        setBackgroundDrawable(DrawableUtils.getDrawable(context, android.R.color.transparent));
        setOnDismissListener(this);
    }

    public PromptView dismissAfter(long delay) {
        // Only the latest delay applies: calling dismissAfter(3000) and then dismissAfter(1000)
        // closes the popup 1000 ms after the second call.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(() -> {
                    // Checked again on the main thread because the popup may have been closed
                    // while the task was waiting.
                    if (isShowing()) {
                        dismiss();
                    }
                });
            }
        }, delay);
        return this;
    }

    /**
     * Unlike onDismiss, this also clears the field and closes the popup immediately.
     */
    public void cancelDismiss() {
        if (this.dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * set description message.
     */
    public PromptView setMessage(final CharSequence message) {
        if (this.messageView != null && message != null) {
            this.messageView.setText(message);
        }
        return this;
    }

    /**
     * show view below anchorView, arrow placed according to gravity
     */
    public void showAtAnchor(@NonNull View anchorView,
                             int gravity,
                             int hPaddingDp,
                             int deltaY) {

        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        if (getContentView() != null && arrowView != null) {
            final int hPadding = Utils.dpToPxInt(context, hPaddingDp);
            final int hPadding_3dp = Utils.dpToPxInt(context, 3f);

            switch (gravity) {
                case Gravity.TOP | Gravity.START: {
                    getContentView().setPadding(hPadding, 0, 0, 0);
                    // Puts the arrow centre under the anchor centre. With the anchor at x=200 and
                    // width 100, an arrow 20 wide and hPadding 16, the result is 200-10+50-16=224,
                    // so the arrow starts at 16+224=240 with its centre at 250.
                    final int i = location[0] - arrowView.getMeasuredWidth() / 2 +
                            anchorView.getWidth() / 2 - hPadding;
                    arrowView.setPadding(i, 0, hPadding_3dp, 0);
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams.gravity = Gravity.END;
                    break;
                }
                case Gravity.TOP | Gravity.END: {
                    final int maxWidth = Utils.getScreenWidth(context);
                    getContentView().setPadding(0, 0, hPadding, 0);
                    // Mirror of the start case, measured from the right screen edge. On a
                    // 1080-wide screen with the anchor at x=900 and width 100, an arrow of 20 and
                    // hPadding 16, the result is 1080-900-10-50-16=104, which puts the arrow
                    // centre at 950.
                    final int i = maxWidth - location[0] - arrowView.getMeasuredWidth() / 2 - anchorView.getWidth() / 2 - hPadding;
                    arrowView.setPadding(hPadding_3dp, 0, i, 0);
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams.gravity = Gravity.START;
                    break;
                }
                default: {

                    break;
                }
            }

            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            lp.gravity = gravity;
        }
        try {
            // Horizontal placement comes from gravity with x offset 0; the top edge is the
            // anchor's bottom on screen plus deltaY.
            showAtLocation(anchorView, gravity, 0, location[1] + anchorView.getHeight() + deltaY);
            LogUtil.d(TAG, String.format(Locale.getDefault(), "showLocation::anchor(%d,%d)",
                    location[0], location[1]));
        } catch (WindowManager.BadTokenException e) {
            // A bad window token, as when the anchor's window is gone, is logged rather than
            // thrown, so the popup simply does not appear.
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener runs, so a listener that opens something new does
        // not find the tip still on screen.
        cancelDismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onDismiss() {
        // Covers every way of closing, including outside taps, so a pending timer cannot fire
        // later.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
    }

    /**
     * Lists the two gravity values that showAtAnchor aligns the arrow for; they are retained only
     * in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewGravity {
        /**
         * arrow toward the start side of the popup.
         */
        int GRAVITY_START = Gravity.TOP | Gravity.START;
        // arrow toward the end side of the popup.
        int GRAVITY_END = Gravity.TOP | Gravity.END;
    }

    private void startTargetActivity(Class<? extends Activity> target, View view) {
        final Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }

    public PromptView setTargetActivity(Class<? extends Activity> target) {
        // Replaces any listener set earlier, since both setters write the same field.
        return setClickListener(view -> startTargetActivity(target, view));
    }

    /**
     * 设置处理点击事件的逻辑
     *
     * @param listener 点击事件的处理逻辑
     * @return this
     */
    public PromptView setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public PromptView setMessageRes(@StringRes int res) {
        setMessage(context.getString(res));
        return this;
    }
}

/*
 * Shows a small centred popup holding a message and a tappable action, and dismisses it 3000 ms
 * after the latest show call or right after the action is tapped. Each call to show cancels any
 * pending dismissal, then reuses or builds the single ToastPopup kept in popup. It rewires the
 * action to run the caller's listener and then dismiss, and queues a delayed message with what =
 * -1 on a main-looper Handler. That message hides the popup and clears the field, so the next call
 * inflates a fresh one.
 */
package com.baidu.hi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.baidu.hi.utils.Utils;

public class PopToast {
    public ToastPopup popup;
    /**
     * Runs on the main thread and handles only what = -1; with no popup it returns false, so a
     * dismissal that arrives after one has already run does nothing.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (popup == null) {
                return false;
            }

            switch (msg.what) {
                case -1:
                    popup.hide();
                    popup = null;
                    return true;

                default:
                    return false;
            }
        }
    });

    public void show(Activity activity, @StringRes int messageRes, View.OnClickListener listener) {
        // Removing the pending dismissal first keeps an earlier call's timer from closing this
        // popup early; a fresh 3000 ms timer is queued at the end.
        handler.removeMessages(-1);

        // While one is still open it is reused, so its views were inflated with the context from
        // the call that built it.
        if (popup == null) {
            popup = new ToastPopup(activity, com.baidu.hi.R.layout.layout_action_toast,
                    Utils.dpToPx(180), Utils.dpToPx(39));
        }
        // Replaced on every call, so the listener from the latest call wins; a tap dismisses at
        // once instead of waiting for the timer.
        popup.setActionClickListener(v -> {
            listener.onClick(v);
            handler.removeMessages(-1);
            handler.sendEmptyMessage(-1);
        });
        popup.setMessage(messageRes);
        popup.showAt(activity.getWindow().getDecorView());
        handler.sendEmptyMessageDelayed(-1, 3000L);
    }

    public static class ToastPopup {
        public final PopupWindow window;
        public final TextView actionText;
        public final TextView messageText;

        public ToastPopup(Context context, @LayoutRes int resource, int width, int height) {
            // The final true makes the popup focusable; it is sized by the caller, 180×39 dp from
            // show.
            window = new PopupWindow(View.inflate(context, resource, null), width, height, true);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setAnimationStyle(com.baidu.hi.R.style.PopToast);

            View contentView = window.getContentView();
            actionText = contentView.findViewById(com.baidu.hi.R.id.action);
            messageText = contentView.findViewById(android.R.id.message);
        }

        public void hide() {
            if (window.isShowing()) {
                window.dismiss();
            }
        }

        public void setActionClickListener(View.OnClickListener listener) {
            actionText.setOnClickListener(listener);
        }

        public void setActionText(@StringRes int resource) {
            actionText.setText(resource);
        }

        public void setMessage(@StringRes int resource) {
            messageText.setText(resource);
        }

        public void showAt(View decorView) {
            window.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        }
    }
}

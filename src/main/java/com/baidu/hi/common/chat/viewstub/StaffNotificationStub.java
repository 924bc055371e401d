/*
 * Drives a chat banner that slides in after a delay and slides out on its own or from its cancel
 * button. scheduleShow sets the text type, posts a SHOWN event, binds the views and queues reveal
 * on the given Handler under DISPLAY_TOKEN. reveal then queues hide under DISMISS_TOKEN after
 * AUTO_HIDE_DELAY_MS. Each scheduling call first removes pending callbacks for both tokens, so
 * only the latest show or hide request runs. Views are looked up once, from the inflated stub or,
 * when it is absent, straight from the root.
 */
package com.baidu.hi.common.chat.viewstub;

import app.chat.overlay.BannerController;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

/**
 * 数字员工通知
 */

public class StaffNotificationStub implements BannerController {
    /**
     * For example, a banner revealed at uptime T is queued to hide at T + 5000 unless a later
     * schedule call removes it first.
     */
    public static final long AUTO_HIDE_DELAY_MS = 5000L;
    /**
     * These tokens tag posted runnables, so removeCallbacksAndMessages can cancel pending show or
     * hide work by kind.
     */
    public static final String DISPLAY_TOKEN = "staffDisplay";
    public static final String DISMISS_TOKEN = "staffDismiss";


    public static final int TYPE_STAFF_INFO = 0;
    public static final int TYPE_BANNER_TIPS = 1;

    /** 通知布局的 ViewStub */
    public ViewStub mNotificationStub;
    public View mViewRoot;
    public ImageView mCacelBtn;
    public TextView mInfoView;

    /**
     * Read by initViews while binding, so it must be set before bindViews, as scheduleShow does.
     */
    public int mType;

    /**
     * With a null handler nothing is cancelled or queued. A delay of 0, as from the cancel button,
     * queues the hide at the current uptime, so it runs on the handler's next turn.
     */
    @Override
    public void scheduleHide(View parentView, Handler controller, long delayMs) {
        cancelPending(controller);
        if (controller != null) {
            controller.postAtTime(this::hide,
                    DISMISS_TOKEN,
                    SystemClock.uptimeMillis() + delayMs);
        }
    }

    @Override
    public void scheduleShow(View rootView, Handler handler, long delayMs, int type) {
        // SHOWN is posted at once, before the delayed reveal. Unlike scheduleHide, this method
        // needs a non-null handler.
        mType = type;
        HiApplication.getInstance().ottoEventPost(new StaffNotificationStateChangedEvent(StaffNotificationStateChangedEvent.NotificationState.SHOWN));
        bindViews(rootView, handler);
        cancelPending(handler);
        handler.removeCallbacksAndMessages(DISPLAY_TOKEN);
        handler.postAtTime(
                () -> reveal(rootView, handler),
                DISPLAY_TOKEN,
                SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Runs on every show, so the text matches the current mType and the cancel lambda captures the
     * latest root and handler.
     */
    public final void bindViews(View rootView, Handler handler) {
        initViews(rootView);
        setCancelListener(rootView, handler);
    }

    public final void setCancelListener(View rootView, Handler handler) {
        if (null != mCacelBtn) {
            mCacelBtn.setOnClickListener(view -> onCancelClicked(rootView, handler, view));
        }
    }

    public final void initViews(View rootView) {
        // Same one-time lookup as the placeholder layout: inflate the stub if the root has it,
        // else search the root directly.
        if (mNotificationStub == null) {
            mNotificationStub = rootView.findViewById(R.id.chat_top_msg_tips_stub);

            if (mNotificationStub != null) {
                View stubView = mNotificationStub.inflate();
                this.mViewRoot = stubView.findViewById(R.id.chat_staff_notification_containner);
                mInfoView = stubView.findViewById(R.id.staff_notification_info);
                mCacelBtn = stubView.findViewById(R.id.chat_staff_tips_cancel_btn);
            } else {
                this.mViewRoot = rootView.findViewById(R.id.chat_staff_notification_containner);
                mInfoView = rootView.findViewById(R.id.staff_notification_info);
                mCacelBtn = rootView.findViewById(R.id.chat_staff_tips_cancel_btn);
            }
        }

        if (mInfoView != null) {
            // Refreshed on every bind so a reused banner shows the text for the current type.
            mInfoView.setText(textForType(mType));
        }
    }

    @Override
    public boolean isVisible() {
        // True when the container is on screen or merely marked VISIBLE; a VISIBLE container
        // inside a hidden parent still counts.
        return null != this.mViewRoot && (mViewRoot.isShown() || mViewRoot.getVisibility() == View.VISIBLE);
    }

    public final void cancelPending(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(DISPLAY_TOKEN);
            handler.removeCallbacksAndMessages(DISMISS_TOKEN);
        }
    }

    private void reveal(View rootView, Handler handler) {
        if (mViewRoot != null) {
            // Only a GONE banner animates in; an already visible one keeps its place.
            if (mViewRoot.getVisibility() == View.GONE) {
                mViewRoot.setVisibility(View.VISIBLE);
                mViewRoot.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(HiApplication.getInstance().getApplicationContext(),
                        R.anim.slide_in);
                mViewRoot.startAnimation(ani);
            }
            // Runs even when the banner was already visible, so each reveal restarts the full
            // auto-hide delay.
            scheduleHide(rootView, handler, AUTO_HIDE_DELAY_MS);
        }
    }

    private void onCancelClicked(View rootView, Handler handler, View view) {
        scheduleHide(rootView, handler, 0L);
    }

    private void hide() {
        // DISMISS is posted on every call, including when the banner is already GONE and nothing
        // animates.
        HiApplication.getInstance().ottoEventPost(new StaffNotificationStateChangedEvent(StaffNotificationStateChangedEvent.NotificationState.DISMISS));
        if (mViewRoot != null && mViewRoot.getVisibility() != View.GONE) {
            mViewRoot.setVisibility(View.GONE);
            mViewRoot.clearAnimation();
            Animation ani = AnimationUtils.loadAnimation(HiApplication.getInstance().getApplicationContext(),
                    R.anim.slide_out);
            mViewRoot.startAnimation(ani);
        }
    }

    /**
     * Maps a type to a string resource id. TYPE_STAFF_INFO (0) and TYPE_BANNER_TIPS (1) get their
     * texts, and any other value returns 0.
     */
    public final int textForType(int type) {
        int msgResId = 0;

        switch (type) {
            case TYPE_STAFF_INFO:
                msgResId = R.string.chat_staff_notification_info;
                break;

            case TYPE_BANNER_TIPS:
                msgResId = R.string.chat_banner_black_tips;
                break;

            default:
                msgResId = 0;
                break;
        }

        return msgResId;
    }
}

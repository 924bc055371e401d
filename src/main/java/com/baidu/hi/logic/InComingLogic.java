/*
 * Shows an incoming-call card as a floating system window with the caller's department, name and
 * avatar. Each call to show removes any previous card, then initWindow builds fresh layout params
 * and inflates a new view. The view is added to the WindowManager unless quiet mode is on and the
 * incoming setting is off. DragTouchListener moves the window by editing the shared layoutParams.
 * On release it stores the vertical offset under SCREEN_Y_KEY, which the next initWindow reads
 * back, and then hides the card. windowManager, layoutParams and rootView are shared by all of
 * these paths.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.UiThread;

import runtime.AppRuntime2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.ApplicationInfoUtil;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 呼入界面展示逻辑
 *
 */
public class InComingLogic {
    public static final String TAG = "InComingLogic";
    /**
     * A stored value of -1, which is also the default when the key is absent, means no saved
     * position, and the card is centered.
     */
    public static final String SCREEN_Y_KEY = "incoming_screen_y";

    /**
     * Compared against the "incoming_setting" preference; ON is the default when nothing is
     * stored.
     */
    public static final int SETTING_OFF = 0;
    public static final int SETTING_ON = 1;
    /**
     * Reported through BusinessReport depending on whether adding the overlay succeeded.
     */
    public static final int ALERT_OFF = 0;
    public static final int ALERT_ON = 1;

    @SuppressLint("StaticFieldLeak")
    public volatile static InComingLogic instance;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Non-null after initWindow even when show returns early, so hide may see a view that was
     * never added.
     */
    public View rootView;
    public TextView departmentView;
    public TextView nameView;
    public SimpleDraweeView headView;

    public static InComingLogic getInstance() {
        if (instance == null) {
            synchronized (InComingLogic.class) {
                if (instance == null) {
                    instance = new InComingLogic();
                }
            }
        }
        return instance;
    }

    @SuppressLint("InflateParams")
    public InComingLogic() {
    }

    /**
     * 隐藏呼入界面
     */
    @UiThread
    public void hide() {
        LogUtil.d(TAG, "hide");
        // Removing a view that is not attached to the window manager throws; the catch logs that
        // case instead of letting it escape.
        try {
            if (rootView != null) {
                windowManager.removeViewImmediate(rootView);
                rootView = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    @SuppressLint("InflateParams")
    public final void initWindow() {
        windowManager = ((WindowManager) HiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));

        int type;
        // Android O and later require the application-overlay type; older releases fall back to
        // the phone or toast window types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        int width = Utils.dpToPx(330);
        int height = Utils.dpToPx(134.33f);

        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        // With CENTER_HORIZONTAL and no vertical gravity, the saved y is an offset from the top of
        // the screen.
        int yy = PreferenceUtil.getInt(SCREEN_Y_KEY, -1);
        if (yy == -1) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.y = yy;
        }

        rootView = LayoutInflater.from(HiApplication.getInstance()).inflate(R.layout.incoming_call_layout, null, false);

        TextView tips = rootView.findViewById(R.id.tips);
        tips.setText(HiApplication.context.getString(R.string.incoming_call_tips, ApplicationInfoUtil.getAppLabel(HiApplication.context)));

        departmentView = rootView.findViewById(R.id.department);

        nameView = rootView.findViewById(R.id.name);
        headView = rootView.findViewById(R.id.head);

        View hide = rootView.findViewById(R.id.hide);
        // The hide button starts GONE, so its click listener fires only if the button is made
        // visible.
        hide.setVisibility(View.GONE);
        rootView.setOnTouchListener(new DragTouchListener());
        hide.setOnClickListener(this::onHideClicked);
        // A one-shot listener that reapplies the layout params just before the first draw. It
        // returns false to cancel that draw if the card was already hidden.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (rootView == null) {
                    return false;
                }
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (windowManager != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                return true;
            }
        });
    }

    /**
     * 展示呼入界面
     *
     * @param uid        呼入方id
     * @param department 呼入方部门名
     * @param name       呼入方名称
     * @param headUrl    呼入方头像 url
     */
    public void show(
            long uid,
            String department,
            String name,
            String headUrl) {
        LogUtil.d(TAG, "show:" + uid + "  department:" + department + "name:" + name);
        FrescoImageLoader.getInstance();
        // Hiding before initWindow replaces any card still on screen, rather than stacking a
        // second window.
        hide();
        initWindow();
        boolean isQuietMode = AppRuntime2.isQuietMode();
        int setting = PreferenceUtil.getInt("incoming_setting", SETTING_ON);
        // The card is suppressed only when both conditions hold: quiet mode on with setting 0
        // returns here, while quiet mode off always shows it.
        if (isQuietMode && setting != SETTING_ON) {
            return;
        }

        try {
            departmentView.setText(department);
            nameView.setText(name);

            // A valid URL loads the online avatar; anything else falls back to a default avatar
            // keyed by uid.
            if (URLUtil.isValidUrl(headUrl)) {
                FrescoImageLoader.getInstance().loadOnlineHeadDefault(headUrl, headView);
            } else {
                FrescoImageLoader.getInstance().loadDefaultAvatar(headUrl, uid, headView);
            }

            // If adding the overlay throws, ALERT_OFF is reported instead of ALERT_ON and the
            // error is logged.
            windowManager.addView(rootView, layoutParams);
            BusinessReport.reportSysAlertWindowStatus(ALERT_ON);
        } catch (Exception e) {
            BusinessReport.reportSysAlertWindowStatus(ALERT_OFF);
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private void onHideClicked(View v) {
        hide();
    }

    /**
     * 拒绝呼叫
     */
    public void reportDismissed() {
        BusinessReport.reportSysAlertWindowOpt(0);
    }

    /**
     * 接听呼叫
     */
    public void reportAnswered() {
        BusinessReport.reportSysAlertWindowOpt(1);
    }

    /**
     * 可拖动监听
     */
    public class DragTouchListener implements View.OnTouchListener {
        /**
         * The window offset at touch-down; ACTION_UP compares against it to tell a drag from a
         * tap.
         */
        public float downWindowX;
        public float downWindowY;
        public float downRawX;
        public float downRawY;
        public float rawX;
        public float rawY;
        public float deltaX;
        public float deltaY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            boolean moved = false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downWindowX = layoutParams.x;
                downWindowY = layoutParams.y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                // downRaw is reset after every move, so each delta is incremental. For example, a
                // down at rawY 500 and a move to 530 add 30 to y; a further move to 545 adds 15.
                deltaX = (int) (rawX - downRawX);
                deltaY = (int) (rawY - downRawY);
                layoutParams.x += deltaX;
                layoutParams.y += deltaY;
                if (windowManager != null && rootView != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                downRawX = rawX;
                downRawY = rawY;
            } else if (action == MotionEvent.ACTION_UP) {
                // Counts as moved if either axis shifted 5 px or more; for example, y going from
                // 100 to 103 alone is a tap. The result is the return value, so a drag consumes
                // the up event.
                moved = !(Math.abs(layoutParams.x - downWindowX) < 5) || !(Math.abs(layoutParams.y - downWindowY) < 5);
                // Under CENTER gravity, y is measured from the middle of the screen. Adding (frame
                // height - window height) / 2 turns it into a top-based offset; for example, a
                // 2000 px frame and a 400 px card add 800.
                if (layoutParams.gravity == Gravity.CENTER) {
                    Rect frame = new Rect();
                    v.getWindowVisibleDisplayFrame(frame);
                    layoutParams.y += (frame.height() - layoutParams.height) / 2;
                }
                layoutParams.x = 0;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // x is reset and gravity set to CENTER_HORIZONTAL, matching how initWindow applies
                // the stored y on the next show.
                PreferenceUtil.putInt(SCREEN_Y_KEY, layoutParams.y);
                // Every ACTION_UP hides the card, whether or not it was dragged.
                hide();
            }
            return moved;
        }
    }

    public @interface SystemAlertWindowOpt {
    }

    public @interface SystemAlertWindowStatus {
    }
}

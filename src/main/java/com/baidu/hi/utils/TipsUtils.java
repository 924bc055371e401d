/*
 * Shows small guide popups and toasts anchored to views. The static helpers inflate a tip layout,
 * call measure(0, 0) so measured sizes are known before layout, and set the left margin of the
 * arrow icon to line it up with the anchor. Each helper then shows a PopupWindow at an offset from
 * the anchor. The singleton keeps one multi-task tip in tipsWindow, which showMultiTaskTips
 * creates and shows after a delay and dismissMultiTaskTips clears. Other methods hand display to
 * PopWindowLogic and use PreferenceUtil flags so that some tips appear only once.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.business.setting.activity.GeneralSettingsActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.feature.MeetingToggles;
import app.messaging.ThreadDispatcher;

public class TipsUtils {

    public static final String TAG = "TipsUtils";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile TipsUtils instance;

    /**
     * Holds the multi-task tip created by showMultiTaskTips. showAnchoredTips and the click
     * handler read it later, and dismissMultiTaskTips sets it to null.
     */
    public PopupWindow tipsWindow;

    /**
     * toBeMeasuredView is measured only if both of its measured sizes are still 0. The arrow
     * margin is half that view's width minus half the icon's width, so a view 100 wide and an icon
     * 20 wide give a margin of 40. The y offset is minus the tip height minus the view height,
     * which lifts the tip above the drop-down position. A click on the tip dismisses it.
     */
    @SuppressLint("InflateParams")
    public static PopupWindow showTopTips(Context context, View anchor, View toBeMeasuredView, int stringId) {
        View tipsView = LayoutInflater.from(context).inflate(R.layout.global_seach_voice_tips_top, null, false);
        tipsView.measure(0, 0);
        if (toBeMeasuredView.getMeasuredHeight() == 0 && toBeMeasuredView.getMeasuredWidth() == 0) {
            toBeMeasuredView.measure(0, 0);
        }
        PopupWindow tipsPopWindow = new PopupWindow(tipsView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView text = tipsView.findViewById(R.id.tips_text);
        text.setText(stringId);
        View iconView = tipsView.findViewById(R.id.tips_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        int marginLeft = toBeMeasuredView.getMeasuredWidth() / 2 - iconView.getMeasuredWidth() / 2;
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        tipsPopWindow.setOutsideTouchable(true);
        tipsPopWindow.setBackgroundDrawable(DrawableUtils.getDrawable(context, android.R.color.transparent));
        tipsPopWindow.showAsDropDown(anchor, 0, -tipsView.getMeasuredHeight() - toBeMeasuredView.getMeasuredHeight());
        tipsView.setOnClickListener(v -> dismissTipsOnClick(tipsPopWindow, v));
        return tipsPopWindow;
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    public static void showVoiceInputSwitchTips(final Activity activity, final View anchor, final View fromAnchor) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.voice_input_switch_tips_layout, null, false);
        if (contentView == null) {
            return;
        }
        contentView.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = contentView.findViewById(R.id.tips_text);
        textView.setText(R.string.audio_send_mode_guide);
        final View imageView = contentView.findViewById(R.id.tips_image);
        contentView.setOnClickListener(v -> dismissVoiceTipsOnClick(popupWindow, v));
        // Positioning waits 350 ms and happens in showMultiTaskTipsAtLocation, which reads the
        // anchor's screen location at that later time.
        anchor.postDelayed(() -> showMultiTaskTipsAtLocation(imageView, anchor, popupWindow, activity, fromAnchor, contentView), 350);
    }

    @SuppressLint("InflateParams")
    public static void resetAndDismissTips() {
        // Stores 1 as the multi-task tip state, then dismisses whatever PopWindowLogic shows at
        // the moment.
        PreferenceUtil.setMultiTaskTipsState(1);
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
    }

    //单例类
    public static TipsUtils getInstance() {
        // The outer null check skips the lock once the instance exists, and the inner check stops
        // two threads that both passed the first check from creating two instances.
        if (null == instance) {
            synchronized (TipsUtils.class) {
                if (null == instance) {
                    instance = new TipsUtils();
                }
            }
        }
        return instance;
    }

    private void showAnchoredTips(Context context, View anchor) {
        // context must be an Activity, because the cast fails otherwise. The tip is not shown if
        // that Activity is no longer alive.
        if (!Utils.isActivityAlive((Activity) context)) {
            return;
        }
        // A negative y offset of 10 dp makes the tip overlap the anchor's bottom edge.
        tipsWindow.showAsDropDown(anchor, 0, -Utils.dpToPx(10.0F));
    }

    /**
     * 在 anchor 上方弹出提示
     * @param position 取模 4 后决定提示箭头相对 anchor 的位置
     * @param stringId 提示文字
     */
    @SuppressLint("InflateParams")
    public static PopupWindow showTipsWithText(Context context, View anchor, int position, int stringId) {
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(context).inflate(R.layout.global_seach_voice_tips_top, null, false);
        if (contentView == null) {
            return null;
        }
        TextView text = contentView.findViewById(R.id.tips_text);
        text.setText(stringId);
        // Measuring after setText lets the measured width include the text. The cases below need
        // that width.
        contentView.measure(0, 0);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(DrawableUtils.getDrawable(context, android.R.color.transparent));
        final View iconView = contentView.findViewById(R.id.tips_image);
        contentView.setOnClickListener(v -> dismissTopTipsOnClick(popupWindow, v));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        int xOff = 0;
        int marginLeft;
        // The remainder of position by 4 picks where the arrow sits. With anchor width 40, icon
        // width 10 and content width 200: case 0 gives margin 15 and xOff 0. Case 1 gives margin
        // 55 and xOff -40. Case 2 gives margin 135 and xOff -120. Case 3 gives margin 175 and xOff
        // -160, which lines up the tip's right edge with the anchor's right edge.
        switch (position % 4) {
            case 0:
                marginLeft = anchor.getWidth() / 2 - iconView.getMeasuredWidth() / 2;
                xOff = 0;
                break;
            case 1:
                marginLeft = anchor.getWidth() * 3 / 2 - iconView.getMeasuredWidth() / 2;
                xOff = -anchor.getMeasuredWidth();
                break;
            case 2:
                marginLeft = contentView.getMeasuredWidth() - anchor.getWidth() * 3 / 2 - iconView.getMeasuredWidth() / 2;
                xOff = anchor.getWidth() * 2 - contentView.getMeasuredWidth();
                break;
            case 3:
                marginLeft = contentView.getMeasuredWidth() - anchor.getWidth() / 2 - iconView.getMeasuredWidth() / 2;
                xOff = anchor.getWidth() - contentView.getMeasuredWidth();
                break;
            // A negative position gives a negative remainder and ends up here, with no margin and
            // no x offset.
            default:
                marginLeft = 0;
                break;
        }

        layoutParams.setMargins(marginLeft, 0, 0, 0);
        LogUtil.d(TAG, "--showChatTips--anchor:" + anchor + "   xoff:" + xOff + "     yOff:" + (-anchor.getHeight() - contentView.getMeasuredHeight()));
        // The y offset of minus the anchor height minus the content height places the whole tip
        // above the anchor. getWidth() and getHeight() are 0 until the anchor has been laid out.
        popupWindow.showAsDropDown(anchor, xOff, -anchor.getHeight() - contentView.getMeasuredHeight());
        return popupWindow;
    }

    /**
     * 在底部弹出 “多任务操作” 提示
     */
    @SuppressLint("InflateParams")
    public void showMultiTaskTips(Context context, View anchor) {
        // Any tip already showing is dismissed first, so only one multi-task tip is shown at a
        // time.
        dismissMultiTaskTips();
        if (anchor == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.voip_record_tips_bottom, null, false);
        if (contentView == null) {
            return;
        }

        contentView.measure(0, 0);
        //备注：必须在前 contentView.measure(0,0) 后，才可以getMeasuredXXX,否则获得的值为0

        ImageView bg = contentView.findViewById(R.id.tips_banner);
        bg.setImageResource(R.drawable.multi_task_op_bottom);

        // A top margin of -10 dp pulls the banner up, and bringToFront draws it above the sibling
        // views it overlaps.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bg.getLayoutParams();
        layoutParams1.topMargin = Utils.dpToPxInt(HiApplication.context, -10.0F);
        bg.setLayoutParams(layoutParams1);
        bg.bringToFront();

        final View iconView = contentView.findViewById(R.id.tips_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // The arrow is placed 10 dp from the left edge, whatever the anchor's position.
        layoutParams.setMargins(Utils.dpToPx(10.0F), 0, 0, 0);

        // The window is stored in the field so that the delayed show, the click handler and
        // dismissMultiTaskTips all act on it.
        tipsWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        contentView.setOnClickListener(v -> dismissMultiTaskTipsOnClick(v));
        // Touches outside do not dismiss this tip. It closes only on a click or through
        // dismissMultiTaskTips.
        tipsWindow.setOutsideTouchable(false);
        tipsWindow.setBackgroundDrawable(DrawableUtils.getDrawable(context, android.R.color.transparent));

        // After 500 ms, showAnchoredTips shows whatever tipsWindow holds at that moment.
        anchor.postDelayed(() -> showAnchoredTips(context, anchor), 500);
    }

    @SuppressLint("InflateParams")
    public PopupWindow showJaldeNiaToast(final Activity activity, final View anchor, final boolean isConference, final OnConfirmListener callback) {
        // Returns null without showing anything when the meeting toggle is off, when the inflater
        // is missing, when the activity is null or finishing, or while a main-thread message 64 is
        // pending.
        if (!MeetingToggles.isJaldeNiaEnabled()) {
            return null;
        }
        LayoutInflater inflate = (LayoutInflater) HiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflate == null || activity == null || activity.isFinishing()) {
            return null;
        }

        if (ThreadDispatcher.getInstance().hasMainMessages(64)) {
            return null;
        }

        PopupWindow popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = inflate.inflate(R.layout.smart_record_custom_toast, null);
        final String finalText = HiApplication.getInstance().getString(R.string.member_start_record_toast);
        String privacyPolicy = HiApplication.getInstance().getString(R.string.member_start_record_toast_policy);
        // The privacy-policy text is appended directly after the message text, so the clickable
        // span covers the range from finalText.length() to that length plus the policy length. For
        // example, 10 characters of text and 4 of policy give the range 10 to 14.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(finalText).append(privacyPolicy);

        // A click opens the privacy-policy page on the top BaseActivity, or does nothing if there
        // is none. The link is drawn in color C_7 without an underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BaseActivity topActivity = BaseActivity.getTopActivity();
                if (topActivity != null) {
                    HiAppActivity.launchHiAppActivity(topActivity, AccountWebPages.getPrivacyPolicyLink(topActivity), true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(HiApplication.getInstance().getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan,
                finalText.length(), finalText.length() + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = view.findViewById(R.id.title);
        tv.setText(isConference ? R.string.conf_auto_start_record_title : R.string.admin_start_record_title);
        TextView tv2 = view.findViewById(R.id.text);
        tv2.setText(spannableStringBuilder);
        // Without LinkMovementMethod, the TextView does not pass clicks to the ClickableSpan.
        tv2.setMovementMethod(LinkMovementMethod.getInstance());
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // The confirm button dismisses the popup, marks the tip closed on InCallPresenter and
        // calls the callback.
        view.findViewById(R.id.btn_smart_record_custom_toast).setOnClickListener(v -> onConfirmRecordClick(popupWindow, callback, v));
        return popupWindow;
    }

    @SuppressLint("InflateParams")
    public PopupWindow showWifiQualityTips(@NonNull Activity activity, @NonNull View anchor) {
        LayoutInflater inflate = (LayoutInflater) HiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Shows nothing and returns null if the inflater is missing, the activity is finishing, or
        // a main-thread message 100 is pending.
        if ((inflate == null) || activity.isFinishing() || ThreadDispatcher.getInstance().hasMainMessages(100)) {
            return null;
        }
        // -2 is the platform value of WRAP_CONTENT, for both width and height.
        PopupWindow popupWindow = new PopupWindow(-2, -2);
        View view = inflate.inflate(R.layout.wifi_quality_tips, null);
        popupWindow.setContentView(view);
        view.findViewById(R.id.icon_right).setOnClickListener(v -> openGeneralSettings(activity, v));

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        // The y position is the title bar height plus 60 plus the status bar height. With a title
        // bar of 100 and a status bar of 50, that gives 210 from the top.
        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, InCallPresenter.getInstance().getTitleBarHeight() + 60 + statusBarHeight);
        return popupWindow;
    }

    public void dismissMultiTaskTips() {
        // The field is cleared only if the window was showing and dismissed without an exception.
        // A hidden window stays in the field.
        if (tipsWindow != null && tipsWindow.isShowing()) {
            try {
                tipsWindow.dismiss();
                tipsWindow = null;
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "dismissMultiTaskTips error", e);
            }
        }
    }

    @SuppressLint("InflateParams")
    public void showMeetingRoomTips(@NonNull Context context, View anchor) {
        // A stored state of 1 means the tip was shown before. The flag is set right after the
        // first show.
        if (PreferenceUtil.getMeetingRoomTipsState() == 1) {
            return;
        }
        PopWindowLogic.getInstance().showSingleTip(context, anchor, context.getString(R.string.call_meeting_room_func_tips));
        PreferenceUtil.setMeetingRoomTipsState(1);
    }

    public void showAddMemberTips(Context context, @NonNull View anchor) {
        if (context == null) {
            return;
        }
        // Unlike the feedback tip, this tip is not limited to one showing.
        String hitvAddMember = context.getString(R.string.hitv_control_add_member);
        PopWindowLogic.getInstance().showHiTvMoreMenuTip(context, anchor, hitvAddMember);
    }

    public void showFeedbackTips(Context context, @NonNull View anchor) {
        if (context == null) {
            return;
        }
        boolean needShow = false;
        // The flag is written before the tip is shown, so the tip appears at most once even if
        // showing it fails.
        if (!PreferenceUtil.isFeedbackTipsShown()) {
            PreferenceUtil.setFeedbackTipsShown();
            needShow = true;
        }
        if (needShow) {
            String hitvFeedback = context.getString(R.string.hitv_control_feedback);
            PopWindowLogic.getInstance().showHiTvControlTip(context, anchor, hitvFeedback);
        }
    }

    public static void dismissTopTipsOnClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * Dismisses whatever tipsWindow holds when the click happens.
     */
    private void dismissMultiTaskTipsOnClick(View v) {
        tipsWindow.dismiss();
    }

    public static void dismissTipsOnClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    public static void dismissVoiceTipsOnClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    /**
     * Places the tip 14 dp from the screen's left edge, and subtracts the same 14 dp from the
     * arrow margin so the arrow sits over the anchor's center. For an anchor at x 200 and width
     * 80, with 14 dp equal to 42 px and an icon 20 wide, the margin is 200 + 40 - 42 - 10 = 188.
     */
    public static void showMultiTaskTipsAtLocation(View imageView, View anchor, PopupWindow popupWindow, Activity activity, View fromAnchor, View contentView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);
        int marginLeft = location[0] + anchor.getWidth() / 2 - Utils.dpToPx(14.0F)
                - imageView.getMeasuredWidth() / 2;
        layoutParams.setMargins(marginLeft, 0, 0, 0);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(DrawableUtils.getDrawable(activity, android.R.color.transparent));

        //使用 showAtLocation 按屏幕坐标定位，以屏幕左上角为原点
        int[] location1 = new int[2];
        // The tip's bottom edge is placed at fromAnchor's top plus the icon height, so the tip
        // sits above fromAnchor and the arrow overlaps it.
        fromAnchor.getLocationOnScreen(location1);
        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        // showAtLocation throws BadTokenException if the anchor's window token is no longer valid.
        // The exception is logged and the tip is skipped.
        try {
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                    Utils.dpToPx(14.0F), location1[1] + imageView.getMeasuredHeight() - contentView.getMeasuredHeight()
            );
        } catch (WindowManager.BadTokenException e) {
            LogUtil.e(TAG, "", e);
        }

    }

    @SuppressLint("InflateParams")
    public static void showGuideTips(Context context, View anchor) {
        // Shows nothing for a null context or anchor, or when the stored state of the default
        // video-conference tip is 1.
        if (context==null || anchor==null || PreferenceUtil.getDefaultVideoConfTipsState()==1){
            return;
        }
        PopWindowLogic.getInstance().showDefaultVideoConfTips(context, anchor);
    }

    /**
     * 参与者主动关闭智能录制开启提示
     */
    public static void onConfirmRecordClick(PopupWindow popupWindow, OnConfirmListener callback, View btnView) {
        LogUtil.voipWarning(TAG, "参与者主动关闭智能录制开启提示");
        popupWindow.dismiss();
        // The flag is set before the callback runs, so the callback already sees the tip as
        // closed.
        InCallPresenter.getInstance().jaldeNiaTipsClosed=true;
        callback.onConfirm();
    }

    /**
     * 打开“通用设置”页面
     */
    public static void openGeneralSettings(Activity activity, View v) {
        Intent intent = new Intent(activity, GeneralSettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示一个 tip 菜单
     */
    @SuppressLint("InflateParams")
    public void showTipsWithSpans(Context context, View anchor, CharSequence tipsSpan1, CharSequence tipsSpan2){
        // A null anchor is a no-op here and in showTipsWithSequences.
        if (anchor == null) {
            return;
        }

        PopWindowLogic.getInstance().showDoubleItemMenu(context, anchor, tipsSpan1, tipsSpan2);
    }

    public void hideTips(){
        PopWindowLogic.getInstance().hidePopWindow();
    }

    @SuppressLint("InflateParams")
    public void showTipsWithSequences(Context context, View anchor, CharSequence tipsSpan1, CharSequence tipsSpan2){
        if (anchor == null) {
            return;
        }

        PopWindowLogic.getInstance().showDoubleTip(context, anchor, tipsSpan1, tipsSpan2);
    }

    /**
     * Called once when the user confirms the smart-recording notice.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}

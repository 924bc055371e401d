/*
 * Screen for switching the Beep gesture (PatternAAID) or fingerprint (TouchIDAAID) unlock on or
 * off, chosen by the AUTH_TYPE extra. User actions go to BeepGesturePresenter, which replies
 * through showBeepModify and hintBeepModify to set the switch. onStart asks the presenter for the
 * current state each time the screen becomes visible. isChanged links the two directions: it marks
 * a switch change made by those callbacks so the change listener does not send it back to the
 * presenter.
 */
package com.baidu.hi.beep;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.beep.presenter.BeepAuthPresenter;
import com.baidu.hi.beep.presenter.BeepGesturePresenter;
import com.baidu.hi.beep.presenter.BeepModifyView;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.Switch;

/*
 * beep 解锁方式设置
 */
public class BeepGestureActivity extends BaseActivity implements BeepModifyView {

    private static final String TAG = "BeepGestureActivity";

    // 验证跳转
    public static final String AUTH_TYPE = "AUTH_TYPE";

    private HiActionBar actionBar;
    private Switch beepGestureSwitch;
    private ViewGroup beepGestureEdit;
    private TextView beepInfoText, beepSwitchText, beepModifyText;

    /**
     * Any value other than these two leaves the layout's default texts in initParam.
     */
    public String authType; // PatternAAID,TouchIDAAID
    /**
     * Set by showBeepModify and hintBeepModify to true only when their setChecked call flips the
     * switch; the listener then skips its presenter call once and resets the flag to false.
     */
    public boolean isChanged;
    public BeepAuthPresenter beepGesturePresenter;

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.baidu.hi.R.layout.activity_beep_gesture;
    }

    @Override
    public void initListener(Context context) {
        // 编辑手势密码
        beepGestureEdit.setOnClickListener(v -> beepGesturePresenter.verifyBeepGesture(authType));
        // 手势密码开关
        beepGestureSwitch.setOnCheckedChangeListener((checkedView, isChecked) -> {
            // Turning fingerprint on with no enrolled fingerprint shows a notice and puts the
            // switch back to off between disableClick and enableClick; this branch makes no
            // presenter call and sends no report.
            if (isChecked && "TouchIDAAID".equals(authType) && !Utils.hasFingerprintEnrolled(BeepGestureActivity.this)) {
                DialogLogic.getInstance().showConfirmDialog(BeepGestureActivity.this, null, getString(R.string.beep_gesture_touch_not_exist));
                beepGestureSwitch.disableClick();
                beepGestureSwitch.setChecked(false);
                beepGestureSwitch.enableClick();
            } else {
                LogUtil.w(TAG, "---beepGestureSwitch--" + authType + "|" + isChecked);
                // For example: the switch is off and the presenter calls showBeepModify, so
                // isChanged becomes true and setChecked(true) is made. If the listener runs for
                // that change, the presenter call is skipped here. A user tap, with isChanged
                // false, turns the unlock on through switchBeepTouchOrPattern or off through
                // verifyBeepAuthType.
                if (!isChanged) {
                    if (isChecked)
                        beepGesturePresenter.switchBeepTouchOrPattern(authType);
                    else
                        beepGesturePresenter.verifyBeepAuthType(authType);
                }
                isChanged = false;

                // The report is sent for every change that reaches this branch, including changes
                // whose presenter call was skipped.
                JSONObject object = new JSONObject();
                object.put("on", isChecked);
                SoBigDataReport.builder("10008.1.29")
                        .putString("key", "TouchIDAAID".equals(authType) ? "changeTouchIDAuthSetting" : "changeGestureAuthSetting")
                        .putJson("param", object)
                        .putInt("source", 1)
                        .report();
            }
        });
    }

    @Override
    public void initParam(Context context) {
        authType = getIntent().getStringExtra(AUTH_TYPE);
        if ("PatternAAID".equals(authType)) { // 手势密码
            actionBar.setTitle(getString(R.string.beep_gesture));
            beepSwitchText.setText(R.string.beep_gesture);
            beepModifyText.setText(R.string.beep_gesture_edit);
            beepInfoText.setText(R.string.beep_gesture_info);
        } else if ("TouchIDAAID".equals(authType)) { // 指纹ID
            actionBar.setTitle(getString(R.string.beep_gesture_touch));
            beepSwitchText.setText(R.string.beep_gesture_touch);
            beepModifyText.setText(R.string.beep_gesture_touch_edit);
            beepInfoText.setText(R.string.beep_gesture_touch_info);
        }
    }

    @Override
    public void initView(Context context) {
        actionBar = findViewById(com.baidu.hi.R.id.navibar);
        beepGestureSwitch = findViewById(com.baidu.hi.R.id.beep_gesture_switch);
        beepGestureEdit = findViewById(com.baidu.hi.R.id.beep_gesture_edit);
        beepInfoText = findViewById(com.baidu.hi.R.id.beep_info_tv);
        beepSwitchText = findViewById(com.baidu.hi.R.id.switch_tv);
        beepModifyText = findViewById(com.baidu.hi.R.id.beep_modify_tv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here so it exists before onStart and the click listeners use
        // it.
        beepGesturePresenter = new BeepGesturePresenter(this, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 返回APP刷新状态
        beepGesturePresenter.gestureExist(authType);
    }

    @Override
    public void showBeepModify() {
        // True when the switch is currently off, so that setChecked(true) changes the state.
        isChanged = !beepGestureSwitch.getChecked();
        LogUtil.d(TAG, "---showBeepModify--" + isChanged);
        beepGestureSwitch.setChecked(true);
        // For fingerprint the edit row is left as it is, so only the gesture type makes it visible
        // here.
        if ("TouchIDAAID".equals(authType)) return;
        beepGestureEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void hintBeepModify() {
        // True when the switch is currently on, so that setChecked(false) changes the state.
        isChanged = beepGestureSwitch.getChecked();
        LogUtil.d(TAG, "---hintBeepModify--" + isChanged);
        beepGestureSwitch.setChecked(false);
        beepGestureEdit.setVisibility(View.GONE);
    }

}

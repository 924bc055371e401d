/*
 * Lets the user switch the meeting watermark on or off during a call, and keeps the switch in step
 * with watermark and call-state callbacks. A user toggle sends a start_watermark or stop_watermark
 * manage-member request for the current user and reports the change. The shouldSendProtocol flag
 * separates user toggles from changes made in code. Code that sets the switch clears the flag
 * first, and a touch sets it again. The page closes itself when there is no call at start or when
 * the call disconnects.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import account2.AccountManager2;

import app.messaging.VoiceReportHelper;
import app.voice.request.CallSession;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.widget.HiActionBar;

import java.util.ArrayList;
import java.util.List;

public class WatermarkSettingActivity extends BaseActivity
        implements ConferenceListeners.WatermarkListener, ConferenceListeners.CallChangeListener {

    private HiActionBar actionBar;

    private SwitchCompat swWatermarkSwitch;

    private boolean isWatermarkOpen;

    /**
     * setChecked calls the change listener only on an actual change, so after a programmatic set
     * the flag can stay false until the touch listener sets it back to true.
     */
    private volatile boolean shouldSendProtocol = true;

    @Override
    public void initListener(Context context) {
        InCallPresenter.getInstance().addCallListener(this);
        // initView must have run first, since the switch and the action bar are looked up there.
        swWatermarkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Call call = InCallPresenter.getInstance().getCall();
            isWatermarkOpen = isChecked;
            // A programmatic change updates isWatermarkOpen but is consumed here without sending
            // anything, and the flag is reset for the next change.
            if (!shouldSendProtocol) {
                shouldSendProtocol = true;
                return;
            }
            if (call == null) {
                return;
            }
            reportCheckChange(call);
            // The request carries a one-element list holding the current user's member entry,
            // looked up by user id.
            ConferenceMember member = call.getMemberById(AccountManager2.getInstance().getUserIdValue());
            List<ConferenceMember> member2 = new ArrayList<>();
            member2.add(member);

            InCallPresenter.getInstance().getCallHandler().manageMember(new CallSession(call.getCallType(), call.getConferenceIdValue(),
                    call.getCallId(), call.getSlotCode(),
                    isWatermarkOpen ? "start_watermark" : "stop_watermark", member2));
            // Report sub-codes are 13 when turning on and 14 when turning off.
            VoiceReportHelper.reportCallButtonSub(isWatermarkOpen ? 13 : 14);
        });
        actionBar.setBackListener(view -> finish());
    }

    private void reportCheckChange(Call call) {
        SoBigDataReport.e("20003.11.9")
                .putLong("id", call.getCallId())
                .putString("speech", call.isStandardCall() ? "0" : "1")
                .putString("entry", "1")
                .putString("switch", isWatermarkOpen ? "0" : "1")
                .send();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initParam(Context context) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            finish();
            return;
        }
        // The initial switch state is taken from call.released.
        isWatermarkOpen = call.released;
        shouldSendProtocol = false;
        swWatermarkSwitch.setChecked(isWatermarkOpen);
        // While the call is not in progress, a touch shows a tip and is consumed, so the switch
        // cannot be toggled; otherwise the flag is set and the touch goes on to the switch.
        swWatermarkSwitch.setOnTouchListener((v, event) -> {
            if (!call.isCallInProgress()) {
                Utils.postShortToastRes(R.string.video_water_mark_auth_tips);
                return true;
            }
            shouldSendProtocol = true;
            return false;
        });
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context context) {
        swWatermarkSwitch = (SwitchCompat) findViewById(R.id.sw_watermark_switch);
        actionBar = (HiActionBar) findViewById(R.id.navibar_layout);
        actionBar.setTitle(getString(R.string.video_water_mark_setting_title));
        actionBar.getTextView().setTextColor(ContextCompat.getColor(this, R.color.L_11));
    }

    @Override
    public void onDestroy() {
        InCallPresenter.getInstance().removeCallListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // setPaused(false) runs only when the activity is really finishing, not when it merely
        // goes to the background, and onResume sets it back to true.
        if (isFinishing()) {
            VideoPresenter.getInstance().setPaused(false);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeColor(R.color.D_1, false);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoPresenter.getInstance().setPaused(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watermark_setting;
    }

    @Override
    public void onWatermarkStatusChange(boolean isWatermarkOpen) {
        this.isWatermarkOpen = isWatermarkOpen;
        // Before initView the switch is null, so only the field is updated.
        if (swWatermarkSwitch != null) {
            shouldSendProtocol = false;
            swWatermarkSwitch.setChecked(this.isWatermarkOpen);
        }
    }

    @Override
    public void onStateChange(Call call) {
        if (call == null) {
            return;
        }
        // Every state other than DISCONNECTED is ignored.
        if (call.getState() == Call.State.DISCONNECTED) {
            finish();
        }
    }

    public static void startWatermarkSettingActivity(Context context) {
        Intent intent = new Intent(context, WatermarkSettingActivity.class);
        context.startActivity(intent);
    }

}

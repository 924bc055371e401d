/*
 * Shows an incoming second call relayed from a TV and lets the user accept or reject it. The
 * function ids passed in the intent choose which accept operation the button sends (16, 27, or 15
 * by default); reject always sends 17. The TV's answer arrives as an Otto event with the same
 * funcId. Every handled answer closes the screen, starting HiTvControlActivity after a successful
 * accept and setting RESULT_OK only after a successful reject. The screen also closes when the
 * meeting state reports the call cancelled or when a second-call-end event arrives.
 */
package com.baidu.hi.hitvlink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.hitvlink.event.HiTvSecondCallEndEvent;
import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import app.meeting.state.DeviceEventEntity;

import dralalia.DralaLiaLogic;

import listener.ConfManageListener;

import java.util.Locale;

public class HiTvIncomingCallActivity extends BaseActivity implements ConfManageListener {

    private static final String TAG = "HiTvIncomingCallActivity";

    /**
     * hasNewCall and isCastingNewCall are never both true after initParam; when neither is set,
     * the accept button sends operation 15.
     */
    public boolean hasNewCall = false;
    public boolean isCastingNewCall = false;  // 不投屏接受一路来电
    public Button acceptBtn;
    public Button rejectBtn;
    public TextView meetingName;
    public TextView acceptText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hitv_incomingcall;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {
        LogUtil.e(TAG, "initParam");
        HiApplication.getInstance().ottoEventRegister(this);

        Intent intent = getIntent();
        // Ids other than 16 and 27 are ignored, and when both appear the later one wins. For
        // example, {16, 27} leaves isCastingNewCall true and hasNewCall false, so accept sends 27.
        int[] funcList = intent.getIntArrayExtra("funcList");
        if(funcList != null) {
            for(int id:funcList){
                if(id == 16){    // 二路来电_拒绝+接听
                    hasNewCall = true;
                    isCastingNewCall = false;
                } else if (id == 27) {    // 二路来电_接听，不投屏
                    isCastingNewCall = true;
                    hasNewCall = false;
                }
            }
        }
        // Relies on initView having already bound meetingName, acceptBtn and acceptText; otherwise
        // these calls throw NullPointerException.
        meetingName.setText(DralaLiaLogic.sMeetingState.confName);
        // Without 16 or 27, the accept button keeps the layout's default look and text.
        if(hasNewCall){
            acceptBtn.setBackgroundResource(R.drawable.hitv_accept_new_call);
            acceptText.setText(getString(R.string.hitv_end_old_accept_call));
        } else if (isCastingNewCall){
            acceptBtn.setBackgroundResource(R.drawable.hitv_accept_call_without_cast);
            acceptText.setText(getString(R.string.hitv_end_cast_accept_call));
        }
    }

    @Override
    public void initView(Context context) {
        acceptBtn = (Button) findViewById(R.id.accept);
        rejectBtn = (Button) findViewById(R.id.reject);
        meetingName = (TextView)findViewById(R.id.conf_name);
        acceptText = (TextView)findViewById(R.id.accept_text);
    }

    @Override
    public void initListener(Context context) {
        // Registers for meeting-state callbacks such as onConfCancelNotify; onDestroy removes the
        // registration again.
        DralaLiaLogic.sMeetingState.addObserver(this);

        // Only sends the request; the screen reacts when the matching reply arrives in
        // onGetHiTvDeviceEvent.
        acceptBtn.setOnClickListener(v -> {
            if(hasNewCall){
                DralaLiaLogic.getInstance().sendTvOperation(16);
            } else if(isCastingNewCall){
                DralaLiaLogic.getInstance().sendTvOperation(27);
            } else {
                DralaLiaLogic.getInstance().sendTvOperation(15);
            }
        });

        rejectBtn.setOnClickListener(v -> {
            DralaLiaLogic.getInstance().sendTvOperation(17);
        });
    }

    @Override
    public void onConfCancelNotify() {
        LogUtil.w(TAG, "来电对方取消");
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters both observers so neither the meeting state nor the event bus calls into a
        // destroyed activity.
        DralaLiaLogic.sMeetingState.removeObserver(this);
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvDeviceEventResult hiTvDeviceEventResult) {
        LogUtil.d(TAG, "获取到电视的回包");
        DeviceEventEntity devEvent = hiTvDeviceEventResult.getEntity();
        if (devEvent == null) {
            return;
        }

        Locale locale = LocaleUtil.getCurrentLocale();
        // Plain zh and zh_CN get the server's message; any other locale, zh_TW included, gets the
        // internal message.
        boolean IS_LOCALE_CN = Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale);
        // Replies with any other funcId fall through the switch and leave the screen open.
        switch (devEvent.getFuncId()) {
            case 27:  // 二路来电_接听，不投屏
                LogUtil.d(TAG, "FUNC_ID_ACCEPT_CALL_WO_PROJECTING");
                if(devEvent.getResCode() == 200){
                    startActivity(new Intent(this, HiTvControlActivity.class));
                    // Every successful accept (27, 16 or 15) reports RESULT_CANCELED to the
                    // caller; only a successful reject (17) reports RESULT_OK.
                    setResult(Activity.RESULT_CANCELED, null);
                } else {
                    Utils.postToastText(IS_LOCALE_CN ?
                            devEvent.getResMsg() : devEvent.getResInternalMsg());
                }
                // The screen closes on failure too, after the toast.
                finish();
                break;
            case 16: // 二路来电_拒绝+接听
                LogUtil.d(TAG, "FUNC_ID_ACCEPT_REJECT_CALL");
                if(devEvent.getResCode() == 200){
                    startActivity(new Intent(this, HiTvControlActivity.class));
                    setResult(Activity.RESULT_CANCELED, null);
                } else {
                    Utils.postToastText(IS_LOCALE_CN ?
                            devEvent.getResMsg() : devEvent.getResInternalMsg());
                }
                finish();
                break;
            case 17: // 二路来电_拒绝
                LogUtil.d(TAG, "FUNC_ID_REJECT_CALL");
                if(devEvent.getResCode() == 200){
                    setResult(Activity.RESULT_OK, null);
                } else {
                    Utils.postToastText(IS_LOCALE_CN ?
                            devEvent.getResMsg() : devEvent.getResInternalMsg());
                }
                finish();
                break;
            case 15:  // 二路来电_接听
                LogUtil.d(TAG, "FUNC_ID_ACCEPT_CALL");
                if(devEvent.getResCode() == 200){
                    startActivity(new Intent(this, HiTvControlActivity.class));
                    setResult(Activity.RESULT_CANCELED, null);
                } else {
                    Utils.postToastText(IS_LOCALE_CN ?
                            devEvent.getResMsg() : devEvent.getResInternalMsg());
                }
                finish();
                break;
        }
    }

    /**
     * These meeting callbacks are left empty; only cancellation affects this screen.
     */
    @Override
    public void onCreateNotify(ConfManageNotifyBean jpb) {

    }

    @Override
    public void onAddMemberNotify(ConfManageNotifyBean jpb) {

    }

    @Override
    public void onMemberJoinNotify(ConfManageNotifyBean jpb) {

    }

    @Override
    public void onMemberLeaveNotify(ConfManageNotifyBean jpb) {

    }

    @Override
    public void onMemberRemoveNotify(ConfManageNotifyBean jpb) {

    }

    @Override
    public void onMemberRejectNotify(ConfManageNotifyBean jpb) {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.setCustomizeNaviBar(R.id.main_layout);

        super.onPostCreate(savedInstanceState);
    }

    @Subscribe
    public void onSecondCallEnd(HiTvSecondCallEndEvent secondCallEndEvent) {
        LogUtil.w(TAG, "二路来电对方取消");
        finish();
    }
}

/*
 * Shows the screen used while the phone links to a TV. It starts the link, shows a connecting
 * state, and switches to a failed state if no answer arrives within five seconds. The TV's reply
 * comes in as an Otto event. A funcId 7 reply either closes the screen, opening a meeting page
 * when the reply carries functions, or drops back to the failed state with a server message. The
 * timeout is a delayed message on ConnectingHandler, and every changeState call cancels it, so a
 * retry must post a fresh one.
 */
package com.baidu.hi.hitvlink.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;
import com.baidu.hi.hitvlink.event.HiTvControlStartEvent;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import app.meeting.state.DeviceEventEntity;

import dralalia.DralaLiaLogic;

import com.baidu.hi.hitvlink.MeetingMessenger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class HiTvConnectingActivity extends BaseActivity {

    private static final String TAG = "HiTvConnectingActivity";

    private TextView tvStatus;
    private TextView tvInputCode;
    private Button btReconnect;
    private ImageView ivLoading;
    private ImageView ivConnectFailed;
    /**
     * Loaded on the first connecting state and reused by later retries.
     */
    private Animation loadingAnimation;

    /**
     * Posts the connection timeout; it is created in initParam, so changeState and the reconnect
     * listener assume initParam has already run.
     */
    private ConnectingHandler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hitv_connecting;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {
        // Needed for the @Subscribe methods below to receive events; it is undone in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);

        // 1. 开始底层联动
        DralaLiaLogic.getInstance().startLinkTv();

        // 2. 倒计时连接超时
        handler = new ConnectingHandler(this);
        // Five-second timeout: unless a changeState call removes this message first,
        // ConnectingHandler switches the screen to the failed state.
        handler.sendMessageDelayed(
                Message.obtain(null, ConnectingHandler.TIMEOUT_WHAT),
                5 * 1000
        );
    }

    @Override
    public void initView(Context context) {
        tvStatus = findViewById(R.id.tv_tips);
        tvInputCode = findViewById(R.id.tv_input_code);
        tvInputCode.setText(Html.fromHtml(context.getString(R.string.hitv_input_code_to_connect)));
        btReconnect = findViewById(R.id.bt_reconnect);
        ivConnectFailed = findViewById(R.id.iv_connect_failed);
        ivLoading = findViewById(R.id.iv_loading);
    }

    /**
     * 状态. 进行中/失败，true:进行中. false: 失败
     */
    public void changeState(boolean connecting) {
        // Clears any pending timeout so it cannot fire after this state is shown; callers that
        // still want a timeout must post a new one afterwards, as the reconnect listener does.
        handler.removeMessages(ConnectingHandler.TIMEOUT_WHAT);
        // The failed state shows the code-entry link, the reconnect button and the failure icon;
        // the connecting state hides them and shows the spinning loader instead.
        tvInputCode.setVisibility(connecting ? View.INVISIBLE : View.VISIBLE);
        btReconnect.setVisibility(connecting ? View.INVISIBLE : View.VISIBLE);
        ivConnectFailed.setVisibility(connecting ? View.INVISIBLE : View.VISIBLE);
        tvStatus.setText(connecting ? getString(R.string.device_link_connecting) :
                getString(R.string.device_link_connect_failed));

        if (connecting) {
            ivLoading.setVisibility(View.VISIBLE);
            if (loadingAnimation == null) {
                loadingAnimation = AnimationUtils
                        .loadAnimation(this, R.anim.hitv_link_device_loading_rotate_anim);
            }
            ivLoading.startAnimation(loadingAnimation);
        } else {
            ivLoading.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void initListener(Context context) {
        // Tapping the code-entry text opens the meeting page with a null path and leaves this
        // screen.
        tvInputCode.setOnClickListener(v -> {
            MeetingMessenger.showPage(null);
            finish();
        });
        btReconnect.setOnClickListener(v -> {    // 重连
            DralaLiaLogic.getInstance().startLinkTv();
            changeState(true);
            // Posted after changeState(true) because changeState removes pending timeouts;
            // reversing the order would cancel this new timer at once.
            handler.sendMessageDelayed(
                    Message.obtain(null, ConnectingHandler.TIMEOUT_WHAT),
                    5 * 1000
            );
        });
    }

    public static final class ConnectingHandler extends Handler {

        /**
         * A weak reference so a delayed message does not keep a destroyed activity reachable; if
         * the activity has been collected, the message is dropped.
         */
        public final WeakReference<HiTvConnectingActivity> activityRef;

        /**
         * This is only the message code; the delay itself is the 5 * 1000 ms passed when posting.
         */
        public static final int TIMEOUT_WHAT = 3000;

        public ConnectingHandler(HiTvConnectingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiTvConnectingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == TIMEOUT_WHAT) {
                activity.changeState(false);
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.setCustomizeNaviBar(R.id.main_layout);

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvControlStartEvent event) {
        LogUtil.d(TAG, "HiTvControlStart");
        finish();
    }

    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvDeviceEventResult hiTvDeviceEventResult) {
        LogUtil.d(TAG, "获取到电视的回包");
        DeviceEventEntity deviceEventEntity = hiTvDeviceEventResult.getEntity();
        if (deviceEventEntity == null) {
            return;
        }
        // Only replies with funcId 7 are acted on; other replies and null entities are ignored.
        if (deviceEventEntity.getFuncId() == 7) {
            processHiTvFuncEvent(deviceEventEntity);
        }
    }

    private void processHiTvFuncEvent(DeviceEventEntity devEvent) {
        int errorCode = devEvent.getResCode();
        Locale locale = LocaleUtil.getCurrentLocale();
        List<EventFuncEntity> funcList = devEvent.getEventFuncs();
        // The 200 branch and the 17001–17006 branch both close the screen and differ only in the
        // page path. An empty or null function list shows a toast instead of opening a page.
        switch (errorCode) {
            case 200:    // 成功
                if (funcList != null && !funcList.isEmpty()) {
                    MeetingMessenger.showPage(null);
                } else {
                    Utils.postToastText(getString(R.string.device_link_no_funcs));    // 功能列表为空
                }
                finish();
                break;
            case 17001:
            case 17002:
            case 17003:
            case 17004:
            case 17005:
            case 17006:
                if (funcList != null && !funcList.isEmpty()) {
                    MeetingMessenger.showPage("/HiTvEntrancePage");
                } else {
                    Utils.postToastText(getString(R.string.device_link_no_funcs));    // 功能列表为空
                }
                finish();
                break;
            default:    // 连接失败
                changeState(false);
                // Locale.CHINESE is language zh with no country and Locale.CHINA is zh_CN, so for
                // example zh_TW or en_US get the internal message.
                if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                    Utils.postToastText(devEvent.getResMsg());
                } else {
                    Utils.postToastText(devEvent.getResInternalMsg());
                }
                break;
        }
    }
}

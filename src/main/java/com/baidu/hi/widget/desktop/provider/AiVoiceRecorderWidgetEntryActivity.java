/*
 * Handles a widget click. It waits for the user session, taken from a flutter callback in flutter
 * mode or started at once otherwise. It drops clicks within two seconds of the last accepted one
 * and polls up to three seconds for the AB cache. It then opens the AI voice recorder flutter page
 * only if the "ai_recorder" gate is on and the user has a corp. Each blocked path shows the
 * unavailable toast and finishes, and after a launch a 15-second fallback finishes the activity if
 * it is still open.
 */
package com.baidu.hi.widget.desktop.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.baidu.hi.flutter.base.FlutterPageLauncher;

/**
 * Entry for widget click: wait until flutter/user and AB are ready, then route to ai voice recorder.
 */
public class AiVoiceRecorderWidgetEntryActivity extends BaseActivity {

    private static final String TAG = "AiVoiceRecorderWidgetEntryActivity";
    private static final String SOURCE_WIDGET = "widget";
    private static final long DUPLICATE_CLICK_INTERVAL_MS = 2000L;
    private static final long FALLBACK_FINISH_DELAY_MS = 15000L;
    private static final long AB_READY_TIMEOUT_MS = 3000L;
    private static final long AB_READY_RETRY_INTERVAL_MS = 500L;

    /**
     * Static so the duplicate-click window spans activity instances. It starts at 0, so the first
     * click always passes.
     */
    private static long sLastHandledTimestamp;

    /**
     * Bound to the looper of the thread that builds the activity; it carries both the AB retries
     * and the fallback finish.
     */
    private final Handler fallbackHandler = new Handler();
    private final Runnable fallbackFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                LogUtil.i(TAG, "fallback finish");
                finish();
            }
        }
    };
    /**
     * Start of the AB wait, set to the time of the accepted click.
     */
    private long abReadyStartTimestamp;
    /**
     * Set on the first start attempt so a second trigger in the same activity is ignored.
     */
    private boolean handled;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void initParam(Context context) {
        LogUtil.i(TAG, "initParam, useFlutterMain=" + FeatureGatesLogic.useFlutterMain);
        // In flutter mode the start waits for the user-ready callback. onUserAlreadyFlutterLogin
        // may also start it, and handled keeps only the first.
        if (FeatureGatesLogic.useFlutterMain) {
            registerFlutterGetUserCallback(() -> {
                LogUtil.i(TAG, "flutter user ready callback");
                startAfterFlutterReady("flutter_user_callback");
            });
        } else {
            startAfterFlutterReady("native");
        }
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 入口页禁用滑动返回。
        setSwipeBackEnable(false);
    }

    @Override
    public void onUserAlreadyFlutterLogin() {
        LogUtil.i(TAG, "flutter user already login");
        startAfterFlutterReady("already_login");
    }

    private void startAfterFlutterReady(String from) {
        if (handled) {
            LogUtil.i(TAG, "start ignored, already handled, from=" + from);
            return;
        }
        // Set before the duplicate check, so even a dropped click blocks later triggers in this
        // activity.
        handled = true;
        final long now = System.currentTimeMillis();
        // Example: a click 1500 ms after the last accepted one is dropped and the activity
        // finishes; at 2000 ms or later it proceeds. Dropped clicks do not move the timestamp.
        if (now - sLastHandledTimestamp < DUPLICATE_CLICK_INTERVAL_MS) {
            LogUtil.i(TAG, "ignore duplicate widget click, interval="
                    + (now - sLastHandledTimestamp));
            finish();
            return;
        }
        sLastHandledTimestamp = now;
        LogUtil.i(TAG, "start from widget, from=" + from);
        // Starts loading the AB cache at once; each poll in waitForAbReady calls it again.
        FeatureGatesLogic.getInstance().initAbTestCache();
        abReadyStartTimestamp = now;
        waitForAbReady(from);
    }

    private void waitForAbReady(String from) {
        // Stops polling once the activity is finishing.
        if (isFinishing()) {
            LogUtil.i(TAG, "waitForAbReady ignored: finishing");
            return;
        }
        FeatureGatesLogic.getInstance().initAbTestCache();
        if (FeatureGatesLogic.getInstance().initialized.get()) {
            startAfterAbReady(from);
            return;
        }
        final long cost = System.currentTimeMillis() - abReadyStartTimestamp;
        // Retries every 500 ms against a 3000 ms limit give about seven checks, at roughly 0, 500
        // and so on up to 3000 ms, before the unavailable toast.
        if (cost >= AB_READY_TIMEOUT_MS) {
            LogUtil.i(TAG, "ab cache not ready timeout, cost=" + cost);
            Utils.showToast(R.string.ai_voice_recorder_widget_unavailable);
            finish();
            return;
        }

        LogUtil.i(TAG, "ab cache not ready, retry cost=" + cost);
        fallbackHandler.postDelayed(() -> waitForAbReady(from), AB_READY_RETRY_INTERVAL_MS);
    }

    private void startAfterAbReady(String from) {
        // Gate and corp membership are read at click time; either one false shows the unavailable
        // toast and finishes without opening the page.
        final boolean abEnabled = FeatureGatesLogic.getInstance().isFeatureEnabled("ai_recorder");
        final boolean isCorpMember = CorpLogic.getInstance().hasCorp();
        LogUtil.i(TAG, "preflight: from=" + from
                + ", abInited=" + FeatureGatesLogic.getInstance().initialized.get()
                + ", abEnabled=" + abEnabled
                + ", isCorpMember=" + isCorpMember);
        if (!abEnabled) {
            LogUtil.i(TAG, "blocked by ai_recorder ab disabled");
            Utils.showToast(R.string.ai_voice_recorder_widget_unavailable);
            finish();
            return;
        }
        if (!isCorpMember) {
            LogUtil.i(TAG, "blocked by non-corp user");
            Utils.showToast(R.string.ai_voice_recorder_widget_unavailable);
            finish();
            return;
        }

        // Once the page is launched, the fallback below finishes this activity after 15 s if it is
        // still open.
        FlutterPageLauncher.openAiVoiceRecorder(buildRouterParams());
        // 如果 15s 内未执行到 finish，兜底关闭入口页。
        fallbackHandler.postDelayed(fallbackFinishRunnable, FALLBACK_FINISH_DELAY_MS);
    }

    private Map<String, Object> buildRouterParams() {
        Map<String, Object> args = new HashMap<>();
        // All values are strings: requestId is a fresh UUID per launch and timestamp is epoch
        // milliseconds.
        args.put("autoStart", "true");
        args.put("source", SOURCE_WIDGET);
        args.put("requestId", UUID.randomUUID().toString());
        args.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return args;
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy, handled=" + handled + ", finishing=" + isFinishing());
        // Removes a pending fallback finish so it does not run after destruction.
        fallbackHandler.removeCallbacks(fallbackFinishRunnable);
        super.onDestroy();
    }
}

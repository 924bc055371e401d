/*
 * Handles QR scanner events that arrive either as system broadcasts or as Otto bus posts, and both
 * paths go through handleQrIntent. A scan result is first resolved by ShortUrlLogic.resolveLong.
 * On success, the resolved text is packed into a PendingResult and given to QrCodeScanLogic,
 * switching to the UI thread if needed. If the top BaseActivity is not resumed, a ResumeWaiter
 * registered on the application delivers the result at the next activity resume. An album-picker
 * action opens the photo folder screen instead.
 */
package com.baidu.hi.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.ShortUrlLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import beep2.BeepOrigin;

public class HiPluginEventReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = "HiPluginEventReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        handleQrIntent(context, intent);
    }

    /**
     * Bus events carry no Context, so the application context is used in its place.
     */
    @Subscribe
    public void onReceivedEvent(Intent intent) {
        handleQrIntent(HiApplication.context, intent);
    }

    public final void handleQrIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.d(LOG_TAG, "QR_DEV::action: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("com.baidu.hi.qr.event.QR_SCAN_RESULT".equals(action)) {
            // Both values default to -1 when the extra is missing and are copied unchanged into
            // the PendingResult.
            int type = intent.getIntExtra("type", -1);
            int codeType = intent.getIntExtra("code_type", -1);
            String qrScanResult = intent.getStringExtra("displayResult");
            LogUtil.d(LOG_TAG, "QR_DEV::qrScanResult: " + type + "|" + codeType + "|" + qrScanResult);
            // A scan with no displayResult has nothing to resolve, so it is dropped after logging.
            if (qrScanResult == null) {
                LogUtil.e(LOG_TAG, "onReceive: displayResult is null");
                return;
            }
            // The callback receives the resolution status and the resolved string. It may arrive
            // on any thread, which onShortUrlResolved checks.
            ShortUrlLogic.resolveLong(qrScanResult, (result, url) ->
                    onShortUrlResolved(context, type, codeType, result, url));
        } else if ("com.baidu.hi.qr.event.QR_ALBUM_PICKER".equals(action)) {
            ImageUtil.startPhotoFoldersNewTask(context, "CaptureActivity");
        }
    }

    private void onShortUrlResolved(Context context, int type, int codeType, ShortUrlLogic.Result res, String result) {
        // On failure the status supplies the toast message, and nothing is opened.
        if (res != ShortUrlLogic.Result.SUCCESS) {
            Utils.showErrorToastRes(res.getMessage());
            return;
        }

        // Comparing the current looper with the main looper shows whether this is already the UI
        // thread. If it is, the result opens directly; otherwise it is posted with runOnUIThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            openQrResult(context, result, type, codeType);
        } else {
            HiApplication.getInstance().runOnUIThread(() -> openQrResultOnUi(context, result, type, codeType));
        }
    }

    /**
     * 跳转并显示二维码扫描结果
     *
     * @param qrResultStr 二维码内容
     */
    public void openQrResult(Context context, String qrResultStr, int type, int codeType) {
        // The origin flag is set before the top-activity check, so it stays set even when the
        // result is dropped because no BaseActivity is on top.
        BeepOrigin.getInstance().setFromQrScan(true);
        scanresult.PendingResult pendingResult = new scanresult.PendingResult();
        pendingResult.type = type;
        pendingResult.codeType = codeType;
        pendingResult.content = qrResultStr;
        BaseActivity top = BaseActivity.getTopActivity();
        if (top == null) {
            return;
        }
        // When the top activity is paused, the result is parked until some activity resumes, and
        // the activity that resumes is then used as the context instead of the one passed here.
        if (!top.isResume()) {
            // 等到有 Activity 恢复后再处理结果
            HiApplication.getInstance().registerActivityLifecycleCallbacks(new ResumeWaiter(pendingResult));
            return;
        }

        QrCodeScanLogic.getInstance().handleResult(context, pendingResult);
    }

    private void openQrResultOnUi(Context context, String content, int type, int codeType) {
        this.openQrResult(context, content, type, codeType);
    }

    /**
     * One-shot lifecycle callback that holds one pending result and delivers it to the first
     * activity that resumes. Each paused-case scan registers its own waiter, so two waiting scans
     * are both handled on the same resume.
     */
    public static class ResumeWaiter implements Application.ActivityLifecycleCallbacks {
        public final scanresult.PendingResult info;

        public ResumeWaiter(scanresult.PendingResult info) {
            this.info = info;
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The result is handled before unregistering, and unregistering ensures the waiter
            // fires only once.
            QrCodeScanLogic.getInstance().handleResult(activity, info);
            HiApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}

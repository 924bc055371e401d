/*
 * Runs the app's gesture and fingerprint verification flows as one process-wide singleton.
 * Requests come from a push, a scanned QR code, a third-party app, a JS page, or a ticket renewal.
 * Each goes to BeepSdkManager, or over HttpClient to the confirm and ticket URLs. Results are
 * stored in the account through AccountManager2 and announced with events on the app bus. Static
 * flags (pushVerifying, closeAfterVerify, status, qrLogin, qrHandled) and instance fields
 * (beepEntity, thirdAppInfo, authType, fingerOk, progressDialog) carry state from one step into
 * the callbacks of the next. verifySuccess reads the beepEntity that verifyCodeToServe stored, and
 * returns without effect when none is set.
 */
package com.baidu.hi.beep.logic;

import app.bos.client.HttpClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.Logo;
import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.beep.BeepAuthResultDialogActivity;
import com.baidu.hi.beep.BeepGuideActivity;
import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.BeepPushVerifyGuideActivity;
import com.baidu.hi.beep.IBeepListener;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.entity.BeepEntity;
import com.baidu.hi.beep.entity.BeepPushEntity;
import com.baidu.hi.beep.entity.BeepStatus;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.beep.event.RefreshEapp;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.CloseHiAppEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.proxy.event.WebRefreshEvent;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.report.BeepTraceReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.MessageNotifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import crypto3.Base64Util;

import account2.AccountManager2;

import thirdapp.ThirdAppInfo;

import app.proxy2.WhiteListManager;

import net.HttpResponseHandler;

import app.bos.http.HttpHeader;

import app.dns.ServerUrls;

public class BeepLogic {
    public static final String TAG = "BeepLogic";
    /**
     * Read only by BeepQrListenerImp: the QR result dialog is shown only while this is true and
     * qrLoginBlocked is false.
     */
    public static boolean qrLogin = false;
    public static boolean qrLoginBlocked = false;
    /**
     * Start-mode codes. They are put into intents and compared with BeepEntity.getStartMode to
     * pick toasts, JS events and trace scenes after a verification.
     */
    public static final int TYPE_DEFAULT = 125;
    public static final int TYPE_PUSH = 126;
    public static final int TYPE_OTHER = 127;
    public static final int TYPE_THIRD_APP = 11128;
    public static final int TYPE_QR_CODE = 11129;
    public static final int TYPE_JS_VERIFY = 11130;
    /**
     * Values for authType. They are handed to the SDK to choose the pattern or the fingerprint
     * authenticator.
     */
    public static final String PATTERN_AAID = "PatternAAID";
    public static final String TOUCH_ID_AAID = "TouchIDAAID";
    /**
     * Appended to ServerUrls corpass2Url to build the URL that verifyCodeToServe posts the confirm
     * code to.
     */
    public static final String CONFIRM_PATH = "/seauth/success/confirm";
    /**
     * Raw push payload held until handlePendingPush consumes and clears it.
     */
    public String pendingPush;
    /**
     * The one dialog this class tracks. showProgress replaces the reference, and dismissProgress
     * nulls it after dismissing.
     */
    public ProgressDialog progressDialog;
    /**
     * Starts as fingerprint. setAuthType downgrades it to pattern on devices without fingerprint
     * support, and verifySuccess passes it to afterEIDAuthSuccess.
     */
    public String authType = TOUCH_ID_AAID;
    //是否是指纹
    public boolean fingerOk = true;
    /**
     * pullBeepVerifyRequest2 resets this to false whenever the top screen lets a pull run. Other
     * writers go through setPullHandled.
     */
    public boolean pullHandled;
    /**
     * Set by verifyCodeToServe before any check. Read later by the HTTP failure report and by
     * every callback of verifySuccess.
     */
    public BeepEntity beepEntity;
    /**
     * Static, so every caller shares it even though it is read through instance methods. It is set
     * true by toBeepPushVerify and verifySuccess, and cleared by the verifySuccess listener. While
     * it is true, handlePush and pullBeepVerifyRequest2 do nothing.
     */
    public static boolean pushVerifying = false;
    // 扫码由网页或 scheme 拉起
    public static boolean qrFromWeb;
    /** True when the last scanned code was taken by the verification flow (checked or sent to the guide). */
    public static boolean qrHandled;
    /**
     * A pending third-app target. It is set when verifyThirdApp2 finds no gesture, opened on a
     * successful verifySuccess, and set to null by openThirdApp and after failures.
     */
    public ThirdAppInfo thirdAppInfo;
    /**
     * When true, a successful code confirmation dismisses the progress dialog and posts
     * CloseHiAppEvent. reset clears it.
     */
    public static boolean closeAfterVerify;
    /**
     * Moves to FAILED or SUCCESS in verifyCodeToServe. reset puts it back to DEFAULT, which the
     * failure path does right after setting FAILED.
     */
    public static BeepStatus status = BeepStatus.DEFAULT;


    /**
     * Double-checked locking. The outer check avoids locking once the instance exists. The inner
     * check under the class lock stops two threads from each creating one. Making the field
     * volatile lets readers see a fully built object.
     */
    public static BeepLogic getInstance() {
        if (instance == null) {
            synchronized (BeepLogic.class) {
                if (instance == null) {
                    instance = new BeepLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The lint suppression covers the static singleton, which keeps a ProgressDialog and through
     * it an activity context.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BeepLogic instance;

    /**
     * Source-only marker on setAuthType's parameter. It lists no allowed values, so it documents
     * the intent and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthType {

    }

    public boolean isPullHandled() {
        return pullHandled;
    }

    public boolean isPushVerifying() {
        return pushVerifying;
    }

    public void setPendingPush(String pendingPush) {
        this.pendingPush = pendingPush;
    }

    /**
     * Runs on the UI thread through dismissProgressAsync. The dialog's context is unwrapped to its
     * base so a finishing activity can be detected, and dismissing is skipped then. An
     * IllegalArgumentException, thrown when the window is already detached, is logged. The field
     * is nulled in every case so the next show starts fresh.
     */
    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            Context context = ((ContextWrapper) this.progressDialog.getContext()).getBaseContext();
            try {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    //不是Activity，直接dismiss
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException ile) {
                LogUtil.e(TAG, "", ile);
            }

        }
        progressDialog = null;
    }

    /**
     * The given context only supplies the message text. The dialog is attached to the current top
     * BaseActivity. With no top activity no dialog is shown, and the field keeps its previous
     * value.
     */
    private void showProgress(Context context, int message) {
        if (context == null) {
            return;
        }
        String text = context.getString(message);
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity != null) {
            progressDialog = ProgressDialog.show(activity, null, text);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including network callbacks.
     */
    public final void showProgressAsync(final Context context, final int message) {
        HiApplication.getInstance().runOnUIThread(() -> showProgress(context, message));
    }

    public void dismissProgressAsync() {
        HiApplication.getInstance().runOnUIThread(this::dismissProgress);
    }

    /**
     * Defers the pull to the UI thread, where pullBeepVerifyRequest2 inspects the top activity.
     */
    public void pullBeepVerifyAsync() {
        HiApplication.getInstance().runOnUIThread(this::pullBeepVerifyRequest2);
    }

    /**
     * Acknowledges an app-center item for the logged-in user. Without a user nothing is sent.
     */
    public void readAppCenter(long appCenterId) {
        LogUtil.w(TAG, "--readAppCenter--" + appCenterId);
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            AppCenterLogic.getInstance().sendAppCenterReadAck(user.imid, user.getBeepAgentId(), user.getCorpId(), appCenterId);
        }
    }

    /**
     * Renews the ticket (tgt) from the given URL. It checks network, then URL, then the current
     * user, showing a toast for the first two. The request carries the current tgt and the device
     * id as headers. A code of -1 means no EmailRefreshEvent is posted on success. Any other value
     * is forwarded in that event.
     */
    public void updateTgt(Context context, String url, int code) {
        //先判断网络是否可用
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.alert_no_network);
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Utils.showToast(R.string.invalidate_url);
            return;
        }

        User user = AccountManager2.getInstance().getNowUser();

        if (user == null) {
            return;
        }

        LogUtil.e(TAG, "---updateTgt---url" + url);
        showProgressAsync(context, R.string.beep_authentating);

        HttpHeader[] headers = {
                new HttpHeader("tgt", user.getBeepTgt()),
                new HttpHeader("deviceId", PreferenceUtil.getDeviceId())
        };

        HttpClient.getInstance().request(url, null, headers, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "---updateTgt---onSuccess--");
                try {
                    //先解析一层
                    JSONObject obj = JSON.parseObject(response);

                    // A reply of {"code":200,"data":{"tgt":"t"}} saves t and refreshes the
                    // whitelist. {"code":401} goes to onFailure(401). A reply with no code, or
                    // without data.tgt, goes to onFailure(-1). A JSON null code makes intValue
                    // throw, so the catch turns it into onFailure(-2).
                    if (obj != null && obj.containsKey("code") && obj.getInteger("code").intValue() == 200) {
                        obj = obj.getJSONObject("data");

                        if (obj != null && obj.containsKey("tgt")) {
                            Utils.showToast(R.string.beep_verify_success);
                            // The toast comes before the dialog is closed and the ticket saved.
                            // saveTgt then marks the account authorized and posts the refresh
                            // events.
                            dismissProgressAsync();
                            saveTgt(obj.getString("tgt"));
                            WhiteListManager.getInstance().requestWhiteList();
                            if (code != -1) {
                                EmailRefreshEvent mEmailRefreshEvent = new EmailRefreshEvent(code);
                                HiApplication.getInstance().ottoEventPost(mEmailRefreshEvent);
                            }
                        } else {
                            // onFailure is called directly on this same handler, so every bad
                            // reply ends in the one failure path with its report.
                            onFailure(-1, null, null);
                        }
                    } else if (obj != null && obj.containsKey("code")) {
                        // A non-numeric code makes parseInt throw, and the catch below turns that
                        // into onFailure(-2).
                        onFailure(Integer.parseInt(obj.getString("code")), null, null);
                    } else {
                        onFailure(-1, null, null);
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    onFailure(-2, null, null);
                }
            }

            //校验的回调
            @Override
            public void onFailure(int i, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "---updateTgt---onFailed--" + i);
                dismissProgressAsync();
                // 401 and 403 restart fingerprint verification with type 226 after the toast. 402
                // only shows its toast. Every other code, including -1 and -2, shows the generic
                // failure text with the number.
                switch (i) {
                    case 401:
                        Utils.showToast(R.string.beep_error_401);
                        toTouchIdVerify(context, 226, true);
                        break;
                    case 402:
                        Utils.showToast(R.string.beep_error_402);
                        break;
                    case 403:
                        Utils.showToast(R.string.beep_error_403);
                        toTouchIdVerify(context, 226, true);
                        break;
                    default:
                        showVerifyFailed(i);
                        break;
                }
                // Sent after every failure case, with the failure code as the error code.
                BeepTraceReport.create().setSource(1).setAppType(0).setScene(5).setErrorCode(i).report();
            }
        });
    }

    public void setCloseAfterVerify(boolean v) {
        BeepLogic.closeAfterVerify = v;
    }

    public boolean isCloseAfterVerify() {
        return closeAfterVerify;
    }

    public void setPullHandled(boolean e) {
        this.pullHandled = e;
    }

    public void setPushVerifying(boolean t) {
        BeepLogic.pushVerifying = t;
    }

    /**
     * Clears the SDK's stored data first, then posts RefreshEapp so listening screens reload.
     */
    public void wipeBeepData2() {
        LogUtil.w(TAG, "---wipeBeepData---");
        BeepSdkManager.getManager().wipeBeepData(HiApplication.context, null);
        HiApplication.getInstance().ottoEventPost(new RefreshEapp());
    }

    public void modifyBeepGesture2(Context context, IBeepListener listener) {
        LogUtil.w(TAG, "---modifyBeepGesture---");
        BeepSdkManager.getManager().modifyBeepGesture(context, listener);
    }

    /**
     * Stores the ticket as the account signature, then marks the account authorized. That posts
     * RefreshEapp and AuthedChangeEvent. WebRefreshEvent(true) is posted last.
     */
    public void saveTgt(String tgt) {
        LogUtil.w(TAG, "---saveTgt---");
        AccountManager2.getInstance().setSignature(tgt);
        //授权
        updateBeepAuthed(true);
        WebRefreshEvent event = new WebRefreshEvent(true);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Passing TOUCH_ID_AAID on a device where Utils.isFingerprintSupported is false stores
     * PATTERN_AAID. A pattern request is kept as given.
     */
    public void setAuthType(Context context, @AuthType String authType) {
        this.authType = authType;

        //不支持指纹时改用手势
        if (this.authType.equals(TOUCH_ID_AAID) && !Utils.isFingerprintSupported(context)) {
            this.authType = PATTERN_AAID;
        }
    }

    /**
     * NEW_TASK is added when the context is not an activity, as Android requires for starting an
     * activity from such a context. The QR scanner is finished both when it is the caller and when
     * it is the top activity. That covers BeepQrListenerImp, which passes the application context.
     */
    public void showBeepDialogFromWeb(Context context, boolean result) {
        LogUtil.w(TAG, "showBeepDialogFromWeb #" + context + "#" + result);
        Intent intent = new Intent(context, BeepAuthResultDialogActivity.class);
        intent.putExtra("isSuccess", result);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        //二维码扫码时，需要关闭二维码扫码界面
        if (context instanceof QrCodeEntrance) {
            ((Activity) context).finish();
        }
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity instanceof QrCodeEntrance) {
            activity.finish();
        }
    }

    /**
     * thirdAppInfo is cleared even when appInfo is null, so a stored target is opened at most
     * once.
     */
    public void openThirdApp(Context context, ThirdAppInfo appInfo) {
        if (appInfo != null) {
            EappLogic.getInstance().startEappDefault(context, appInfo.getAgentId(), appInfo.getTitle());
        }

        thirdAppInfo = null;
    }

    public BeepStatus getStatus() {
        return status;
    }

    /**
     * Clears only the two static flags. beepEntity, thirdAppInfo and pushVerifying are left as
     * they are.
     */
    public void reset() {
        closeAfterVerify = false;
        status = BeepStatus.DEFAULT;
    }

    /**
     * Renews the ticket against the activity from BaseActivity.getSecondActivity, passing -1 so no
     * EmailRefreshEvent follows. It then finishes the calling activity, if it is one.
     */
    public void onTgtInvalid(Context context) {
        LogUtil.w(TAG, "--tgtInvalid---");
        BaseActivity activity = BaseActivity.getSecondActivity();

        if (activity != null) {
            getInstance().updateBeepTgt(activity, -1);
        }

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Extras are read by BeepGuideActivity under "type", "request_code" and "finger_ok". NEW_TASK
     * replaces all flags when the context is not an activity.
     */
    public void toBeepGuide(Context context, int startMode, int code, boolean fingerOk) {
        Intent intent = new Intent(context, BeepGuideActivity.class);
        intent.putExtra("type", startMode);
        intent.putExtra("request_code", code);
        intent.putExtra("finger_ok", fingerOk);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Shortcut for the fingerprint authenticator through toSecurityCertification.
     */
    public void toTouchIdVerify(Context context, int type, boolean fingerOk) {
        toSecurityCertification(context, type, fingerOk, TOUCH_ID_AAID);
    }

    /**
     * Sets pushVerifying before starting the guide, so pushes and pulls arriving meanwhile are
     * dropped. The fingerprint extra key here is "fingerOk", not the "finger_ok" used by
     * toBeepGuide. A QR scanner passed as context is finished after the guide starts.
     */
    public void toBeepPushVerify(Context context, int type, boolean fingerOk) {
        LogUtil.w(TAG, "toBeepPushVerify");
        pushVerifying = true;
        Intent intent = new Intent(context, BeepPushVerifyGuideActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fingerOk", fingerOk);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        if (context instanceof QrCodeEntrance) {
            ((Activity) context).finish();
        }
    }

    /**
     * Delegates to CorpLogic with -1 in the third argument and the chosen authenticator id last.
     */
    public void toSecurityCertification(Context context, int type, boolean fingerOk, String id) {
        LogUtil.w(TAG, "---toSecurityCertification---" + type + " | " + id);
        CorpLogic.getInstance().checkPermissionAndAuth(context, type, -1, fingerOk, id);
    }

    public void unRegisterGesture(Context context, String finger, IBeepListener listener) {
        LogUtil.w(TAG, "---unRegisterGesture---" + finger);
        BeepSdkManager.getManager().unRegBeepServer(context, finger, listener);
    }

    /**
     * Called for both granting and revoking. RefreshEapp is posted before the account flag
     * changes, and AuthedChangeEvent after, carrying the same value.
     */
    public void updateBeepAuthed(boolean authed) {
        LogUtil.w(TAG, "---updateBeepAuthed---" + authed);
        HiApplication.getInstance().ottoEventPost(new RefreshEapp());
        AccountManager2.getInstance().setBeepAuth(authed);
        AuthedChangeEvent event = new AuthedChangeEvent();
        event.setAuthed(authed);
        //授权 或者 取消认证 都会触发该消息
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * The SDK supplies the renewal URL, and success chains into updateTgt with that path and code.
     * Trace result codes are 200 on success, 400 on failure and 405 when no gesture is found.
     */
    public void updateBeepTgt(Context context, int code) {
        LogUtil.e(TAG, "---updateBeepTgt---");
        BeepSdkManager.getManager().verifyBeepUrl(context, new BeepListenerImp(context, TYPE_DEFAULT) {
            @Override
            public void success(String path) {
                updateTgt(context, path, code);
                BeepTraceReport.create().setSource(0).setAppType(0).setScene(5).setResultCode(200).report();
            }

            @Override
            public void failed(String response) {
                LogUtil.e(TAG, "---updateBeepTgt---获取手势失败");
                //获取手势服务失败的埋点
                BeepTraceReport.create().setSource(0).setScene(5).setAppType(0).setResultCode(400).report();
            }

            @Override
            public void gestureNotFound(String eid, boolean fingerOk) {
                super.gestureNotFound(eid, fingerOk);
                //上报未找到手势
                BeepTraceReport.create().setSource(0).setScene(5).setAppType(0).setResultCode(405).setInputType(!fingerOk ? 2 : 0).report();
            }
        });
    }

    /**
     * Uses the default start mode with an empty extension URL. eid goes in the slot where
     * verifySuccess passes authType.
     */
    public void afterEidAuth(Context context, String eid, IBeepListener listener) {
        BeepSdkManager.getManager().afterEIDAuthSuccess(TYPE_DEFAULT, true, context, "", true, eid, listener);
    }

    /**
     * The entity is stored before the network check, so the failure report and verifySuccess see
     * it even when no request is sent. Every failure path, including no network, tells the page
     * through LISTENER_BEEP_GESTURE with 0.
     */
    public void verifyCodeToServe(BeepEntity entity, Context context) {
        if (entity == null) {
            return;
        }

        beepEntity = entity;

        //校验时，判断网络是否可用
        if (!NetworkUtil2.isNetworkAvailable()) {
            Utils.showToast(R.string.alert_no_network);
            postJsEvent("LISTENER_BEEP_GESTURE", 0);
            return;
        }

        LogUtil.w(TAG, "---verifyCodeToServe---" + entity.getCode());
        showProgressAsync(context, R.string.beep_authentating);
        Map<String, String> params = new HashMap<String, String>();
        params.put("confirmCode", entity.getCode());
        HttpClient.getInstance().request(ServerUrls.getInstance().corpass2Url + CONFIRM_PATH, params, null, new HttpResponseHandler() {
            //校验的回调
            @Override
            public void onFailure(int i, HttpHeader[] headers, String response) {
                // -1 is handled as a timeout. onSuccess also sends -1 for a reply without a code,
                // so such replies get the timeout toast. Any other code sets FAILED, which
                // onFailureResult then resets to DEFAULT on the UI thread.
                if (i == -1) {
                    LogUtil.e(TAG, "--addTimeOut---code验证超时");
                    //超时单独处理
                    HiApplication.getInstance().runOnUIThread(this::onTimeoutResult);
                } else {
                    status = BeepStatus.FAILED;
                    LogUtil.e(TAG, "---verifyCodeToServe---onFailed---");
                    HiApplication.getInstance().runOnUIThread(() -> onFailureResult(i));
                }
                BeepTraceReport report = BeepTraceReport.create().setSource(1).setErrorCode(i);
                // A third-app start is reported as app type 1, with the app URL when one is
                // pending. Every other start is reported as type 0.
                if (beepEntity.getStartMode() == TYPE_THIRD_APP) {
                    report.setAppType(1);
                    if (thirdAppInfo != null) {
                        report.setAppUrl(thirdAppInfo.getUrl());
                    }
                } else {
                    report.setAppType(0);
                }
                report.report();

                // A failed confirmation drops the pending third-app target.
                thirdAppInfo = null;
            }

            //校验的回调
            @Override
            public void onSuccess(int i, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "---verifyCodeToServe---onSuccess---" + "|" + "response:" + response);
                try {
                    //先解析一层
                    JSONObject object = JSON.parseObject(response);

                    // {"code":200} is success. {"code":500} becomes onFailure(500). Unparseable
                    // text, or a non-numeric code, becomes onFailure(-2) through the catch.
                    if (object != null && object.containsKey("code") && object.getInteger("code").intValue() == 200) {
                        HiApplication.getInstance().runOnUIThread(this::onSuccessResult);
                    } else if (object != null && object.containsKey("code")) {
                        onFailure(Integer.parseInt(object.getString("code")), null, null);
                    } else {
                        onFailure(-1, null, null);
                    }
                } catch (Exception e) {
                    onFailure(-2, null, null);
                    LogUtil.e(TAG, "", e);
                }
            }

            // Timeout path: clears the flags, closes the dialog, shows the timeout toast and
            // notifies the page.
            private void onTimeoutResult() {
                reset();
                dismissProgressAsync();
                Utils.showToast(R.string.timeout);
                postJsEvent("LISTENER_BEEP_GESTURE", 0);
            }

            // showVerifyFailed also closes the dialog, so this path needs no separate dismiss.
            private void onFailureResult(int code) {
                reset();
                showVerifyFailed(code);
                postJsEvent("LISTENER_BEEP_GESTURE", 0);
            }

            // When closeAfterVerify is false the dialog stays up, and status is left at SUCCESS.
            private void onSuccessResult() {
                status = BeepStatus.SUCCESS;
                LogUtil.e(TAG, "---verifyCodeToServe---onSuccess---" + closeAfterVerify);

                if (closeAfterVerify) {
                    //校验成功后，关闭loading
                    dismissProgressAsync();
                    HiApplication.getInstance().ottoEventPost(new CloseHiAppEvent());
                }
            }
        });
    }

    /**
     * The failure code is formatted into the message, for example -2 shows as "-2".
     */
    public void showVerifyFailed(int code) {
        dismissProgressAsync();
        Utils.showToastText(HiApplication.context.getString(R.string.beep_verify_failed, code + ""));
    }

    /**
     * Needs a stored beepEntity, a logged-in user and a non-zero beep agent id, otherwise it only
     * closes the dialog. The entity's ticket is saved before the SDK call. Third-app, QR and JS
     * starts go to the SDK as TYPE_DEFAULT, but the listener branches on the entity's own start
     * mode. For example, a QR start is verified as default and then shows the QR success toast.
     */
    public void verifySuccess(Context localContext) {
        dismissProgressAsync();
        User user = AccountManager2.getInstance().getNowUser();

        if (beepEntity == null || user == null || user.getBeepAgentId() == 0) {
            return;
        }

        LogUtil.w(TAG, "verifySuccess：校验code成功");
        LogUtil.w(TAG, "verifySuccess fingerOk:" + fingerOk);
        //保存tgt
        saveTgt(beepEntity.getTgt());
        pushVerifying = true;
        int startMode = beepEntity.getStartMode();

        if (startMode == TYPE_THIRD_APP || startMode == TYPE_QR_CODE || startMode == TYPE_JS_VERIFY) {
            startMode = TYPE_DEFAULT;
        }

        // All three callbacks report the same scene: 6 for push, 2 for third app, QR and JS, and 0
        // otherwise. Only the third-app start adds app type 1 and the pending URL.
        BeepListenerImp listener = new BeepListenerImp() {
            @Override
            public void failed(String msg) {
                // Clears the push gate set before the SDK call, so later pushes are handled again.
                pushVerifying = false;
                BeepLogic.isFingerOk(BeepLogic.this);
                BeepTraceReport report = BeepTraceReport.create().setAppType(0).setSource(0);
                if (beepEntity.getStartMode() == TYPE_PUSH) {
                    report.setScene(6);
                } else if (beepEntity.getStartMode() == TYPE_THIRD_APP) {
                    report.setAppType(1);
                    if (thirdAppInfo != null) {
                        report.setAppUrl(thirdAppInfo.getUrl());
                    }
                    report.setScene(2);
                } else if (beepEntity.getStartMode() == TYPE_QR_CODE || beepEntity.getStartMode() == TYPE_JS_VERIFY) {
                    report.setScene(2);
                } else {
                    report.setScene(0);
                }

                //校验失败 对应400
                report.setResultCode(400);
                report.report();

                // The third-app target is dropped only on failure. On success openThirdApp clears
                // it.
                thirdAppInfo = null;//校验失败，置空
            }

            @Override
            public void gestureNotFound(String eid, boolean fingerOk) {
                // With a fingerprint the input type is 0 and the code 405. Without one they are 2
                // and 404.
                int pwdInput = fingerOk ? 0 : 2;
                //手势未找到对应的错误码
                int erroCode = fingerOk ? 405 : 404;
                //上报埋点
                BeepTraceReport report = BeepTraceReport.create().setSource(0).setInputType(pwdInput).setAppType(0);
                if (beepEntity.getStartMode() == TYPE_PUSH) {
                    report.setScene(6);
                } else if (beepEntity.getStartMode() == TYPE_THIRD_APP) {
                    report.setAppType(1);
                    if (thirdAppInfo != null) {
                        report.setAppUrl(thirdAppInfo.getUrl());
                    }
                    report.setScene(2);
                } else if (beepEntity.getStartMode() == TYPE_QR_CODE || beepEntity.getStartMode() == TYPE_JS_VERIFY) {
                    report.setScene(2);
                } else {
                    report.setScene(0);
                }
                report.setResultCode(erroCode);
                report.report();
            }

            @Override
            public void success(String response) {
                // Clears the push gate first. Only third-app, QR and JS starts get an extra
                // action, and push and default starts go straight to the notifier.
                pushVerifying = false;
                LogUtil.w(TAG, "beep start mode: " + beepEntity.getStartMode());
                switch (beepEntity.getStartMode()) {
                    case TYPE_THIRD_APP:
                        openThirdApp(localContext, thirdAppInfo);
                        break;
                    case TYPE_QR_CODE:
                        Utils.showToast(R.string.beep_qr_register_success);
                        break;
                    case TYPE_JS_VERIFY:
                        postJsEvent("LISTENER_BEEP_GESTURE_VERIFY", true);
                        break;
                    default:
                        break;
                }

                // Replays the intent held by LoginLogic through the notifier after every
                // successful verification, whatever the start mode.
                MessageNotifier.getInstance().handlePushIntent(localContext, LoginLogic.getInstance().getIntent());
                //校验成功 对应200
                BeepTraceReport report = BeepTraceReport.create().setAppType(0).setSource(0);
                if (beepEntity.getStartMode() == TYPE_PUSH) {
                    report.setScene(6);
                } else if (beepEntity.getStartMode() == TYPE_THIRD_APP) {
                    report.setAppType(1);
                    if (thirdAppInfo != null) {
                        report.setAppUrl(thirdAppInfo.getUrl());
                    }
                    report.setScene(2);
                } else if (beepEntity.getStartMode() == TYPE_QR_CODE || beepEntity.getStartMode() == TYPE_JS_VERIFY) {
                    report.setScene(2);
                } else {
                    report.setScene(0);
                }
                report.setResultCode(200);
                report.report();
            }
        };

        BeepSdkManager.getManager().afterEIDAuthSuccess(startMode, false,
                localContext, beepEntity.getExtensionUrl(), fingerOk, authType, listener);
    }

    /**
     * Always uses the pattern authenticator with fingerOk true, whatever authType holds.
     */
    public void forgotPassword(Context context, int type) {
        LogUtil.w(TAG, "---forgotPassW---" + type);
        toSecurityCertification(context, type, true, PATTERN_AAID);
    }

    /**
     * Checks the fingerprint gesture first. On success the caller gets an empty string. Failure or
     * no gesture falls through to a pattern check that reports straight to the caller's listener,
     * so the caller sees the pattern result.
     */
    public void checkGestureExist(Context context, IBeepListener listener) {
        LogUtil.d(TAG, "---gestureExist---");
        //优先检查指纹手势
        gestureExist2(context, TOUCH_ID_AAID, new IBeepListener() {
            @Override
            public void success(String response) {
                listener.success("");
            }

            @Override
            public void failed(String response) {
                gestureExist2(context, PATTERN_AAID, listener);
            }

            @Override
            public void gestureNotFound(String eid, boolean fingerOk) {
                gestureExist2(context, PATTERN_AAID, listener);
            }
        });
    }

    /**
     * On success the SDK reply is read for agent_id and url. A missing key leaves 0 or null, and
     * any parse error is only logged. Failure does nothing.
     */
    public void verifyThirdApp2(Context context, String title, long appId, String url) {
        LogUtil.w(TAG, "--verifyThirdApp---");

        BeepSdkManager.getManager().verifyThirdApp(context, title, appId, url, new IBeepListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject obj = JSON.parseObject(response);
                    long agentId = 0L;
                    String targetUrl = null;
                    if (obj.containsKey("agent_id")) {
                        agentId = obj.getLong("agent_id");
                    }

                    if (obj.containsKey("url")) {
                        targetUrl = obj.getString("url");
                    }

                    openThirdApp(context, new ThirdAppInfo(agentId, targetUrl, title));
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void failed(String response) {

            }

            @Override
            public void gestureNotFound(String eid, boolean fingerOk) {
                // Stores the app for later, using appId as the agent id, so verifySuccess can open
                // it once the guide finishes with TYPE_THIRD_APP.
                BeepLogic.getInstance().thirdAppInfo = new ThirdAppInfo(appId, url, title);
                toBeepGuide(context, BeepLogic.TYPE_THIRD_APP, -1, fingerOk);
            }
        });
    }

    /**
     * The code is split on ':'. The first part is the auth id and the second the app name, and
     * later parts are ignored. For example, "a1:Mail:x" gives auth id "a1" and app name "Mail".
     * With fewer than two parts the code is only logged. The time used is the synced server time.
     */
    public void verifyQrCode(Context context, String qr) {
        BeepPushEntity entity = new BeepPushEntity();
        qrHandled = false;

        if (qr == null) {
            return;
        }

        String[] arrays = qr.split(":");

        if (arrays.length >= 2) {
            entity.setAppName(arrays[1]);
            entity.setAuthId(arrays[0]);
            entity.setTime(ServerTimeSync.getInstance().getServerTime());
            LogUtil.d(TAG, "---qr---" + entity);
            User user = AccountManager2.getInstance().getNowUser();

            // A logged-in user counts as handled whether or not they are already authorized.
            // Without a user nothing happens.
            qrHandled = user != null;
            if (user != null && user.isBeepAuthed()) {
                BeepSdkManager.getManager().verifyBeepServerWithQrCode(context, entity.getAuthId(), entity.getAppName(),
                        entity.getTime(),
                        new BeepQrListenerImp(context));
            } else if (user != null) {
                //进入授权流程
                toBeepPushVerify(context, TYPE_QR_CODE, true);
            }
        } else {
            LogUtil.e(TAG, "---qrError---" + qr);
        }
    }

    /**
     * 处理手势校验请求的推送
     */
    public void handlePush(Context context, String authId) {
        // The payload is Base64-encoded JSON. It is ignored when it cannot be parsed or while
        // pushVerifying is set. The main activity is brought up before the user check, so it can
        // open even when no user is logged in.
        BeepPushEntity entity = parsePushEntity(authId);
        LogUtil.w(TAG, "--push--" + pushVerifying);

        if (entity == null || pushVerifying) {
            return;
        }

        backToMainActivity(context);
        //处理推送请求
        LogUtil.e(TAG, "---push---" + entity + "  localTime:" + System.currentTimeMillis());
        //判断是否授权
        User user = AccountManager2.getInstance().getNowUser();

        if (user == null) {
            return;
        }

        // An authorized user is verified directly against the server. Otherwise the push guide
        // opens, which also sets pushVerifying.
        if (user.isBeepAuthed()) {
            verifyBeepServer2(context, entity.getAuthId(), entity.getAppName(), entity.getTime(),
                    new BeepPushListenerImp(context));
        } else {
            //进入授权流程
            toBeepPushVerify(context, TYPE_PUSH, true);
        }
    }

    /**
     * 处理待处理的推送
     */
    public void handlePendingPush() {
        // The field is cleared before handling, so each stored payload is processed at most once.
        // An empty or null value does nothing.
        String a1 = pendingPush;
        pendingPush = null;
        if (!TextUtils.isEmpty(a1)) {
            handlePush(HiApplication.context, a1);
        }
    }

    //没有界面时启动主页面
    public final void backToMainActivity(Context context) {
        // Starts MainActivity only when no BaseActivity is on top. NEW_TASK is needed because the
        // context may be the application.
        BaseActivity activity = BaseActivity.getTopActivity();
        LogUtil.w(TAG, "backtoMainActivity::top activity:" + activity);
        if (activity == null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Static accessor for the instance field, called with an explicit BeepLogic.
     */
    public static boolean isFingerOk(BeepLogic beepLogic) {
        return beepLogic.fingerOk;
    }

    //验证BeepId
    public boolean isBeepId(long agent) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            LogUtil.d(TAG, "---isBeepId---" + agent + "|beepId:" + user.getBeepAgentId());
            return agent == user.getBeepAgentId();
        }
        return false;
    }

    /**
     * Reuses the SDK's third-app verification with eid as the title, app id 0 and no URL. The
     * outcome goes to the page as true or false. When no gesture is found the fingerprint
     * certification starts with TYPE_JS_VERIFY instead.
     */
    public void beepGestureJsVerify(Context context, String eid) {
        if (AccountManager2.getInstance().getNowUser() == null
                || AccountManager2.getInstance().getNowUser().getBeepAgentId() == 0) {
            LogUtil.e(TAG, "--beepGestureJsVerify--- user is empty or agentId = 0");
            return;
        }

        LogUtil.w(TAG, "--beepGestureJsVerify---" + eid);
        BeepSdkManager.getManager().verifyThirdApp(context, eid, 0,
                null,
                new IBeepListener() {
                    @Override
                    public void success(String cred) {
                        //通知JS
                        postJsEvent("LISTENER_BEEP_GESTURE_VERIFY", true);
                    }

                    @Override
                    public void failed(String response) {
                        //通知JS
                        postJsEvent("LISTENER_BEEP_GESTURE_VERIFY", false);
                    }

                    @Override
                    public void gestureNotFound(String eid, boolean fingerOk) {
                        //手势未找到
                        toTouchIdVerify(context, TYPE_JS_VERIFY, fingerOk);
                    }
                });
    }

    /**
     * Every result this class sends to web pages goes through here.
     */
    public void postJsEvent(String funName, Object result) {
        CallJsFunctionEvent.callFunction(funName, result);
    }

    public final void verifyBeepServer2(Context context, String extensionUrl, String title, long now, IBeepListener listener) {
        BeepSdkManager.getManager().verifyBeepServer(context, extensionUrl, title, now, listener);
    }

    /**
     * Push-flow listener with request code -1. Success needs no action. When no gesture is found
     * the push guide opens, on the application context if the listener has none.
     */
    public static class BeepPushListenerImp extends BeepListenerImp {

        public BeepPushListenerImp(Context context) {
            super(context, -1);
        }

        @Override
        public void success(String response) {

        }

        @Override
        public void gestureNotFound(String eid, boolean fingerOk) {
            if (context == null) {
                BeepLogic.getInstance().toBeepPushVerify(HiApplication.context,
                        TYPE_PUSH, fingerOk);
            } else {
                BeepLogic.getInstance().toBeepPushVerify(context,
                        TYPE_PUSH, fingerOk);
            }
        }

    }

    /**
     * QR-flow listener. The result dialog appears only when qrLogin is set and qrLoginBlocked is
     * not, and it is always opened on the application context. That makes showBeepDialogFromWeb
     * add NEW_TASK and finish the scanner when it is on top.
     */
    public static class BeepQrListenerImp extends BeepListenerImp {

        public BeepQrListenerImp(Context context) {
            super(context, -1);
        }

        @Override
        public void success(String response) {
            if (BeepLogic.qrLogin && !BeepLogic.qrLoginBlocked) {
                BeepLogic.getInstance().showBeepDialogFromWeb(HiApplication.context, true);
            }
        }

        @Override
        public void failed(String response) {
            // The base failure handling runs first, then the optional result dialog.
            super.failed(response);
            if (BeepLogic.qrLogin && !BeepLogic.qrLoginBlocked) {
                BeepLogic.getInstance().showBeepDialogFromWeb(HiApplication.context, false);
            }
        }

        @Override
        public void gestureNotFound(String eid, boolean fingerOk) {
            if (context == null) {
                BeepLogic.getInstance().toBeepPushVerify(HiApplication.context,
                        TYPE_QR_CODE, fingerOk);
            } else {
                BeepLogic.getInstance().toBeepPushVerify(context,
                        TYPE_QR_CODE, fingerOk);
            }
        }
    }

    /**
     * Thin pass-through to the SDK, used twice by checkGestureExist with the two authenticator
     * ids.
     */
    public void gestureExist2(Context context, String authType, IBeepListener listener) {
        BeepSdkManager.getManager().gestureExist(context, authType, listener);
    }

    /**
     * Runs only when a top activity exists and it is not the push guide, a web app page or the
     * logo screen. pullHandled is reset inside that branch, before the pushVerifying gate. An
     * authorized user asks the SDK for pending requests. An unauthorized user goes straight to the
     * push guide.
     */
    public void pullBeepVerifyRequest2() {
        LogUtil.w(TAG, "---pullBeepVerifyRequest---" + pushVerifying);
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (baseActivity != null && !(baseActivity instanceof BeepPushVerifyGuideActivity)
                && !(baseActivity instanceof HiAppActivity) && !(baseActivity instanceof Logo)) {
            pullHandled = false;

            if (pushVerifying) {
                return;
            }

            //拉取信息
            User user = AccountManager2.getInstance().getNowUser();

            if (user == null) {
                LogUtil.e(TAG, "---pullBeepVerifyRequest---user is empty");
                return;
            }

            if (user.isBeepAuthed()) {
                BeepSdkManager.getManager().pullBeepVerifyRequest(HiApplication.context, new IBeepListener() {
                    @Override
                    public void success(String response) {

                    }

                    @Override
                    public void failed(String response) {

                    }

                    @Override
                    public void gestureNotFound(String eid, boolean fingerOk) {
                        toBeepPushVerify(HiApplication.context, TYPE_PUSH, fingerOk);
                    }
                });
            } else {
                toBeepPushVerify(HiApplication.context,
                        TYPE_PUSH, true);
            }
        } else {
            LogUtil.e(TAG, "---pullBeepVerifyRequest---界面不满足要求");
        }
    }

    /**
     * Only JSON parse errors are caught and turned into null, which handlePush treats as "ignore".
     */
    public final BeepPushEntity parsePushEntity(String content) {
        //Base64解码
        byte[] bytes = Base64Util.decode(content);
        try {
            return JSON.parseObject(bytes, BeepPushEntity.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Read by verifySuccess as the fingerprint flag passed to the SDK.
     */
    public void setFingerOk(boolean fingerOk) {
        this.fingerOk = fingerOk;
    }
}

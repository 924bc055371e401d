/*
 * Connects the EAC sign-in SDK to the app's own login flow. The constructor builds an EACConfig
 * from stored device ids and registers this object as the SDK's callback. The SDK reports the
 * hosting activity's lifecycle through the eacOn* calls, which track that activity in activityRef,
 * read requestCode, launchUri and the pin from its intent, and register the handler with UIEvent.
 * After onAuthSuccess sets authSucceeded, shows the loading dialog and starts LoginFlowLogic,
 * login results arrive as Messages on the main-thread handler. They lead either to a page jump or
 * to eacManager.infoflowRegisterResult, and a 60-second MSG_TIMEOUT ends the wait if no result
 * comes. onBeepRegister runs a separate registration through BeepSdkManager and reports its
 * outcome back to the SDK.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.eacsdk.EACAuthBEEPModel;
import com.baidu.eacsdk.EACAuthInfoFlowModel;
import com.baidu.eacsdk.EACConfig;
import com.baidu.eacsdk.EACDelegate;
import com.baidu.eacsdk.EACLoginFailedModel;
import com.baidu.eacsdk.EACLoginFailedModelType;
import com.baidu.eacsdk.EACManager;
import com.baidu.eacsdk.LanguageType;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.logic.BeepSdkManager;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.logic.LoginFlowLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.sapi2.api.HiSapiUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoginAlarmReport;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.permission.PermissionDialog;
import com.baidu.hi.utils.report.BeepTraceReport;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.ui.MainActivity;
import app.permission.PermissionDialogParam;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sofire.ac.FH;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import newhome.ReportDispatcher;
import com.baidu.hi.utils.RealNameUtil;
import newhome.LoginUiCallback;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.net.NetManager;
import account2.AccountManager2;

/**
 * EAC授权登录回调类
 */
public class EacLoginDelegate implements EACDelegate, LoginUiCallback {
    /**
     * TAG
     */
    public static final String TAG = "EacLoginDelegate";

    // Login Params
    public static final String EXTRA_SHOW_ERROR_DIALOG = "intent_key_show_error_dialog";
    /**
     * eacOnActivityCreated reads these extras. When the error message key is present, the message
     * is shown as a dialog if the show-error flag is true, otherwise as a toast.
     */
    public static final String EXTRA_ERROR_MSG = "intent_key_error_msg";

    /**
     * 设备唯一标识
     */
    public final String deviceId;

    /**
     * eac manager
     */
    public EACManager eacManager;

    // data
    public String beepTgt;
    /**
     * beepTgt, corpId and userName are filled by onBeepRegister, and bindDeviceMd5 and beepResult
     * by onAuthSuccess. The SDK reads them back through the getters below, and each getter returns
     * null or false before its callback has run.
     */
    public String bindDeviceMd5;
    public String corpId;
    public String userName;
    public boolean beepResult;

    /**
     * 是否授权成功
     */
    public boolean authSucceeded;

    /**
     * Weak, so a destroyed activity can still be collected. When it is null or cleared,
     * getActivity falls back to BaseActivity's top activity and isFinishing reports true.
     */
    public WeakReference<Activity> activityRef;

    // 在 eacOnActivityCreated/eacOnNewIntent 时更新
    public int requestCode;
    /**
     * requestCode and launchUri pick the destination page in handleUIEvent after a successful
     * login. requestCode 0 means a plain login, which leaves the MainActivity jump to
     * handleHiServerLoginResult.
     */
    public Uri launchUri;

    // loading dialog
    public AlertDialog loadingDialog;

    //消息code：登录超时
    public static final int MSG_TIMEOUT = -0x1001;

    /**
     * Registered with UIEvent while an activity is adopted, so login codes arrive here. It also
     * carries the MSG_TIMEOUT message posted by onAuthSuccess.
     */
    public final LoginMessageHandler handler = new LoginMessageHandler(this);

    /**
     * The device id is chosen in order: the stored EAC device id, else the general device id. A
     * missing old id is passed as an empty string. The chosen id is later saved as the bind device
     * id and put into the registration intent, so deviceId is final for the object's life.
     */
    public EacLoginDelegate() {
        // 初始化
        // 1.1 初始化 Sapi 部分
        HiSapiManager.getInstance().delayInitAsNeeded(HiApplication.context);
        // 1.2 获取设备唯一标识
        String tempDeviceId = PreferenceUtil.getEacDeviceId();
        String oldDeviceId = PreferenceUtil.getOldDeviceId();
        String finalDeviceId = TextUtils.isEmpty(tempDeviceId) ? PreferenceUtil.getDeviceId() : tempDeviceId;
        String finalOldDeviceId = TextUtils.isEmpty(oldDeviceId) ? "" : oldDeviceId;
        this.deviceId = finalDeviceId;

        // 2.初始化 eac 部分
        EACConfig eacConfig = new EACConfig();
        //设备id
        eacConfig.setDeviceId(finalDeviceId);
        //旧的设备id
        eacConfig.setOldDeviceId(finalOldDeviceId);
        //设备型号
        eacConfig.setDeviceInfo(Build.MODEL);
        //设备平台
        eacConfig.setPlatform("android");
        //信息流版本
        eacConfig.setInfoflowVersion(Utils.getVersionName(Utils.VersionScene.Update));

        LogUtil.w(TAG, "config:" + JSON.toJSONString(eacConfig));
        eacManager = new EACManager();
        // Initialization and delegate registration happen once here. Every later SDK call in this
        // class goes through this eacManager instance.
        eacManager.initializeSDK(HiApplication.context, eacConfig);

        //设置回调
        eacManager.setDelegate(this);
    }

    /**
     * Handler 消息处理
     */
    public static class LoginMessageHandler extends Handler {
        /**
         * A weak reference, so a pending message such as the 60-second timeout does not keep the
         * delegate alive. Messages that arrive after the delegate is collected are dropped in
         * handleMessage.
         */
        public WeakReference<EacLoginDelegate> delegateRef;

        /**
         * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
         * The dialog and activity calls downstream run there.
         */
        public LoginMessageHandler(EacLoginDelegate delegate) {
            // 需要在主线程执行
            super(Looper.getMainLooper());
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            EacLoginDelegate delegate = delegateRef.get();
            if (delegate != null) {
                dispatchHandlerMessage(delegate, msg);
            }
        }
    }

    /**
     * Every handler message, UIEvent login codes and MSG_TIMEOUT alike, goes to
     * handleHiServerLoginResult. That method ignores messages until authSucceeded is set.
     */
    public static void dispatchHandlerMessage(EacLoginDelegate delegate, Message msg) {
        delegate.handleHiServerLoginResult(msg);
    }

    @Override
    public void eacClose() {

    }

    @Override
    public void closeLoadingAlert() {
        // The pending timeout is removed first, so a result that is already being handled cannot
        // also trigger the timeout branch.
        handler.removeMessages(MSG_TIMEOUT);
        // Only a dialog that is showing and still attached to a window is dismissed. The field is
        // cleared only in that case, so a detached dialog stays referenced.
        if (loadingDialog != null && loadingDialog.isShowing()
                && loadingDialog.getWindow() != null &&
                loadingDialog.getWindow().getDecorView().getParent() != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void cloudLog(String s) {
        LogUtil.w(TAG, "cloudLog:" + s);
    }

    @Override
    public void eacDidLoginFail(EACLoginFailedModel eacLoginFailedModel) {

        // Sends a LoginAlarmReport of type 3 whose JSON detail holds the stage, the SDK's message
        // and its code. The stage is eacsdk_passauth for the Pass failure type and eacsdk_eacauth
        // for any other type. For example, a Pass failure with code 1 gives stage eacsdk_passauth
        // and ecode 1.
        LogUtil.w(TAG, "eacDidLoginFail:" + JSON.toJSONString(eacLoginFailedModel));

        LoginAlarmReport alarm = new LoginAlarmReport(3);
        JSONObject object = new JSONObject();
        object.put("stage", "eacsdk_eacauth");
        if (eacLoginFailedModel.getType() == EACLoginFailedModelType.EACLoginFailedModelTypePass) {
            object.put("stage", "eacsdk_passauth");
        } else {
            object.put("stage", "eacsdk_eacauth");
        }
        object.put("detail", eacLoginFailedModel.getErrorMsg());
        object.put("ecode", eacLoginFailedModel.getCode());

        // The uid arrives as a string. A null or non-numeric uid throws; the error is logged and
        // the report is still sent without a uid.
        try {
            alarm.setUid(Long.parseLong(eacLoginFailedModel.getUid()));
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "", throwable);
        }
        alarm.setUserName(eacLoginFailedModel.getDisplayname());
        alarm.setDetail(object.toJSONString());
        ReportDispatcher.getInstance().report(alarm);
    }

    @Override
    public void eacOnActivityCreated(@NonNull Activity activity) {
        LogUtil.w(TAG, "eacOnActivityCreated: " + activity.getLocalClassName());
        // Only the first activity, or the same one again, is adopted. Once eacOnActivityDestroyed
        // clears the reference, get() returns null, so the next activity is adopted even though
        // activityRef stays non-null.
        if (activityRef != null && activityRef.get() != null && !activity.equals(activityRef.get())) {
            LogUtil.w(TAG, "eacOnActivityCreated :: !activityWeakReference.get().equals(activity)");
            return;
        }
        // From here on, login codes posted through UIEvent reach the handler.
        UIEvent.getInstance().register(handler);
        activityRef = new WeakReference<>(activity);
        // A Guide screen that is still open is removed from BaseActivity's list and finished. The
        // static reference is then cleared so this runs only once per instance.
        if (Guide.sSelf != null) {
            BaseActivity.removeActivity(Guide.sSelf);
            Guide.sSelf.finish();
            Guide.sSelf = null;
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // These three extras are removed before the intent is read. The same intent object is
            // forwarded to Share or AddSysImagesToNote in handleUIEvent, so they are not passed
            // on.
            intent.removeExtra("cached_engine_id");
            intent.removeExtra("destroy_engine_with_activity");
            intent.removeExtra("background_mode");
            // read intent params
            this.requestCode = intent.getIntExtra("requestCode", 0);
            boolean shouldRealName = intent.getBooleanExtra("should_real_name", false);
            this.launchUri = intent.getData();
            Bundle extras = intent.getExtras();
            // This branch runs for requestCode 4568 (the Share destination) when privacy is not
            // yet agreed. It sets the pass domain, taken from HostReplacementManager when its
            // request replacement is enabled, then the application id and wallet channel, and then
            // calls initSdks. Otherwise, any error message passed in is shown instead.
            if (extras != null && 4568 == extras.getInt("requestCode", 0) && !PreferenceUtil.isPrivacyAgreed()) {
                if (HostReplacementManager.getInstance().isRequestEnabled()) {
                    HiSapiManager.getInstance().setDomain(HiSapiUtils.getPassDomain(HostReplacementManager.getInstance().getDomain()));
                } else {
                    HiSapiManager.getInstance().setDomain(HiSapiUtils.getPassDomain());
                }
                HiSapiManager.getInstance().setApplicationId("com.baidu.hi");
                WalletManager.getInstance().setChannel("com.baidu.hi");
                initSdks();
            } else {
                if (extras != null && extras.containsKey(EXTRA_ERROR_MSG)) {
                    String msg = extras.getString(EXTRA_ERROR_MSG);
                    if (extras.getBoolean(EXTRA_SHOW_ERROR_DIALOG, false)) {
                        // The dialog is posted through the handler and shown 200 ms later rather
                        // than at once.
                        handler.postDelayed(() -> {
                            DialogHelper.getInstance().createDialog(activity, HiApplication.context.getString(R.string.title_dialog_title),
                                    msg, HiApplication.context.getString(R.string.button_know), null).show();
                        }, 200);
                    } else {
                        showToast(msg);
                    }
                }
            }
            if (extras != null) {
                LoginLogic.LoginInputData loginInputData = extras.getParcelable("LoginInputData");
                // Quick login starts only when a LoginInputData extra requests it and the intent
                // does not ask for real-name verification.
                if (!shouldRealName && loginInputData != null
                        && loginInputData.isQuickLogin()) {
                    LoginFlowLogic.startQuickLogin(this);
                }
            }
        }
        // 读传入的pin参数
        handleJoinPin(getActivity().getIntent());
    }

    @Override
    public void eacOnActivityDestroyed(@NonNull Activity activity) {
        LogUtil.w(TAG, "eacOnActivityDestroyed:" + activity.getLocalClassName());
        // Only the adopted activity gets past this check. Once the reference is cleared, get()
        // returns null, equals fails, and every later destroy event returns here. If activityRef
        // was never set, any activity proceeds.
        if (activityRef != null && !activity.equals(activityRef.get())) {
            LogUtil.w(TAG, "eacOnActivityDestroyed :: !activityWeakReference.get().equals(activity)");
            return;
        }
        // Unregistering stops UIEvent codes, and closeLoadingAlert drops the pending timeout and
        // dismisses the dialog while the window still exists.
        UIEvent.getInstance().unregister(handler);
        closeLoadingAlert();
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    @Override
    public void eacOnActivityStart(@NonNull Activity activity) {
        LogUtil.w(TAG, "eacOnActivityStart: " + activity.getLocalClassName());
    }

    @Override
    public void eacOnActivityStop(@NonNull Activity activity) {
        LogUtil.w(TAG, "eacOnActivityStop: " + activity.getLocalClassName());
    }

    @Override
    public void eacOnNewIntent(@NonNull Activity activity, Intent intent) {
        // Uses the same ownership check as destroy. The new intent replaces the activity's intent,
        // so later getIntent calls for the Share and AddSysImagesToNote jumps see it. requestCode
        // is refreshed here, but launchUri keeps the value read at creation.
        if (activityRef != null && !activity.equals(activityRef.get())) {
            LogUtil.w(TAG, "eacOnNewIntent :: !activityWeakReference.get().equals(activity)");
            return;
        }
        activity.setIntent(intent);
        if (intent.getBooleanExtra("should_real_name", false)) {
            checkRealNameAuth(activity, intent.getStringExtra("hint"));
        }
        this.requestCode = intent.getIntExtra("requestCode", 0);
        // 更新intent时，读传入的pin参数
        handleJoinPin(intent);
    }

    /**
     * Passes the pin extra to AnonymousJoinConfLogic on every call, even when it is null or empty.
     * Only a non-empty pin opens the meeting-join flow through onJoinMeeting. An intent without
     * extras changes nothing.
     */
    public final void handleJoinPin(Intent launchIntent) {
        if (launchIntent == null)
            return;
        Bundle bundle = launchIntent.getExtras();
        if (bundle == null)
            return;
        String pin = bundle.getString("pin");
        AnonymousJoinConfLogic.getInstance().setConfId(pin);
        if (TextUtils.isEmpty(pin))
            return;
        onJoinMeeting();
    }

    @Override
    public Activity getActivity() {
        Activity activity = null;
        if (activityRef != null && activityRef.get() != null) {
            activity = activityRef.get();
        } else {
            activity = BaseActivity.getTopActivity();
        }
        return activity;
    }

    @Override
    public String getBeepTgt() {
        return beepTgt;
    }

    @Override
    public String getBindDeviceMd5() {
        return bindDeviceMd5;
    }

    @Override
    public int getCorpId() {
        // Parses the corp id string stored by onBeepRegister. A null or non-numeric value gives 0:
        // "12a" gives 0 and "305" gives 305.
        int tempCorpId = 0;
        try {
            tempCorpId = Integer.parseInt(corpId);
        } catch (Exception e) {
            tempCorpId = 0;
        }
        return tempCorpId;
    }

    @Override
    public String getEacType() {
        return "1";
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * 处理UI刷新要求的处理
     */
    public void handleUIEvent(Message msg) {
        // Handles login codes that need a page jump or an SDK message, and is called first for
        // every message by handleHiServerLoginResult. Code 0 with requestCode 0 returns here and
        // leaves the MainActivity jump to the caller.
        LogUtil.d(TAG, "handleUIEvent, loginCode:" + msg.what + " requestCode:" + requestCode);
        switch (msg.what) {
            case 0:
                if (requestCode == 0) {
                    return;
                }

                closeLoadingAlert();
                // 按请求来源跳转到对应页面
                switch (requestCode) {
                    case 4568:
                        Intent shareIntent = getActivity().getIntent();
                        shareIntent.setClass(getActivity(), Share.class);
                        getActivity().startActivity(shareIntent);
                        break;
                    case 4569:
                        Intent viewIntent = new Intent(getActivity(), OpenAppActivity.class);
                        viewIntent.setData(launchUri);
                        getActivity().startActivity(viewIntent);
                        break;
                    case 4571:
                        Intent photoIntent = getActivity().getIntent();
                        photoIntent.setClass(getActivity(), AddSysImagesToNote.class);
                        getActivity().startActivity(photoIntent);
                        break;
                    case 4572:
                        Intent joinBookMeetingIntent = new Intent(getActivity(), WebJoinBookMeetingActivity.class);
                        joinBookMeetingIntent.setData(launchUri);
                        getActivity().startActivity(joinBookMeetingIntent);
                        break;
                    case 4573:
                        Intent linkIntent = new Intent(getActivity(), LinkActionActivity.class);
                        linkIntent.setData(launchUri);
                        getActivity().startActivity(linkIntent);
                        break;
                    case 4574:
                        Intent settingIntent = new Intent(getActivity(), AppLinkSchemeActivity.class);
                        settingIntent.setData(launchUri);
                        getActivity().startActivity(settingIntent);
                        break;
                    default:
                        Intent i = new Intent(getActivity(), QrCodeEntrance.class);
                        i.setData(launchUri);
                        getActivity().startActivity(i);
                        break;
                }

                getActivity().finish();
                break;
            case 8://被踢掉
                closeLoadingAlert();
                // For code 8, an obj equal to the string "52" skips the kickout message to the
                // SDK. Any other obj, including null, sends it.
                if (!String.valueOf(52).equals(msg.obj)) {
                    eacManager.infoflowRegisterResult(getActivity().getString(R.string.dialog_msg_kickout));
                }
                break;
            case 17://网络错误
                closeLoadingAlert();
                eacManager.infoflowRegisterResult(getActivity().getString(R.string.alert_no_network));
                break;
            default:
        }
    }


    /**
     * 处理登录结果
     */
    private void handleHiServerLoginResult(Message msg) {
        // Every message, MSG_TIMEOUT included, is ignored until onAuthSuccess sets authSucceeded.
        // Nothing in this class resets the flag, so once it is set every later message is handled.
        if (!authSucceeded) {
            LogUtil.w(TAG, "dealHiServerLoginResult is false");
            return;
        }

        // handleUIEvent runs first, so codes 0, 8 and 17 may already have closed the dialog or
        // navigated. The switch below handles the other codes, plus code 0 with requestCode 0.
        handleUIEvent(msg);
        LogUtil.w(TAG, "handleMessage: what=" + msg.what + "obg=" + msg.obj);
        switch (msg.what) {
            // Fires 60 seconds after onAuthSuccess unless closeLoadingAlert has removed it.
            case MSG_TIMEOUT:
                closeLoadingAlert();
                eacManager.infoflowRegisterResult(getActivity().getString(R.string.alert_network_error_and_retry));
                break;
            case 22:
            case 4130:
                closeLoadingAlert();
                eacManager.infoflowRegisterResult(getActivity().getString(R.string.hint_login_fail));
                break;
            case 25:
                closeLoadingAlert();
                eacManager.infoflowRegisterResult(getActivity().getString(R.string.db_full));
                break;
            case 0:
                closeLoadingAlert();
                // Jumps to MainActivity only for a plain login (requestCode 0) and only when the
                // feature gate does not disable the jump. handleUIEvent has already routed the
                // other request codes.
                if (!FeatureGatesLogic.loginJumpDisabled && requestCode == 0) {
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
                break;
            case 1:
                closeLoadingAlert();
                // Code 1 carries a server message string in obj, which is both toasted and sent to
                // the SDK. showToast skips empty text.
                showToast((String) msg.obj);
                eacManager.infoflowRegisterResult((String) msg.obj);
                break;
            case 2:
                closeLoadingAlert();
                eacManager.infoflowRegisterResult(getActivity().getString(R.string.malformat_data_try_again));
                break;
            default:
        }
    }

    /**
     * Initializes passport and the wallet, then passes the privacy-agreement flag to the
     * phone-state receiver, PerformanceSDK, the map SDK, LocationClient and FH.
     * eacOnActivityCreated calls this only when privacy is not yet agreed, so on that path each of
     * them receives false unless the flag changes in between.
     */
    public final void initSdks() {
        // 是否已同意隐私政策
        boolean hasPrivacyAuth = PreferenceUtil.isPrivacyAgreed();

        HiApplication.getInstance().initPassport();
        HiApplication.getInstance().realInitWalletSDK();
        // 电话监听初始化
        HiApplication.getInstance().registerIncomingPhoneStateReceiver(hasPrivacyAuth);
        PerformanceSDK.getInstance().setPrivacyAgreed(hasPrivacyAuth);

        //地图
        SDKInitializer.setAgreePrivacy(HiApplication.context, hasPrivacyAuth);
        //百度地图定位
        LocationClient.setAgreePrivacy(hasPrivacyAuth);

        FH.setAgreePolicy(HiApplication.context, hasPrivacyAuth);
    }

    @Override
    public boolean isBeepResult() {
        return beepResult;
    }

    /**
     * 其他状态
     */
    @Override
    public boolean isFinishing() {
        // Reports finishing when no activity is adopted, or when the adopted one was cleared or
        // collected. It does not consult Activity.isFinishing.
        return activityRef == null || activityRef.get() == null;
    }

    /**
     * 线上域名切换到 eac 环境 0，其他域名切换到 eac 环境 3
     */
    public final void updateEacEnvironment() {
        // Online or car-online domains give eacEnv 1 and select SDK environment 0. Any other
        // domain gives eacEnv 0 and selects environment 3.
        Domain domain = HiSapiManager.getInstance().getDomain();
        int eacEnv = (domain == Domain.DOMAIN_ONLINE || domain == Domain.DOMAIN_CAR_ONLINE) ? 1 : 0;
        eacManager.switchEACEnvironment(eacEnv == 0 ? 3 : 0);
    }

    public void showToast(final String s) {
        if (!TextUtils.isEmpty(s)) {
            // Null or empty text shows nothing.
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拉起eac登陆页面
     *
     * @param context context
     */
    public void showLogin(Context context) {
        showLoginWithIntent(context, null);
    }

    /**
     * 本地日志
     *
     * @param s        内容
     */
    @Override
    public void localLog(String s, int logLevel) {
        LogUtil.w(TAG, "message:" + s + ", logLevel=" + logLevel);
    }

    /**
     * 带Intent参数拉登录页面
     *
     * @param context context
     * @param intent  携带参数
     */
    public void showLoginWithIntent(Context context, Intent intent) {
        // A null context falls back to the application context, and a null intent to an empty one.
        // The SDK call itself is posted to the UI thread.
        if (context == null) {
            context = HiApplication.context;
        }
        if (context == null) {
            LogUtil.w(TAG, "context is null");
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }

        Context finalContext = context;
        Intent finalIntent = intent;
        HiApplication.getInstance().runOnUIThread(() -> {

            // Unless the caller is Logo, the login page starts in a new task that clears the
            // existing one. The flags are added to the caller's own intent object.
            if (!(finalContext instanceof Logo)) {
                finalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            LanguageType languageType;
            String language = HiApplication.context.getResources().getConfiguration().locale.getLanguage();
            // Only a language equal to Locale.CHINA's ("zh") selects CN; every other language
            // falls back to US.
            if (language.equals(Locale.CHINA.getLanguage())) {
                languageType = LanguageType.CN;
            } else {
                languageType = LanguageType.US;
            }
            eacManager.showLogin(languageType, finalContext, finalIntent);
        });
    }

    /**
     * 检测实名认证状态
     *
     * @param activity activity
     */
    public final void checkRealNameAuth(Activity activity, @Nullable String hint) {
        LogUtil.w(TAG, "[RN] checkRNAuth " + hint);
        String title = activity.getString(R.string.certification_title_dialog);
        String content = activity.getString(R.string.dialog_msg_go_real_name);
        String cancel = activity.getString(R.string.button_cancel);
        String language = activity.getResources().getConfiguration().locale.getLanguage();
        // The caller's hint is kept only when it is non-empty and the locale language ends with
        // "zh". Otherwise the localized default real-name message replaces it.
        if (TextUtils.isEmpty(hint) || !language.endsWith("zh")) {
            hint = activity.getString(R.string.dialog_msg_kickout_must_real_name);
        }
        RealNameUtil.showRealNameDialog(activity, " ", " ", null, true, title, hint, content, cancel);
    }

    /**
     * 用户授权成功
     *
     * @param eacAuthInfoFlowModel
     */
    @Override

    public void onAuthSuccess(EACAuthInfoFlowModel eacAuthInfoFlowModel) {
        // The order matters here. The auth fields and bind device id are stored first and the
        // dialog is shown. authSucceeded is set before LoginFlowLogic.startLogin, so results that
        // reach the handler are processed. The timeout is armed last.
        LogUtil.w(TAG, "onAuthSuccess:" + JSON.toJSONString(eacAuthInfoFlowModel));
        this.beepResult = eacAuthInfoFlowModel.isBeepResult();
        this.bindDeviceMd5 = eacAuthInfoFlowModel.getDeviceMd5();
        // Persists the same device id that was given to the SDK config as the bound device.
        PreferenceUtil.setBindDeviceId(deviceId);
        LogUtil.w(TAG, "bindDeviceId:" + deviceId);

        showLoginLoading();
        authSucceeded = true;

        // 开始登录流程
        LoginFlowLogic.startLogin(this);
        // 60 * 1000 = 60 000 ms. closeLoadingAlert removes this message when any handled result
        // closes the dialog first.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 60 * 1000);
    }

    /**
     * Beep自动注册
     *
     * @param registerData
     */
    @Override
    public void onBeepRegister(EACAuthBEEPModel registerData) {
        // Stores tgt, corp id and user name for the getters and shares the model with LoginLogic.
        // It then adds from, user_name, corp_id and bind_device_id extras to the activity's
        // intent, creating an intent if the activity has none.
        this.beepTgt = registerData.getTgt();
        this.corpId = registerData.getCorpid();
        this.userName = registerData.getUserName();

        LoginLogic.getInstance().setEacBeepModel(registerData);

        LogUtil.w(TAG, "onBeepRegister:" + JSON.toJSONString(registerData));
        // 开始注册
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
            activity.setIntent(intent);
        }
        intent.putExtra("from", "eac_login");
        intent.putExtra("user_name", registerData.getUserName());
        intent.putExtra("corp_id", registerData.getCorpid());
        intent.putExtra("bind_device_id", deviceId);

        // Each outcome reports to eacManager.beepRegisterResult and sends a BeepTraceReport.
        // Success uses code 200 and failure uses 405. A missing gesture uses 405 with gesture type
        // 0 when cancelled, and 404 with gesture type 2 otherwise.
        BeepListenerImp beepListener = new BeepListenerImp() {
            @Override
            public void failed(String s) {
                eacManager.beepRegisterResult(false);
                BeepTraceReport.create().setSource(0).setScene(0).setStage(0).setCode(405).report();

                LoginAlarmReport alarm = new LoginAlarmReport(3);
                JSONObject object = new JSONObject();
                object.put("stage", "eac_beep");
                object.put("detail", s);
                // The failure path also sends a LoginAlarmReport of type 3 with stage eac_beep.
                // The uid is set only when a session exists and its uid parses as a number.
                SapiAccount account = HiSapiManager.getInstance().getSession(HiApplication.context);
                if (account != null) {
                    try {
                        alarm.setUid(Long.parseLong(account.uid));
                    } catch (Throwable throwable) {
                        LogUtil.e(TAG, "", throwable);
                    }
                }
                alarm.setUserName(registerData.getUserName());
                alarm.setDetail(object.toJSONString());
                ReportDispatcher.getInstance().report(alarm);
            }

            @Override
            public void gestureNotFound(String patternSet, boolean cancel) {
                super.gestureNotFound(patternSet, cancel);
                eacManager.beepRegisterResult(false);
                BeepTraceReport.create().setScene(0).setGestureType(cancel ? 0 : 2).setSource(0).setStage(0).setCode(cancel ? 405 : 404).report();
            }

            @Override
            public void success(String s) {
                eacManager.beepRegisterResult(true);
                BeepTraceReport.create().setSource(0).setScene(0).setStage(0).setCode(200).report();
            }
        };
        // open beep sdk
        BeepSdkManager.getManager().afterEIDAuthSuccess(125, false, getActivity(), registerData.getExtensionUrl(),
                true, "TouchIDAAID", beepListener);
    }

    @Override
    public void onJoinMeeting() {
        LogUtil.w(TAG, "onJoinMeeting");
        Activity activity = getActivity();
        if (activity == null)
            return;

        // Opens Login with a LoginInputData whose entrance is join_conf. It does nothing when no
        // activity is available.
        Intent intent = new Intent(activity, Login.class);
        LoginLogic.LoginInputData inputData = new LoginLogic.LoginInputData();
        inputData.setEntrance("join_conf");
        intent.putExtra("LoginInputData", inputData);

        activity.startActivity(intent);
    }

    @Override
    public void onNonEmployeeAuth(@Nullable String s, @Nullable String phoneNumber) {
        LogUtil.w(TAG, "onNonEmployeeAuth: " + s + " | " + phoneNumber);
        Activity activity = getActivity();
        if (activity == null)
            return;

        // Opens Login with the phone number extra, which may be null.
        Intent intent = new Intent(activity, Login.class);
        intent.putExtra("phone_number", phoneNumber);

        activity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The face-recognition permission dialog appears only when a top activity exists and is
        // not finishing, and at least one requested permission is still not granted. Each
        // permission is re-checked instead of reading grantResults.
        final Activity activity = BaseActivity.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (!granted) {
                activity.runOnUiThread(() -> {
                    PermissionDialog dialog = new PermissionDialog(activity, Arrays.asList(permissions));
                    String content = activity.
                            getString(R.string.custom_dialog_face_function_recognition);
                    PermissionDialogParam param = new PermissionDialogParam();
                    param.setMessage(content);
                    dialog.setDialogParam(param);
                    dialog.show();
                });
            }
        }
    }

    @Override
    public void onSwitchDebug() {
        LogUtil.w(TAG, "onSwitchDebug");
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        // Requests are made on the top activity, so the result goes to whichever activity is on
        // top, not necessarily the adopted one.
        ActivityCompat.requestPermissions(BaseActivity.getTopActivity(), permissions, requestCode);
    }

    @Override
    public void showLoginLoading() {
        // Skips the dialog when the adopted activity is no longer valid. With no adopted activity,
        // it inflates on getActivity's fallback.
        if (activityRef != null && activityRef.get() != null) {
            if (!Utils.isActivityValid(activityRef.get())) {
                return;
            }
        }
        // 从资源文件加载登录等待界面的布局
        View progressLayout = getActivity().getLayoutInflater().inflate(
                R.layout.progress_loading_layout, null);
        // 创建 AlertDialog
        loadingDialog = new AlertDialog.Builder(getActivity()).create();
        // Back cancels the dialog, and the listener below then clears it through
        // closeLoadingAlert, which also removes the pending timeout.
        loadingDialog.setCancelable(true);

        // 点击对话框外部不取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(dialog -> {
            // 取消对话框时，离线状态下额外中止登录
            if (HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE) {
                LogUtil.d(TAG, "LoginBack::onCancel 离线！ ");
                LoginLogic.cancelLogin = true;
                NetManager.getInstance().logout();
                AccountManager2.getInstance().markLoggedOut();
                // Both branches end in closeLoadingAlert. authSucceeded stays true, so later
                // server messages are still handled after a cancel.
                closeLoadingAlert();
            } else {
                LogUtil.d(TAG, "LoginBack::onCancel 不是离线！ ");
                closeLoadingAlert();
            }
        });

        // 显示对话框
        loadingDialog.show();
        // Background and content are set after show, replacing the AlertDialog's default frame
        // with the inflated progress layout on a transparent background.
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.setContentView(progressLayout);
    }

}

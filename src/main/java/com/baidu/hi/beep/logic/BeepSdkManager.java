/*
 * Connects the host app to the Beep SDK held by BPInnerManager. Each IBeepManager operation first
 * runs init, which builds a new IBPBaseAbility adapter and initialises BPInnerManager again. Only
 * when init reports success does the operation pack its arguments into a small JSON string and
 * pass it to a matching *Logic method, which parses the string back and calls BPInnerManager. SDK
 * results arrive as (flag, gestureCall, intent) and are turned into the codes 200, 400, 404 or
 * 405, which callBack hands to the caller's IBeepListener. In the other direction, SDK queries on
 * the adapter are encoded as space-separated command strings, and execute answers them from
 * device, account and app state.
 */
package com.baidu.hi.beep.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.beep.BeepDialogActivity;
import com.baidu.hi.beep.BeepListenerImp;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.IBeepListener;
import com.baidu.hi.beep.IBeepReport;
import com.baidu.hi.beep.entity.PushEntity;
import com.baidu.hi.beep.event.BeepCloseDialogEvent;
import com.baidu.hi.beep.exception.GestureNotFoundException;
import com.baidu.hi.beep.inneruse.BPInnerManager;
import com.baidu.hi.beep.presenter.IBeepResultCallback;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.report.BeepTraceReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.sapi2.SapiAccountManager;

import java.io.Serializable;

import account2.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beep sdk接口管理类，包含管理类，逻辑类
 */
public class BeepSdkManager implements IBeepManager, Serializable {
    /**
     * Public keys of the nested param object that verifyThirdApp builds and then passes on as
     * text.
     */
    public static final String AGENT_ID = "agent_id";
    public static final String URL = "url";
    private static final String TAG = "BeepSdkManager";
    //外部接口调用
    private static final String TITLE = "title";
    private static final String PARAM = "param";
    private static final String AUTHID = "authId";
    private static final String THIRD_NAME = "thirdName";
    private static final String REQUEST_TIME = "requestTime";
    private static final String SECONDARY_REGISTER = "secondaryRegister";
    private static final String BEEP_URL = "beepUrl";
    private static final String FINGER_STATUS = "fingerStatus";
    private static final String FROM_TYPE = "fromType";
    private static final String AUTH_TYPE = "auth_type";
    //内部接口回调（内部调用外面只会是一次性回调）
    private static final String APP_STATUS = "appStatus";
    private static final String CLIENT_ID = "clientId";
    private static final String CLIENT_TYPE = "clientType";
    private static final String CORP_ID = "corpId";
    private static final String CUID = "cuid";
    private static final String DEVICE_ID = "deviceId";
    private static final String HI_VERSION = "hiVersion";
    private static final String IMEI = "imei";
    private static final String LOG = "log";
    private static final String MAC = "mac";
    private static final String MANUFACTURER = "manufacturer";
    private static final String NETWORK_TYPE = "networkType";
    private static final String SEC_ID = "secId";
    private static final String SYSTEM_VERSION = "systemVersion";
    private static final String USER_NAME = "userName";
    /**
     * Kept volatile so the double-checked locking in getManager never hands another thread a
     * partly built instance.
     */
    private static volatile BeepSdkManager manager;
    private static final String OPEN_APP_DIALOG = "openAppDialog";
    private static final String CLOSE_APP_DIALOG = "closeAppDialog";
    private static final String START_EIDVERIFY = "startEIDVerify";

    private BeepSdkManager() {
    }

    /**
     * Lazy singleton. The unlocked null check keeps the common path free of locking, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static BeepSdkManager getManager() {
        if (manager == null) {
            synchronized (BeepSdkManager.class) {
                if (manager == null) {
                    manager = new BeepSdkManager();
                }
            }
        }

        return manager;
    }

    /**
     * Falls back to the application context when given null, and logs a stack trace so the caller
     * can be found. initLogic only ever reports 200 or 400, so the listener gets exactly one of
     * success or failed. The listener itself is used without a null check.
     */
    @Override
    public void init(Context context, final IBeepListener listener) {
        if (context == null) {
            LogUtil.printStackTrace("BeepSdkManager init");
            context = HiApplication.context;
        }
        initLogic(context, Constant.BEEP_APP_KEY, (code, result) -> {
            switch (code) {
                case 200:
                    listener.success(result);
                    break;
                case 400:
                    listener.failed(result);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Every query the SDK makes through the adapter becomes an execute command named by one of the
     * constants above. Queries return execute's string directly, and actions encode their argument
     * after a single space. The adapter captures this context, so later SDK queries use whichever
     * context the most recent init supplied.
     */
    private void initLogic(final Context context, String cloudPhotoAppKey, final IBeepResultCallback callBack) {
        IBPBaseAbility bpBaseAbility = new IBPBaseAbility() {
            @Override
            public String getCUID(String defaultCuid) {
                // An empty or null cuid from execute falls back to the default the SDK passes in.
                String cuid = execute(context, CUID);
                if (!TextUtils.isEmpty(cuid)) {
                    return cuid;
                }
                return defaultCuid;
            }

            @Override
            public void openAppDialog(String title, String desc, String lfetTxt, String rightTxt, String url) {
                // org.json removes a key when put is given a null value. The length check
                // therefore lets the dialog command through only when all five fields are
                // non-null.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("title", title);
                    obj.put("desc", desc);
                    obj.put("leftBtnTxt", lfetTxt);
                    obj.put("rightBtnTxt", rightTxt);
                    obj.put("url", url);
                } catch (JSONException exception) {
                    execute(context, "log" + "openAppDialog JSONException");
                }
                if (obj.length() == 5) {
                    execute(context, OPEN_APP_DIALOG + " " + obj);
                }
            }

            @Override
            public void closeAppDialog(String url) {
                // The url becomes the second space-separated token. execute accepts it only when
                // the command splits into exactly two parts.
                execute(context, CLOSE_APP_DIALOG + " " + url);
            }

            @Override
            public String getAppStatus() {
                return execute(context, APP_STATUS);
            }

            @Override
            public String getClientId() {
                return execute(context, CLIENT_ID);
            }

            @Override
            public String getClientType() {
                return execute(context, CLIENT_TYPE);
            }

            @Override
            public String getCorpId() {
                return execute(context, CORP_ID);
            }

            @Override
            public String getCurrentUsername() {
                return execute(context, USER_NAME);
            }

            @Override
            public String getDeviceId() {
                return execute(context, DEVICE_ID);
            }

            @Override
            public String getHiVersion() {
                return execute(context, HI_VERSION);
            }

            @Override
            public String getIMEI() {
                return execute(context, IMEI);
            }

            @Override
            public String getMAC() {
                return execute(context, MAC);
            }

            @Override
            public String getManufacturer() {
                return execute(context, MANUFACTURER);
            }

            @Override
            public String getNetworkType() {
                return execute(context, NETWORK_TYPE);
            }

            @Override
            public String getSecId() {
                return execute(context, SEC_ID);
            }

            @Override
            public String getSystemVersion() {
                return execute(context, SYSTEM_VERSION);
            }

            // Produces "log <msg>". execute strips the first four characters, so the message
            // reaches LogUtil as it was given.
            @Override
            public void log(String msg) {
                execute(context, LOG + " " + msg);
            }

            @Override
            public void startEIDVerify(int fromType) {
                // For example, fromType 3 becomes "startEIDVerify 3", which execute parses back to
                // an int.
                execute(context, START_EIDVERIFY + " " + fromType);
            }
        };

        // The boolean from BPInnerManager is the only thing that decides between 200/"initSuccess"
        // and 400/"initFailed".
        boolean initSuccess = BPInnerManager.instance().init(context, cloudPhotoAppKey, true, bpBaseAbility);
        if (callBack != null) {
            callBack.onResult(initSuccess ? 200 : 400, initSuccess ? "initSuccess" : "initFailed");
        }
    }

    /**
     * Dispatches on the first space-separated token of command. The remaining tokens, or the whole
     * text after the token, carry the argument. Unknown commands return an empty string. Each
     * answer is a string, so numeric and enum values are converted to text here.
     */
    public String execute(Context context, String command) {
        // Splitting on a single space means arguments containing spaces produce extra tokens. This
        // matters for closeAppDialog, which requires exactly two.
        String[] arrays = command.split(" ");
        switch (arrays[0]) {
            case "cuid":
                return DeviceInfo2.CuidInfo.getCuid(context);
            case "imei":
                return DeviceInfo2.ImeiInfo.getImei(context);
            case "networkType":
                return NetworkUtil2.getNetworkTypeString();
            case "hiVersion":
                return DeviceInfo2.AppVersionInfo.getAppVersionName(context);
            // Needs a foreground activity to launch from and at least one token after the command
            // name. If either is missing, nothing is shown and "0" is still returned.
            case "openAppDialog": {
                Activity activity = BaseActivity.getTopActivity();
                if (activity != null && arrays.length >= 2) {
                    Intent intent = new Intent(activity, BeepDialogActivity.class);
                    // Removing the command name leaves " {json}". fastjson ignores the leading
                    // space.
                    String jsonText = command.replace(arrays[0], "");
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonText);
                    String title = jsonObject.getString("title");
                    String desc = jsonObject.getString("desc");
                    String leftText = jsonObject.getString("leftBtnTxt");
                    String rightText = jsonObject.getString("rightBtnTxt");
                    String url = jsonObject.getString("url");
                    // Any blank field aborts with "-1" before an activity is started. The intent's
                    // extra keys differ from the JSON keys: leftBtnTxt is read and stored as
                    // leftBtn.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText) || TextUtils.isEmpty(url)) {
                        return "-1";
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("desc", desc);
                    intent.putExtra("leftBtn", leftText);
                    intent.putExtra("rightBtn", rightText);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                }
            }
            // Reached both after launching the dialog and when there was no top activity or no
            // payload.
            return "0";
            case "closeAppDialog": {
                // A valid close posts a BeepCloseDialogEvent carrying the url on the app's event
                // bus and returns "0". Any other token count, or an empty url, falls to "-1".
                if (arrays.length == 2 && !TextUtils.isEmpty(arrays[1])) {
                    BeepCloseDialogEvent event = new BeepCloseDialogEvent(arrays[1]);
                    HiApplication.getInstance().ottoEventPost(event);
                    return "0";
                }
            }
            return "-1";
            case "systemVersion":
                return DeviceInfo2.OsVersionInfo.getOsVersion();
            case "manufacturer":
                return DeviceInfo2.ManufacturerInfo.getManufacturer();
            case "mac":
                return DeviceInfo2.MacAddressInfo.getMacAddress(context);
            case "secId":
                // Stays empty when no account is logged in, or when reading the session or the zid
                // throws. The exception is logged and not rethrown.
                String result = "";
                try {
                    if (SapiAccountManager.getInstance().isLogin()) {
                        String uId = SapiAccountManager.getInstance().getSession("uid");
                        result = SapiAccountManager.getInstance().getSafeFacade().getZidAndCheckSafe(context, uId, 0);
                        LogUtil.d(TAG, "---zid---" + result);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "--zid--" + e.getMessage());
                }
                return result;
            case "corpId":
                // A user id of 0 is logged as an error but is still returned, as the text "0".
                long userId = AccountManager2.getInstance().getUserId();
                if (userId == 0) {
                    LogUtil.e(TAG, "corpId is error");
                }
                return userId + "";
            case "clientId":
                return "hi";
            case "clientType":
                return DeviceInfo2.ModelName.getModelName();
            case "deviceId":
                // The stored device id is only given out while a current user exists. Otherwise
                // the answer is empty.
                if (AccountManager2.getInstance().getNowUser() != null) {
                    return PreferenceUtil.getDeviceId();
                }
                return "";
            case "appStatus":
                return HiApplication.getAppStatus().name();
            case "userName":
                // split("@", 0)[0] keeps the text before the first "@". For example, "user@corp"
                // gives "user", and a name without "@" is returned whole.
                if (AccountManager2.getInstance().getNowUser() != null && (AccountManager2.getInstance().getNowUser().getLoginAccount() != null)) {
                    //Hi的username带@后缀，要去掉
                    return AccountManager2.getInstance().getNowUser().getLoginAccount().split("@", 0)[0];
                }
                return "";
            case "startEIDVerify":
                LogUtil.i(TAG, "--init--" + arrays.length);
                // Only the exact form "startEIDVerify <int>" triggers forgotPassword. A
                // non-numeric argument makes parseInt throw, which is caught and logged, and the
                // result is empty either way.
                if (arrays.length == 2) {
                    try {
                        BeepLogic.getInstance().forgotPassword(context, Integer.parseInt(arrays[1]));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
                return "";
            case "log":
                // Skips the bare "log" command. For "log x", substring(4) drops "log " and logs
                // "x".
                if (command.length() > 3) {
                    LogUtil.e("BeepSdk", command.substring(4));
                }
                return "";
            default:
                return "";
        }
    }

    /**
     * Defers the work until init succeeds. Null beepUrl or authType pass through String.valueOf,
     * so they arrive in the JSON as the text "null".
     */
    @Override
    public void afterEIDAuthSuccess(final int fromType, final boolean secondaryRegister,
                                    final Context localContext, final String beepUrl, final boolean fingerOk,
                                    final String authType, final IBeepListener listener) {
        LogUtil.w(TAG, "afterEIDAuthSuccess fromType:" + fromType +
                " beepUrl:" + beepUrl + " fingerOk:" + fingerOk);
        init(localContext, new BeepListenerImp() {
            @Override
            public void success(String result) {
                // The JSON keys use single quotes, which the lenient org.json parser accepts.
                // fingerStatus and secondaryRegister are written as strings such as 'true', and
                // getBoolean converts them.
                String json = "{" +
                        "'fromType'" + ":" + fromType + ",'beepUrl':" +
                        JSONObject.quote(String.valueOf(beepUrl)) + "," + "'fingerStatus':" + "'" + fingerOk + "'," +
                        "'auth_type':" + JSONObject.quote(String.valueOf(authType)) + "," +
                        "'secondaryRegister':" + "'" + secondaryRegister + "'" +
                        "}";
                // The *Logic callback's integer code is translated for the caller's listener by
                // callBack.
                afterEIDAuthSuccessLogic(localContext, json, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * Fields missing from the JSON keep their defaults: fromType 0, empty beepUrl and authType,
     * fingerStatus true and secondaryRegister false. If parsing throws partway, values read before
     * the failure are kept and the SDK is still called.
     */
    public void afterEIDAuthSuccessLogic(final Context localContext, final String json, final IBeepResultCallback callBack) {
        int fromType = 0;
        String beepUrl = "";
        boolean fingerStatus = true;
        boolean secondaryRegister = false;
        String authType = "";
        try {
            JSONObject j = new JSONObject(json);
            if (j.has(FROM_TYPE)) {
                fromType = j.getInt(FROM_TYPE);
            }
            if (j.has(BEEP_URL)) {
                beepUrl = j.getString(BEEP_URL);
            }
            if (j.has(FINGER_STATUS)) {
                fingerStatus = j.getBoolean(FINGER_STATUS);
            }
            if (j.has(AUTH_TYPE)) {
                authType = j.getString(AUTH_TYPE);
            }
            if (j.has(SECONDARY_REGISTER)) {
                secondaryRegister = j.getBoolean(SECONDARY_REGISTER);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        BPInnerManager.instance().afterEIDAuthSuccess(localContext, fromType, fingerStatus, secondaryRegister, beepUrl, (gestureExist, gestureCall, intent) -> {
            if (callBack != null) {
                LogUtil.w(TAG, "afterEIDAuthSuccess onResult:" + gestureExist + "| gestureCall:" + gestureCall);
                // A failed gesture call takes precedence over the result flag, giving 405.
                // Otherwise a true flag gives 200 and a false flag gives 400, with the flag's text
                // as the result.
                if (!gestureCall) {
                    callBack.onResult(405, "Finger Call Fail");
                } else {
                    callBack.onResult(gestureExist ? 200 : 400, gestureExist + "");
                }
            }
        }, authType);
    }

    /**
     * The authType goes through a single-quoted JSON field, and gestureExistLogic reads it back
     * with analysisAuthType.
     */
    @Override
    public void gestureExist(final Context context, final String authType, final IBeepListener listener) {
        LogUtil.w(TAG, "--gestureExist--" + authType);
        init(context, new BeepListenerImp() {
            @Override
            public void success(String result) {
                String json = "{" + "'auth_type':" + "'" + authType + "'" + "}";
                gestureExistLogic((resultCode, result1) -> callBack(listener, resultCode, result1), json);
            }
        });
    }

    /**
     * Reports 404 rather than 400 when no gesture exists. callBack then maps this to
     * gestureNotFound(result, true). For example, false becomes 404 and then
     * gestureNotFound("false", true).
     */
    public void gestureExistLogic(final IBeepResultCallback callBack, final String json) {
        String authType = analysisAuthType(json);
        boolean isExist = BPInnerManager.instance().gestureExist(authType);
        LogUtil.w(TAG, "authType: " + authType + " | gestureExist: " + isExist);
        if (callBack != null) {
            callBack.onResult(isExist ? 200 : 404, "" + isExist);
        }
    }

    /**
     * Opens the SDK's gesture-change flow once init succeeds. The outcome reaches the listener
     * through callBack.
     */
    @Override
    public void modifyBeepGesture(final Context localContext, final IBeepListener listener) {
        LogUtil.w(TAG, "--modifyBeepGesture--");
        init(localContext, new BeepListenerImp() {
            @Override
            public void success(String result) {
                modifyBeepGestureLogic(localContext, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * GestureNotFoundException is reported as 404. Any other exception is only logged, so the
     * callback is never invoked in that case.
     */
    public void modifyBeepGestureLogic(final Context context, final IBeepResultCallback callBack) {
        try {
            BPInnerManager.instance().modifyBeepGesture(context, (gestureExist, gestureCall, intent) -> {
                if (callBack != null) {
                    if (!gestureCall) {
                        callBack.onResult(405, "Finger Call Fail");
                    } else {
                        callBack.onResult(gestureExist ? 200 : 400, gestureExist + "");
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            LogUtil.e(TAG, "", e);
            if (callBack != null) {
                callBack.onResult(404, "Gesture Not Found");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void onTouchIDAvailability(final Context localContext, final IBeepListener beepListener) {
        LogUtil.w(TAG, "---onTouchIDAvailability--");
        init(localContext, new BeepListenerImp() {
            @Override
            public void success(String result) {
                onTouchIDAvailabilityLogic(localContext, (resultCode, result1) -> {
                    LogUtil.i(TAG, "onTouchIDAvailability " + resultCode);
                    callBack(beepListener, resultCode, result1);
                });
            }
        });
    }

    /**
     * BPInnerManager is only queried when there is a callback to receive the answer. The result
     * string is always empty, and only the code carries the outcome.
     */
    public void onTouchIDAvailabilityLogic(final Context localContext, final IBeepResultCallback callBack) {
        if (callBack != null) {
            boolean result = BPInnerManager.instance().onTouchIDAvailability(localContext);
            callBack.onResult(result ? 200 : 400, "");
        }
    }

    @Override
    public void onTouchIDShowOrHide(final Context context, final IBeepListener beepListener) {
        LogUtil.w(TAG, "---onTouchIDShowOrHide--");
        init(context, new BeepListenerImp() {
            @Override
            public void success(String result) {
                onTouchIDShowOrHideLogic((resultCode, result1) -> {
                    LogUtil.i(TAG, "onTouchIDShowOrHide " + resultCode);
                    callBack(beepListener, resultCode, result1);
                });
            }
        });
    }

    /**
     * Like onTouchIDAvailabilityLogic, the SDK call is skipped entirely when callBack is null, and
     * true/false become 200/400.
     */
    public void onTouchIDShowOrHideLogic(final IBeepResultCallback callBack) {
        if (callBack != null) {
            boolean result = BPInnerManager.instance().onTouchIDShowOrHide();
            callBack.onResult(result ? 200 : 400, "");
        }
    }

    /**
     * The result of the close notification is only logged. It is not passed to any listener.
     */
    @Override
    public void onAppDialogClosed(final Context context, @NonNull final String appUrl) {
        LogUtil.w(TAG, "---onAppDialogClosed--" + appUrl);
        init(context, new BeepListenerImp() {
            @Override
            public void success(String result) {
                onAppDialogClosedLogic(appUrl, (resultCode, result1) -> {
                    LogUtil.w(TAG, "onAppDialogClosed " + resultCode);
                });
            }
        });
    }

    /**
     * Notifies the SDK and then always reports 200, whatever the SDK did with the url.
     */
    public void onAppDialogClosedLogic(@NonNull final String appUrl, IBeepResultCallback callBack) {
        BPInnerManager.instance().onAppDialogClosed(appUrl);
        if (callBack != null) {
            callBack.onResult(200, "");
        }
    }

    /**
     * The SDK looks up a pending verification request. The outcome reaches the listener through
     * the shared gestureCall/flag mapping.
     */
    @Override
    public void pullBeepVerifyRequest(final Context context, final IBeepListener listener) {
        LogUtil.w(TAG, "--pullBeepVerifyRequest--");
        init(context, new BeepListenerImp(context, -1) {
            @Override
            public void success(String result) {
                pullBeepVerifyRequestLogic(context, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * Report events from the SDK are forwarded unchanged to SoBigDataReport, keeping the SDK's
     * event id and type. Results use the same 405/200/400 mapping, with 404 for a missing gesture.
     */
    public void pullBeepVerifyRequestLogic(final Context context, final IBeepResultCallback callBack) {
        try {
            BPInnerManager.instance().pullBeepVerifyRequest(context, new IBeepReport() {
                @Override
                public void reportShowSingleType(String eventId, int type) {
                    SoBigDataReport.reportShowType(eventId, type);
                }

                @Override
                public void reportSingleType(String eventId, int type) {
                    SoBigDataReport.reportWithType(eventId, type);
                }
            }, (gestureExist, gestureCall, intent) -> {
                if (callBack != null) {
                    if (!gestureCall) {
                        callBack.onResult(405, "Finger Call Fail");
                    } else {
                        callBack.onResult(gestureExist ? 200 : 400, gestureExist + "");
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            LogUtil.e(TAG, "", e);
            if (callBack != null) {
                callBack.onResult(404, "Gesture Not Found");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void unRegBeepServer(final Context context, final String authType, final IBeepListener listener) {
        LogUtil.w(TAG, "--unRegBeepServer--");
        // The listener's own context field would hide the parameter in its body, so it is handed on.
        init(context, new BeepListenerImp(context, -1) {
            @Override
            public void success(String result) {
                // Passes the auth type through the same single-quoted JSON form as gestureExist.
                String json = "{" + "'auth_type':" + "'" + authType + "'" + "}";
                unRegBeepServerLogic(context, json, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * An unparsable JSON string gives an empty authType, and the SDK is still called with it.
     */
    public void unRegBeepServerLogic(final Context context, final String json, final IBeepResultCallback callBack) {
        String authType = analysisAuthType(json);
        try {
            BPInnerManager.instance().unRegBeepServer(context, (gestureExist, gestureCall, intent) -> {
                if (callBack != null) {
                    if (!gestureCall) {
                        callBack.onResult(405, "Finger Call Fail");
                    } else {
                        callBack.onResult(gestureExist ? 200 : 400, gestureExist + "");
                    }
                }
            }, authType);
        } catch (GestureNotFoundException e) {
            LogUtil.e(TAG, "", e);
            if (callBack != null) {
                callBack.onResult(404, "Gesture Not Found");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * authId and thirdName are JSON-quoted, so quotes or backslashes inside them survive the round
     * trip through analysisPush. requestTime is written as a bare number.
     */
    @Override
    public void verifyBeepServer(final Context context, final String authId, final String thirdName,
                                 final long requestTime, final IBeepListener listener) {
        LogUtil.w(TAG, "---verifyBeepServer--" + authId + "|" + thirdName + "|" + requestTime);
        init(context, new BeepListenerImp(context, -1) {
            @Override
            public void success(String result) {
                String json = "{" +
                        "'authId'" + ":" + JSONObject.quote(String.valueOf(authId)) + "," + "'thirdName':" +
                        JSONObject.quote(String.valueOf(thirdName)) + "," + "'requestTime':" + requestTime +
                        "}";
                verifyBeepServerLogic(context, json, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * Nothing is sent to the SDK, and the callback is not invoked, unless both authId and
     * thirdName were parsed. thirdName is held in a local so the result lambda can add it to the
     * trace report.
     */
    public void verifyBeepServerLogic(final Context context, final String json, final IBeepResultCallback callBack) {
        PushEntity entity = analysisPush(json);
        String thirdName = entity.getThirdName();
        if (entity.getAuthId() != null && thirdName != null) {
            try {
                BPInnerManager.instance().verifyBeepServer(context, entity.getAuthId(),
                        thirdName, entity.getRequestTime(), new IBeepReport() {
                            @Override
                            public void reportShowSingleType(String eventId, int type) {
                                SoBigDataReport.reportShowType(eventId, type);
                            }

                            @Override
                            public void reportSingleType(String eventId, int type) {
                                SoBigDataReport.reportWithType(eventId, type);
                            }
                        }, (verify, gestureCall, intent) -> {
                            if (callBack != null) {
                                if (!gestureCall) {
                                    callBack.onResult(405, "Finger Call Fail");
                                    // Each reported outcome also sends a BeepTraceReport whose
                                    // error code matches the callback code: 405 here, and 200/400
                                    // or 404 below.
                                    BeepTraceReport.create().setReqType(0).setAuthType(1).setVerifyType(0).setErrCode(405).setAuthType(1).setThirdName(thirdName).report();
                                } else {
                                    callBack.onResult(verify ? 200 : 400, verify + "");
                                    BeepTraceReport.create().setReqType(0).setAuthType(1).setErrCode(verify ? 200 : 400).setAuthType(1).setThirdName(thirdName).report();
                                }
                            }
                        });
            } catch (GestureNotFoundException e) {
                LogUtil.e(TAG, "", e);
                if (callBack != null) {
                    callBack.onResult(404, "Gesture Not Found");
                    BeepTraceReport.create().setReqType(0).setAuthType(1).setErrCode(404).setAuthType(1).setThirdName(thirdName).report();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Same argument packing as verifyBeepServer, but routed to the SDK's QR code variant.
     */
    @Override
    public void verifyBeepServerWithQrCode(final Context context, final String authId,
                                           final String thirdName, final long requestTime, final IBeepListener listener) {
        LogUtil.w(TAG, "---verifyBeepServerWithQrCode--" + authId + "|" + thirdName + "|" + requestTime);
        init(context, new BeepListenerImp(context, -1) {
            @Override
            public void success(String result) {
                String json = "{" +
                        "'authId'" + ":" + JSONObject.quote(String.valueOf(authId)) + "," +
                        "'thirdName':" + JSONObject.quote(String.valueOf(thirdName)) + "," + "'requestTime':" + requestTime +
                        "}";
                verifyBeepServerWithQrCodeLogic(context, json, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * Mirrors verifyBeepServerLogic, including the early skip when authId or thirdName is missing,
     * but sends no trace reports.
     */
    public void verifyBeepServerWithQrCodeLogic(final Context context, final String json, final IBeepResultCallback callBack) {
        PushEntity entity = analysisPush(json);
        if (entity.getAuthId() != null && entity.getThirdName() != null) {
            try {
                BPInnerManager.instance().verifyBeepServerWithQrCode(context, entity.getAuthId(),
                        entity.getThirdName(), entity.getRequestTime(), new IBeepReport() {
                            @Override
                            public void reportShowSingleType(String eventId, int type) {
                                SoBigDataReport.reportShowType(eventId, type);
                            }

                            @Override
                            public void reportSingleType(String eventId, int type) {
                                SoBigDataReport.reportWithType(eventId, type);
                            }
                        }, (verify, gestureCall, intent) -> {
                            if (callBack != null) {
                                if (!gestureCall) {
                                    callBack.onResult(405, "Finger Call Fail");
                                } else {
                                    callBack.onResult(verify ? 200 : 400, verify + "");
                                }
                            }
                        });
            } catch (GestureNotFoundException e) {
                LogUtil.e(TAG, "", e);
                if (callBack != null) {
                    callBack.onResult(404, "Gesture Not Found");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    @Override
    public void verifyThirdApp(final Context localContext, final String title, final long appId,
                               final String url, final IBeepListener listener) {
        LogUtil.w(TAG, "--verifyThirdApp--");
        init(localContext, new BeepListenerImp() {
            @Override
            public void success(String result) {
                // param is a nested object; url is left out when null. For example, appId 7 and
                // url "u" give {'agent_id':7,'url':"u"}. The string concatenation above uses the
                // title parameter, because the local title is not declared until the next line.
                String json = "{" +
                        "'title'" + ":" + JSONObject.quote(String.valueOf(title)) + "," + "'" + PARAM + "'" +
                        ":" + "{" + "'" + AGENT_ID + "'" + ":" + appId + (url != null ? "," + "'" + URL + "'" + ":" + JSONObject.quote(url) : "") +
                        "}" +
                        "}";
                // getTitle and getParam read the JSON built above straight back. param comes back
                // as the nested object's text and is passed to the SDK as a string.
                String title = getTitle(json);
                String param = getParam(json);
                verifyThirdAppLogic(localContext, title, param, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * On success the result string is the intent's E_THIRD_APP_KEY extra. It is null on failure or
     * when the SDK returns no intent. Every outcome except a generic exception also sends a trace
     * report.
     */
    public void verifyThirdAppLogic(final Context context, final String title, final String param, final IBeepResultCallback callBack) {
        try {
            BPInnerManager.instance().verifyLocalThirdApp(context, title, param, (verify, gestureCall, intent) -> {
                if (callBack != null) {
                    if (!gestureCall) {
                        callBack.onResult(405, "Finger Call Fail");
                        BeepTraceReport.create().setReqType(0).setFormType(2).setAuthType(1).setThirdName(title).setVerifyType(0).setErrCode(405).report();
                    } else {
                        callBack.onResult(verify ? 200 : 400, verify && intent != null ? intent.getStringExtra("E_THIRD_APP_KEY") : null);
                        BeepTraceReport.create().setReqType(0).setFormType(2).setAuthType(1).setThirdName(title).setErrCode(verify ? 200 : 400).report();
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            LogUtil.e(TAG, "", e);
            if (callBack != null) {
                callBack.onResult(404, "Gesture Not Found");
            }
            // Unlike the callback, this trace report is sent even when callBack is null.
            BeepTraceReport.create().setReqType(0).setFormType(2).setAuthType(1).setThirdName(title).setErrCode(404).report();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public void verifyBeepUrl(final Context localContext, final IBeepListener listener) {
        LogUtil.w(TAG, "--verifyBeepUrl--");
        init(localContext, new BeepListenerImp() {
            @Override
            public void success(String result) {
                verifyBeepUrlLogic(localContext, (resultCode, result1) -> callBack(listener, resultCode, result1));
            }
        });
    }

    /**
     * On success the result string is the intent's E_ID_URLINFO extra. It is null when
     * verification failed or when there is no intent.
     */
    public void verifyBeepUrlLogic(final Context context, final IBeepResultCallback callBack) {
        try {
            BPInnerManager.instance().verifyBeepUrl(context, (verify, gestureCall, intent) -> {
                if (callBack != null) {
                    if (!gestureCall) {
                        callBack.onResult(405, "Finger Call Fail");
                    } else {
                        callBack.onResult(verify ? 200 : 400, verify && intent != null ? intent.getStringExtra("E_ID_URLINFO") : null);
                    }
                }
            });
        } catch (GestureNotFoundException e) {
            LogUtil.e(TAG, "", e);
            if (callBack != null) {
                callBack.onResult(404, "Gesture Not Found");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Only the SDK's data wipe runs after a successful init. The given listener is not passed
     * anything.
     */
    @Override
    public void wipeBeepData(Context context, final IBeepListener listener) {
        init(context, new BeepListenerImp() {
            @Override
            public void success(String result) {
                BPInnerManager.instance().wipeBeepData();
            }
        });
    }

    /**
     * Turns the integer code into a listener call. Codes other than the four handled here are
     * logged and dropped, and a null listener drops the result without logging.
     */
    public void callBack(IBeepListener callBack, int code, String result) {
        if (callBack == null) {
            return;
        }
        LogUtil.w(TAG, "--callBack--" + code + "|" + result);
        switch (code) {
            case 200: //succ
                callBack.success(result);
                break;
            case 400: //failed
                callBack.failed(result);
                break;
            case 404: //没有指纹
                callBack.gestureNotFound(result, true);
                break;
            case 405: //指纹调用失败
                callBack.gestureNotFound(result, false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty string when the key is missing or the text does not parse. Parse errors are
     * logged, not thrown.
     */
    public String getTitle(String json) {
        String title = "";
        try {
            JSONObject j = new JSONObject(json);
            if (j.has(TITLE)) {
                title = j.getString(TITLE);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return title;
    }

    /**
     * org.json's getString turns a nested object into its JSON text. For example,
     * {'param':{'agent_id':7}} yields {"agent_id":7}. The result is null when the key is missing
     * or parsing fails.
     */
    public String getParam(String json) {
        String param = null;
        try {
            JSONObject j = new JSONObject(json);
            if (j.has(PARAM)) {
                param = j.getString(PARAM);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return param;
    }

    /**
     * Returns an empty string for a missing key or invalid JSON, so callers always pass a non-null
     * auth type to the SDK.
     */
    private String analysisAuthType(String json) {
        try {
            JSONObject j = new JSONObject(json);
            if (j.has(AUTH_TYPE)) {
                return j.getString(AUTH_TYPE);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Fills only the fields that are present. A parse failure leaves the rest unset and still
     * returns the entity, so callers check authId and thirdName for null before using it.
     */
    private PushEntity analysisPush(String json) {
        PushEntity entity = new PushEntity();
        try {
            JSONObject j = new JSONObject(json);
            if (j.has(AUTHID)) {
                String authId = j.getString(AUTHID);
                entity.setAuthId(authId);
            }
            if (j.has(THIRD_NAME)) {
                String thirdName = j.getString(THIRD_NAME);
                entity.setThirdName(thirdName);
            }
            if (j.has(REQUEST_TIME)) {
                long requestTime = j.getLong(REQUEST_TIME);
                entity.setRequestTime(requestTime);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return entity;
    }
}

/*
 * Implements the SDK's manager as a process-wide singleton around a native beep core. init()
 * builds the config and hands the core defaultCallback for HTTP, user-info storage and logging,
 * then starts background threads that push device details and pull a client config. Registration,
 * verification, unregistration and gesture-change calls first prune and check the local
 * registration state, then open the matching Activity or call into the core with a SWIG callback.
 * State lives in SharedPreferences keyed by the user signature (current username plus device id),
 * and in fields holding the listener table, seen auth ids and the cached config. Many methods read
 * the context field, so init() must run before them.
 */
package com.baidu.hi.beep.inneruse;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.baidu.bpit.beepjni.BIBPUserInfo;
import com.baidu.bpit.beepjni.BeepConfig;
import com.baidu.bpit.beepjni.IBeepEventCallback;
import com.baidu.bpit.beepjni.IBeepManager;
import com.baidu.bpit.beepjni.IBeepManagerCallback;
import com.baidu.bpit.beepjni.StringMap;
import com.baidu.bpit.beepjni.beep;
import com.baidu.hi.beep.BeepListener;
import com.baidu.hi.beep.IBPBaseAbility;
import com.baidu.hi.beep.IBPManager;
import com.baidu.hi.beep.IBeepReport;
import com.baidu.hi.beep.IRiskConfirmListener;
import com.baidu.hi.beep.R;
import com.baidu.hi.beep.exception.GestureNotFoundException;
import com.baidu.hi.beep.exception.ServerException;
import com.baidu.hi.beep.model.BPPullRequestResult;
import com.baidu.hi.beep.ui.DialogView;
import com.baidu.hi.beep.ui.ModifyActivity;
import com.baidu.hi.beep.ui.RegActivity;
import com.baidu.hi.beep.ui.RiskConfirmActivity;
import com.baidu.hi.beep.ui.UnRegActivity;
import com.baidu.hi.beep.ui.VerifyActivity;
import com.baidu.hi.beep.ui.VerifyThirdAppActivity;
import com.baidu.hi.utils.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.beep.model.GestureConfig;
import app.beep.model.NumberedText;
import app.beep.model.StoredUserInfo;
import app.dns.ServerUrls;
import beep2.BeepListener2;
import network.BaseResponse2;
import network.NetworkService;

public class BPInnerManager implements IBPManager {

    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // the bpManager field initializer calls into it when the singleton is built.
        System.loadLibrary("beepcore-jni");
    }

    /**
     * Numbers put in the NumberedText sent to the activity receiver when a server reply carries
     * code 1411 or 1412 respectively; see HttpRequest.
     */
    public static final int BEEP_HIGHRISK = 1411;
    public static final int BEEP_NOAUTHORITY = 1412;

    public static final String AUTHENTICATORTYPE = "authenticatorType";
    private static final String TAG = "BPInnerManager";
    private static final String BEEP_VERSION = "1.002";
    private static final String INIT_BEEP_VERSION = "1.0.2";
    public static final boolean WIPE_DATA_TEST = false;
    /**
     * Key under which the native core puts the request body in the StringMap given to HttpRequest;
     * when the key is absent an empty body is used.
     */
    private static final String DEFAULT_MAP_KEY = "jsonDataString";

    public static final String GESTURE_ID_KEY = "gestureID";
    public static final String LISTENER_ID_KEY = "listenerId";
    public static final String ISREGISTER = "isRegister";
    public static final String SECONDARYREGISTRATION = "secondaryRegistration";
    /**
     * SharedPreferences file that, besides fail-count and lock records, stores the per-user touch
     * and pattern registrations under signature + ".touch" and signature + ".pattern".
     */
    public static final String FAILCOUNT_SHARED_FILE_NAME = ".beep.failcount";

    /**
     * Auth ids already taken by verifyBeepServer or verifyBeepServerWithQrCode. An id is added
     * before its confirm screen opens and nothing here removes it, so a repeat of the same id is
     * refused for the life of the singleton.
     */
    private final Set<String> authIds = new HashSet<>();
    /**
     * Listeners handed to screens by integer id: the id goes into the Intent under LISTENER_ID_KEY
     * and is looked up again with getBeepListener.
     */
    private final Map<Integer, BeepListener> listeners = new HashMap<>();

    /**
     * Next id to hand out; it only grows, so ids are not reused while it stays below
     * Integer.MAX_VALUE.
     */
    private int currentListenersId = 0;

    /**
     * IPv4 address found by getLocalIp during init; PushZidThread reads it when it runs, so a push
     * made before init sends null.
     */
    public String localIp;

    public boolean isSetup;

    /**
     * Set by the first init that gets past its null check; later init calls skip native setup and
     * return true.
     */
    private boolean isInited = false;

    /**
     * Native core manager, obtained when the singleton is created, after the static block has
     * loaded the library.
     */
    private final IBeepManager bpManager = beep.getBeepManager();

    public final NetworkService networkService = new NetworkService();

    //用户信息保持文件
    public synchronized SharedPreferences getUserInfoSharedPreferences() {
        // Holds one JSON record per user signature; see getCurrentStoredUserInfo and
        // saveBeepUserInfo. Needs the context set by init.
        return context.getSharedPreferences(".beep.userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Holder idiom: the JVM creates the single instance once, on the first instance() call,
     * without explicit locking.
     */
    public static class InstanceHolder {
        public final static BPInnerManager instance = new BPInnerManager();
    }

    public static BPInnerManager instance() {
        return InstanceHolder.instance;
    }

    public Context context;

    /**
     * Key that scopes stored records to a user on a device: the current username directly followed
     * by the device id, e.g. "u1" and "d9" give "u1d9". With no base ability it returns "", so
     * keys become bare suffixes such as ".touch".
     */
    public String getUserSignature() {
        IBPBaseAbility base = getBaseAbility();
        if (base == null) {
            LogUtil.e(TAG, "getUserSignature baseAbility = null");
            return "";
        }
        return base.getCurrentUsername() + base.getDeviceId();
    }

    /**
     * Replaced in init with a config built from the release flag and the client id;
     * PullConfigThread reads its client id.
     */
    public BeepConfig beepConfig = new BeepConfig();

    /**
     * 获取该应用的facetID
     */
    public String getFacetId() {
        // for android
        return "android:boudleID:com.baidu.beep:version:" + BEEP_VERSION;
    }

    public boolean isInit() {
        return isInited;
    }

    /**
     * Release flag passed to init; release() only reports it.
     */
    private boolean isRelease;

    public boolean release() {
        return isRelease;
    }

    /**
     * Single receiver for risk-management objects and dialog-close events; set by
     * getBeepActivityObject, cleared by deleteBeepActivityClose, and events are dropped while it
     * is null.
     */
    private BeepListener2 beepActivityObject;

    /**
     * Stores the given receiver, replacing any earlier one.
     */
    public void getBeepActivityObject(BeepListener2 beepActivityObject) {
        this.beepActivityObject = beepActivityObject;
    }

    public void deleteBeepActivityClose() {
        if (beepActivityObject != null) {
            beepActivityObject = null;
        }
    }

    /**
     * Forwards a risk object built in HttpRequest; has no effect when no receiver is set.
     */
    public void getBPonObject(NumberedText object) {
        if (beepActivityObject != null) {
            beepActivityObject.onObject(object);
        }
    }

    //获取当前正在使用的id signature
    public StoredUserInfo getCurrentStoredUserInfo() {
        // Looks up the JSON record for the current signature; an absent key and an empty stored
        // string both give null rather than a parsed object.
        String userInfo = getUserInfoSharedPreferences().getString(getUserSignature(), "");
        if (userInfo.isEmpty()) {
            LogUtil.e(TAG, "UserInfo json is empty!");
            return null;
        }
        return StoredUserInfo.fromJson(userInfo);
    }

    /**
     * Reads the stored touch registration for the current signature; an empty result means none is
     * registered.
     */
    private String getSPtouchAAID() {
        SharedPreferences sp = context.getSharedPreferences(
                FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(instance().getUserSignature() + ".touch", "");
    }

    /**
     * Lets callers that may run before init supply a context; an existing context is kept, not
     * replaced.
     */
    public String getSPtouchAAID(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        return getSPtouchAAID();
    }

    public String getSPpatternAAID() {
        SharedPreferences sp = context.getSharedPreferences(
                FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(instance().getUserSignature() + ".pattern", "");
    }

    /**
     * These return fixed type tags that are compared against authenticator types; getJudge returns
     * the tag, not the stored value.
     */
    public String getTouchIDAAID() {
        return "TouchIDAAID";
    }

    //手势aaid=patternAAID
    public String getPatternAAID() {
        return "PatternAAID";
    }

    public String getPatternAndTouch() {
        return "PatternAndTouch";
    }

    public String getTouchAndPattern() {
        return  "TouchAndPattern";
    }

    /**
     * Picks the active authenticator: touch wins when both keys are set, pattern comes next, and
     * "" means neither is registered. Example: touch "x" and pattern "y" give "TouchIDAAID"; touch
     * "" and pattern "y" give "PatternAAID".
     */
    public String getJudge() {
        if (!TextUtils.isEmpty(getSPtouchAAID())) {
            return getTouchIDAAID();
        }
        if (!TextUtils.isEmpty(getSPpatternAAID())) {
            return getPatternAAID();
        }
        return "";
    }

    /**
     * Writes through the passed context, not the field, under the current signature; apply() saves
     * asynchronously.
     */
    public void addPatternAAID(Context context, String patternAAID) {
        SharedPreferences sp = context.getSharedPreferences(
                FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(instance().getUserSignature() + ".pattern", patternAAID).apply();
    }

    public void addTouchIDAAID(Context context, String touchAAID) {
        SharedPreferences sp = context.getSharedPreferences(
                FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(instance().getUserSignature() + ".touch", touchAAID).apply();
    }

    // 删除用户信息及指纹、手势记录
    public void clearAllUserInfo(String username, String deviceId) {
        // Fail-count, touch and pattern keys are removed under the current signature, while the
        // user-info entry is removed under the passed username and device id; the two match when
        // the caller passes the current user.
        clearFailCountRecord(context);
        //删除用户信息
        getUserInfoSharedPreferences().edit().remove(username + deviceId).apply();
        SharedPreferences sp = context.getSharedPreferences(
                FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(instance().getUserSignature() + ".touch");
        editor.remove(instance().getUserSignature() + ".pattern");
        editor.apply();
    }

    /**
     * Wipes the current user's records; without a base ability it only logs and returns.
     */
    public void clearAllUserInfo() {
        IBPBaseAbility base = getBaseAbility();

        if (base == null) {
            LogUtil.e(TAG, "clearAllUserInfo baseAbility = null");
            return;
        }
        clearAllUserInfo(base.getCurrentUsername(), base.getDeviceId());
    }

    /**
     * Removes the current signature's fail-count and lock records from the shared file; other
     * users' entries stay.
     */
    public void clearFailCountRecord(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(instance().getUserSignature() + ".recordday");
        editor.remove(instance().getUserSignature() + ".failCount");
        editor.remove(instance().getUserSignature() + ".failCountDay");
        editor.remove(instance().getUserSignature() + ".lastlocktime");
        editor.apply();
    }

    public BeepConfig getBeepConfig() {
        return beepConfig;
    }

    public IBPBaseAbility getBaseAbility() {
        return baseAbility;
    }

    public IBeepEventCallback getEventCallback() {
        return defaultCallback;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    @Override
    public void onAppDialogClosed(@NonNull String tag) {
        // Tells the receiver the dialog closed, whatever the tag.
        if (beepActivityObject != null) {
            beepActivityObject.onClose(true);
        }
    }

    /**
     * Runs when fingerprints can't be used. If both touch and pattern are registered only the
     * touch key is dropped, so the second check then sees no touch and keeps the rest; if only
     * touch is registered, every record for the user is wiped.
     */
    private void getIFTouch() {
        if (!(TextUtils.isEmpty(getSPtouchAAID())) && !(TextUtils.isEmpty(getSPpatternAAID()))) {
            SharedPreferences sp = context.getSharedPreferences(
                    FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(instance().getUserSignature() + ".touch");
            editor.apply();
        }

        if (!(TextUtils.isEmpty(getSPtouchAAID())) && TextUtils.isEmpty(getSPpatternAAID())) {
            clearAllUserInfo();
        }
    }

    /**
     * Links the risk-confirm screen to verification: once the user confirms, it opens
     * VerifyActivity with code 9091 (the other entry points here use 9090), passing the request
     * details and the caller's listener.
     */
    public static class RiskConfirmListenerAdapter implements IRiskConfirmListener {
        public final String authId;
        public final String thirdName;
        public final long requestTime;
        public final String authenticatorType;
        public final BeepListener listener;

        public RiskConfirmListenerAdapter(String authId, String thirdName, long requestTime, String authenticatorType, BeepListener listener) {
            this.authId = authId;
            this.thirdName = thirdName;
            this.requestTime = requestTime;
            this.authenticatorType = authenticatorType;
            this.listener = listener;
        }

        @Override
        public void confirmPass(Activity activity) {
            //跳转验证页面
            VerifyActivity.actionShow(activity, 9091, authId, thirdName, requestTime, listener, authenticatorType, "");
        }
    }

    /**
     * Walks a batch of pulled requests one by one. PullVerifyCallback shows request 0 itself with
     * this object as its listener, so currentRequest starts at 1, and each result, success or not,
     * opens the next. Example: 3 requests show indexes 0, 1 and 2, then 3 > 3 fails and the chain
     * stops.
     */
    public static class PullRequestsListener implements BeepListener {
        public final BPPullRequestResult requests;
        public final IBeepReport iBeepReport;
        public final String authenticatorType;
        public int currentRequest;

        public PullRequestsListener(BPPullRequestResult requests, IBeepReport iBeepReport, String authenticatorType) {
            this.requests = requests;
            this.iBeepReport = iBeepReport;
            this.authenticatorType = authenticatorType;
            this.currentRequest = 1;
        }

        @Override
        public void onResult(boolean success, boolean isContinue, Intent data) {
            if (requests.getRequests().size() > currentRequest) {
                BPPullRequestResult.BPPullRequest request = requests.getRequests().get(currentRequest++);
                String thirdName = request.getAppname();
                // Passes itself as the listener again so the next result moves the chain on; it
                // uses the manager's stored context.
                RiskConfirmActivity.actionShow(instance().context, thirdName, authenticatorType, this.iBeepReport, new RiskConfirmListenerAdapter(request.getAuthid(), thirdName, request.getTime(), authenticatorType, this));
            }
        }
    }

    /**
     * Set in init from the server base URL; PushZidThread posts to it.
     */
    public String pushZidUrl;

    /**
     * Each call starts a new thread; calls are neither batched nor deduplicated.
     */
    public void pushZid(String username, String deviceId, String zid,
                        String corpId, String hiVersion, String systemVersion,
                        String manufacturer, String clientType, String networkType,
                        String appStatus, String mac, String imei, String clientID) {
        new PushZidThread(username, deviceId, zid, corpId, hiVersion, systemVersion,
                manufacturer, clientType, networkType, appStatus, mac, imei, clientID
        ).start();

    }

    /**
     * Runs off the calling thread; the result lands in pullConfig and SharedPreferences.
     */
    public void pullConfig(String userName, String deviceId, String corpId) {
        new PullConfigThread(userName, deviceId, corpId).start();
    }

    /**
     * Inner, non-static class so it can read localIp and networkService of the manager.
     */
    public class PushZidThread extends Thread {
        public final String userName, deviceId, zid, corpId, hiVersion, systemVersion,
                manufacturer, clientType, networkType, appStatus,
                mac, imei, clientId;

        public PushZidThread(String userName, String deviceId, String zid,
                      String corpId, String hiVersion, String systemVersion,
                      String manufacturer, String clientType, String networkType,
                      String appStatus, String mac, String imei, String clientID) {
            this.userName = userName;
            this.deviceId = deviceId;
            this.zid = zid;
            this.corpId = corpId;
            this.hiVersion = hiVersion;
            this.systemVersion = systemVersion;
            this.manufacturer = manufacturer;
            this.clientType = clientType;
            this.networkType = networkType;
            this.appStatus = appStatus;
            this.mac = mac;
            this.imei = imei;
            this.clientId = clientID;
        }

        @Override
        public void run() {
            // Thread.run() only runs a Runnable given to the constructor, and none is given, so
            // this does nothing.
            super.run();
            JSONObject jsonObject = new JSONObject();
            // Device details go into a nested hiInfo object beside the account fields.
            JSONObject hiInfo = new JSONObject();
            try {
                jsonObject.put("userName", userName);
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("zid", zid);
                jsonObject.put("platform", "android");
                jsonObject.put("corpId", corpId);

                hiInfo.put("HiVersion", hiVersion);
                hiInfo.put("SystemVersion", systemVersion);
                hiInfo.put("Manufacturer", manufacturer);
                hiInfo.put("ClientType", clientType);
                hiInfo.put("NetworkType", networkType);
                hiInfo.put("AppStatus", appStatus);
                hiInfo.put("MAC", mac);
                hiInfo.put("IMEI", imei);
                hiInfo.put("ClientId", clientId);
                hiInfo.put("LocalIp", localIp);

                jsonObject.put("hiInfo", hiInfo);
            } catch (JSONException e) {
                // A JSON build failure aborts the push, so nothing is sent.
                LogUtil.e(TAG, "", e);

                String zidLogTime = "push zid";
                BeepLogUtil.writeLog(TAG, zidLogTime + e.getLocalizedMessage());
                return;
            }

            // post zid to beep server
            try {
                // The response is discarded and any error is only logged, so a failed push is not
                // retried here; 30 sits in the timeout position, as in HttpRequest's call.
                networkService.request(pushZidUrl, jsonObject.toString(), 30);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    /**
     * Fetches the client config for a user and applies it: on code 1200 the raw data is saved and
     * parsed, then logs are uploaded at once or on a schedule, as isLogUploadDirect says.
     */
    public class PullConfigThread extends Thread {
        public final String userName, deviceId, corpId;

        public PullConfigThread(String userName, String deviceId, String corpId) {
            this.userName = userName;
            this.deviceId = deviceId;
            this.corpId = corpId;
        }

        @Override
        public void run() {
            String desc = "start pull config";
            BeepLogUtil.writeLog(TAG, desc);

            JSONObject jsonObject = new JSONObject();
            try {
                // Request body: current time in milliseconds, user, device, the client id from
                // beepConfig, and corp id.
                jsonObject.put("timestamp", System.currentTimeMillis());
                jsonObject.put("userName", userName);
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("clientId", beepConfig.getClientId());
                jsonObject.put("corpId", corpId);
            } catch (JSONException e) {
                String logStr = "";
                LogUtil.e(TAG, logStr, e);

                String pullConfigLogTime = "pull config";
                BeepLogUtil.writeLog(TAG, pullConfigLogTime + e.getLocalizedMessage());
                return;
            }

            try {
                desc = "pull config success";
                final String pullConfigUrl = ServerUrls.getInstance().beepUrl + "/config/client";
                BaseResponse2 response = networkService.request(pullConfigUrl, jsonObject.toString(), 30);
                // Any other code, or a null response, leaves the saved and cached config
                // unchanged.
                if (response != null && response.isCode1200()) {
                    BeepLogUtil.writeLog(TAG, desc);
                    // Saved raw so getLastPulledConfig can rebuild the config after a restart.
                    context.getSharedPreferences(".beep.pulledconfig", Context.MODE_PRIVATE)
                            .edit()
                            .putString("configJson", response.data)
                            .apply();

                    // Replaces the cache directly; getLastPulledConfig returns this field without
                    // rereading storage.
                    pullConfig = GestureConfig.fromJson(response.data);
                    if (pullConfig.isLogUploadDirect()) {
                        BeepLogUtil.writeLog(TAG, "upload log direct");
                        BeepLogUtil.uploadLogsAsync(context);
                    } else {
                        BeepLogUtil.scheduleUpload(context);
                    }
                }
            } catch (Exception e) {
                // Errors from the request, parsing or upload scheduling are logged and the thread
                // ends.
                LogUtil.e(TAG, "", e);

                String logStr = "pull config failed e";
                BeepLogUtil.writeLog(TAG, logStr + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the default only when getLastPulledConfig yields null, which here means
     * GestureConfig.fromJson returned null.
     */
    public GestureConfig getPullConfig() {
        GestureConfig configFromSp = getLastPulledConfig();
        return (configFromSp == null) ? defaultPullConfig : configFromSp;
    }

    /**
     * Cached config, written by PullConfigThread and filled lazily by getLastPulledConfig.
     */
    public GestureConfig pullConfig;

    /**
     * Lazy load: the first call reads the saved JSON, or parses "" when no context exists yet, and
     * caches the result; later calls reuse the cache even after the file changes.
     */
    private GestureConfig getLastPulledConfig() {
        if (pullConfig != null) {
            return pullConfig;
        }
        if (context == null) {
            pullConfig = GestureConfig.fromJson("");
            return pullConfig;
        }
        SharedPreferences sp = context.getSharedPreferences(".beep.pulledconfig", Context.MODE_PRIVATE);
        String json = sp.getString("configJson", "");
        pullConfig = GestureConfig.fromJson(json);
        return pullConfig;
    }

    /**
     * Fallback for getPullConfig, built with the no-argument constructor.
     */
    private final GestureConfig defaultPullConfig = new GestureConfig();
    //beep core 的事件回调：网络请求、用户信息存取、日志
    private final IBeepEventCallback defaultCallback = new IBeepEventCallback() {
        // Performs the native core's HTTP calls and returns a string to it: data or "OK" on 1200,
        // "WIPE", "NOAPP", "QRCODE_INVALIDATE_ERROR" or "RISKMANAGEMENT" for the matching codes,
        // "SERVERERROR" or "NETERROR" on exceptions, and "" for an empty URL, a null reply or any
        // other code.
        @Override
        public String HttpRequest(String url, StringMap args, int type, int retry, int timeout) {
            String logStr = "HttpRequest: requestType ";
            BeepLogUtil.writeLog(TAG, logStr + type);

            LogUtil.d(TAG, "HttpRequest: client to server " + url + "\n" + "params " + (args.containsKey(DEFAULT_MAP_KEY) ? args.get(DEFAULT_MAP_KEY) : "no params") + " type " + type);

            // An empty URL returns before any body is built or request sent.
            if (url.isEmpty()) {
                return "";
            }

            String json = "";
            if (args.containsKey(DEFAULT_MAP_KEY)) {
                final String param = args.get(DEFAULT_MAP_KEY);
                if (param != null) {
                    json = param;
                }
            }

            //类型2002：records数组中每条记录增加corpId字段
            if (type == 2002) {
                try {
                    // Trace: {"records":[{"a":1}]} with corp id C becomes [{"a":1,"corpId":"C"}],
                    // so only the array is sent, not the wrapping object. A body that isn't a JSON
                    // object is sent unchanged; if records is missing, optString has already set
                    // json to "" before getJSONArray throws, so an empty body is sent.
                    JSONObject jsonObject = new JSONObject(json);
                    json = jsonObject.optString("records");
                    JSONArray jsonArray = jsonObject.getJSONArray("records");
                    // Without a base ability the records go out without corpId.
                    if (baseAbility != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArray.getJSONObject(i).put("corpId", baseAbility.getCorpId());
                        }
                    }
                    json = jsonArray.toString();
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
                // 其他接口|增加corpId的json字段
            } else {
                try {
                    if (baseAbility != null) {
                        // A body that is not a JSON object throws here and is sent unchanged.
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject.put("corpId", baseAbility.getCorpId());
                        json = jsonObject.toString();
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            BaseResponse2 response;
            try {
                // ServerException maps to SERVERERROR; every other failure maps to NETERROR.
                response = getNetworkService().request(url, json, timeout);
                LogUtil.d(TAG, "HttpRequest: " + json);
            } catch (ServerException e) {
                LogUtil.e(TAG, "", e);
                return "SERVERERROR";
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return "NETERROR";
            }
            if (response != null) {
                logStr = "HttpRequest: response ";
                BeepLogUtil.writeLog(TAG, logStr + response.code + response.message);
                LogUtil.d(TAG, "HttpRequest: response \n" + response.code + "\n" + response.message + "\n" + response.data + "\n");
                if (response.isCode1200()) {
                    // For types 2002, 2004 and 2009 the core gets only "OK"; other types get the
                    // response data.
                    if (type == 2002
                            || type == 2004
                            || type == 2009) {
                        return "OK";
                    } else {
                        return response.data;
                    }
                } else if (response.isCode1498Or1499()) {
                    return "WIPE";
                } else if (response.isCode1404()) {
                    return "NOAPP";
                } else if (response.isCode2404()) {
                    return "QRCODE_INVALIDATE_ERROR";
                } else if (response.isCode1411()) {
                    // Codes 1411 and 1412 also reach the activity receiver as a NumberedText
                    // carrying BEEP_HIGHRISK or BEEP_NOAUTHORITY and the server message, before
                    // the core gets RISKMANAGEMENT.
                    NumberedText object = getBpRiskManagement(BEEP_HIGHRISK, response.message);
                    getBPonObject(object);
                    return "RISKMANAGEMENT";
                } else if (response.isCode1412()) {
                    NumberedText object = getBpRiskManagement(BEEP_NOAUTHORITY, response.message);
                    getBPonObject(object);
                    return "RISKMANAGEMENT";
                }
            }
            // Reached for a null response or a code none of the checks above match.
            return "";
        }

        @Override
        public boolean saveBeepUserInfo(BIBPUserInfo beepUserInfo) {
            // Saves the core's user info as JSON under the current signature; commit() writes
            // synchronously, so the returned boolean reports whether the write succeeded.
            StoredUserInfo userInfo = StoredUserInfo.fromUserInfo(beepUserInfo);
            for (int i = 0; i < userInfo.getRecords().size(); i++) {
                LogUtil.w(TAG, "Beep Debug:: AAID:" + userInfo.getRecords().get(i).getAaId());
                LogUtil.w(TAG, "Beep Debug:: AATouchID:" + userInfo.getRecords().get(i).getAaTouchId());
            }
            return getUserInfoSharedPreferences().edit().putString(getUserSignature(), userInfo.toJson()).commit();
        }

        @Override
        public boolean clearBeepUserInfo(String beepUser, String deviceId) {
            // Always reports true; the deletion uses apply() and is not awaited.
            clearAllUserInfo(beepUser, deviceId);
            return true;
        }

        @Override
        public void logInfo(int level, String TAG, String log) {
            // Only level 4019 reaches the log file; the TAG parameter shadows the class constant,
            // so the file tag is written out as a literal.
            if (level == 4019) {
                String logStr = "BeepCore tag:";
                BeepLogUtil.writeLog("BPInnerManager", logStr + TAG + "  desc:" + log);
            }
        }
    };

    @Override
    public boolean init(Context context, String appRootPath, boolean isRelease, IBPBaseAbility base) {
        // The application context is stored so the singleton does not hold an Activity;
        // baseAbility is replaced on every call, even a repeat one.
        this.context = context.getApplicationContext();
        this.baseAbility = base;
        if (this.context == null) {
            LogUtil.printStackTrace("BPInnerManager init");
            return false;
        }
        // Repeat calls return true without touching the native core, the release flag or
        // beepConfig.
        if (isInited) {
            String logStr = "beep has inited  ";
            BeepLogUtil.writeLog(TAG, logStr + getVersion());
            LogUtil.w(TAG, "beep has inited " + getVersion());
            return true;
        }

        this.isRelease = isRelease;
        // base must be non-null here; it supplies the client id.
        beepConfig = new BeepConfig(isRelease, base.getClientId());
        // Hands the core defaultCallback, through which its HTTP, storage and log requests come
        // back to this class.
        boolean result = bpManager.init(beepConfig, defaultCallback);
        String logStr = "beep init result:";
        BeepLogUtil.writeLog(TAG, logStr + result);
        LogUtil.w(TAG, "beep init result:" + result);
        base.log(getLogTime("init") + getVersion());
        // Marked inited whatever the native result, so later calls take the early return; this
        // call still returns the native result.
        isInited = true;
        pushZidUrl = ServerUrls.getInstance().beepUrl + "/secure/sdk";
        BPInnerManager.appRootPath = appRootPath;

        // Config is pulled only when a username is present; otherwise getPullConfig serves the
        // saved or default config.
        if (!TextUtils.isEmpty(base.getCurrentUsername())) {
            pullConfig(base.getCurrentUsername(), base.getDeviceId(), base.getCorpId());
        }

        // Resolved once here; later network changes do not update localIp.
        localIp = getLocalIp();
        return result;
    }

    /**
     * Reads the int as four bytes, lowest byte first, the order WifiManager reports in; shifts
     * bind tighter than &, so 0xFF & paramInt >> 8 is 0xFF & (paramInt >> 8). Example: 0x0100A8C0
     * gives 192.168.0.1.
     */
    public static String intIP2StringIP(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }

    /**
     * Returns the device IPv4 address, or null without context, without a connected network, for
     * connection types other than mobile or Wi-Fi, or when no address is found.
     */
    public String getLocalIp() {
        if (context == null) {
            LogUtil.printStackTrace("BPInnerManager getLocalIp");
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null with no network, which falls through to null.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile data it takes the first non-loopback IPv4 address of any
                    // interface, in enumeration order.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface ni = en.nextElement();

                        for (Enumeration<InetAddress> enAddr = ni.getInetAddresses(); enAddr.hasMoreElements(); ) {
                            InetAddress addr = enAddr.nextElement();
                            if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                                return addr.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    LogUtil.e(TAG, "", e);
                }
                return null;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return intIP2StringIP(wifiManager.getConnectionInfo().getIpAddress());
            }
        }
        return null;
    }

    public static String appRootPath;  // the path of files

    /**
     * Host-side provider of user, device and corp details; many methods skip logging or zid pushes
     * when it is null.
     */
    public IBPBaseAbility baseAbility;

    /**
     * Chooses the authenticator for the current record. A record with this SDK's facet id defers
     * to getJudge; any other record counts as pattern only if its gesture is non-empty, else "".
     * With no record it also falls back to getJudge.
     */
    public String getTo() {
        StoredUserInfo userInfo = getCurrentStoredUserInfo();
        if (userInfo != null) {
            if (userInfo.getFacetId().equals(instance().getFacetId())) {
                return getJudge();
            } else {
                String gestureId = userInfo.getGesture();
                if (!TextUtils.isEmpty(gestureId)) {
                    return  instance().getPatternAAID();
                } else {
                    return  "";
                }
            }
        } else {
            LogUtil.e(TAG, "userInfo = null");
            return getJudge();
        }
    }

    /**
     * Same facet split for the pattern: a matching facet reads the stored pattern key, any other
     * reads the record's gesture; null gives "".
     */
    private String getPatternId(StoredUserInfo userinfo) {
        if (userinfo != null) {
            if (userinfo.getFacetId().equals(instance().getFacetId())) {
                return instance().getSPpatternAAID();
            } else {
                return userinfo.getGesture();
            }
        }
        return "";
    }

    /**
     * Prefixes the function name to the current time, formatted in the default locale; used in
     * lines logged to the base ability.
     */
    private String getLogTime(String function) {
        DateFormat df = new SimpleDateFormat("  : yyyy-MM-dd`    HH:mm:ss   ", Locale.getDefault());
        String date = df.format(new Date(System.currentTimeMillis()));
        return function + date;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // /////Beep 主要实现集合
    // ///////////////////////////////////////////////////////////////////////////

    // ////////////////////用户账号注册, 增加beep用指纹解锁和手势解锁接口/////////
    @Override
    public void afterEIDAuthSuccess(Context context, int fromType, boolean fingerOk,
                                    boolean isNeedNotify, String beepUrl, BeepListener listener,
                                    String authenticatorType) {
        // Routes a registration after EID auth succeeds: special fromType codes clear data,
        // duplicate types are refused, and an existing touch or pattern registration must be
        // verified before a second one is added; a user with nothing registered goes straight to
        // RegActivity.
        String logStr = "caller: afterEIDAuthSuccess fromType: ";
        BeepLogUtil.writeLog(TAG, logStr + fromType + " beelUrl" + beepUrl);
        LogUtil.w(TAG, "caller: afterEIDAuthSuccess fromType: " + fromType + " , beepUrl: " + beepUrl);

        // The push and log run before any fromType handling, so 301 calls still report device
        // details.
        if (baseAbility != null) {
            pushZidService(baseAbility, "注册");
            baseAbility.log(getLogTime("afterEIDAuthSuccess"));
        }

        // 301：删除原先注册过的beep信息后直接返回
        if (fromType == 301) {
            clearAllUserInfo();
            if (listener != null) {
                listener.onResult(true, true, null);
            }
            return;
        }

        // 226：先将原先注册过的beep信息删除
        if (fromType == 226) {
            clearAllUserInfo();
        }

        // Called for its side effect: if fingerprints are unusable it prunes the touch record
        // through getIFTouch before the checks below read it.
        supportFingerprint(false);
        // Both types are already registered, so there is nothing to add and the listener gets a
        // failure.
        if (!(TextUtils.isEmpty(getSPtouchAAID())) && !(TextUtils.isEmpty(getSPpatternAAID()))) {
            LogUtil.e(TAG, "TouchID and PatternID exist，prohibit duplicate registration!");
            if (listener != null) {
                listener.onResult(false, true, null);
            }
            return;
        }

        // Pattern only, or a record from another facet with a gesture: the same type is refused,
        // and adding touch needs usable fingerprints, then a pattern verification, then
        // RegActivity with the PatternAndTouch tag.
        if (getTo().equals(getPatternAAID())) {
            LogUtil.w(TAG, "getTo().equals(getPatternAAID())");
            if (authenticatorType.equals(getPatternAAID())) {
                LogUtil.e(TAG, "PatternID exist，prohibit duplicate registration!");
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "禁止重复注册手势密码", Toast.LENGTH_SHORT).show();
                    }
                });
                if (listener != null) {
                    listener.onResult(false, true, null);
                }
                return;
            }

            // supportFingerprint(true) shows its own toast on failure, after which this returns.
            if (supportFingerprint(true)) {
                VerifyActivity.actionShow(context, 9090, "", "", 0, new BeepListener() {
                    @Override
                    public void onResult(boolean success, boolean isContinue, Intent data) {
                        if (success) {
                            RegActivity.actionShow(context, fromType, fingerOk, beepUrl, listener, authenticatorType, getPatternAndTouch(), false);
                        } else {
                            if (listener != null) {
                                listener.onResult(false, true, null);
                            }
                        }
                    }
                }, instance().getPatternAAID(), instance().getPatternAndTouch());

            }
            return;
        }

        // 已注册过指纹解锁
        if (getJudge().equals(getTouchIDAAID())) {
            // With touch registered, a failed finger check and no notification wanted,
            // registration moves straight to a pattern with the PatternAAID type.
            if (!fingerOk) {
                if (!isNeedNotify) {
                    LogUtil.w(TAG, "Finger call fail, to register PatternID!");
                    RegActivity.actionShow(context, fromType, false, beepUrl, listener, instance().getPatternAAID(), "", true);
                    return;
                }
            }
            if (authenticatorType.equals(getTouchIDAAID())) {
                LogUtil.e(TAG, "TouchID exist，prohibit duplicate registration!");
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "禁止重复注册指纹密码", Toast.LENGTH_SHORT).show();
                    }
                });
                if (listener != null) {
                    listener.onResult(false, true, null);
                }
                return;
            }
            // Verifies the existing touch registration first: isContinue false ends the flow with
            // onResult(false, false, null), a failed check only toasts, and success opens
            // RegActivity with the TouchAndPattern tag.
            VerifyActivity.actionShow(context, 9090, "", "", 0, new BeepListener() {
                @Override
                public void onResult(boolean success, boolean isContinue, Intent data) {
                    if (!isContinue) {
                        if (listener != null) {
                            listener.onResult(false, false, null);
                        }
                        return;
                    }
                    if (success) {
                        RegActivity.actionShow(context, fromType, fingerOk, beepUrl, listener, authenticatorType, getTouchAndPattern(), false);
                    } else {
                        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "企业身份认证失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }, instance().getTouchIDAAID(), instance().getTouchAndPattern());
            return;
        }

        // Nothing registered: register the requested type directly.
        RegActivity.actionShow(context, fromType, fingerOk, beepUrl, listener, authenticatorType, "", true);
    }

    /**
     * Pushes zid details on a background thread only when the base ability has a sec id; the sec
     * id goes out as the zid and getCUID("BEEPSDK") as the client id.
     */
    private void pushZidService(IBPBaseAbility baseAbility, String clientType) {

        if (TextUtils.isEmpty(baseAbility.getSecId())) {
            return;
        }

        pushZid(baseAbility.getCurrentUsername(), baseAbility.getDeviceId(),
                baseAbility.getSecId(), baseAbility.getCorpId(), baseAbility.getHiVersion(),
                baseAbility.getSystemVersion(), baseAbility.getManufacturer(),
                baseAbility.getClientType(), baseAbility.getNetworkType(), baseAbility.getAppStatus(),
                baseAbility.getMAC(),
                baseAbility.getIMEI(), baseAbility.getCUID("BEEPSDK")

        );
    }

    @Override
    public boolean gestureExist(String aaid) {
        // Answers whether a type is registered for the current user: TouchIDAAID needs a stored
        // record and a touch key, and any other aaid is checked as a pattern through getPatternId.
        String logStr = "caller: gestureExist ";
        BeepLogUtil.writeLog(TAG, logStr);
        supportFingerprint(false);
        StoredUserInfo userInfo = getCurrentStoredUserInfo();
        if (aaid.equals(getTouchIDAAID())) {
            return userInfo != null && !TextUtils.isEmpty(getSPtouchAAID());
        }
        return userInfo != null && !TextUtils.isEmpty(getPatternId(userInfo));
    }


    // ////////////////////push认证/////////
    @Override
    public void verifyBeepServer(Context context, String authId, String thirdName, long requestTime, IBeepReport beepReport, final BeepListener listener)
            throws Exception {
        String logStr = "caller: verifyBeepServer: ";
        BeepLogUtil.writeLog(TAG, logStr + thirdName + " " + requestTime + " SystemCurrentTime " + System.currentTimeMillis());

        if (baseAbility != null) {
            pushZidService(baseAbility, "push认证");
            baseAbility.log(getLogTime("verifyBeepServer"));
        }

        // Throws GestureNotFoundException before the id is recorded, so a user without a
        // registration can retry the same id later.
        checkUserInfo();
        final String touchIdAAID = getJudge();
        // Each auth id is served once; a repeat reports failure with isContinue true and opens
        // nothing.
        if (authIds.contains(authId)) {
            listener.onResult(false, true, null);
            return;
        }
        authIds.add(authId);
        // touchIdAAID is the type getJudge picked, so the confirm and verify screens use the
        // preferred registered type.
        RiskConfirmActivity.actionShow(context, thirdName, touchIdAAID, beepReport, new RiskConfirmListenerAdapter(authId, thirdName, requestTime, touchIdAAID, listener));
    }

    @Override
    public void wipeBeepData() {
        // Clears local records only; the native core is not called.
        String logStr = "caller: wipeBeepData ";
        BeepLogUtil.writeLog(TAG, logStr);
        if (baseAbility != null) {
            baseAbility.log(getLogTime("wipeBeepData"));
        }
        clearAllUserInfo();
    }

    @Override
    public void unRegBeepServer(Context context, BeepListener listener, String aaid)
            throws Exception {
        String logStr = "caller: unRegBeepServer ";
        BeepLogUtil.writeLog(TAG, logStr);

        if (baseAbility != null) {
            baseAbility.log(getLogTime("unRegBeepServer"));
        }

        // Requires a registration of some kind before either branch.
        checkUserInfo();

        // Touch is unregistered through the native core; a pattern goes through UnRegActivity.
        if (aaid.equals(instance().getTouchIDAAID())) {
            if (TextUtils.isEmpty(instance().getSPtouchAAID())) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "没有指纹", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Kept for UnRegCallback, which edits SharedPreferences through it once the core
            // answers.
            unRegBeepContext = context;
            UnRegCallback callback = new UnRegCallback();
            callback.listener = listener;
            StoredUserInfo userInfo = getCurrentStoredUserInfo();
            if (userInfo != null) {
                IBeepManager impl = beep.getBeepManager();
                if (impl != null) {
                    // Gives ownership of the callback to the native side so the Java object is not
                    // collected while the core still holds it; UnRegCallback.onResult takes it
                    // back.
                    callback.swigReleaseOwnership();
                    impl.unRegBeepServer(userInfo.toUserInfo(), instance().getFacetId(), instance().getTouchIDAAID(), callback, true);
                }
            } else {
                throw new GestureNotFoundException();
            }
        } else {
            if (TextUtils.isEmpty(getPatternId(getCurrentStoredUserInfo()))) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "没有手势", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // The id is put in the Intent under LISTENER_ID_KEY, to be looked up with
            // getBeepListener, and GESTURE_ID_KEY is set true.
            int id = addBeepListener(listener);
            Intent intent = new Intent(context, UnRegActivity.class);
            intent.putExtra(LISTENER_ID_KEY, id);
            intent.putExtra(GESTURE_ID_KEY, true);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a
            // non-Activity context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public Context unRegBeepContext;

    /**
     * Native callback for touch unregistration: success removes the touch key for the current
     * signature and reports true, any other code reports false, and both paths toast. With a null
     * listener it only logs.
     */
    public class UnRegCallback extends IBeepManagerCallback {
        public BeepListener listener;

        @Override
        // errCode 为0,表明解绑成功,
        public void onResult(int errCode, String desc) {
            String logStr = "errcode: ";
            BeepLogUtil.writeLog(TAG, logStr + errCode + " desc:" + desc);
            LogUtil.e(TAG, "errcode: " + errCode + " desc:" + desc);
            if (listener != null) {
                if (errCode == 0) {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.unregok_touch, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Uses unRegBeepContext, which unRegBeepServer set just before calling the
                    // core.
                    SharedPreferences sp = unRegBeepContext.getSharedPreferences(
                            FAILCOUNT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(instance().getUserSignature() + ".touch");
                    editor.apply();
                    listener.onResult(true, true, null);
                } else {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.unregfail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    listener.onResult(false, true, null);
                }
            }
            // Returns ownership to Java, undoing swigReleaseOwnership, so the object can be
            // collected after this one-shot call.
            swigTakeOwnership();
        }
    }

    // /////////////beep账号密码校验集合///////////////

    public PullRequestsListener pullRequestsListener;

    /**
     * Native callback for pullBeepVerifyRequest: reports the pull result to the listener, then
     * parses and de-duplicates the pulled requests and starts the confirm chain at the first one.
     */
    public class PullVerifyCallback extends IBeepManagerCallback {
        public final Context context;
        public final BeepListener listener;
        public final IBeepReport beepReport;

        public PullVerifyCallback(Context context, BeepListener listener, IBeepReport beepReport) {
            this.context = context;
            this.listener = listener;
            this.beepReport = beepReport;
        }

        @Override
        public void onResult(int errCode, String s) {
            String logStr = "errcode: ";
            BeepLogUtil.writeLog(TAG, logStr + errCode + " desc:" + s);
            LogUtil.w(TAG, "PullBeepVerifyRequestCallback errcode: " + errCode + " desc:" + s);
            if (listener != null) {
                // The listener hears only whether the pull succeeded, before any request is shown.
                listener.onResult(errCode == 0, true, null);
            }
            if (errCode == 0) {
                BPPullRequestResult requests = BPPullRequestResult.parseJsonAndDeDup(s);
                if (requests != null && requests.getRequests().size() > 0) {
                    BPPullRequestResult.BPPullRequest request = requests.getRequests().get(0);
                    try {
                        checkUserInfo();
                        // Stored in a field so the chain lives on after this callback returns; a
                        // new pull replaces it.
                        pullRequestsListener = new PullRequestsListener(requests, beepReport, getJudge());
                        String thirdName = request.getAppname();
                        final String touchIDAAID = getJudge();
                        RiskConfirmActivity.actionShow(context, thirdName, touchIDAAID, beepReport,
                                new RiskConfirmListenerAdapter(request.getAuthid(), thirdName, request.getTime(), touchIDAAID, pullRequestsListener)
                        );
                    } catch (GestureNotFoundException e) {
                        // A missing registration stops the chain with only a log line.
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
            swigTakeOwnership();
        }
    }


    @Override
    public void pullBeepVerifyRequest(Context context, IBeepReport beepReport, BeepListener listener) throws Exception {
        // The core is called only with a stored record; without one GestureNotFoundException is
        // thrown, and a null core manager means no request and no callback.
        PullVerifyCallback callback = new PullVerifyCallback(context, listener, beepReport);
        StoredUserInfo userInfo = getCurrentStoredUserInfo();
        if (userInfo != null) {
            IBeepManager impl = beep.getBeepManager();
            if (impl != null) {
                callback.swigReleaseOwnership();
                impl.pullBeepRequest(userInfo.toUserInfo(), callback);
            }
        } else {
            throw new GestureNotFoundException();
        }

        if (baseAbility != null) {
            baseAbility.log(getLogTime("pullBeepVerifyRequest"));
        }
    }

    @Override
    public void verifyBeepServerWithQrCode(Context context, String authId, String thirdName, long requestTime, IBeepReport beepReport, BeepListener listener) throws Exception {

        String logStr = "caller: verifyBeepServerWithQrCode: ";
        BeepLogUtil.writeLog(TAG, logStr + thirdName + " " + requestTime + " SystemCurrentTime " + System.currentTimeMillis());

        LogUtil.w(TAG, "verifyBeepServerWithQrCode: " + thirdName);

        if (baseAbility != null) {
            pushZidService(baseAbility, "二维码认证");
            baseAbility.log(getLogTime("verifyBeepServerWithQrCode"));
        }

        // Same once-per-id rule and the same set as verifyBeepServer, so an id seen by either path
        // is refused by both; here the user also gets a toast.
        checkUserInfo();
        if (authIds.contains(authId)) {
            listener.onResult(false, true, null);
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.qrcde_invalidate_error, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        authIds.add(authId);
        final String touchIdAAID = getJudge();
        RiskConfirmActivity.actionShow(context, thirdName, touchIdAAID, beepReport, new RiskConfirmListenerAdapter(authId, thirdName, requestTime, touchIdAAID, listener));
    }

    @Override
    public void verifyBeepUrl(Context context, BeepListener listener) throws Exception {
        String logStr = "caller: verifyBeepUrl ";
        BeepLogUtil.writeLog(TAG, logStr);

        LogUtil.w(TAG, "verifyBeepUrl");

        if (baseAbility != null) {
            baseAbility.log(getLogTime("verifyBeepUrl"));
        }

        checkUserInfo();
        final String touchIdAAID = getJudge();
        // Opens verification directly with code 9090, with no risk-confirm step.
        VerifyActivity.actionShow(context, 9090, "", "", 0, listener, touchIdAAID, "");
    }

    // 本地三方认证
    @Override
    public void verifyLocalThirdApp(Context context, String appName, String analyse, BeepListener listener) throws Exception {

        String logStr = "caller: verifyLocalThirdApp: ";
        BeepLogUtil.writeLog(TAG, logStr + appName + " " + analyse + " ");

        if (baseAbility != null) {
            pushZidService(baseAbility, "本地认证");
            baseAbility.log(getLogTime("verifyLocalThirdApp"));
        }

        checkUserInfo();
        final String touchIdAAID = getJudge();
        // Verifies for a local app using the preferred registered type.
        VerifyThirdAppActivity.actionShow(context, appName, analyse, listener, touchIdAAID);
    }

    /**
     * Throws GestureNotFoundException when no usable registration exists: no stored record, a
     * record of this facet with neither touch nor pattern key, or a record of another facet with
     * no gesture. supportFingerprint(false) runs first so a touch key that fingerprints can no
     * longer serve is pruned before the check.
     */
    public void checkUserInfo() throws GestureNotFoundException {
        supportFingerprint(false);
        StoredUserInfo userInfo = getCurrentStoredUserInfo();
        if (userInfo == null) {
            LogUtil.e(TAG, "userInfo = null");
            throw new GestureNotFoundException();
        }
        if (userInfo.getFacetId().equals(instance().getFacetId())) {
            if (TextUtils.isEmpty(getJudge())) {
                throw new GestureNotFoundException();
            }
        } else {
            String gestureId = userInfo.getGesture();
            if (TextUtils.isEmpty(gestureId)) {
                throw new GestureNotFoundException();
            }
        }
    }

    // /////////////beep账号密码修改接口///////////////
    @Override
    public void modifyBeepGesture(Context context, BeepListener listener) throws Exception {
        String logStr = "caller: modifyBeepGesture ";
        BeepLogUtil.writeLog(TAG, logStr);

        if (baseAbility != null) {
            baseAbility.log(getLogTime("modifyBeepGesture"));
        }

        checkUserInfo();
        // Gesture changes need a pattern; a touch-only user gets a toast and no screen.
        if (TextUtils.isEmpty(getPatternId(getCurrentStoredUserInfo()))) {
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "没有手势", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        int id = addBeepListener(listener);
        Intent intent = new Intent(context, ModifyActivity.class);
        intent.putExtra(LISTENER_ID_KEY, id);
        intent.putExtra(GESTURE_ID_KEY, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Version string followed by a formatted time; used in init logs.
     */
    public String getVersion() {
        return "[ Android BEEP SDK Version:" + INIT_BEEP_VERSION + " ] " + getLogTime("Version Time");
    }

    /**
     * Registers a listener and returns its id. Example: the first three calls return 0, 1 and 2.
     * Entries stay until removeListener, and the int counter wraps to negative values after
     * Integer.MAX_VALUE.
     */
    public int addBeepListener(BeepListener beepListener) {
        int index = currentListenersId;
        currentListenersId++;
        listeners.put(index, beepListener);
        return index;
    }

    /**
     * Unknown or removed ids get a no-op listener, so callers never receive null.
     */
    public BeepListener getBeepListener(int index) {
        BeepListener listener = listeners.get(index);
        if (listener == null) {
            listener = new BeepListener() {
                @Override
                public void onResult(boolean success, boolean isContinue, Intent data) {

                }
            };
        }
        return listener;
    }

    public void removeListener(int index) {
        try {
            // index is boxed to Integer, so this removes by key.
            listeners.remove(index);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public boolean supportFingerprint(boolean needToast) {
        if (context == null) {
            LogUtil.printStackTrace("BPInnerManager supportFingerprint");
            return false;
        }

        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null) {
            return false;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            if (needToast) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.ishardwaredetected, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }

        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            getIFTouch();
            if (needToast) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.iskeyguardsecure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            getIFTouch();
            if (needToast) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.ishasenrolledfingerprints, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }

        // Check Permissions
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            if (needToast) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Pairs a risk code with the server message for the activity receiver.
     */
    public NumberedText getBpRiskManagement(int number, String text) {
        NumberedText object = new NumberedText();
        object.setNumber(number);
        object.setText(text);
        return object;
    }

    /**
     * Shows the touch-ID info dialog unless the context is an Activity that is no longer active;
     * non-Activity contexts always try to show it.
     */
    private void onDialog(Context context) {
        // Activity 已不活跃时不弹框
        if (context instanceof Activity) {
            if (!ResourceUtils.isActivityActive((Activity) context)) {
                return;
            }
        }

        DialogView dialog = new DialogView(context, R.style.dialog, context.getString(R.string.touchid_content), new DialogView.ButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, boolean leftOrRight) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void thirdParty(IBPBaseAbility base) {
        // Same zid push and log as the verify paths, but with the passed base rather than the
        // stored one.
        if (base != null) {
            pushZidService(base, "第三方");
            base.log(getLogTime("thirdParty"));
        }
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public boolean onTouchIDShowOrHide() {
        // Checks only for fingerprint hardware, toasting when it is absent.
        if (context == null) {
            LogUtil.printStackTrace("BPInnerManager onTouchIDShowOrHide");
            return false;
        }
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.ishardwaredetected, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public boolean onTouchIDAvailability(Context context) {
        // Uses the passed context, not the field; a missing lock screen or enrollment shows the
        // info dialog instead of a toast and, unlike supportFingerprint, leaves stored touch data
        // untouched.
        if (context == null) {
            LogUtil.printStackTrace("BPInnerManager onTouchIDAvailability");
            return false;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return false;
        }

        if (!keyguardManager.isKeyguardSecure()) {
            onDialog(context);
            return false;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            onDialog(context);
            return false;
        }
        return true;
    }

}

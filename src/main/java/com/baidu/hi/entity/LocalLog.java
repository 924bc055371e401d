/*
 * Represents one client report entry: a JSON head of device, account and network facts plus a
 * free-form JSON body, serialized into content for upload. The no-argument constructor takes a
 * snapshot of the current user, version, carrier, network, login and foreground state.
 * prepareContent copies that snapshot into the head, and getContent wraps head, body and an
 * optional trace id into one JSON string. prepare4Report builds content only when it is empty, so
 * entries rebuilt from storage or a Parcel keep their stored content. The log type decides whether
 * a report is an alarm and whether it is sent at once; visibleIp, imei and inner are static and
 * shared by every instance.
 */
package com.baidu.hi.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetDetectorUtils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import app.localreport.LocalLogReporter;
import account2.AccountManager2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LocalLog implements Parcelable {
    private static final String TAG = "LocalLog";

    public static final String HEAD_KEY_USER_ID = "user_id";
    public static final String HEAD_KEY_ACTION = "action";
    public static final String HEAD_KEY_DEVICES = "device";
    public static final String HEAD_KEY_TS_IP = "ts_ip";
    public static final String HEAD_KEY_VISIBLE_IP = "visible_ip";
    public static final String HEAD_KEY_DEVICE_IMEI = "device_imei";
    public static final String HEAD_KEY_APN = "apn";
    public static final String HEAD_KEY_TCP_STATUS = "tcp_status";
    public static final String HEAD_KEY_CORP_ID = "corp_id";
    public static final String HEAD_KEY_APP_STATUS = "app_status";
    public static final String HEAD_KEY_DELIVER_TYPE = "deliver_type";
    public static final String HEAD_KEY_ACTION_TIME = "action_time";
    public static final String HEAD_KEY_NETWORK_TYPE = "network_type";
    public static final String HEAD_KEY_PLATFORM_ID = "client_platform_id";
    public static final String HEAD_KEY_CLIENT_VERSION = "client_version";
    public static final String HEAD_KEY_LOGIN_TYPE = "login_type";
    public static final String HEAD_KEY_NETWORK_NAME = "network_name";
    public static final String HEAD_KEY_USER_NAME = "uname";
    public static final String HEAD_KEY_UUAP = "uuap";
    public static final String HEAD_KEY_INNER = "inner";
    private static final int NETWORK_TYPE_5G = 6;

    /**
     * Log type codes held in logType; the value decides isAlarmReport and isReportImmediately.
     */
    public static final int LOG_TYPE_LOGIN = 1;
    public static final int LOG_TYPE_VOIP = 2;
    public static final int LOG_TYPE_IMAGE = 3;
    public static final int LOG_TYPE_WEBAPP = 4;
    public static final int LOG_TYPE_LOGIN_ALARM = 5;
    public static final int LOG_TYPE_MSG_SEND = 6;
    public static final int LOG_TYPE_MSG_SEND_ALARM = 7;
    public static final int LOG_TYPE_COMMON_EVENT = 8;
    public static final int LOG_TYPE_FSHARE = 9;
    public static final int LOG_TYPE_FSHARE_ALARM = 10;
    public static final int LOG_TYPE_APP_ALARM = 11;
    public static final int LOG_TYPE_AUDIO = 12;
    public static final int LOG_TYPE_BUSINESS = 13;
    public static final int LOG_TYPE_VOIP_SDK = 14;
    public static final int LOG_TYPE_UNIFIED_SEARCH = 15;
    public static final int LOG_TYPE_VOIP_FEEDBACK = 16;
    public static final int LOG_TYPE_CONF_MEDIA_ENCRYPT = 17;
    public static final int LOG_TYPE_LIVE_DATA = 19;
    public static final int LOG_TYPE_SO_BIG_DATA = 21;
    public static final int LOG_TYPE_SO_BIG_DATA_ABTEST = 22;
    public static final int LOG_TYPE_SEARCH_ENGINE = 23;
    public static final int LOG_TYPE_SEARCH_REALTIME_RANK = 24;
    public static final int LOG_TYPE_BUSINESS_HIDE_PHONE = 25;
    public static final int LOG_TYPE_FE_REPORT_CHANNEL = 26;
    public static final int LOG_TYPE_FLUTTER = 10000;

    /**
     * Codes returned by getNetworkType and written to the head as network_type; only the WIFI code
     * also adds network_name.
     */
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_3G = 4;
    private static final int NETWORK_TYPE_2G = 3;
    private static final int NETWORK_TYPE_4G = 5;
    private static final int NETWORK_NOT_AVAILABLE = 0;
    private static final int NETWORK_TYPE_WIRED_LAN = 1;
    private static final int NETWORK_TYPE_UNKNOWN = -1;

    /**
     * Static state shared by all instances. visibleIp is set from outside through setVisibleIp,
     * while imei and inner are rewritten by every no-argument construction, so each later
     * prepareContent writes the latest value.
     */
    private static long visibleIp = 0;
    private static String imei;
    private static int inner = 0;

    /**
     * Head and body collect values through prepareContent, addHeader and addBody; they are not
     * parcelled, so they only count before content is built.
     */
    public final JSONObject headObject = new JSONObject();
    public final JSONObject bodyObject = new JSONObject();

    /**
     * Identifier carried through the Parcel and the six-argument constructor; the other
     * constructors leave it at zero until setId.
     */
    private int id;

    /**
     * Captures the environment at creation, so a log built early and serialized later still
     * reports that earlier state, except action_time, which prepareContent stamps when it runs.
     */
    public LocalLog() {
        reportImmediately = false;

        User user = AccountManager2.getInstance().getNowUser();
        uid = null != user ? user.imid : 0;
        corpId = null != user ? user.getCorpId() : 0;
        uuid = null != user ? user.getCorpUserId() : null;
        // Dots in the version name become commas; for example, 5.2.1 is stored as 5,2,1.
        ver = Utils.getVersionName(Utils.VersionScene.LocalLog).replace(".", ",");
        platform = 8;
        // An empty or null carrier code is replaced by 00000 so the head always carries a value.
        apn = NetworkUtil2.getSimOperator();
        if (TextUtils.isEmpty(apn)) {
            apn = "00000";
        }

        // The generation label is mapped through getNetworkType; the Wi-Fi SSID is read only on
        // Wi-Fi, so networkName stays null otherwise.
        networkType = getNetworkType(NetworkUtil2.getNetworkGeneration());
        if (NETWORK_TYPE_WIFI == networkType) {
            networkName = NetworkUtil2.getWifiSsid();
        }

        // 登录状态
        LocalLoginState localLoginState = LoginLogic.getInstance().getLoginState();
        // tcpStatus is 1 only when a login state exists and equals LS_LOGGEDIN; a null state
        // counts as 0.
        if (null != localLoginState && localLoginState.getState() == LocalLoginState.state_enum.LS_LOGGEDIN) {
            tcpStatus = 1;
        } else {
            tcpStatus = 0;
        }

        appStatus = getAppStatus();

        String macAddress = DeviceInfo2.MacAddressInfo.getMacAddress(HiApplication.context);
        device = Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + macAddress;

        // Writes the static inner field, so every instance's head reports this newest value.
        inner = NetDetectorUtils.getInternalNetworkState();
        // identity is the current millisecond time plus a random offset from 0 to 9999, written as
        // a decimal string; for example, time 1000 and offset 42 give 1042.
        identity = String.valueOf(System.currentTimeMillis() + new Random().nextInt(10000));

        deliverType = 0;
        // Also overwrites the static imei shared by all instances.
        imei = DeviceInfo2.ImeiInfo.getImei(HiApplication.context);
    }

    /**
     * Returns 1 when a top activity is present and 0 otherwise; a VerifyError or
     * NoClassDefFoundError raised by that lookup is logged and treated as 0.
     */
    private int getAppStatus() {
        try {
            return null != BaseActivity.getTopActivity() ? 1 : 0;
        } catch (VerifyError | NoClassDefFoundError error) {
            LogUtil.e(TAG,"", error);
            return 0;
        }
    }

    @Nullable
    private String uploadAddress;

    /**
     * URL-encodes the content as UTF-8 and returns a one-entry map under key p; for example, a b
     * is stored as a+b.
     */
    @NonNull
    public Object assembleHttpBody(String content) throws UnsupportedEncodingException {
        Map<String, Object> paramsMap = new HashMap<>();
        String encryContent = URLEncoder.encode(content, "utf-8");
        paramsMap.put("p", encryContent);
        return paramsMap;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * Alarm types are login alarm, message send alarm, hidden phone business, file share alarm and
     * app alarm.
     */
    public boolean isAlarmReport() {
        return LOG_TYPE_LOGIN_ALARM == logType || LOG_TYPE_MSG_SEND_ALARM == logType || LOG_TYPE_BUSINESS_HIDE_PHONE == logType || LOG_TYPE_FSHARE_ALARM == logType || LOG_TYPE_APP_ALARM == logType;
    }

    /**
     * A Flutter log is immediate only when the reportImmediately flag is set; every other listed
     * type is immediate whatever the flag holds.
     */
    public boolean isReportImmediately() {
        return LOG_TYPE_LOGIN == logType || LOG_TYPE_LOGIN_ALARM == logType || LOG_TYPE_SEARCH_ENGINE == logType || LOG_TYPE_APP_ALARM == logType
                || LOG_TYPE_VOIP == logType || LOG_TYPE_VOIP_FEEDBACK == logType || LOG_TYPE_SEARCH_REALTIME_RANK == logType
                || LOG_TYPE_CONF_MEDIA_ENCRYPT == logType
                || (LOG_TYPE_FLUTTER == logType && reportImmediately);
    }

    /**
     * Read only for LOG_TYPE_FLUTTER; the no-argument constructor sets it to false.
     */
    public boolean reportImmediately;

    public static String getImei() {
        return imei;
    }

    public static int getInner() {
        return inner;
    }

    @Nullable
    public String getUploadAddress() {
        return uploadAddress;
    }

    /**
     * Turns the content into UTF-8 bytes and returns the string produced by the shared reporter's
     * encodeRequest.
     */
    public String doEncryption(String content) {
        byte[] data = null;
        try {
            data = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "", e);
        }
        return LocalLogReporter.getInstance().encodeRequest(data);
    }

    /**
     * Builds content only when it is null or empty, so prepared or restored content is never
     * rebuilt. A failure is logged and leaves content as it was. Returns this so calls can be
     * chained.
     */
    public LocalLog prepare4Report() {
        if (TextUtils.isEmpty(content)) {
            try {
                content = getContent();
            } catch (Exception e) {
                LogUtil.e(TAG, "prepare4Report", e);
            }
        }
        return this;
    }

    /**
     * Refreshes the head first, then wraps head and body under the keys head and body; trace is
     * added only for a non-zero logId.
     */
    public String getContent() {
        prepareContent();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("head", headObject);
        jsonObject.put("body", bodyObject);

        if (0 != logId) {
            jsonObject.put("trace", logId);
        }

        return jsonObject.toJSONString();
    }
    /**
     * JSON text once prepared, or the stored text passed in by the other constructors or a Parcel.
     */
    public String content;
    public int tcpStatus;
    public long corpId;
    public String uuid;
    public int networkType;
    public String networkName;
    public String apn;
    public int platform;
    public long uid;
    public String ver;
    public long appStatus;
    public long logId;
    public String device;
    public final String identity;
    public int deliverType;
    public int retryLimit;
    public int logType;

    /**
     * Overwrites these keys in the head on each call, including values put earlier under the same
     * keys through addHeader. action_time is taken at call time, so repeated calls change it.
     */
    public void prepareContent() {
        headObject.put(HEAD_KEY_USER_ID, this.uid);
        headObject.put(HEAD_KEY_CLIENT_VERSION, this.ver);
        headObject.put(HEAD_KEY_PLATFORM_ID, this.platform);
        headObject.put(HEAD_KEY_DELIVER_TYPE, this.deliverType);
        headObject.put(HEAD_KEY_ACTION_TIME, System.currentTimeMillis()); // 毫秒
        headObject.put(HEAD_KEY_APN, this.apn);
        headObject.put(HEAD_KEY_NETWORK_TYPE, this.networkType);
        if (NETWORK_TYPE_WIFI == networkType) {
            headObject.put(HEAD_KEY_NETWORK_NAME, this.networkName);
        }
        headObject.put(HEAD_KEY_TCP_STATUS, this.tcpStatus);
        headObject.put(HEAD_KEY_CORP_ID, this.corpId);
        headObject.put(HEAD_KEY_APP_STATUS, this.appStatus);
        headObject.put(HEAD_KEY_VISIBLE_IP, visibleIp);
        headObject.put(HEAD_KEY_DEVICES, device);
        headObject.put(HEAD_KEY_INNER, inner);
        headObject.put(HEAD_KEY_DEVICE_IMEI, imei);
    }

    @Override
    public String toString() {
        return "identity=" + this.identity + ",content=" + this.content + ",retryLimit=" + this.retryLimit;
    }

    /**
     * Rebuilds an entry from stored fields without reading device, user or network state, which
     * stay zero or null. Because content is set here, prepare4Report keeps it as it is.
     */
    public LocalLog(String identity, int logType, String content, int retryLimit) {
        this.identity = identity;
        this.logType = logType;
        this.content = content;
        this.retryLimit = retryLimit;
    }

    public LocalLog(int id, String identity, int logType, String content, int retryLimit, @Nullable String uploadAddress) {
        this.id = id;
        this.identity = identity;
        this.logType = logType;
        this.content = content;
        this.retryLimit = retryLimit;
        this.uploadAddress = uploadAddress;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the two methods must change
     * together.
     */
    public LocalLog(Parcel in) {
        this.id = in.readInt();
        this.identity = in.readString();
        this.logType = in.readInt();
        this.content = in.readString();
        this.retryLimit = in.readInt();
        this.uploadAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id, identity, logType, content, retryLimit and uploadAddress are written. Head, body
     * and environment fields are lost, so content has to be prepared before parceling if that data
     * is to survive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.identity);
        dest.writeInt(this.logType);
        dest.writeString(this.content);
        dest.writeInt(this.retryLimit);
        dest.writeString(this.uploadAddress);
    }

    public static final Parcelable.Creator<LocalLog> CREATOR = new Parcelable.Creator<LocalLog>() {
        @Override
        public LocalLog createFromParcel(Parcel source) {
            return new LocalLog(source);
        }

        @Override
        public LocalLog[] newArray(int size) {
            return new LocalLog[size];
        }
    };

    /**
     * Maps a generation label to a network code. Matching is case-sensitive, so wifi gives -1, and
     * a null label throws NullPointerException from the string switch.
     */
    public static int getNetworkType(String type) {
        switch (type) {
            case "2G":
                return NETWORK_TYPE_2G;
            case "3G":
                return NETWORK_TYPE_3G;
            case "4G":
                return NETWORK_TYPE_4G;
            case "5G":
                return NETWORK_TYPE_5G;
            case "WIFI":
                return NETWORK_TYPE_WIFI;
            case "NET":
                return NETWORK_TYPE_WIRED_LAN;
            case "UNAVAILABLE":
                return NETWORK_NOT_AVAILABLE;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Returns the raw content field without preparing it.
     */
    public String getContentFromDb() {
        return content;
    }

    public int getId() {
        return id;
    }

    public void setUploadAddress(@Nullable String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A value added here is overwritten by the next prepareContent when it uses one of that
     * method's keys.
     */
    public void addHeader(String key, Object value) {
        headObject.put(key, value);
    }

    public void addBody(String key, Object value) {
        bodyObject.put(key, value);
    }

    /**
     * action_time reads as 0 until prepareContent has run, since fastjson's getLongValue returns 0
     * for a missing key.
     */
    public void printLog() {
        LogUtil.w("uploadReport", String.format("actionTime=%s,type=%s", headObject.getLongValue(HEAD_KEY_ACTION_TIME), getLogType()));
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public static long getVisibleIp() {
        return visibleIp;
    }

    /**
     * Static, so it changes the head of every log prepared afterwards, not only this one.
     */
    public static void setVisibleIp(long visibleIp) {
        LocalLog.visibleIp = visibleIp;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}

/*
 * Reports the signed-in employee's location and the screen it was taken on to the infoflow event
 * endpoint, and separately reports network and status changes to the same endpoint. A location
 * report starts from reportOnUpload or reportForActivity, which check the user and post
 * requestLocationReport to TaskExecutor. That method applies two gates: the report switch and a
 * frequency limit. It then either takes one location fix or reports without coordinates, and
 * always hands off to reportAsync. reportLocation builds the payload and either posts it or, while
 * the app is not connected, queues it in pendingReports until flushPendingReports sends it.
 * postNetworkState builds its own payload and does not use that queue.
 */
package com.baidu.hi.logic;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.location.BaiduLocationManager;
import app.location.GeoLocationClient;
import app.permission.PermissionUtil;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import app.db.AbTestDBUtil;
import account2.AccountManager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.common.MultiPeerUtil;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetDetectorUtils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.location.BDLocation;

import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * GPS信息流上报
 */
public class GpsInfoflowReporter {
    public static final String logTag = "GpsInfoflowEventReport";
    /**
     * Read only by getSceneName: while true, a MainActivity is reported as scene "personalCenter"
     * instead of the main message tab.
     */
    public boolean personalCenter = false;

    /**
     * Preference key holding a millisecond timestamp that isFrequencyLimited compares with the
     * current time; this class only reads it.
     */
    public static final String lastOnlineTimeKey = "last_desktop_online_time";

    /**
     * Payloads built while the app was not connected. They are added under this object's monitor,
     * and flushPendingReports holds the same monitor while it posts and clears them, so an add
     * cannot interleave with that loop.
     */
    public List<JSONObject> pendingReports = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static final GpsInfoflowReporter INSTANCE = new GpsInfoflowReporter();
    }

    public static GpsInfoflowReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 上报位置信息
     */
    public void reportOnUpload(boolean isVoice) {
        // Voice uploads never report, and the "infoflow_status_v2_upload" gate must be on as seen
        // by FeatureGatesLogic. The later step checks the same gate name again, reading it
        // straight from the AB test table.
        if (!CorpLogic.getInstance().isPersonalAccount()) {
            LogUtil.w(logTag, "nowUser is not corpuser");
            return;
        }
        if (isVoice || !FeatureGatesLogic.getInstance().isFeatureEnabled("infoflow_status_v2_upload")) {
            return;
        }
        if (BaseActivity.getTopActivity() != null) {
            reportForActivity(BaseActivity.getTopActivity());
        }
    }

    /**
     * 上报位置
     */
    public void reportForActivity(Activity activity) {
        // Requires a current user and a personal account. The work itself runs later through
        // TaskExecutor.post, so the gate checks and the location start happen off the caller.
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.w(logTag, "nowUser is null");
            return;
        }
        if (!CorpLogic.getInstance().isPersonalAccount()) {
            LogUtil.w(logTag, "nowUser is not corpuser");
            return;
        }
        TaskExecutor.getInstance().post(() -> requestLocationReport(activity));
    }

    private void requestLocationReport(Activity activity) {
        if (!isReportEnabled()) {
            LogUtil.w(logTag, "ab is disable");
            return;
        }

        // A frequency-limited call still reports, but with a null location, so the payload carries
        // scene and time and no coordinates.
        if (isFrequencyLimited()) {
            reportAsync(null, getSceneName(activity));
            LogUtil.w(logTag, "isRequencyCntrol");
            return;
        }

        // Only with fine-location permission is a fix requested. Without it the report goes out
        // without coordinates, the same as on a failed fix.
        if (PermissionUtil.hasFineLocation(activity)) {
            GeoLocationClient.getInstance().startLocation(activity, new BaiduLocationManager.LocationCallback() {
                @Override
                public void onSuccessLocation(BDLocation location) {
                    // The client is stopped on the first callback, so each request yields at most
                    // one report from this path.
                    GeoLocationClient.getInstance().stopLocation();
                    reportAsync(location, getSceneName(activity));
                }

                @Override
                public void onFailLocation(int errorCode) {
                    GeoLocationClient.getInstance().stopLocation();
                    reportAsync(null, getSceneName(activity));
                }
            });
        } else {
            reportAsync(null, getSceneName(activity));
        }
    }

    /**
     * Runs on the executor through reportAsync. A null payload means the user checks failed, and
     * nothing is queued or sent.
     */
    private void reportLocation(BDLocation location, String scene) {
        JSONObject jsonObject = buildReportParams(location, scene);
        if (jsonObject == null) {
            return;
        }

        // While the app is not connected the payload is queued rather than dropped. It keeps its
        // original "time" value when it is flushed later.
        if (!HiApplication.isAppStatusConnected()) {
            LogUtil.w(logTag, "user not login");
            synchronized (this) {
                pendingReports.add(jsonObject);
            }
            return;
        }

        postReport(jsonObject);
    }

    @Nullable
    public final JSONObject buildReportParams(BDLocation location, String scene) {
        JSONObject jsonObject = new JSONObject();

        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.w(logTag, "report nowUser is null");
            return null;
        }
        EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(nowUser.imid);
        if (employeeEntity == null || !CorpLogic.getInstance().isPersonalAccount()) {
            LogUtil.e(logTag, "user is not corpuser");
            return null;
        }

        try {
            jsonObject.put("version", "2");
            jsonObject.put("uuap", employeeEntity.getUserId());
            jsonObject.put("clientType", "android");
            jsonObject.put("changeType", "3");

            // Accuracy radius, speed and direction are sent only together with coordinates; a null
            // location omits all four keys.
            if (location != null) {
                jsonObject.put("location", location.getLatitude() + "," + location.getLongitude());
                jsonObject.put("hAccuracy", String.valueOf(location.getRadius()));
                jsonObject.put("speed", String.valueOf(location.getSpeed()));
                jsonObject.put("course", String.valueOf(location.getDirection()));
            }

            jsonObject.put("cardOpened", 0);
            jsonObject.put("scene", scene);
            jsonObject.put("time", String.valueOf(System.currentTimeMillis()));

            LogUtil.d(logTag, "report params: " + jsonObject);
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
            return null;
        }

        return jsonObject;
    }

    public final String getSceneName(Activity activity) {
        // MainActivity maps to "main-" plus NaviConstant.DEFAULT_MESSAGE_KEY, or to
        // "personalCenter" while that flag is set. A Flutter screen whose initial route starts
        // with "SearchGlobalMainPage" maps to "search". Every other activity, including other
        // Flutter routes, maps to "other".
        if (activity instanceof MainActivity) {
            return personalCenter ? "personalCenter" : ("main-" + NaviConstant.DEFAULT_MESSAGE_KEY);
        } else if (activity instanceof FlutterBaseActivity) {
            String route = ((FlutterBaseActivity) activity).getInitialRoute();
            if (!TextUtils.isEmpty(route) && route.startsWith("SearchGlobalMainPage")) {
                return "search";
            }
        }
        return "other";
    }

    public final boolean isReportEnabled() {
        try {
            // Reads the gate row directly from the AB test table instead of through
            // FeatureGatesLogic. Content {"enable":1} yields true, while {"enable":0}, a missing
            // key, a missing row, empty content or a parse error all yield false.
            FeatureGatesEntity entity = AbTestDBUtil.getInstance().findFirstBySelection("name=?", new String[]{"infoflow_status_v2_upload"});
            if (entity == null) {
                return false;
            }
            if (TextUtils.isEmpty(entity.content)) {
                return false;
            }

            boolean enable = false;
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(entity.content);
            if (jsonObject != null && jsonObject.containsKey("enable")) {
                enable = (jsonObject.getIntValue("enable") == 1);
            }
            return enable;
        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }
        return false;
    }

    public final boolean isFrequencyLimited() {
        // The "gps_frequency_control" value is JSON with enable and time_limit in milliseconds. An
        // empty value, enable other than 1, or a parse error means no limit.
        String rawValue = FeatureGatesLogic.getInstance().getRawValue("gps_frequency_control");
        if (TextUtils.isEmpty(rawValue)) {
            return false;
        }

        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(rawValue);
            boolean enable = false;
            if (jsonObject != null && jsonObject.containsKey("enable")) {
                enable = (jsonObject.getIntValue("enable") == 1);
            }
            if (!enable) {
                LogUtil.w(logTag, "isFrequencyControl ab is disable: " + rawValue);
                return false;
            }

            long time = jsonObject.getLongValue("time_limit");
            long lastOnlineTime = PreferenceUtil.getLong(lastOnlineTimeKey, 0L);
            // Example: with time_limit 600000 and a stored time 300000 ms ago, 300000 < 600000, so
            // the call is limited. A time_limit of 0 or a missing time_limit never limits. When
            // nothing is stored, the default 0 makes the difference the full epoch time.
            if (time > 0 && ((System.currentTimeMillis() - lastOnlineTime) < time)) {
                return true;
            }

        } catch (Exception e) {
            LogUtil.e(logTag, "", e);
        }

        return false;
    }

    /**
     * Does not check connection state itself; each queued payload is handed to postReport in order
     * and the queue is emptied afterwards.
     */
    public synchronized void flushPendingReports() {
        if (pendingReports.isEmpty()) {
            return;
        }
        for (JSONObject jsonObject : pendingReports) {
            postReport(jsonObject);
        }
        pendingReports.clear();
    }

    /**
     * The request body is the JSON text sent to proLabelUrl plus the infoflowEvent path. Both
     * outcomes are only logged, so a failed post is not retried or re-queued.
     */
    public final void postReport(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        LogUtil.d(logTag, "report params: " + jsonObject);
        HttpClient.getInstance().post(ServerUrls.getInstance().proLabelUrl + "/omni/api/push/infoflowEvent", jsonObject.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, HttpHeader[] headers, String response) {
                LogUtil.d(logTag, "report code: " + i + " body: " + response);
            }

            @Override
            public void onFailure(int i, HttpHeader[] headers, String error) {
                LogUtil.e(logTag, "report code: " + i + " body: " + error);
            }
        });
    }

    public static void postNetworkStateAsync(boolean isInfoFlowMain, int cardBrandType) {
        // Uses TaskExecutor.execute, the same call reportAsync uses, while reportForActivity uses
        // post.
        TaskExecutor.getInstance().execute(() -> postNetworkState(isInfoFlowMain, cardBrandType));
    }

    public static void postNetworkState(boolean isInfoFlowMain, int cardBrandType) {
        // Built with org.json here, while the location payload uses fastjson; only this one
        // declares JSONException.
        org.json.JSONObject jsonObject = new org.json.JSONObject();

        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            return;
        }
        EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(nowUser.imid);
        if (employeeEntity == null || !CorpLogic.getInstance().isPersonalAccount()) {
            LogUtil.e(logTag, "user is not corpuser");
            return;
        }

        try {
            jsonObject.put("uuap", employeeEntity.getUserId());
            // Wi-Fi maps to 2, anything else to 1; internal network state 1 maps to 1, anything
            // else to 0. infoflowFrom is 4 when userStatus is 4 and 1 otherwise, and infoflowTo is
            // 1 when isInfoFlowMain and 4 otherwise.
            jsonObject.put("networkFrom", NetworkUtil2.isWifiConnected() ? 2 : 1);
            jsonObject.put("networkTo", NetworkUtil2.isWifiConnected() ? 2 : 1);
            jsonObject.put("isInternalNetwork", (NetDetectorUtils.getInternalNetworkState() == 1) ? 1 : 0);
            jsonObject.put("infoflowFrom", (nowUser.userStatus == 4 ? 4 : 1));
            jsonObject.put("infoflowTo", (isInfoFlowMain ? 1 : 4));
            jsonObject.put("time", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("clientType", "android");
            jsonObject.put("changeType", 2);

            // Only a positive cardBrandType adds version, as its string, and the desktop peer
            // status, which is 0 when there is no desktop peer.
            if (cardBrandType > 0) {
                jsonObject.put("version", String.valueOf(cardBrandType));
                PeerInfo desktopPeerInfo = MultiPeerUtil.getInstance().getDesktopPeerInfo();
                jsonObject.put("infoflowOther", desktopPeerInfo != null ? desktopPeerInfo.status : 0);
            }
        } catch (JSONException e) {
            // A JSONException is logged and the post still goes out with whatever keys were set
            // before it.
            LogUtil.e(logTag, "", e);
        }

        LogUtil.d(logTag, "postNetworkState params: " + jsonObject);
        HttpClient.getInstance().post(ServerUrls.getInstance().proLabelUrl + "/omni/api/push/infoflowEvent", jsonObject.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int i, HttpHeader[] headers, String response) {
                LogUtil.d(logTag, "postNetworkState code: " + i + " body: " + response);
            }

            @Override
            public void onFailure(int i, HttpHeader[] headers, String error) {
                LogUtil.e(logTag, "postNetworkState code: " + i + " body: " + error);
            }
        });
    }

    public final void reportAsync(BDLocation location, String scene) {
        // Hands reportLocation to the executor, so building and posting never run on the location
        // callback thread.
        TaskExecutor.getInstance().execute(() -> reportLocation(location, scene));
    }
}

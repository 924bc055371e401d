/*
 * Bridge module under device and geolocation that keeps sending location events for each agentId.
 * start schedules a runnable on the main-thread handler; it sends the newest last-known fix and
 * reposts itself after the interval. stop removes that runnable, and getCurrent answers once. The
 * static map ties each agentId to its live runnable and is shared by all module instances, so
 * shutDownScheduledHandler can stop every agent at once.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import newhome.JsBridgeResponse;

/**
 * device.geolocation：轻应用持续定位，每个agentId按间隔把位置发给页面
 */
public class GeolocationModule extends HiModule implements DevicePlatform {
    private static final String TAG = "GeolocationModule";

    public static final long DEFAULT_INTERVAL = 10_000L;

    public static final Handler SCHEDULED_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Only the runnable stored here for an agentId may repost itself, so replacing or removing the
     * entry ends the older loop.
     */
    public static final Map<String, Runnable> LOCATING_AGENTS = new ConcurrentHashMap<>();

    @Override
    public String[] getMultiModule() {
        return new String[]{MODULE_DEVICE, MODULE_GEOLOCATION};
    }

    /** 该轻应用是否正在持续定位 */
    public static boolean startAvailableAgentId(String agentId) {
        return !TextUtils.isEmpty(agentId) && LOCATING_AGENTS.containsKey(agentId);
    }

    /** 退出登录时停掉所有定位任务 */
    public static void shutDownScheduledHandler() {
        for (Runnable task : LOCATING_AGENTS.values()) {
            SCHEDULED_HANDLER.removeCallbacks(task);
        }
        // Clearing the map after removing callbacks stops any runnable already running from
        // rescheduling, because its identity check then fails.
        LOCATING_AGENTS.clear();
    }

    @SuppressLint("MissingPermission")
    public static Location lastKnownLocation() {
        LocationManager manager = (LocationManager) HiApplication.context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Walks every enabled provider and keeps the fix with the newest time; for example, a
            // gps fix at time 5000 beats a network fix at 4000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no location permission", e);
        }
        return best;
    }

    public static JSONObject toJson(Location location) {
        JSONObject object = new JSONObject();
        object.put("latitude", location.getLatitude());
        object.put("longitude", location.getLongitude());
        object.put("accuracy", location.getAccuracy());
        object.put("timestamp", location.getTime());
        return object;
    }

    @JSBridgeMethod
    public void start(JBMap jbMap) {
        final JsBridgeResponse response = new JsBridgeResponse(jbMap);
        final String agentId = jbMap.getString("agentId");
        if (TextUtils.isEmpty(agentId)) {
            response.fail("agentId is empty");
            return;
        }
        // A missing, zero or negative interval falls back to DEFAULT_INTERVAL, which is 10000 ms.
        final long interval = jbMap.hasKey("interval") && jbMap.getLong("interval") > 0 ? jbMap.getLong("interval") : DEFAULT_INTERVAL;
        // Starting an agent that is already running cancels its old loop first, so one agent never
        // has two.
        Runnable old = LOCATING_AGENTS.remove(agentId);
        if (old != null) {
            SCHEDULED_HANDLER.removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation();
                if (location != null) {
                    response.sendEvent(toJson(location).toJSONString());
                }
                // This identity check ends a loop whose agent was stopped or restarted in the
                // meantime.
                if (LOCATING_AGENTS.get(agentId) == this) {
                    SCHEDULED_HANDLER.postDelayed(this, interval);
                }
            }
        };
        LOCATING_AGENTS.put(agentId, task);
        // The first fix goes out right away, and later ones follow every interval.
        SCHEDULED_HANDLER.post(task);
        response.success();
    }

    @JSBridgeMethod
    public void stop(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        String agentId = jbMap.getString("agentId");
        // A null agentId, or one that is not running, is not an error; stop still succeeds.
        Runnable task = agentId == null ? null : LOCATING_AGENTS.remove(agentId);
        if (task != null) {
            SCHEDULED_HANDLER.removeCallbacks(task);
        }
        response.success();
    }

    @JSBridgeMethod
    public void getCurrent(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        Location location = lastKnownLocation();
        if (location == null) {
            response.fail("location unavailable");
        } else {
            response.successWith(toJson(location).toJSONString());
        }
    }
}

/*
 * Probes a detection URL to learn whether the device reaches the internal network. It posts a JSON
 * event to the proLabelUrl push endpoint when the transport type differs from the one last
 * recorded. startNetDetector's callbacks set internalNetworkState, then call reportNetworkState,
 * which forwards to postNetworkState, and only after that store the current transport in
 * networkType. postNetworkState compares against networkType but never writes it, so that later
 * store is what stops the next report when nothing has changed.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import account2.AccountManager2;
import net.HttpResponseHandler;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FeatureGatesLogic;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import app.bos.client.HttpClient;

import org.json.JSONObject;

/**
 * 网络探测工具
 */
public class NetDetectorUtils {

    public static final String TAG = "NetDetectorUtils";

    //未知状态
    public static final int NETWORK_UNKNOWN = -1;

    //  未联网
    public static final int NETWORK_NONE = 0;

    //  已联网
    public static final int NETWORK_CONNECTED = 1;

    // 当前内网连接状态，默认未知
    public static volatile int internalNetworkState = NETWORK_UNKNOWN;

    /**
     * The last recorded transport type from NetworkUtil2. postNetworkState reads 0 as having had
     * no network and then sends infoflowFrom 0.
     */
    public static int networkType = 0;

    /**
     * 上报网络状态
     * @param version 版本
     */
    public static void postNetworkState(int version) {
        JSONObject params = new JSONObject();

        User nowUser = AccountManager2.getInstance().getNowUser();
        // Reporting needs a logged-in user, an employee entry for that user and
        // isPersonalAccount() returning true; otherwise nothing is posted.
        if (nowUser == null) {
            LogUtil.e(TAG, "nowUser is null");
            return;
        }

        EmployeeEntity user = EmployeeCache.getInstance().getEmployeeSync(nowUser.imid);
        if (user == null || !CorpLogic.getInstance().isPersonalAccount()) {
            LogUtil.e(TAG, "user is not staff");
            return;
        }

        int transportType = NetworkUtil2.getTransportType();
        // No event is sent when the transport is unchanged, for example when networkType is 1 and
        // getTransportType() also returns 1.
        if (networkType == transportType){
            LogUtil.e(TAG, "network type not change");
            return;
        }

        try {
            params.put("uuap", user.getUserId());
            //网络变化前的状态
            params.put("networkFrom", networkType);
            //网络变化后的状态
            params.put("networkTo", transportType);
            //当前是否为内网
            params.put("isInternalNetwork", internalNetworkState == NETWORK_CONNECTED);
            //本地保存的信息流状态
            int localInfoflow = 0;
            // infoflowFrom follows the previous transport: 0 if it was 0, otherwise 4 when
            // userStatus is 4 and 1 in all other cases. infoflowTo uses the same userStatus rule
            // without the transport test. Example: networkType 0, new transport 1 and userStatus 2
            // give infoflowFrom 0 and infoflowTo 1.
            if (networkType != 0) {
                //有网
                if (nowUser.userStatus == 4) {
                    localInfoflow = 4;
                } else {
                    localInfoflow = 1;
                }
            }
            params.put("infoflowFrom", localInfoflow);
            //网络变化后的状态
            int befInfoflow;
            if (nowUser.userStatus == 4) {
                befInfoflow = 4;
            } else {
                befInfoflow = 1;
            }
            params.put("infoflowTo", befInfoflow);
            // 上报时的时间戳，单位毫秒
            params.put("time", String.valueOf(System.currentTimeMillis()));
            // 客户端类型
            params.put("clientType", "android");
            // 变化类型，1-网络
            params.put("changeType", 1);
            // Only a positive version is sent, so the -1 passed as NETWORK_UNKNOWN adds no version
            // field, while 2 adds version "2".
            if (version > 0) {
                params.put("version", String.valueOf(version));
            }
        } catch (Exception e) {
            // A failed put is only logged; the post below still goes out with whatever fields were
            // set.
            LogUtil.e(TAG, "", e);
        }
        LogUtil.d(TAG, "postNetworkState params: " + params);
        // The outcome changes no state, since both callbacks only log.
        HttpClient.getInstance().post(ServerUrls.getInstance().proLabelUrl + "/omni/api/push/infoflowEvent",
                params.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, HttpHeader[] headers, String body) {
                        LogUtil.d(TAG, "postNetworkState code: " + code + " body: " + body);
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String body) {
                        LogUtil.e(TAG, "postNetworkState code: " + code + " body: " + body);
                    }
                });
    }

    /**
     * 启动内网探测
     */
    public static void startNetDetector(String netDetectUrl) {
        LogUtil.apsd(TAG, "startNetDetector url: " + netDetectUrl);
        if (TextUtils.isEmpty(netDetectUrl)) {
            LogUtil.apse(TAG, "startNetDetector url is null.");
            return;
        }
        HttpClient.getInstance().get(netDetectUrl,
                new HttpResponseHandler() {
                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String body) {
                        LogUtil.apse(TAG, "startNetDetector::onFailure: " + code);
                        // Code -1 is taken to mean no network at all; any other failure leaves the
                        // state unknown.
                        if (code == -1) {
                            // 没有网络，外网
                            internalNetworkState = NETWORK_NONE;
                        } else {
                            internalNetworkState = NETWORK_UNKNOWN;
                        }
                        // On Wi-Fi a failed probe reports nothing, yet networkType is still
                        // updated below, so the next report compares against the new transport.
                        if (!NetworkUtil2.isWifiConnected()) {
                            // 非wifi状态下，直接上报网络状态(主动上报) network
                            reportNetworkState(NETWORK_UNKNOWN);
                            // 同时上报信息流状态（主动上报） infoFlow
                            if (FeatureGatesLogic.getInstance().isFeatureEnabled("infoflow_status_v2_upload")) {
                                // This second report goes through the same change test.
                                // networkType has not been updated yet, so it is posted as well,
                                // carrying version 2.
                                reportNetworkState(2);
                            }
                        }
                        // Stored only after reporting, because storing first would make
                        // postNetworkState see no change and skip every report.
                        setNetworkType(NetworkUtil2.getTransportType());
                    }

                    @Override
                    public void onSuccess(int code, HttpHeader[] headers, String body) {
                        // Any success response, whatever its code, marks the internal network as
                        // reachable.
                        LogUtil.apsd(TAG, "startNetDetector::onResponse: " + code);
                        // 有网络，内网
                        internalNetworkState = NETWORK_CONNECTED;

                        // 上报网络状态(主动上报)
                        reportNetworkState(NETWORK_UNKNOWN);
                        // 同时上报信息流状态（主动上报）
                        if (FeatureGatesLogic.getInstance().isFeatureEnabled("infoflow_status_v2_upload")) {
                            reportNetworkState(2);
                        }
                        setNetworkType(NetworkUtil2.getTransportType());
                    }
                });
    }

    public static int getInternalNetworkState() {
        return internalNetworkState;
    }

    /**
     * 上报网络
     * @param version 版本
     */
    public static void reportNetworkState(int version) {
        postNetworkState(version);
    }

    /**
     * 设置当前网络类型
     * @param type 类型
     * @return int
     */
    public static int setNetworkType(int type) {
        // Makes the same write as updateNetworkType, but also returns the stored value.
        networkType = type;
        return networkType;
    }


    /**
     * 更新网络类型
     * @param type 类型
     */
    public static void updateNetworkType(int type) {
        networkType = type;
    }
}

/*
 * Pushes network changes to every Flutter engine as a "network_changed" message, but only while
 * enabled is set and only when the reading differs from the last one sent. The current type comes
 * from NetworkReachabilityEventHandler's synchronous result. The previous status and type live in
 * static fields, so repeated calls with the same reading send nothing.
 */
package com.baidu.hi.flutter.base;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.event.NetworkReachabilityEventHandler;
import com.baidu.hi.utils.LogUtil;

public class FlutterNetworkUtil {

    public static final String TAG = "FlutterNetworkUtil";
    public static final int NETWORK_NONE = 0; // \u65e0\u7f51\u7edc
    public static final int NETWORK_WIFI = 1; // \u6709\u7f51\u7edc
    public static final int NETWORK_MOBILE = 2; // \u6709\u7f51\u7edc

    public static boolean enabled; // \u662f\u5426\u9700\u8981\u611f\u77e5\u7f51\u7edc\u53d8\u5316
    public static int lastNetworkStatus = NETWORK_MOBILE;
    public static int lastNetType = -1;

    /**
     * \u8ddf\u8f6cflutter\u7f51\u7edc\u53d8\u5316\u72b6\u6001
     */
    public static void sendNetworkChangeStatus() {
        if (!enabled) {
            LogUtil.d(TAG, "sendNetworkChangeStatus not need");
            return;
        }
        NetworkReachabilityEventHandler handler = new NetworkReachabilityEventHandler();
        Object ret = handler.handleSync(null);
        // A null or non-Integer result sends nothing and leaves the stored values unchanged.
        if (ret instanceof Integer) {
            int temp = (int) ret;
            int networkStatus = (temp == 0) ? NETWORK_WIFI : NETWORK_NONE;
            // Both the derived status and the raw type must match to suppress a send. For example,
            // the first reading of 0 gives status 1 and type 0, which differs from the initial (2,
            // -1) and is sent, while a second reading of 0 is suppressed.
            if (networkStatus == lastNetworkStatus && temp == lastNetType) {
                LogUtil.d(TAG, "sendNetworkChangeStatus \u7f51\u7edc\u72b6\u6001\u6ca1\u6709\u53d8\u66f4\uff0c\u4e0d\u9700\u8981\u53d1\u9001\u4e8b\u4ef6");
                return;
            }
            lastNetworkStatus = networkStatus;
            lastNetType = temp;
            JSONObject params = new JSONObject();
            params.put("networkStatus", networkStatus);
            // netType carries the raw value from the handler, and networkStatus carries the
            // derived one.
            params.put("netType", ret);
            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
            message.setTitle("network_changed");
            message.setBody(params.toJSONString());
            LogUtil.d(TAG, "sendNetworkChangeStatus message: " + message.getTitle() + " params: " + message.getBody());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        }
    }
}

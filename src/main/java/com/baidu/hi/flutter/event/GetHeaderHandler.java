/*
 * Builds the header map Flutter attaches to a host request, passing params through to the cookie
 * helpers. Cookies are always added. When the app is connected, a HiSign entry and a new HILOGID
 * from NetManager are added too; otherwise the app status and process name are logged as an error.
 * Device headers are merged last, and the map is returned.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.HashMap;

/**
 * 获取hostheader详情
 */
public class GetHeaderHandler implements FlutterEventHandler {
    public static final String TAG = "GetHeaderHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        HashMap<String, Object> headerParams = new HashMap<>();
        CookieLogic.addCookieToParams(headerParams, params);
        if (HiApplication.isAppStatusConnected()) {
            CookieLogic.addHiSignToParams(headerParams, params);
            NetManager netManager = NetManager.getInstance();
            // Each call draws the next log id from NetManager and logs it with params, so the
            // request can be matched to its log entry.
            long logid = netManager.nextLogId();
            LogUtil.w(TAG, params + " HILOGID is " + logid);
            headerParams.put("HILOGID", String.valueOf(logid));
        } else {
            HiApplication hiApp = HiApplication.getInstance();
            HiApplication.AppStatus appStatus = HiApplication.getAppStatus();
            String processName = Utils.getProcessName(hiApp);
            LogUtil.e(TAG, "getRequest AppStatus:" + appStatus + " ProcessName:" + processName);
        }

        // putAll runs last, so a device header whose key matches a cookie or HILOGID entry
        // replaces it.
        headerParams.putAll(CookieLogic.getDeviceHeaders());
        return headerParams;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}

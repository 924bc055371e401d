/*
 * Carries out wireless-side commands sent from Flutter as JSON with a cmd field: it opens the help
 * page in HiAppActivity, or starts or stops WirelessFloatIconService. Commands other than those
 * three do nothing, and every call returns null.
 */
package com.baidu.hi.flutter.event;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.dns.ServerUrls;

import com.baidu.hi.wireless.service.WirelessFloatIconService;

/**
 * 处理 flutter 发来的无线端相关指令
 */
public class WirelessEventHandler implements FlutterEventHandler {
    public static final String TAG = "WirelessEventHandler";

    //动作指令
    public static final String CMD_KEY = "cmd";
    public static final String DATA_KEY = "data";
    //打开无线端使用教程
    public static final String OPEN_HELP_PAGE_CMD = "open_wireless_help_page";
    //打开无线端的浮动图标
    public static final String OPEN_FLOAT_ICON_CMD = "open_wireless_float_icon";
    //关闭无线端的浮动图标
    public static final String CLOSE_FLOAT_ICON_CMD = "close_wireless_float_icon";
    public static final String STOP_ALL_SCREENS_CMD = "stop_all_screens";

    //使用教程页面路径
    public static final String HELP_PAGE_PATH = "/helper-center#/questions?tag=8";

    @Override
    public Object handleSync(String params) {
        JSONObject json = JSON.parseObject(params);
        String cmd = json.getString(CMD_KEY);
        String data = json.getString(DATA_KEY);
        // An empty or missing cmd returns early; any other unmatched cmd reaches the default
        // branch and does nothing.
        if (TextUtils.isEmpty(cmd)) {
            LogUtil.d(TAG, "cmd is empty");
            return null;
        }
        switch (cmd) {
            // The help URL is the configured webBaseUrl plus HELP_PAGE_PATH, launched with the
            // application context.
            case OPEN_HELP_PAGE_CMD:
                //打开使用教程
                HiAppActivity.launchHiAppActivity(HiApplication.context, ServerUrls.getInstance().webBaseUrl + HELP_PAGE_PATH, true);
                break;
            // Calling startService on a service that is already running does not create a second
            // instance, and stopService does nothing when the service is not running.
            case OPEN_FLOAT_ICON_CMD:
                //打开浮动图标
                HiApplication.context.startService(new Intent(HiApplication.context, WirelessFloatIconService.class));
                break;
            case CLOSE_FLOAT_ICON_CMD:
                //关闭浮动图标
                HiApplication.context.stopService(new Intent(HiApplication.context, WirelessFloatIconService.class));
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }
}

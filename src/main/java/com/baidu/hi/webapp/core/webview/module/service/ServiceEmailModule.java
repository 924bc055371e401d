/*
 * Serves three page calls for the corporate mailbox: showing a calendar entry's detail, fetching
 * the folder list, and saving mailbox credentials. detail and getFolderList share the same gate.
 * They fail without a context, send the user to authorization with an empty success reply while
 * the account still needs setup, and fail when there is no current user. Folder data comes back
 * later through an EmailCore callback, while detail and saveaccount reply before returning.
 * makeCalendarData turns the page's JSON into the EmailPushInfo that detail hands to the web
 * support.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.presenters.AccountFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import crypto3.Base64Util;

import account2.AccountManager2;

import email.EmailPushInfo;

import app.webapp2.JsResponse;

import app.email.logic.EmailLogic;

import emailcore.EmailCore;

/**
 * 邮箱邮箱接口封装
 */
public class ServiceEmailModule extends HiModule {

    private static final String TAG = "ServiceEmailModule";

    /**
     * Returns null for empty input, and also for any parse or field read that throws, so callers
     * need only one null check.
     */
    private EmailPushInfo makeCalendarData(String strData) {
        if (TextUtils.isEmpty(strData)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(strData);
            EmailPushInfo info = new EmailPushInfo();
            info.setSenderEmail(json.getString("senderEmail"));
            info.setSenderName(json.getString("senderName"));
            info.setSubject(json.getString("subject"));
            info.setSendTime(json.getLong("sendTime"));
            info.setCalendarId(json.getString("calendarId"));
            info.setStartTime(json.getLong("startTime"));
            info.setEndTime(json.getLong("endTime"));
            info.setLastModifiedTime(json.getLong("lastModifiedTime"));
            return info;
        } catch (Exception e) {
            LogUtil.d(TAG, "invalid calendar parameters", e);
        }
        return null;
    }

    /**
     * 邮件日程详情
     */
    @JSBridgeMethod
    public void detail(JBMap params) {
        final JsResponse response = new JsResponse(params);
        if (null == getContext()) {
            // 防止异常操作导致getContext变成null
            response.callFail("Context Error");
            return;
        }
        // back to right activity
        final Activity activity = (getContext() instanceof Activity) ? (Activity) getContext() : BaseActivity.getTopActivity();
        if (EmailLogic.getInstance().needsAccountSetup()) {
            EmailLogic.getInstance().gotoAuthed(activity, 17);
            LogUtil.d(TAG, "NotifyMail::Need Authed Before show email detail Setting. ");
            // While setup is pending the page gets an empty success rather than a failure, and no
            // detail is shown.
            response.callSuccessWith("");
            return;
        }
        User user = AccountManager2.getInstance().getNowUser();
        if (null == user) {
            LogUtil.e(TAG, "NotifyMail::emailDetail fail because user is null.");
            response.callFail("data fail");
            return;
        }
        LogUtil.d(TAG, "NotifyMail::getEmailFolderList acc:" + user.getCorpEmail());
        String data = response.getDataString();
        EmailPushInfo info = makeCalendarData(data);
        // Unparseable or empty data only shows a toast; the page is still told success below.
        if (info == null) {
            Toast.makeText(activity, R.string.calendar_parameter_error, Toast.LENGTH_LONG).show();
        } else {
            getWebSupport().calendarDetail(info);
        }
        response.callSuccess();
    }

    /**
     * 获取目录数据
     */
    @JSBridgeMethod
    public void getFolderList(JBMap params) {
        final JsResponse response = new JsResponse(params);
        if (null == getContext()) {
            // 防止异常操作导致getContext变成null
            response.callFail("Context Error");
            return;
        }
        // back to right activity
        final Activity activity = (getContext() instanceof Activity) ? (Activity) getContext() : BaseActivity.getTopActivity();
        if (EmailLogic.getInstance().needsAccountSetup()) {
            EmailLogic.getInstance().gotoAuthed(activity, 17);
            LogUtil.d(TAG, "NotifyMail::Need Authed Before Folder Setting. ");
            response.callSuccessWith("");
            return;
        }
        final User user = AccountManager2.getInstance().getNowUser();
        if (null == user) {
            LogUtil.e(TAG, "NotifyMail::getEmailFolderList fail because user is null.");
            response.callFail("data fail");
            return;
        }
        LogUtil.d(TAG, "NotifyMail::getEmailFolderList acc:" + user.getCorpEmail());
        // The email core is initialized before its instance is asked for the folder list.
        EmailLogic.getInstance().initEmailCore();
        EmailCore.getInstance().requestFolderList(user.getCorpEmail(), user.getCorpMobile(), new EmailCore.FolderListCallback() {

            @Override
            public void onError(int errCode, String msg) {
                LogUtil.e(TAG, "NotifyMail::getEmailFolderList Fail. " + errCode + " " + msg);
                response.callFail("data fail");
                // Error code 2 sends the user to authorization after the failure reply; other
                // codes only fail.
                if (errCode == 2) {
                    EmailLogic.getInstance().gotoAuthed(activity, 17);
                }
            }

            @Override
            public void onFolderListUpdate(String result) {
                LogUtil.d(TAG, "NotifyMail::getEmailFolderList SUCCESS ---> result: " + result);
                // An update with an empty result is reported to the page as a failure.
                if (!TextUtils.isEmpty(result)) {
                    response.callSuccessWith(result);
                } else {
                    response.callFail("data fail");
                }
            }
        });
    }

    /**
     * 保存邮箱数据
     */
    @JSBridgeMethod(methodName = "saveaccount")
    public void saveAccount(JBMap params) {
        final JsResponse response = new JsResponse(params);
        LogUtil.d(TAG, "NotifyMail::JS callback save account.");
        String data = response.getDataString();
        if (TextUtils.isEmpty(data)) {
            response.callFail("data fail");
            return;
        }
        try {
            AccountFastJson fastJson = JSON.parseObject(data, AccountFastJson.class);
            // A parsed object missing either username or password gets the 3803 error JSON. A null
            // parse result skips this check and falls to the else branch, where result stays
            // false.
            if (fastJson != null
                    && (TextUtils.isEmpty(fastJson.getUsername()) || TextUtils.isEmpty(fastJson.getPassword()))) {
                response.callFail("{"
                        + "\"code\": \"3803\", "
                        + "\"msg\":\"参数错误\""
                        + "}");
            } else {
                boolean result = false;
                // No type means plain credentials and type base64 means both fields are decoded
                // first. Any other type, or a null object, leaves result false and ends in "data
                // fail".
                if (fastJson != null && TextUtils.isEmpty(fastJson.getType())) {
                    result = getWebSupport().saveAccount(fastJson.getUsername(), fastJson.getPassword());
                } else if (fastJson != null && "base64".equals(fastJson.getType())) {
                    // base64的认证
                    String authAccount = new String(Base64Util.decode(fastJson.getUsername()));
                    String authPassword = new String(Base64Util.decode(fastJson.getPassword()));
                    // The decoded bytes are turned into strings with the platform default charset,
                    // and those strings are saved instead of the encoded ones.
                    result = getWebSupport().saveAccount(authAccount, authPassword);
                }
                if (result) {
                    response.callSuccess();
                    // onAuthedStateChanged runs only when saving succeeded, and only after the
                    // page has been answered.
                    getWebSupport().onAuthedStateChanged();
                } else {
                    response.callFail("data fail");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "js saveAccount--" + e.getMessage());
            // Any parse or Base64 decode exception gets the 3804 error JSON instead of "data
            // fail".
            response.callFail("{"
                    + "\"code\": \"3804\", "
                    + "\"msg\":\"解析错误\""
                    + "}");
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "email"};
    }
}

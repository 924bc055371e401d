/*
 * Turns a JSON text describing an app into a ShareAppInfo by reading the keys error_code,
 * error_msg, app_name, app_logo, pkgname, key_hashes and api_key, each only when present. When the
 * text is null or empty, or has no error_code key, errorCode is set to 200. If parsing fails or
 * the top-level value is not an object, the error is logged and the partly filled object is still
 * returned. appId and lastTime are set only by their setters, never by parsing.
 */
package com.baidu.hi.entity;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareAppInfo implements Serializable {

    /**
     * The raw input text, kept only when it is non-empty.
     */
    private String json;
    
    /**
     * Stays 0 when parsing fails before error_code is handled, for example on malformed text; it
     * is 200 when the text is empty or has no error_code.
     */
    private int errorCode;
    private String errorMsg;
    private long appId;
    private String appIcon;
    private String appName;
    private String appKey;
    private String appPkgName;
    private String keyHashes;
    private long lastTime;
    
    /**
     * 从 json 信息 获取应用信息
     */
    @NonNull
    public static ShareAppInfo getInstanceFromJson(String json){
        ShareAppInfo info = new ShareAppInfo();
        if(json != null && json.length() != 0){
            info.json = json;
            // nextValue returns the first value in the text, which may be an array or a plain
            // value rather than an object; the cast below then throws ClassCastException, which is
            // caught at the end.
            JSONTokener jsonParser = new JSONTokener(json);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                if(jsonObject == null){
                    info.errorCode = 200;
                } else {
                    if(jsonObject.has("error_code")){
                        info.errorCode = jsonObject.getInt("error_code");
                    } else {
                        info.errorCode = 200;
                    }
                    if(jsonObject.has("error_msg")){
                        info.errorMsg = jsonObject.getString("error_msg");
                    }
                    if(jsonObject.has("app_name")){
                        info.appName = jsonObject.getString("app_name");
                    }
                    if(jsonObject.has("app_logo")){
                        String icon = jsonObject.getString("app_logo");
                        // The logo is kept only when it is non-blank and URLUtil accepts it as a
                        // URL; otherwise it is appended to a fixed store base path, so "logo.png"
                        // becomes that base path followed by "logo.png".
                        if(StringCheckUtils.isNonBlankString(icon) && URLUtil.isValidUrl(icon)){
                            info.appIcon = icon;
                        } else {
                            info.appIcon = "http://apps.example/store/static/kvt/";
                            info.appIcon += icon;
                        }
                    }
                    if(jsonObject.has("pkgname")){
                        info.appPkgName = jsonObject.getString("pkgname");
                    }
                    if(jsonObject.has("key_hashes")){
                        info.keyHashes = jsonObject.getString("key_hashes");
                    }
                    if(jsonObject.has("api_key")){
                        info.appKey = jsonObject.getString("api_key");
                    }
                }
            } catch (JSONException | ClassCastException e) {
                // Fields read before the failing step keep their values, the rest stay null or 0,
                // and the object is returned anyway.
                LogUtil.e("ShareAppInfo",e.getMessage());
            }
        } else {
            info.errorCode = 200;
        }
        
        return info;
    }
    public String getAppIcon() {
        return appIcon;
    }
    public long getAppId() {
        return appId;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getAppName() {
        return appName;
    }
    public String getAppPkgName() {
        return appPkgName;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public String getJson() {
        return json;
    }
    public String getKeyHashes() {
        return keyHashes;
    }
    public long getLastTime() {
        return lastTime;
    }
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
    public void setAppId(long appId) {
        this.appId = appId;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public void setJson(String json) {
        this.json = json;
    }
    public void setKeyHashes(String keyHashes) {
        this.keyHashes = keyHashes;
    }
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}

/*
 * Describes one feature gate returned by the server and decides whether its content applies to
 * this app now. valueForFeatureGates is the main path: it checks the version whitelist and
 * blacklist through parseAndCheckVersion and checkVersionValid, then checks the start/until window
 * against synced server time, and returns content or null. isFeatureGatesEnable builds on that
 * result by reading an enable flag from the content as JSON. The other predicates only interpret
 * code and effectType.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

public class FeatureGatesEntity extends ArHolderA {
    public int code;
    public String name;
    public int effectType;
    public String version;
    public String blackListVersion;
    public long start;
    public long until;
    public String content;
    public String scene;
    public String envType;

    /**
     * Matches one pattern against the installed version name. The name is split on dots and the
     * pattern on commas, and each pattern position must be * or equal the same position of the
     * name. For version 1.2.3, the patterns 1,2,* and 1 match, 1,3 fails at the second part, and
     * 1,2,3,4 fails because the name has no fourth part.
     */
    public boolean checkVersionValid(String appVersion) {
        String currentVersionNames = Utils.getVersionName(Utils.VersionScene.Others);
        String[] currentVersionArray = currentVersionNames.split("\\.");
        String[] appVersionArray = appVersion.split(",");
        for (int i = 0; i < appVersionArray.length; i++) {
            if (!appVersionArray[i].equals("*") && (i >= currentVersionArray.length || !appVersionArray[i].equals(currentVersionArray[i]))) {
                return false;
            }
        }

        return true;
    }

    public boolean isEffectiveImmediately() {
        return (effectType == 1);
    }

    public Boolean isFeatureGatesEnable() {
        try {
            // Returns true only when the gate currently applies and its content is a JSON object
            // with enable equal to 1; parse errors are logged and give false.
            String content = valueForFeatureGates();
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            JSONObject jsonObject = JSON.parseObject(content);
            if (jsonObject != null && jsonObject.containsKey("enable") && jsonObject.getIntValue("enable") == 1) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("FeatureGatesLogic", "", e);
        }
        return false;
    }

    public boolean isNoChange() {
        return code == 304;
    }

    public boolean isSuccessful() {
        return code == 200;
    }

    public boolean parseAndCheckVersion(String curVersion) {
        try {
            // curVersion must be a JSON array of pattern strings. The first matching pattern
            // returns true, an empty array gives false, and a parse failure is logged and gives
            // false.
            for (String item : (Iterable<String>) (Iterable) JSON.parseArray(curVersion)) {
                if (checkVersionValid(item)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("FeatureGatesLogic", "version:" + curVersion + ", currentVersion:" + Utils.getVersionName(Utils.VersionScene.Others), e);
        }
        return false;
    }

    @Nullable
    public String valueForFeatureGates() {
        // A non-empty whitelist must match and a non-empty blacklist must not; an empty field
        // skips that check.
        if (!TextUtils.isEmpty(version) && !parseAndCheckVersion(version)) {
            return null;
        }
        if (!TextUtils.isEmpty(blackListVersion) && parseAndCheckVersion(blackListVersion)) {
            return null;
        }

        // start and until are compared with server time divided by 1000. A value of 0 or less
        // disables that bound, and both ends are inclusive.
        long current = ServerTimeSync.getInstance().getServerTime() / 1000;
        if (start > 0 && current < start) {
            return null;
        }
        if (until > 0 && current > until) {
            return null;
        }
        return content;
    }

    public boolean serverError() {
        return code >= 500 && code < 600;
    }

    public String getBlackListVersion() {
        return blackListVersion;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getEnvType() {
        return envType;
    }

    public String getName() {
        return name;
    }

    public String getScene() {
        return scene;
    }

    public long getStart() {
        return start;
    }
    
    public long getUntil() {
        return until;
    }

    public String getVersion() {
        return version;
    }

    public void setBlackListVersion(final String blackListVersion) {
        this.blackListVersion = blackListVersion;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setEnvType(final String envType) {
        this.envType = envType;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setScene(final String scene) {
        this.scene = scene;
    }

    public void setStart(final long start) {
        this.start = start;
    }

    public void setUntil(final long until) {
        this.until = until;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}

/*
 * Holds one function-control record as read by fastjson: a content string together with minimum
 * and maximum bounds for app version, OS version and JS SDK, plus platform, auth, corp and version
 * values. Every field maps to the JSON key named in its @JSONField annotation. The fields are
 * public and also have plain getters and setters, with no checks. toString writes the record back
 * out as JSON.
 */
package com.baidu.hi.norsanex;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * Function Control Content Entity
 */
public class NorsaNexContentEntity extends BaseEntity {

    /**
     * App and OS version bounds are kept as strings, so comparing them as versions is left to the
     * code that reads them.
     */
    @JSONField(name = "NA_version_min")
    public String appVersionMin;

    @JSONField(name = "NA_version_max")
    public String appVersionMax;

    @JSONField(name = "content")
    public String content;

    /**
     * The JS SDK bounds are ints, so a missing key leaves 0, which cannot be told apart from an
     * explicit 0.
     */
    @JSONField(name = "JS_SDK_min")
    public int jsSdkMin;

    @JSONField(name = "JS_SDK_max")
    public int jsSdkMax;

    /**
     * need_auth and need_corp stay strings, so callers compare the raw text.
     */
    @JSONField(name = "need_auth")
    public String needAuth;

    @JSONField(name = "need_corp")
    public String needCorp;

    @JSONField(name = "OS_version_min")
    public String osVersionMin;

    @JSONField(name = "OS_version_max")
    public String osVersionMax;

    @JSONField(name = "platform")
    public String platform;

    @JSONField(name = "version")
    public String version;

    public String getAppVersionMax() {
        return appVersionMax;
    }

    public String getAppVersionMin() {
        return appVersionMin;
    }

    public String getContent() {
        return content;
    }

    public int getJsSdkMax() {
        return jsSdkMax;
    }

    public int getJsSdkMin() {
        return jsSdkMin;
    }

    public String getNeedAuth() {
        return needAuth;
    }

    public String getNeedCorp() {
        return needCorp;
    }

    public String getOsVersionMax() {
        return osVersionMax;
    }

    public String getOsVersionMin() {
        return osVersionMin;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setAppVersionMax(String appVersionMax) {
        this.appVersionMax = appVersionMax;
    }

    public void setAppVersionMin(String appVersionMin) {
        this.appVersionMin = appVersionMin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJsSdkMax(int jsSdkMax) {
        this.jsSdkMax = jsSdkMax;
    }

    public void setJsSdkMin(int jsSdkMin) {
        this.jsSdkMin = jsSdkMin;
    }

    public void setNeedAuth(String needAuth) {
        this.needAuth = needAuth;
    }

    public void setNeedCorp(String needCorp) {
        this.needCorp = needCorp;
    }

    public void setOsVersionMax(String osVersionMax) {
        this.osVersionMax = osVersionMax;
    }

    public void setOsVersionMin(String osVersionMin) {
        this.osVersionMin = osVersionMin;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    @NonNull
    public String toString() {
        // fastjson serializes through the getters, which match the annotated field names, so the
        // output uses the same keys as the input, such as NA_version_min. The missing-value case
        // is an exception: a null string field is left out, while an int bound is written as 0.
        return JSON.toJSONString(this);
    }
}

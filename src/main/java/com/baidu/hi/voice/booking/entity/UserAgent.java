/*
 * Describes the requesting client for booking calls: a new instance is already filled with a
 * platform string, the app version from Utils and a multi_ver value, and the setters can replace
 * any of them before the object is serialized.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.utils.Utils;

public class UserAgent extends BaseEntity {
    private String plat;
    private String version;
    @JSONField(name = "multi_ver")
    private String multiVer;

    public UserAgent() {
        this.plat = "android";
        this.version = Utils.getVersionName(Utils.VersionScene.Others);
        this.multiVer = "9.3";
    }

    public String getMultiVer() {
        return this.multiVer;
    }

    public String getPlat() {
        return this.plat;
    }

    public String getVersion() {
        return this.version;
    }

    public void setMultiVer(String multiVer) {
        this.multiVer = multiVer;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

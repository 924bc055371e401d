/*
 * Settings object that fastjson fills from android_min_device_os_ver and
 * android_black_device_type: a minimum Android OS version as an int and a list of device type
 * strings. If the keys are absent, the version stays 0 and the list stays null.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import newhome.BaseEntity;

public class NonBaiduFConfConfig extends BaseEntity {
    @JSONField(name = "android_min_device_os_ver")
    private int minSupportAndroidVersion;

    @JSONField(name = "android_black_device_type")
    private List<String> blackDevices;

    public List<String> getBlackDevices() {
        return blackDevices;
    }

    public int getMinSupportAndroidVersion() {
        return minSupportAndroidVersion;
    }

    public void setBlackDevices(List<String> blackDevices) {
        this.blackDevices = blackDevices;
    }

    public void setMinSupportAndroidVersion(int minSupportAndroidVersion) {
        this.minSupportAndroidVersion = minSupportAndroidVersion;
    }
}

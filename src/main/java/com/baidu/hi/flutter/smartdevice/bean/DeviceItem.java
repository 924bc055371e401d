package com.baidu.hi.flutter.smartdevice.bean;

/**
 * 会议室里可投屏/呼叫的设备，以JSON发给Flutter页面
 */
public class DeviceItem {

    private String code;

    private String location;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

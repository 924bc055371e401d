package com.baidu.hi.eapp.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

/**
 * One medal (or pendant) of an employee.
 */
public class MedalsEntity extends BaseJsonEntity {
    private String type;
    private String desc;
    private String reason;
    private String icon_small;
    private String icon_detail;
    @JSONField(name = "show_time")
    private String showTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIcon_small() {
        return icon_small;
    }

    public void setIcon_small(String icon_small) {
        this.icon_small = icon_small;
    }

    public String getIcon_detail() {
        return icon_detail;
    }

    public void setIcon_detail(String icon_detail) {
        this.icon_detail = icon_detail;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "MedalsEntity{type='" + type + "', desc='" + desc + "', icon_small='" + icon_small + "'}";
    }
}

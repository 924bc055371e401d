/*
 * A fastjson-mapped holder for a participant's uid, phone number and phone type, under the JSON
 * keys uid, phone_num and phone_type. It does no validation, so a missing phone_type leaves
 * phoneType at 0.
 */
package com.baidu.hi.voice.record.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 电话实体
 */
public class PhoneEntity extends ArHolderA {

    /**
     * 插件的uid
     */
    @JSONField(name = "uid")
    private String imid;

    /**
     * 如果通过电话来呼，所添加的电话号码
     */
    @JSONField(name = "phone_num")
    private String phoneNumber;

    /**
     * 如果通过电话来呼，所添加的电话号码类型
     */
    @JSONField(name = "phone_type")
    private int phoneType;


    public String getImid() {
        return imid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }
}

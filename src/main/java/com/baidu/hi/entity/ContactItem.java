package com.baidu.hi.entity;

/**
 * One contact setting as contact:set sends it and its notify returns it: the contact, the kind of
 * setting (biz_type, e.g. 1 the remark name) with its id, and the value (biz_data).
 */
public class ContactItem {
    public long imId;
    public int bizType;
    public int bizId;
    public String bizData;

    public ContactItem() {
    }

    public ContactItem(long imId, int bizType, int bizId, String bizData) {
        this.imId = imId;
        this.bizType = bizType;
        this.bizId = bizId;
        this.bizData = bizData;
    }
}

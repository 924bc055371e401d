package com.baidu.hi.entity;

/**
 * 联系人扩展信息: one contact's business data as contact:set sends it (imid, biz_type, biz_id,
 * biz_data).
 */
public class ContactItem {
    public long imId;
    public int bizType;
    public int bizId;
    public String bizData;

    public ContactItem(long imId, int bizType, int bizId, String bizData) {
        this.imId = imId;
        this.bizType = bizType;
        this.bizId = bizId;
        this.bizData = bizData;
    }
}

package com.baidu.hi.flutter.chat.emotion_panel.entity;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

/**
 * Fastjson-mapped record for one expression-management entry holding a type code, an emoji id and
 * an md5, each under a JSON key equal to its field name; type is a primitive int, so a missing key
 * reads as 0.
 */
public class ExpressManageEntity extends BaseEntity {

    /**
     * 类型
     */
    @JSONField(name = "type")
    private int type;
    /**
     * 表情id
     */
    @JSONField(name = "emojiId")
    private String emojiId;
    /**
     * md5
     */
    @JSONField(name = "md5")
    private String md5;

    public String getEmojiId() {
        return emojiId;
    }

    public String getMd5() {
        return md5;
    }

    public int getType() {
        return type;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike CFaceGroupEntity, the text form includes every field.
     */
    @Override
    public String toString() {
        return "ExpressManageEntity{" +
                "type=" + type +
                ", emojiId='" + emojiId + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}

/*
 * Chat kinds a red packet can belong to, keyed by the numeric code the service uses.
 */
package com.baidu.hi.luckymoney.channel.model;

/**
 * 1-单聊   2-群聊    6-企业号 其他值按单聊处理
 */
public enum LmChatType {

    DOUBLE(1),
    GROUP(2),
    TOPIC(6);

    private final int code;

    LmChatType(int code) {
        this.code = code;
    }

    public static LmChatType parse(int code) {
        for (LmChatType item : LmChatType.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        // Unknown codes such as 3 become DOUBLE, the single-chat default.
        return DOUBLE;
    }

    public int getCode() {
        return code;
    }

}

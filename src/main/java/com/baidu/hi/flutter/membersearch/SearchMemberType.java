/*
 * Maps the type strings sent from Flutter to search categories. parse compares each constant's key
 * exactly and returns FRIEND for an unknown or null value.
 */
package com.baidu.hi.flutter.membersearch;

public enum  SearchMemberType {
    // 同事
    FRIEND("friend"),
    // 非同事
    COLLEAGUE("colleague"),
    // 智能会议室
    SMART_ROOM("smartRoom"),
    // 手机联系人
    PHONE_CONTACT("phoneContact"),
    // 系统手机联系人
    SYS_PHONE_CONTACT("systemPhoneContact"),
    // 最近选择
    RECENT_CONTACT("recentSelect"),
    // 获取智能推荐成员
    SMART_RECOMMEND("smartRecommend");

    private final String type;

    SearchMemberType(String value) {
        this.type = value;
    }

    public static SearchMemberType parse(String value) {
        for (SearchMemberType type : SearchMemberType.values()) {
            // equals on the stored key means a null argument never matches, so null falls through
            // to FRIEND.
            if (type.type.equals(value)) {
                return type;
            }
        }
        return FRIEND;
    }
}

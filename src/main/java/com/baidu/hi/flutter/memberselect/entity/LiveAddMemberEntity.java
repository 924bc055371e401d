/*
 * Carries one invited member to Flutter, and the @JSONField names set the JSON keys.
 * LiveMemberSelector.callback fills it from a cached Friend: imid, head URL, show name, baidu id
 * as account, and mobile as phone number.
 */
package com.baidu.hi.flutter.memberselect.entity;

import com.alibaba.fastjson.annotation.JSONField;

import whiteboard2.WhiteBoardStub;

/**
 * @ClassName LiveAddMemberEntity
 * @Description 添加成员参数
 */
public class LiveAddMemberEntity extends WhiteBoardStub {
    /**
     * Only setRoomId assigns this, and LiveMemberSelector.callback never calls it, so the member
     * replies built there carry a null room id.
     */
    @JSONField(name = "room_id")
    private String roomId;

    @JSONField(name = "imid")
    private long imid;

    // 头像路径
    @JSONField(name = "head")
    private String headPath;

    /**
     * Filled from the friend's show name in the live selector.
     */
    @JSONField(name = "display_name")
    private String displayName;

    /**
     * Holds the friend's baiduId when built by the live selector.
     */
    @JSONField(name = "account")
    private String account;

    // 电话号码
    @JSONField(name = "phone_number")
    private String phoneNumber;

    public String getAccount() {
        return account;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public long getImid() {
        return imid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

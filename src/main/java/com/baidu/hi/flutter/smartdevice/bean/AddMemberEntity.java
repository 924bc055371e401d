/*
 * Carries one member to add: an imid, a meeting room id and a call number, serialized under the
 * keys given by @JSONField. imid defaults to 0 and both strings to null until the setters fill
 * them.
 */
package com.baidu.hi.flutter.smartdevice.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * AddMemberEntity
 *
 */
public class AddMemberEntity extends ArHolderA {

    // imid
    @JSONField(name = "imid")
    private long imid;
    // 会议id
    @JSONField(name = "room_id")
    private String roomId;
    // 电话号码
    @JSONField(name = "call_number")
    private String callNumber;

    public String getCallNumber() {
        return callNumber;
    }

    public long getImid() {
        return imid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        // Lists all three fields, quoting the two strings, so a null prints as 'null'.
        return "AddMemberEntity{" +
                "imid=" + imid +
                ", roomId='" + roomId + '\'' +
                ", callNumber='" + callNumber + '\'' +
                '}';
    }
}

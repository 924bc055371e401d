/*
 * A fastjson-bound conference member holding an imid and a room id read from the keys "imid" and
 * "room_id".
 */
package com.baidu.hi.voice.flutter.entitie;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class FConfMemberEntity extends BaseEntity {
    @JSONField(name = "imid")
    private long imid;
    @JSONField(name = "room_id")
    private long roomId;


    public long getImid() {
        return imid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}

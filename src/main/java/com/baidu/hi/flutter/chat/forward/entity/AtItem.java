/*
 * One @-mention entry in a forward reply, mapped by fastjson from the snake_case keys imid,
 * display_name and at_all. Missing keys leave imid at 0 and atAll false.
 */
package com.baidu.hi.flutter.chat.forward.entity;

import com.alibaba.fastjson.annotation.JSONField;

import newhome.BaseEntity;

public class AtItem extends BaseEntity {

    @JSONField(name = "imid")
    private long imid;

    @JSONField(name = "display_name")
    private String displayName;

    @JSONField(name = "at_all")
    private boolean atAll;

    public String getDisplayName() {
        return displayName;
    }

    public long getImid() {
        return imid;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }
}

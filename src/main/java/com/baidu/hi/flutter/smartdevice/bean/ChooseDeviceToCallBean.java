/*
 * Describes one smart device offered for a call: the name shown, an id string and an imid, under
 * the JSON keys display_name, id and imid.
 */
package com.baidu.hi.flutter.smartdevice.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * Description: ChooseDeviceToCallBean 选择智能设备bean
 * 
 */
public class ChooseDeviceToCallBean extends ArHolderA {


    @JSONField(name = "display_name")
    private String displayName;

    @JSONField(name = "id")
    private String id;

    @JSONField(name = "imid")
    private long imid;

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public long getImid() {
        return imid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }
}

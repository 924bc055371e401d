/*
 * Pairs a conference's description with its media state in one JSON object, binding the
 * "conf_info" key to ConfInfoEntity and the "conf_media" key to ConfMediaEntity through fastjson
 * field names.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class AllConfInfoEntity extends BaseEntity {

    @JSONField(name = "conf_info")
    private ConfInfoEntity confInfo;
    @JSONField(name = "conf_media")
    private ConfMediaEntity confMedia;

    public ConfInfoEntity getConfInfo() {
        return confInfo;
    }

    public ConfMediaEntity getConfMedia() {
        return confMedia;
    }

    public void setConfInfo(ConfInfoEntity confInfo) {
        this.confInfo = confInfo;
    }

    public void setConfMedia(ConfMediaEntity confMedia) {
        this.confMedia = confMedia;
    }
}

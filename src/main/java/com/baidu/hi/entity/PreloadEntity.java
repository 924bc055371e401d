/*
 * Pairs a share app info with a list of group member ids. The public fields and the getters and
 * setters reach the same references. Both start null until set.
 */
package com.baidu.hi.entity;

import java.io.Serializable;
import java.util.List;

public class PreloadEntity implements Serializable {
    public ShareAppInfo shareAppInfo;
    public List<Long> groupMembers;

    public List<Long> getGroupMembers() {
        return groupMembers;
    }

    public ShareAppInfo getShareAppInfo() {
        return shareAppInfo;
    }

    public void setGroupMembers(List<Long> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setShareAppInfo(ShareAppInfo shareAppInfo) {
        this.shareAppInfo = shareAppInfo;
    }
}

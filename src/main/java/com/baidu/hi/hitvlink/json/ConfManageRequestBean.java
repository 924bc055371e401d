/*
 * Models a conference-management request built on the device and written out by fastjson. It
 * carries an action, an enable flag, an imid, a master type, members, a page index, a size and a
 * position. Under fastjson's default settings, fields left null are omitted from the output, so
 * only the fields a caller sets appear in the JSON.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class ConfManageRequestBean extends BaseEntity {

    @JSONField(name = "action")
    private String action;
    @JSONField(name = "enable")
    private Integer enable;
    /**
     * imid is a boxed Long under "imid", so values beyond the int range fit, and an unset imid is
     * left out of the output.
     */
    @JSONField(name = "imid")
    private Long imid;
    @JSONField(name = "master_type")
    private Integer masterType;
    @JSONField(name = "member_set")
    private List<MemberEntity> memberSet;
    @JSONField(name = "page_index")
    private Integer pageIndex;
    /**
     * size is a String here, so it is written as a JSON string, while the notify and response
     * beans read "size" as a Float.
     */
    @JSONField(name = "size")
    private String size;
    @JSONField(name = "x")
    private Float x;
    @JSONField(name = "y")
    private Float y;

    public String getAction() {
        return action;
    }

    public Integer getEnable() {
        return enable;
    }

    public Long getImid() {
        return imid;
    }

    public Integer getMasterType() {
        return masterType;
    }

    public List<MemberEntity> getMemberSet() {
        return memberSet;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public String getSize() {
        return size;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setImid(Long imid) {
        this.imid = imid;
    }

    public void setMasterType(Integer masterType) {
        this.masterType = masterType;
    }

    public void setMemberSet(List<MemberEntity> memberSet) {
        this.memberSet = memberSet;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public void setY(Float y) {
        this.y = y;
    }
}

/*
 * Models a conference-management notification as fastjson reads it. The action string labels the
 * notification. Every other field is boxed or a reference, so it stays null when its key is
 * absent. It has the same keys and types as ConfManageResponseBean, plus "encrypt" and "inviter".
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class ConfManageNotifyBean extends BaseEntity {

    @JSONField(name = "action")
    private String action;
    @JSONField(name = "encrypt")
    private Integer encrypt;
    @JSONField(name = "enable")
    private Integer enable;
    /**
     * x, y, scale and size are Floats, so a JSON integer such as 2 arrives as 2.0f, and a missing
     * key stays null rather than 0.
     */
    @JSONField(name = "x")
    private Float x;
    @JSONField(name = "y")
    private Float y;
    @JSONField(name = "scale")
    private Float scale;
    @JSONField(name = "size")
    private Float size;
    @JSONField(name = "inviter")
    private MemberEntity inviter;
    /**
     * memberSet ("member_set") and allMember ("all_members") are separate lists filled
     * independently; the Java name allMember is singular while its key is plural.
     */
    @JSONField(name = "member_set")
    private List<MemberEntity> memberSet;
    /**
     * pageIndex and pageNum come from "page_index" and "page_num"; no relation between them is
     * checked here.
     */
    @JSONField(name = "page_index")
    private Integer pageIndex;
    @JSONField(name = "page_num")
    private Integer pageNum;
    @JSONField(name = "all_members")
    private List<MemberEntity> allMember;

    public String getAction() {
        return action;
    }

    public List<MemberEntity> getAllMember() {
        return allMember;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getEncrypt() {
        return encrypt;
    }

    public MemberEntity getInviter() {
        return inviter;
    }

    public List<MemberEntity> getMemberSet() {
        return memberSet;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Float getScale() {
        return scale;
    }

    public Float getSize() {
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

    public void setAllMember(List<MemberEntity> allMember) {
        this.allMember = allMember;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setEncrypt(Integer encrypt) {
        this.encrypt = encrypt;
    }

    public void setInviter(MemberEntity inviter) {
        this.inviter = inviter;
    }

    public void setMemberSet(List<MemberEntity> memberSet) {
        this.memberSet = memberSet;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public void setY(Float y) {
        this.y = y;
    }
}

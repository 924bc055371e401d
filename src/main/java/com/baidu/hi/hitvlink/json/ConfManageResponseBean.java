/*
 * Models the reply to a conference-management request as fastjson reads it. It has the same keys
 * and types as ConfManageNotifyBean except "encrypt" and "inviter", so code mapping one to the
 * other can copy the shared fields directly. Every field is boxed or a reference, so keys missing
 * from the reply stay null.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class ConfManageResponseBean extends BaseEntity {

    @JSONField(name = "action")
    private String action;
    @JSONField(name = "enable")
    private Integer enable;
    @JSONField(name = "x")
    private Float x;
    @JSONField(name = "y")
    private Float y;
    @JSONField(name = "scale")
    private Float scale;
    /**
     * Unlike the request bean's String size, this size is a Float, so a caller moving a value
     * between the two beans must convert it.
     */
    @JSONField(name = "size")
    private Float size;
    @JSONField(name = "member_set")
    private List<MemberEntity> memberSet;
    /**
     * pageIndex and pageNum arrive as separate keys "page_index" and "page_num"; allMember below
     * reads "all_members", next to the "member_set" list.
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

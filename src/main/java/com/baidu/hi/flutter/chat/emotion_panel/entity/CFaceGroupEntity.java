/*
 * Data holder for one custom-face group as read by fastjson: group id, name, icon, rank and its
 * list of ExpressItemEntity items, each field bound to the JSON key of the same name.
 */
package com.baidu.hi.flutter.chat.emotion_panel.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import newhome.BaseEntity;

public class CFaceGroupEntity extends BaseEntity {

    @JSONField(name = "cfaceGroupId")
    private int cfaceGroupId;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "cfaceGroupIcon")
    private String cfaceGroupIcon;

    @JSONField(name = "rank")
    private int rank;

    @JSONField(name = "cfaceList")
    private List<ExpressItemEntity> cfaceList;

    public String getCfaceGroupIcon() {
        return cfaceGroupIcon;
    }

    public int getCfaceGroupId() {
        return cfaceGroupId;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this group's contents.
     */
    public List<ExpressItemEntity> getCfaceList() {
        return cfaceList;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public void setCfaceGroupIcon(String cfaceGroupIcon) {
        this.cfaceGroupIcon = cfaceGroupIcon;
    }

    public void setCfaceGroupId(int cfaceGroupId) {
        this.cfaceGroupId = cfaceGroupId;
    }

    public void setCfaceList(List<ExpressItemEntity> cfaceList) {
        this.cfaceList = cfaceList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * The text form leaves out name and the face list, so log output shows only id, icon and rank.
     */
    @Override
    public String toString() {
        return "CFaceGroupEntity{" +
                "cfaceGroupId=" + cfaceGroupId +
                ", cfaceGroupIcon='" + cfaceGroupIcon + '\'' +
                ", rank=" + rank +
                '}';
    }
}

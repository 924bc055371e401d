/*
 * Plain data holder for a person's name and uid, a field label in Chinese and English, and two
 * boolean tags, with no logic beyond getters and setters.
 */
package com.baidu.hi.eapp.entity;

import newhome.BaseEntity;

public class EmployeeSupervisorEntity extends BaseEntity {
    private String name;

    /**
     * Defaults to 0 until setUid is called; both boolean tags likewise default to false.
     */
    private long uid;

    private String fieldNameCh;

    private String fieldNameEn;

    private boolean dialogueTag;

    private boolean visibleTag;

    public String getFieldNameCh() {
        return fieldNameCh;
    }

    public String getFieldNameEn() {
        return fieldNameEn;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public boolean isDialogueTag() {
        return dialogueTag;
    }

    public boolean isVisibleTag() {
        return visibleTag;
    }

    public void setDialogueTag(boolean dialogueTag) {
        this.dialogueTag = dialogueTag;
    }

    public void setFieldNameCh(String fieldNameCh) {
        this.fieldNameCh = fieldNameCh;
    }

    public void setFieldNameEn(String fieldNameEn) {
        this.fieldNameEn = fieldNameEn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVisibleTag(boolean visibleTag) {
        this.visibleTag = visibleTag;
    }
}

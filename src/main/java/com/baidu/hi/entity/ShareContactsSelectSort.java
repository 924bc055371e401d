/*
 * Holds one selectable entry: an id, an avatar MD5, a staff flag, the type and selected state from
 * SelectableEntity, and optionally a display name. getUid and setUid route the base-class uid onto
 * selectedId. The attached View is transient, so serialization drops it.
 */
package com.baidu.hi.entity;

import android.view.View;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 分享选择联系人实体
 * 包含id、头像md5、名字
 */
public class ShareContactsSelectSort extends SelectableEntity implements Serializable {
    
    private static final long serialVersionUID = 6471055223133829615L;

    private String headMd5;//头像MD5
    
    private boolean isStaff = false;
    /**
     * Null after deserialization and must be set again.
     */
    private transient View view;
    private Long selectedId;//选中的id

    @Override
    @NonNull
    public String toString() {
        // Prints the id, avatar MD5, type and selected state; the view and staff flag are left
        // out.
        return "ShareContactsSelectSort{" +
                "selectedId=" + selectedId +
                ", headMd5='" + headMd5 + '\'' +
                ", type=" + getType() +
                ", selected=" + isSelected() +
                '}';
    }

    public ShareContactsSelectSort(Long id, int type, String headMd5) {
        this.selectedId = id;
        this.headMd5 = headMd5;
        this.setType(type);
    }

    /**
     * displayName is inherited from SelectableEntity and is set directly here.
     */
    public ShareContactsSelectSort(Long id, int type, String headMd5, String displayName) {
        this.selectedId = id;
        this.headMd5 = headMd5;
        this.displayName = displayName;
        this.setType(type);
    }
    
    public String getHeadMd5() {
        return headMd5;
    }

    public boolean getIsStaff() {
        return isStaff;
    }

    public Long getSelectedId() {
        return selectedId;
    }

    /**
     * Unboxes selectedId, so it throws NullPointerException if the id was never set or was set to
     * null.
     */
    @Override
    public long getUid() {
        return getSelectedId();
    }

    public View getView() {
        return view;
    }    

    public void setHeadMd5(String headMd5) {
        this.headMd5 = headMd5;
    }

    public void setIsStaff(boolean isStaff) {
        this.isStaff = isStaff;
    }

    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Boxes the primitive into selectedId, so getSelectedId returns a non-null value after this
     * call.
     */
    @Override
    public void setUid(long uid){
        setSelectedId(uid);
    }

    public void setView(View view) {
        this.view = view;
    }    
}

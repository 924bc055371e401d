/*
 * Holds a found contact's two identifiers, avatar hash, real name, email and department as plain
 * strings. Each field has a getter and setter, so a JSON library can fill or write it as bean
 * properties. Nothing is checked or derived, and any field may be null until set.
 */
package com.baidu.hi.webapp.core.entity;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * A contact found by a web page's search, as returned to the page.
 */
public class ContactSearchFastJson extends BaseFastJsonEntity {
    /**
     * Kept apart from userId; nothing here links the two identifiers.
     */
    private String uid;
    private String userId;
    /**
     * Only the hash string of the avatar is held here, not image data.
     */
    private String avatarMD5;
    private String realName;
    private String email;
    private String department;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarMD5() {
        return avatarMD5;
    }

    public void setAvatarMD5(String avatarMD5) {
        this.avatarMD5 = avatarMD5;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}

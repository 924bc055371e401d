/*
 * Plain mutable bean that carries an app's agent ID, name and icon. Each getter and setter reads
 * or writes its same-named field with no checks.
 */
package com.baidu.hi.webapp.core.entity;

import com.baidu.hi.BaseEntity;

public class EappFastJson extends BaseEntity {

    private String appAgentID;
    private String name;
    private String icon;

    public String getAppAgentID() {
        return appAgentID;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setAppAgentID(String appAgentID) {
        this.appAgentID = appAgentID;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Carries the settings for rendering one user's video: the target Android View, the user name, and
 * three integer options (type, global, force). Fields are public and also have getters and
 * setters. The no-argument constructor leaves the view and the name null and all the integers at
 * 0.
 */
package com.baidu.speech.spil.sdk.comm;

import android.view.View;

public class RenderParam {
    public int global;
    public int force;
    public int type;
    public View viewHandle;
    public String userName;

    public RenderParam() {
    }

    public RenderParam(View viewHandle, String userName, int type, int global, int force) {
        this.viewHandle = viewHandle;
        this.userName = userName;
        this.type = type;
        this.global = global;
        this.force = force;
    }

    /**
     * Leaves out viewHandle, so the log output shows only the user name and the integer options,
     * not the view object.
     */
    @Override
    public String toString() {
        return "RenderParam{" +
                "userName=" + userName +
                ", global=" + global +
                ", force=" + force +
                ", type=" + type +
                '}';
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getGlobal() {
        return global;
    }

    public void setGlobal(int global) {
        this.global = global;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public View getViewHandle() {
        return viewHandle;
    }

    public void setViewHandle(View viewHandle) {
        this.viewHandle = viewHandle;
    }
}

/*
 * Describes where and how one user's video is laid out. The view is kept as a plain Object with
 * the user name, a type, and a global setting. Unlike RenderParam, its toString includes the view
 * handle.
 */
package com.baidu.speech.spil.sdk.comm;

import org.webrtc.video.render.AndroidVideoRenderer;

public class VideoLayoutParam {
    public int global;
    public int type;
    public String userName;
    public Object viewHandle;

    /**
     * The constructor stores any object, including null, as the view without a type check; only
     * setView filters the type.
     */
    public VideoLayoutParam(Object viewHandle, String userName, int type, int global) {
        this.viewHandle = viewHandle;
        this.userName = userName;
        this.type = type;
        this.global = global;
    }

    @Override
    public String toString() {
        return "VideoLayoutParam{" +
                "viewHandle=" + viewHandle +
                ", userName='" + userName + '\'' +
                ", type=" + type +
                ", global=" + global +
                '}';
    }

    /**
     * Ignores any argument that is not an AndroidVideoRenderer, including null. A null argument
     * therefore cannot clear a view that is already set, and a wrong type is dropped without any
     * error.
     */
    public void setView(Object obj) {
        if (obj instanceof AndroidVideoRenderer) {
            this.viewHandle = obj;
        }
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

    /**
     * Returns Object, so callers must cast it. The value can be any type if it was set through the
     * constructor.
     */
    public Object getView() {
        return viewHandle;
    }
}

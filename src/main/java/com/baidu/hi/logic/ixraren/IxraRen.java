/*
 * Serializable record of one resource: a business tag, an id, a remote address, a time and an
 * optional local URI. It can be built empty, from the four core fields, or copied from an
 * IxraRenRequest together with a local URI, and every field can be changed later through setters.
 */
package com.baidu.hi.logic.ixraren;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ixraren.IxraRenRequest;

import java.io.Serializable;

/**
 * 素材资源Model
 */
public class IxraRen implements Serializable {
    /**
     * Fixed so that serialized forms stay readable while this value stays unchanged.
     */
    private static final long serialVersionUID = 5288554149253850841L;

    private String biz;
    private String id;
    private String address;
    private long time;

    /**
     * 本地地址，可为null
     */
    @Nullable
    private String localUri;

    public IxraRen() {

    }

    /**
     * Leaves localUri null, as there is no local copy to record.
     */
    public IxraRen(String biz, String id, String address, long time) {
        this.biz = biz;
        this.id = id;
        this.address = address;
        this.time = time;
    }

    /**
     * Copies the four core fields from the request; localUri may be null.
     */
    public IxraRen(@NonNull IxraRenRequest request, @Nullable String localUri) {
        this.biz = request.getBiz();
        this.id = request.getId();
        this.address = request.getAddress();
        this.time = request.getTime();
        this.localUri = localUri;
    }

    public String getAddress() {
        return address;
    }

    public String getBiz() {
        return biz;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getLocalUri() {
        return localUri;
    }

    public long getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalUri(@Nullable String localUri) {
        this.localUri = localUri;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

package com.baidu.hi.eapp.entity;

import com.baidu.hi.BaseJsonEntity;

/**
 * The talent profile of an employee: the response code, whether the viewer may open it (auth) and
 * the page that shows it.
 */
public class EpsProfileEntity extends BaseJsonEntity {
    private int code;
    private boolean auth;
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

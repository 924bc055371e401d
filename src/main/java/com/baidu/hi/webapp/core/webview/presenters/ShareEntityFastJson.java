/*
 * Bean that fastjson fills from the shared page's JSON through its setters. Each field matches the
 * key of the same name, such as "picUrl", and an absent key leaves its field null.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * A page shared from a web page: its link, title, description, content and picture.
 */
public class ShareEntityFastJson extends BaseFastJsonEntity {
    private String url;
    private String title;
    private String desc;
    private String content;
    /**
     * All five fields are strings, so a picture is given by its url, not by its data.
     */
    private String picUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}

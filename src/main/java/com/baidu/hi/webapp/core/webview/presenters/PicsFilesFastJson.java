/*
 * Bean with one url field that fastjson maps to and from a "url" key.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * One picture of a preview request.
 */
public class PicsFilesFastJson extends BaseFastJsonEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

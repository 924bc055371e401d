/*
 * A fastjson-mapped set of display attributes (color, in-quote flag, URL and mobile URL) that
 * MarkdownBlockBean and MarkdownChildBean share. The JSON keys are fixed by the annotations, not
 * by the field names.
 */
package com.baidu.hi.markdown;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

public class MarkdownAttrBean extends BaseBean {

    @JSONField(name = "color")
    private String color;

    @JSONField(name = "inquote")
    private boolean inquote;

    /**
     * Read from the snake_case key "mobile_url"; a plain url is kept separately.
     */
    @JSONField(name = "mobile_url")
    private String mobileUrl;

    @JSONField(name = "url")
    private String url;

    public String getColor() {
        return color;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInquote() {
        return inquote;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setInquote(boolean inquote) {
        this.inquote = inquote;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Extends ShareMessage with two fastjson JSONObject fields, a content object and an extension
 * object, each set and read through plain accessors with no parsing or checks.
 */
package com.baidu.hi.entity;

import com.alibaba.fastjson.JSONObject;

public class ShareDynamicContent extends ShareMessage {
    private static final long serialVersionUID = -1941004537928342549L;
    
    // 动态内容及其 扩展数据
    private JSONObject content;
    private JSONObject shareExt;
    
    public JSONObject getContent() {
        return content;
    }
    public JSONObject getShareExt() {
        return shareExt;
    }
    public void setContent(JSONObject content) {
        this.content = content;
    }
    public void setShareExt(JSONObject shareExt) {
        this.shareExt = shareExt;
    }
}

package com.baidu.hi.entity.json;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A web page's picture upload request: the local ids of the pictures and, when the page uploads
 * to its own server, one upload URL per id with the headers and content type to use.
 */
public class PicJsMethodParamsEntity {

    private List<String> lids;
    private List<String> uploadUrl;
    private JSONObject headerFileds;
    private String contentType;

    public List<String> getLids() {
        return lids;
    }

    public void setLids(List<String> lids) {
        this.lids = lids;
    }

    public List<String> getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(List<String> uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /** The URL for the index-th id; null when the page gave none for it. */
    public String getUploadUrl(int index) {
        return uploadUrl != null && index >= 0 && index < uploadUrl.size() ? uploadUrl.get(index) : null;
    }

    public JSONObject getHeaderFileds() {
        return headerFileds;
    }

    public void setHeaderFileds(JSONObject headerFileds) {
        this.headerFileds = headerFileds;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}

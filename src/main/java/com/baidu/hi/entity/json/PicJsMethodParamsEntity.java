package com.baidu.hi.entity.json;

import java.util.List;
import java.util.Map;

/**
 * The parameters a web page passes to the picture upload calls: the local ids (lids) of the
 * files, and for a web upload the url for each lid (by position), the content type and the
 * request headers.
 */
public class PicJsMethodParamsEntity {
    private List<String> lids;
    private List<String> uploadUrl;
    private String contentType;
    private Map<String, String> headerFileds;

    public List<String> getLids() {
        return lids;
    }

    public void setLids(List<String> lids) {
        this.lids = lids;
    }

    /** The upload url of the lid at index; null when the page gave none for it. */
    public String getUploadUrl(int index) {
        return uploadUrl != null && index < uploadUrl.size() ? uploadUrl.get(index) : null;
    }

    public void setUploadUrl(List<String> uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, String> getHeaderFileds() {
        return headerFileds;
    }

    public void setHeaderFileds(Map<String, String> headerFileds) {
        this.headerFileds = headerFileds;
    }
}

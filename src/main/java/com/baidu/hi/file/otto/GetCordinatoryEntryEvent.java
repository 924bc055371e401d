/*
 * A mutable bean holding a result code, an edit-link URL, a preview-link URL and an int authority
 * value, each with a plain getter and setter. Every value starts as 0 or null until it is set.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

public class GetCordinatoryEntryEvent extends OttoEvent {

    private int code;
    // 编辑权限链接
    private String mEditEntryUrl;
    // 预览权限链接
    private String mPreviewEntryUrl;
    // 权限
    private int mAuthority;

    public int getAuthority() {
        return mAuthority;
    }

    public int getCode() {
        return code;
    }

    public String getEditEntryUrl() {
        return mEditEntryUrl;
    }

    public String getPreviewEntryUrl() {
        return mPreviewEntryUrl;
    }

    /**
     * The setters store values exactly as given, with no range or null checks.
     */
    public void setAuthority(final int authority) {
        mAuthority = authority;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setEditEntryUrl(final String editEntryUrl) {
        mEditEntryUrl = editEntryUrl;
    }

    public void setPreviewEntryUrl(final String previewEntryUrl) {
        mPreviewEntryUrl = previewEntryUrl;
    }
}

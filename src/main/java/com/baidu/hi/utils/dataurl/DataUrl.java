package com.baidu.hi.utils.dataurl;

import java.io.Serializable;

/**
 * A data URL (RFC 2397): its media type, whether the payload was base64 and the decoded bytes.
 */
public class DataUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mimeType;
    private final boolean base64;
    private final byte[] data;

    public DataUrl(String mimeType, boolean base64, byte[] data) {
        this.mimeType = mimeType;
        this.base64 = base64;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isBase64() {
        return base64;
    }

    public byte[] getData() {
        return data;
    }
}

package com.baidu.hi.message.mergedmessage.entity;

import java.io.Serializable;

/**
 * The merged-message server's answer to a fetch: a code (200 on success) and the merged message.
 */
public class GetMergedMsgResponseEntity implements Serializable {

    private int code;
    private MergedMessageEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MergedMessageEntity getData() {
        return data;
    }

    public void setData(MergedMessageEntity data) {
        this.data = data;
    }
}

/*
 * Pairs a receive-side RecvBean with a send-side SendBean; neither field has @JSONField, so
 * fastjson uses the keys recv and send.
 */
package com.baidu.hi.voice.entities;

import com.baidu.hi.BaseEntity;

public class MediaInfoCB extends BaseEntity {
    private RecvBean recv;
    private SendBean send;

    public MediaInfoCB() {
    }

    public RecvBean getRecv() {
        return recv;
    }

    public SendBean getSend() {
        return send;
    }

    public void setRecv(RecvBean recv) {
        this.recv = recv;
    }

    public void setSend(SendBean send) {
        this.send = send;
    }
}

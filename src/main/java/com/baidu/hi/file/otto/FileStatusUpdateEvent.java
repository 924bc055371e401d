/*
 * A status update for one file. The fid, status, opType and filePath fields are final and set in
 * every constructor, and only fid, status and filePath can be read.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

/**
 * 更新文件状态的事件
 */
public class FileStatusUpdateEvent extends OttoEvent {

    public final String fid;

    public final int status;

    private final int opType;

    /**
     * transactionId and watermark stay 0 under the four-argument constructor. Because both are
     * public and non-final, they can also be assigned after construction.
     */
    public int transactionId;

    public int watermark;

    public final String filePath;

    public FileStatusUpdateEvent(String fid,
                                 int status,
                                 int opType,
                                 String filePath) {
        this.fid = fid;
        this.status = status;
        this.opType = opType;
        this.filePath = filePath;
    }

    public FileStatusUpdateEvent(String fid,
                                 int status,
                                 int opType,
                                 int transactionId,
                                 String filePath,
                                 int watermark) {
        this.fid = fid;
        this.status = status;
        this.opType = opType;
        this.transactionId = transactionId;
        this.filePath = filePath;
        this.watermark = watermark;
    }
}

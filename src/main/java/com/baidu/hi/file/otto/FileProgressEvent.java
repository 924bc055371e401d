/*
 * An immutable progress update that pairs a file id with an int progress value.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

/**
 * 只作为一个progress更新
 */
public class FileProgressEvent extends OttoEvent {

    public final String fid;

    public final int progress;

    public FileProgressEvent(String fid,
                             int progress) {
        this.fid = fid;
        this.progress = progress;
    }

    /**
     * Renders a string such as FileProgressEvent[fid:abc,progress:50] for logging.
     */
    @Override
    public String toString() {
        return "FileProgressEvent[" +
                "fid:" + fid +
                ",progress:" + progress +
                "]";
    }
}

/*
 * Adds two string identifiers, fid and messageFid, to the note file entity. Each is stored as
 * given, with no checks, and has a plain getter and setter. The class is serializable.
 */
package com.baidu.hi.message.mergedmessage.entity;

import com.baidu.hi.notes.bean.NoteFilesEntity;

import java.io.Serializable;

/**
 * 文件实体
 */
public class FileEntity extends NoteFilesEntity implements Serializable {

    private String fid;
    private String messageFid;
    /**
     * 获取文件id
     * @return 文件id
     */
    public String getFid() {
        return fid;
    }
    /**
     * 获取文件messageFid
     * @return 文件messageFid
     */
    public String getMessageFid() {
        return messageFid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setMessageFid(String messageFid) {
        this.messageFid = messageFid;
    }
}

/*
 * Server response holding a status code and the folder list; dir is null until set, so check it
 * before iterating.
 */
package com.baidu.hi.notes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端返回的笔记文件夹列表
 */
public class NotesDirListEntity implements Serializable {

    private int code;
    private List<NotesDirEntity> dir;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<NotesDirEntity> getDir() {
        return dir;
    }

    public void setDir(List<NotesDirEntity> dir) {
        this.dir = dir;
    }
}

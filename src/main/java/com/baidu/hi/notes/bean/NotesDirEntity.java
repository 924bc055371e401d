/*
 * One note folder as a serializable bean: id, type, name, note count, two timestamps and two
 * flags, each with a plain getter and setter. The boolean fields use "is" getters (isDelete,
 * isSync), so bean-style readers see properties named delete and sync. Nothing validates values;
 * num can be set negative.
 */
package com.baidu.hi.notes.bean;

import java.io.Serializable;

/**
 * 笔记文件夹对象
 */
public class NotesDirEntity implements Serializable {

    private long dirId;
    private int dirType;
    private String dirName;
    /** 文件夹内笔记数 */
    private int num;
    private long createTime;
    private long updateTime;
    /**
     * Both flags default to false, so a folder built without setters reads as not deleted and not
     * synced.
     */
    private boolean delete;
    private boolean sync;

    public long getDirId() {
        return dirId;
    }

    public void setDirId(long dirId) {
        this.dirId = dirId;
    }

    public int getDirType() {
        return dirType;
    }

    public void setDirType(int dirType) {
        this.dirType = dirType;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}

package com.baidu.hi.eapp.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * A file of the enterprise cloud disk that a web page asks to share into the chat.
 */
public class EEShareFileEntity extends BaseJsonEntity {
    private String taskid;
    private String fname;
    private long fsize;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }
}

package com.baidu.hi.file.otto;

import com.baidu.hi.ArHolderB;

import java.util.List;

import app.model3.StateData;

/**
 * The fileList field stays null until a result is attached for this gid.
 */
public class FileTransferingEvent extends ArHolderB {

    public final long gid;

    public List<StateData> fileList;

    public FileTransferingEvent(long gid) {
        this.gid = gid;
    }
}

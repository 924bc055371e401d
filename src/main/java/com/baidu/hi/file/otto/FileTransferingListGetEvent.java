/*
 * An immutable pair of a group id and a StateData list, stored by reference exactly as passed in.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

import java.util.List;

import app.model3.StateData;

public class FileTransferingListGetEvent extends OttoEvent {

    private final long gid;

    public final List<StateData> fileList;

    public FileTransferingListGetEvent(long gid, List<StateData> fileList) {
        this.gid = gid;
        this.fileList = fileList;
    }
}

/*
 * Carries a group id gid and a StateData list that stays null until someone assigns it.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

import java.util.List;

import app.model3.StateData;

public class FileTransferingEvent extends OttoEvent {

    public final long gid;

    public List<StateData> fileList;

    public FileTransferingEvent(long gid) {
        this.gid = gid;
    }
}

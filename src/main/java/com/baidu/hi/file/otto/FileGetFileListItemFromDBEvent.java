/*
 * An immutable pair of a file id and a StateData record for that file. The constructor stores both
 * exactly as given, without null checks.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

import app.model3.StateData;

public class FileGetFileListItemFromDBEvent extends OttoEvent {
    public final String fid;

    public final StateData fileListItemFromDB;

    public FileGetFileListItemFromDBEvent(String fid,
                                          StateData fileListItemFromDB) {
        this.fid = fid;
        this.fileListItemFromDB = fileListItemFromDB;
    }
}

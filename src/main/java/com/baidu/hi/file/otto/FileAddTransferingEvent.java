/*
 * An event object carrying one file's id, uploader name, size, status, time and operation type.
 * Every field except fileListItemFromDB is final and set once in a constructor. Readers see only
 * fid and fileListItemFromDB, because the other fields are private with no accessors.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

import app.model3.StateData;

public class FileAddTransferingEvent extends OttoEvent{

    public final String fid;

    private final String uploadUserName;

    private final long size;

    /**
     * This is the only non-final field. The six-argument constructor leaves it null, and the
     * seven-argument constructor stores the given StateData record.
     */
    public StateData fileListItemFromDB;

    private final int status;

    private final long time;

    private final int opType;

    public FileAddTransferingEvent(String fid,
                                   String uploadUserName,
                                   long size,
                                   int status,
                                   long time,
                                   int opType) {
        this.fid = fid;
        this.uploadUserName = uploadUserName;
        this.size = size;
        this.status = status;
        this.time = time;
        this.opType = opType;
    }

    public FileAddTransferingEvent(String fid,
                                   String uploadUserName,
                                   long size,
                                   int status,
                                   long time,
                                   int opType,
                                   StateData fileListItemFromDB) {
        this.fid = fid;
        this.uploadUserName = uploadUserName;
        this.size = size;
        this.status = status;
        this.time = time;
        this.opType = opType;
        this.fileListItemFromDB = fileListItemFromDB;
    }
}

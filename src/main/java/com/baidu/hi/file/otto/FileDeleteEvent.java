/*
 * Carries a file id and a result code, where a code of 0 (DELETE_SUCCESS_CODE) means the delete
 * succeeded.
 */
package com.baidu.hi.file.otto;

import com.baidu.hi.OttoEvent;

public class FileDeleteEvent extends OttoEvent {
    public static final int DELETE_SUCCESS_CODE = 0;
    public String fid;
    public int code;
}

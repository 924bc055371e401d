/*
 * State of a file transfer as a numeric code; parse returns UNKNOWN for any code outside 0 to 6,
 * so it never yields null.
 */
package com.baidu.hi.file.bos;

public enum FileStatus {
    UNKNOWN(0),
    PROCESSING(1),
    PENDING(2),
    FINISHED(3),
    CANCELLED(4),
    FAILED(5),
    NOT_EXISTED(6);

    private final int code;

    FileStatus(int code) {
        this.code = code;
    }

    public static FileStatus parse(int code) {
        for (FileStatus type: FileStatus.values()) {
            if (type.code == code) {
                return type;
            }
        }

        return FileStatus.UNKNOWN;
    }

    public int getCode() {
        return this.code;
    }
}

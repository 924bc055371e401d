/*
 * Direction of a file transfer as a numeric code; parse maps any unlisted code, e.g. 7, to
 * UNKNOWN.
 */
package com.baidu.hi.file.bos;

public enum  FileLoadType {
    UNKNOWN(0),
    DOWNLOAD(1),
    UPLOAD(2);

    private final int code;

    FileLoadType(int code) {
        this.code = code;
    }

    public static FileLoadType parse(int code) {
        for (FileLoadType type: FileLoadType.values()) {
            if (type.code == code) {
                return type;
            }
        }

        return FileLoadType.UNKNOWN;
    }

    public int getCode() {
        return this.code;
    }
}

/*
 * Result codes for file transfers. Codes of zero and above report outcomes such as success, fast
 * upload, pause or cancel, while negative codes report errors.
 */
package com.baidu.hi.file.transaction;

public enum FileTransactionCode {
    SUCCESS(0),
    // 秒传
    FAST_UPLOAD(1),
    ALREADY_EXIST(2),
    // 上传被人为暂停
    PAUSED(3),
    // 上传被人为取消
    CANCELLED(4),
    RENAMED(5),
    // 文件不存在
    NOT_EXISTED(6),
    OBJECT_EXIST(7),
    // 分享过期
    SHARE_EXPIRATION(8),
    /**
     * Also serves as the fallback that parse returns for any unrecognised number.
     */
    ERROR(-1),
    TIMEOUT(-2),
    PREPARE_PARTS_ERROR(-3),
    NETWORK_ERROR(-4),
    LOCAL_GET_FILE_ERROR(-5),
    // 空间不足
    NO_SPACE(-6),
    FILE_SIZE(-7),
    // "压缩包不存在"
    COMPRESSED_FILE_NOT_EXSIT(-8),
    // 该文件禁止下载
    FILE_DOWNLOADING_FORBIDDEN(-9),
    EXCEPTION_ERROR(-100),
    SERVER_ERROR(-101),
    BDUSS_ERROR(-102),
    ;

    private final int code;

    private FileTransactionCode(int code) {
        this.code = code;
    }

    /**
     * Scans values() linearly, so an unknown code such as 42 maps to ERROR (-1) and the method
     * never returns null.
     */
    public static FileTransactionCode parse(int code) {
        for (FileTransactionCode transactionCode : FileTransactionCode.values()) {
            if (transactionCode.getCode() == code) {
                return transactionCode;
            }
        }
        return ERROR;
    }

    private int getCode() {
        return this.code;
    }
}

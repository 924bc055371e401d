package com.baidu.hi.file.transaction;

/**
 * Thrown by a file transfer step whose required input (file, id, loader or response) is missing.
 */
public class FileTransactionNullPointerException extends NullPointerException {

    private static final long serialVersionUID = -3022375612203466421L;

    public FileTransactionNullPointerException(String msg) {
        super(msg);
    }
}

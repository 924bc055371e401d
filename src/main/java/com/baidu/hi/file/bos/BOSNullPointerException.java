package com.baidu.hi.file.bos;

/**
 * Thrown when a BOS loader or processor is built or started without a value it needs.
 */
public class BOSNullPointerException extends NullPointerException {

    private static final long serialVersionUID = 7416326158846180922L;

    public BOSNullPointerException(String msg) {
        super(msg);
    }
}

/*
 * Unchecked exception for the BOS file code, with the same four constructor forms as BOSException
 * but not requiring callers to declare it.
 */
package com.baidu.hi.file.bos;

public class BOSRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 4491180717403411351L;

    public BOSRuntimeException() {
        super();
    }

    public BOSRuntimeException(String msg) {
        super(msg);
    }

    public BOSRuntimeException(Throwable cause) {
        super(cause);
    }

    public BOSRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

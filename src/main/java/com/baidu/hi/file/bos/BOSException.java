/*
 * Checked exception for the BOS file code, offering the standard constructors for a message, a
 * cause, both or neither.
 */
package com.baidu.hi.file.bos;

public class BOSException extends Exception {

    private static final long serialVersionUID = 7447808085884954930L;
    
    public BOSException() {
        super();
    }

    public BOSException(String msg) {
        super(msg);
    }

    public BOSException(Throwable cause) {
        super(cause);
    }

    public BOSException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

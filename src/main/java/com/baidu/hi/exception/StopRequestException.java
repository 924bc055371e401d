/*
 * Checked exception that carries an int final status next to its message or cause.
 */
package com.baidu.hi.exception;

public class StopRequestException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Set by every constructor and exposed through getFinalStatus; this class gives its values no
     * meaning.
     */
    private final int mFinalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        this.mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, Throwable cause) {
        super(cause);
        this.mFinalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return this.mFinalStatus;
    }
}

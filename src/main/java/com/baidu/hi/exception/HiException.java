/*
 * Unchecked exception that carries an error name, code and description besides the usual message.
 * setErrName parses one string into those three fields. Constructors that wrap a HiException cause
 * copy the cause's fields, so the code survives wrapping. addMessage builds up optional detail
 * text, and toString prints code, description, message and cause on separate lines.
 */
package com.baidu.hi.exception;

public class HiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Line separator used between the parts printed by toString.
     */
    private static final String CRLT_DELIM = "\n";

    /**
     * Created lazily on the first addMessage call and null until then, and toString does not print
     * it.
     */
    public StringBuilder detailMessage;
    public String errDesc;  //错误描述
    public String errName;  //异常名称
    public int level;
    public String errCode;  //错误代码

    public HiException(final String errName) {
        super(errName);
        this.setErrName(errName);
    }

    public HiException(final Throwable throwable) {
        // setErrName is not called here, so errName, errCode and errDesc stay null.
        super(throwable);
    }

    public HiException(final String errName, final String s) {
        super(s);
        this.setErrName(errName);
    }

    public HiException() {
        this.setErrName(null);
    }

    public HiException(final String s, final Throwable throwable) {
        super(s, throwable);
        // A wrapped HiException passes on its name, code and description, while any other cause
        // gets the defaults from setErrName(null).
        if (throwable instanceof HiException) {
            final HiException exp = (HiException) throwable;
            this.errName = exp.getErrName();
            this.errCode = exp.getErrCode();
            this.errDesc = exp.getErrDesc();
        } else {
            setErrName(null);
        }
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public String getErrName() {
        return errName;
    }

    public HiException(final String errName, final String msg, final Throwable throwable) {
        super(msg, throwable);
        // A non-empty errName takes priority over the cause's fields, and only an empty one falls
        // back to copying from a HiException cause.
        if (errName == null || errName.length() == 0) {
            if (throwable instanceof HiException) {
                final HiException exp = (HiException) throwable;
                this.errName = exp.getErrName();
                this.errCode = exp.getErrCode();
                this.errDesc = exp.getErrDesc();
            } else {
                this.setErrName(null);
            }
        } else {
            this.setErrName(errName);
        }
    }

    public void addMessage(final String name) {
        if (detailMessage == null) {
            detailMessage = new StringBuilder();
        }
        // Appends with no separator, so addMessage("a") and then addMessage("b") give "ab".
        detailMessage.append(name);
    }

    public void addMessage(final String name, final String variable) {
        if (detailMessage == null) {
            detailMessage = new StringBuilder();
        }
        // For example, ("host", "x") appends "host : x".
        detailMessage.append(name)
                .append(" : ")
                .append(variable);
    }

    public void setErrCode(final String code) {
        errCode = code;
    }

    public void setErrDesc(final String desc) {
        errDesc = desc;
    }

    public void setErrName(final String errName) {
        // Null or empty input sets the name to "NA", a fixed fallback code and an empty
        // description.
        if (errName == null || errName.length() == 0) {
            this.errName = "NA";
            this.errCode = "999999";
            this.errDesc = "";
        } else {
            final int i = errName.indexOf(":");
            // "1001:timeout" has i = 4, giving name "NA", code "1001" and description "timeout".
            // ":abc" has i = 0, so the whole string becomes both name and code.
            if (i > 0) {
                this.errName = "NA";
                this.errCode = errName.substring(0, i);
                this.errDesc = errName.substring(i + 1);
            } else {
                this.errName = errName;
                this.errCode = errName;
                this.errDesc = "";
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("错误代码:").append(errCode).append(CRLT_DELIM);
        sb.append("错误描述:").append(errDesc).append(CRLT_DELIM);
        // This is the message passed to the superclass rather than errName, and for the
        // Throwable-only constructor Java sets it to the cause's toString.
        sb.append("错误信息:").append(super.getMessage()).append(CRLT_DELIM);
        final Throwable cause = getCause();
        // The cause comes last, on its own line after its label, with no trailing newline.
        if (cause != null) {
            sb.append("错误原因:").append(CRLT_DELIM);
            sb.append(cause);
        }
        return sb.toString();
    }
}

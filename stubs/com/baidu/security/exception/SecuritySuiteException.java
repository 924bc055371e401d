// Stand-in for com.baidu.security.exception.SecuritySuiteException (security SDK): a failed crypto call.
package com.baidu.security.exception;

public class SecuritySuiteException extends Exception {
    private final String code;

    public SecuritySuiteException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

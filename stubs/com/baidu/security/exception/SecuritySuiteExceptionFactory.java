// Stand-in for com.baidu.security.exception.SecuritySuiteExceptionFactory (security SDK): the exception
// for a result code of the native suite.
package com.baidu.security.exception;

public class SecuritySuiteExceptionFactory {
    private static final SecuritySuiteExceptionFactory INSTANCE = new SecuritySuiteExceptionFactory();

    public static SecuritySuiteExceptionFactory getInstance() {
        return INSTANCE;
    }

    public SecuritySuiteException getException(String code) {
        return new SecuritySuiteException(code, "security suite error " + code);
    }
}

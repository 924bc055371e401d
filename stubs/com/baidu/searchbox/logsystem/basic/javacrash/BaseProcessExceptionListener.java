// Stand-in for com.baidu.searchbox.logsystem.basic.javacrash.BaseProcessExceptionListener: hears the
// stages of handling an uncaught exception.
package com.baidu.searchbox.logsystem.basic.javacrash;

public class BaseProcessExceptionListener {
    public void onProcessExceptionStart(Thread.UncaughtExceptionHandler handler, Throwable e) {
    }

    public void onProcessExceptionSuccess(Thread.UncaughtExceptionHandler handler, Throwable e) {
    }

    public void onProcessExceptionFail(Thread.UncaughtExceptionHandler handler, Throwable e, Throwable failure) {
    }
}

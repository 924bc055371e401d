// Stand-in for com.baidu.searchbox.logsystem.basic.javacrash.BaseProcessExceptionListener (outside SDK).
package com.baidu.searchbox.logsystem.basic.javacrash;

public class BaseProcessExceptionListener {
}

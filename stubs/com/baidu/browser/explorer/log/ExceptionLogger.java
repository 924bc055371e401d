// Stand-in for com.baidu.browser.explorer.log.ExceptionLogger (outside SDK).
package com.baidu.browser.explorer.log;

public class ExceptionLogger {
}

// Stand-in for com.baidu.browser.core.util.BdLog (outside SDK).
package com.baidu.browser.core.util;

public class BdLog {
}

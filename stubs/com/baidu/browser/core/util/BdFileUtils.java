// Stand-in for com.baidu.browser.core.util.BdFileUtils (outside SDK).
package com.baidu.browser.core.util;

public class BdFileUtils {
}

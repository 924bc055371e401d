// Stand-in for com.baidu.megapp.util.LogUtils (outside SDK).
package com.baidu.megapp.util;

public class LogUtils {
}

// Stand-in for com.baidu.speech.utils.LogUtil (outside SDK).
package com.baidu.speech.utils;

public class LogUtil {
}

// Stand-in for com.baidu.ufosdk.util.ScreenUtil (outside SDK).
package com.baidu.ufosdk.util;

public class ScreenUtil {
}

// Stand-in for com.baidu.ufosdk.util.DisplayUtil (outside SDK).
package com.baidu.ufosdk.util;

public class DisplayUtil {
}

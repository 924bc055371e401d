// Stand-in for com.baidu.ufosdk.util.ToastUtil (outside SDK).
package com.baidu.ufosdk.util;

public class ToastUtil {
}

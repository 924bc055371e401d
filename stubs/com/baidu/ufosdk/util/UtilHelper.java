// Stand-in for com.baidu.ufosdk.util.UtilHelper (outside SDK).
package com.baidu.ufosdk.util;

public class UtilHelper {
}

// Stand-in for com.baidu.ufosdk.util.UtilHelper (feedback SDK): a helper object the feedback screen holds.
package com.baidu.ufosdk.util;

public class UtilHelper {
}

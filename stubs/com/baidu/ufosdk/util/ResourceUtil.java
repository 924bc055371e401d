// Stand-in for com.baidu.ufosdk.util.ResourceUtil (outside SDK).
package com.baidu.ufosdk.util;

public class ResourceUtil {
}

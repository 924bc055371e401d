// Stand-in for com.baidu.searchbox.aps.base.utils.CommonUtils (outside SDK).
package com.baidu.searchbox.aps.base.utils;

public class CommonUtils {
}

// Stand-in for com.baidu.searchbox.aps.base.utils.ResourceUtils (outside SDK).
package com.baidu.searchbox.aps.base.utils;

public class ResourceUtils {
}

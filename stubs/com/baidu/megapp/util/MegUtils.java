// Stand-in for com.baidu.megapp.util.MegUtils (outside SDK).
package com.baidu.megapp.util;

public class MegUtils {
}

// Stand-in for com.baidu.megapp.util.ReflectUtils (outside SDK).
package com.baidu.megapp.util;

public class ReflectUtils {
}

// Stand-in for com.baidu.megapp.util.ActivityCheckUtils (outside SDK).
package com.baidu.megapp.util;

public class ActivityCheckUtils {
}

// Stand-in for com.baidu.speech.utils.PropUtils (outside SDK).
package com.baidu.speech.utils;

public class PropUtils {
}

// Stand-in for com.baidu.speech.utils.Util (outside SDK).
package com.baidu.speech.utils;

public class Util {
}

// Stand-in for com.baidu.speech.utils.Utility (outside SDK).
package com.baidu.speech.utils;

public class Utility {
}

// Stand-in for com.baidu.speech.utils.AsrError (outside SDK).
package com.baidu.speech.utils;

public class AsrError {
}

// Stand-in for com.baidu.speech.utils.CommonParam (outside SDK).
package com.baidu.speech.utils;

public class CommonParam {
}

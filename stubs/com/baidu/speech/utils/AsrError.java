// Stand-in for com.baidu.speech.utils.AsrError (speech SDK: the text for a recognizer error code).
package com.baidu.speech.utils;

public class AsrError {
    public static String getDescFromCode(int code) {
        return "speech recognition error " + code;
    }
}

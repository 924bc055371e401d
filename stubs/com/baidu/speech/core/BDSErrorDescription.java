// Stand-in for com.baidu.speech.core.BDSErrorDescription (speech SDK: an error code with its text).
package com.baidu.speech.core;

public class BDSErrorDescription {
    public int errorCode;
    public String errorDescription;
}

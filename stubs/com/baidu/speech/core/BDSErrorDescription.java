// Stand-in for com.baidu.speech.core.BDSErrorDescription (outside SDK).
package com.baidu.speech.core;

public class BDSErrorDescription {
}

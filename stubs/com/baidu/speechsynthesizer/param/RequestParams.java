// Stand-in for com.baidu.speechsynthesizer.param.RequestParams (outside SDK).
package com.baidu.speechsynthesizer.param;

public class RequestParams {
}

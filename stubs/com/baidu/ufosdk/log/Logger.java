// Stand-in for com.baidu.ufosdk.log.Logger (outside SDK).
package com.baidu.ufosdk.log;

public class Logger {
}

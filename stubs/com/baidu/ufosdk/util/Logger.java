// Stand-in for com.baidu.ufosdk.util.Logger (outside SDK).
package com.baidu.ufosdk.util;

public class Logger {
}

// Stand-in for com.baidu.ufosdk.UfoTheme (outside SDK).
package com.baidu.ufosdk;

public class UfoTheme {
}

// Stand-in for com.baidu.wallet.scancode.utils.ScanCodeCache (outside SDK).
package com.baidu.wallet.scancode.utils;

public class ScanCodeCache {
}

// Stand-in for com.baidu.wallet.scancode.cache.ScanCodeCache (outside SDK).
package com.baidu.wallet.scancode.cache;

public class ScanCodeCache {
}

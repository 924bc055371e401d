// Stand-in for com.baidu.wallet.scancode.utils.ScanCodeCache (wallet SDK): the same pay code caches as
// com.baidu.wallet.scancode.cache.ScanCodeCache, under the name some files use.
package com.baidu.wallet.scancode.utils;

public class ScanCodeCache extends com.baidu.wallet.scancode.cache.ScanCodeCache {
}

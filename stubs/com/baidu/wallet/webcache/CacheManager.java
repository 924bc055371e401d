// Stand-in for com.baidu.wallet.webcache.CacheManager (outside SDK).
package com.baidu.wallet.webcache;

public class CacheManager {
}

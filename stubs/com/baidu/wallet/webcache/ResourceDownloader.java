// Stand-in for com.baidu.wallet.webcache.ResourceDownloader (outside SDK).
package com.baidu.wallet.webcache;

public class ResourceDownloader {
}

// Stand-in for com.baidu.cloud.videocache.ProxyCacheUtils (outside SDK).
package com.baidu.cloud.videocache;

public class ProxyCacheUtils {
}

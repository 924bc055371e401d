// Stand-in for com.baidu.searchbox.aps.net.base.NetworkInfoHolder (outside SDK).
package com.baidu.searchbox.aps.net.base;

public class NetworkInfoHolder {
}

// Stand-in for com.baidu.searchbox.aps.net.callback.NetCallbackManager (outside SDK).
package com.baidu.searchbox.aps.net.callback;

public class NetCallbackManager {
}

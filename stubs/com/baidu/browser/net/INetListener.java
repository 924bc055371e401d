// Stand-in for com.baidu.browser.net.INetListener (outside SDK).
package com.baidu.browser.net;

public interface INetListener {
}

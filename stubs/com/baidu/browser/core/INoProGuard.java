// Stand-in for com.baidu.browser.core.INoProGuard (outside SDK).
package com.baidu.browser.core;

public interface INoProGuard {
}

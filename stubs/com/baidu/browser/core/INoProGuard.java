// Stand-in for com.baidu.browser.core.INoProGuard (browser kit): a marker the SDK's classes implement; it has no members.
package com.baidu.browser.core;

public interface INoProGuard {
}

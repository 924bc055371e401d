// Stand-in for com.baidu.browser.core.INoProGuard (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.core;

public interface INoProGuard {
}

// Stand-in for com.baidu.browser.core.BdApplicationWrapper (outside SDK).
package com.baidu.browser.core;

public class BdApplicationWrapper {
}

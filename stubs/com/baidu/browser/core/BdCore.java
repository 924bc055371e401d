// Stand-in for com.baidu.browser.core.BdCore (outside SDK).
package com.baidu.browser.core;

public class BdCore {
}

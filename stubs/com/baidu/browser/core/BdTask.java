// Stand-in for com.baidu.browser.core.BdTask (outside SDK).
package com.baidu.browser.core;

public class BdTask {
}

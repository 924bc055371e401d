// Stand-in for com.baidu.browser.core.BdResource (outside SDK).
package com.baidu.browser.core;

public class BdResource {
}

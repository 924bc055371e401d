// Stand-in for com.baidu.browser.appselector.BdAppSelectorManager (outside SDK).
package com.baidu.browser.appselector;

public class BdAppSelectorManager {
}

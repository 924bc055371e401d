// Stand-in for com.baidu.browser.appselector.core.AppSelectorLog (outside SDK).
package com.baidu.browser.appselector.core;

public class AppSelectorLog {
}

// Stand-in for com.baidu.browser.appselector.core.AppSelectorConfig (outside SDK).
package com.baidu.browser.appselector.core;

public class AppSelectorConfig {
}

// Stand-in for com.baidu.browser.appselector.download.AppSelectorLog (outside SDK).
package com.baidu.browser.appselector.download;

public class AppSelectorLog {
}

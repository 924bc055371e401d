// Stand-in for com.baidu.browser.appselector.ui.AppListAdapter (outside SDK).
package com.baidu.browser.appselector.ui;

public class AppListAdapter {
}

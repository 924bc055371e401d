// Stand-in for com.baidu.searchbox.aps.center.ui.IconRefreshManager (outside SDK).
package com.baidu.searchbox.aps.center.ui;

public class IconRefreshManager {
}

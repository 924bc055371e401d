// Stand-in for com.baidu.browser.explorer.net.ExploreManager (outside SDK).
package com.baidu.browser.explorer.net;

public class ExploreManager {
}

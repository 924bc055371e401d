// Stand-in for com.baidu.browser.explorer.config.ExploreConfig (outside SDK).
package com.baidu.browser.explorer.config;

public class ExploreConfig {
}

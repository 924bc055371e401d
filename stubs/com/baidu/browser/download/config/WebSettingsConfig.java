// Stand-in for com.baidu.browser.download.config.WebSettingsConfig (outside SDK).
package com.baidu.browser.download.config;

public class WebSettingsConfig {
}

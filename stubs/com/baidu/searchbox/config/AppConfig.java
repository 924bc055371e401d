// Stand-in for com.baidu.searchbox.config.AppConfig (outside SDK).
package com.baidu.searchbox.config;

public class AppConfig {
}

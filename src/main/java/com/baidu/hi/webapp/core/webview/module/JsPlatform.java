package com.baidu.hi.webapp.core.webview.module;

/**
 * JS bridge平台：各平台（appnative、device、service）的接口在其下列出自己的模块名。
 */
public interface JsPlatform {
}

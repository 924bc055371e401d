package com.baidu.hi.jsbridge.common;

/**
 * A web view the bridge can call JS in, whatever engine is behind it.
 */
public interface IWebView {

    void loadUrl(String url);

    void evaluateJavascript(String script);
}

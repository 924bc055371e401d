// Stand-in for com.baidu.browser.explorer.config.ExploreConfig (browser kit): the web view's service
// addresses and the data fingerprint.
package com.baidu.browser.explorer.config;

public class ExploreConfig {
    public String searchUrl;
    public String suggestUrl;
    public String fingerprint;
    public String statUrl;
}

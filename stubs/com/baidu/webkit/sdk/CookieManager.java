// Stand-in for com.baidu.webkit.sdk.CookieManager (web engine SDK): hands on to android.webkit.CookieManager.
package com.baidu.webkit.sdk;

public class CookieManager {
    private static CookieManager instance;
    private final android.webkit.CookieManager delegate;

    private CookieManager(android.webkit.CookieManager delegate) {
        this.delegate = delegate;
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager(android.webkit.CookieManager.getInstance());
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) { delegate.setAcceptCookie(accept); }
    public boolean acceptCookie() { return delegate.acceptCookie(); }
    public void setAcceptThirdPartyCookies(android.webkit.WebView webView, boolean accept) {
        delegate.setAcceptThirdPartyCookies(webView, accept);
    }
    public void setCookie(String url, String value) { delegate.setCookie(url, value); }
    public String getCookie(String url) { return delegate.getCookie(url); }
    public void removeAllCookie() { delegate.removeAllCookies(null); }
    public void removeSessionCookie() { delegate.removeSessionCookies(null); }
    public boolean hasCookies() { return delegate.hasCookies(); }
    public void flush() { delegate.flush(); }
}

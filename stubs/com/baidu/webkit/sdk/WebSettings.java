// Stand-in for com.baidu.webkit.sdk.WebSettings (web engine SDK): hands each setting on to
// android.webkit.WebSettings; settings Android no longer has are kept here.
package com.baidu.webkit.sdk;

public class WebSettings {
    public enum RenderPriority { NORMAL, HIGH, LOW }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;

    protected final android.webkit.WebSettings delegate;
    private RenderPriority renderPriority = RenderPriority.NORMAL;
    private PluginState pluginState = PluginState.OFF;
    private boolean lightTouchEnabled;
    private boolean appCacheEnabled;
    private String appCachePath;
    private String databasePath;
    private String geolocationDatabasePath;
    private boolean savePassword;

    public WebSettings(android.webkit.WebSettings delegate) {
        this.delegate = delegate;
    }

    public void setJavaScriptEnabled(boolean flag) { delegate.setJavaScriptEnabled(flag); }
    public boolean getJavaScriptEnabled() { return delegate.getJavaScriptEnabled(); }
    public void setNeedInitialFocus(boolean flag) { delegate.setNeedInitialFocus(flag); }
    public void setLoadsImagesAutomatically(boolean flag) { delegate.setLoadsImagesAutomatically(flag); }
    public void setSupportZoom(boolean support) { delegate.setSupportZoom(support); }
    public void setBuiltInZoomControls(boolean enabled) { delegate.setBuiltInZoomControls(enabled); }
    public void setDisplayZoomControls(boolean enabled) { delegate.setDisplayZoomControls(enabled); }
    public void setDefaultTextEncodingName(String encoding) { delegate.setDefaultTextEncodingName(encoding); }
    public void setLoadWithOverviewMode(boolean overview) { delegate.setLoadWithOverviewMode(overview); }
    public void setUseWideViewPort(boolean use) { delegate.setUseWideViewPort(use); }
    public void setDatabaseEnabled(boolean flag) { delegate.setDatabaseEnabled(flag); }
    public void setDomStorageEnabled(boolean flag) { delegate.setDomStorageEnabled(flag); }
    public void setAllowFileAccessFromFileURLs(boolean flag) { delegate.setAllowFileAccessFromFileURLs(flag); }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { delegate.setAllowUniversalAccessFromFileURLs(flag); }
    public void setMixedContentMode(int mode) { delegate.setMixedContentMode(mode); }
    public void setSupportMultipleWindows(boolean support) { delegate.setSupportMultipleWindows(support); }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { delegate.setMediaPlaybackRequiresUserGesture(require); }
    public void setCacheMode(int mode) { delegate.setCacheMode(mode); }
    public int getCacheMode() { return delegate.getCacheMode(); }
    public void setUserAgentString(String ua) { delegate.setUserAgentString(ua); }
    public String getUserAgentString() { return delegate.getUserAgentString(); }

    public void setTextZoom(int percent) { delegate.setTextZoom(percent); }
    public int getTextZoom() { return delegate.getTextZoom(); }
    public void setSavePassword(boolean save) { savePassword = save; }
    public void setRenderPriority(RenderPriority priority) { renderPriority = priority; }
    public void setPluginState(PluginState state) { pluginState = state; }
    public void setLightTouchEnabled(boolean enabled) { lightTouchEnabled = enabled; }
    public void setAppCacheEnabled(boolean enabled) { appCacheEnabled = enabled; }
    public void setAppCachePath(String path) { appCachePath = path; }
    public void setDatabasePath(String path) { databasePath = path; }
    public void setGeolocationDatabasePath(String path) { geolocationDatabasePath = path; }
}

// Stand-in for com.baidu.webkit.sdk.ZeusWebViewPreloadClass (web engine SDK): preloads engine classes.
package com.baidu.webkit.sdk;

public class ZeusWebViewPreloadClass {
    private static final ZeusWebViewPreloadClass INSTANCE = new ZeusWebViewPreloadClass();
    private static final String[] CLASSES = {"android.webkit.WebView", "android.webkit.WebViewClient",
            "android.webkit.WebChromeClient"};
    private boolean destroyed;

    public static ZeusWebViewPreloadClass getInstance() {
        return INSTANCE;
    }

    public void preloadZeusWebViewClasses(ClassLoader loader) {
        if (destroyed || loader == null) {
            return;
        }
        for (String name : CLASSES) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                Log.w("ZeusPreload", "class not found: " + name);
            }
        }
    }

    public void destroy() {
        destroyed = true;
    }
}

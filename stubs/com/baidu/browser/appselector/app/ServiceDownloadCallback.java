// Stand-in for com.baidu.browser.appselector.app.ServiceDownloadCallback (browser kit: download events of the download service; also helpers the web view uses).
package com.baidu.browser.appselector.app;

public class ServiceDownloadCallback extends com.baidu.browser.appselector.download.AppDownloadCallback {
    public ServiceDownloadCallback(android.app.Service service) {
    }

    /** The named no-argument method of the class, or null. */
    public static java.lang.reflect.Method findMethod(Class<?> cls, String name) {
        try {
            return cls.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The system's user agent with the product and version added. */
    public static String buildUserAgent(String product, String version) {
        String base = System.getProperty("http.agent");
        return (base == null ? "" : base + " ") + product + "/" + version;
    }
}

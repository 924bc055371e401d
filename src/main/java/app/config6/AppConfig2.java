/*
 * Keeps one config provider per package name: getInstance resolves the package from the
 * application context, and getInstanceForPackage creates an AppConfigImpl on first request and
 * returns the cached one afterwards. Subclasses supply stream loading, entries and a callback
 * through the abstract methods.
 */
package app.config6;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import configapi.ConfigCallback;
import configapi.ConfigProvider;
import configimpl.AppConfigImpl;

/**
 * config中间件的抽象基类，按包名缓存实例.
 */
@Deprecated
public abstract class AppConfig2 implements ConfigProvider {
    /**
     * Keyed by package name; it is a plain HashMap, and the factory methods here read and write it
     * only while holding lock.
     */
    public static final Map<String, AppConfig2> instances = new HashMap<>();
    public static final Object lock = new Object();

    /**
     * 获取当前应用包名对应的实例
     */
    public static AppConfig2 getInstance(Context context) {
        // Prefers the application context so the cached instance is not tied to the caller's
        // context; falls back to the given context when it is null.
        Context appContext = context.getApplicationContext();
        if (null != appContext) {
            context = appContext;
        }
        return getInstanceForPackage(context, context.getPackageName());
    }

    public static AppConfig2 getInstanceForPackage(Context context, String pkg) {
        synchronized (lock) {
            AppConfig2 impl = instances.get(pkg);
            if (impl == null) {
                // The context passed on first creation is the one the instance keeps; later calls
                // for the same package get the cached instance whatever context they pass.
                impl = new AppConfigImpl(context, pkg);
                instances.put(pkg, impl);
            }
            return impl;
        }
    }

    public abstract void setResourceLoader(StreamLoader loader);

    public abstract void loadStream(InputStream stream);

    public abstract void putEntry(String key, String value);

    /**
     * 注册回调用
     */
    public abstract void setCallback(ConfigCallback callback);
}

/*
 * Provides one process-wide logger whose PushLogger calls are all forwarded to the current
 * delegate, so setting overrideDelegate redirects logging without changing callers. getInstance
 * lazily builds it around a DefaultPushLogger, and init or initWithPath then configures it once
 * from the app's Context.
 */
package app.pushsdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Mz Push 日志包装器，日志统一接管 */
public class PushLoggerProxy extends DelegatingProxy<PushLogger> implements PushLogger {

    /**
     * Volatile so the double-checked locking in getInstance does not hand another thread a partly
     * constructed instance.
     */
    public static volatile PushLoggerProxy instance;

    public boolean initialized = false;

    public PushLoggerProxy(PushLogger defaultDelegate) {
        super(defaultDelegate);
    }

    public static PushLoggerProxy getInstance() {
        if (instance == null) {
            synchronized (PushLoggerProxy.class) {
                if (instance == null) {
                    instance = new PushLoggerProxy(new DefaultPushLogger());
                }
            }
        }
        return instance;
    }

    @Override
    public void logInfo(String msg) {
        getDelegate().logInfo(msg);
    }

    @Override
    public void logInfoWithTag(String tag, String msg) {
        getDelegate().logInfoWithTag(tag, msg);
    }

    @Override
    public void logError(String tag, String msg, Throwable exception) {
        getDelegate().logError(tag, msg, exception);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        getDelegate().setDebugEnabled(enabled);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void logWarn(String s, String msg) {
        getDelegate().logWarn(s, msg);
    }

    @Override
    public void setVerboseEnabled(boolean enabled) {
        getDelegate().setVerboseEnabled(enabled);
    }

    public void init(Context context) {
        initWithPath(context, null);
    }

    @Override
    public void logDebug(String tag, String msg) {
        getDelegate().logDebug(tag, msg);
    }

    /**
     * Only the first call does any work; later calls return at once, even when they pass a
     * different path.
     */
    public void initWithPath(Context context, String path) {
        if (initialized) return;
        initialized = true;
        // Debug mode is switched on exactly when the app's ApplicationInfo carries
        // FLAG_DEBUGGABLE.
        setDebugEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (path == null) {
            // With no path given, one is built from the package, e.g. package com.example.app
            // gives the documents path followed by /pushSdk/com.example.app.
            path = MzSystemUtils.getDocumentsPath(context) + "/pushSdk/" + context.getPackageName();
        }
        logInfo(path);
    }

    @Override
    public void logVerbose(String tag, String msg) {
        getDelegate().logVerbose(tag, msg);
    }

}

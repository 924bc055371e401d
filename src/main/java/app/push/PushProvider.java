/*
 * Base type for one push vendor, holding the name and config map that subclasses read. name is the
 * package name PushProviderFactory passes in, and some subclasses compare it with the context's
 * package name.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 推送提供者基类
 */

public abstract class PushProvider {

    public final String name;
    public final Map<String, String> config;

    /**
     * 设置通知的类型
     */
    public abstract void setNotificationType(@NonNull Context context, int type);

    public abstract void clearNotification(@NonNull Context context);

    public abstract void init2(@NonNull Context context);

    public abstract void deinit(@NonNull Context context, String cachedToken);

    public PushProvider(@NonNull String name, Map<String, String> config) {
        this.name = name;
        this.config = config;
    }
}

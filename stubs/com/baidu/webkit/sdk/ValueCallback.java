// Stand-in for com.baidu.webkit.sdk.ValueCallback (web engine SDK); it is android.webkit's callback.
package com.baidu.webkit.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

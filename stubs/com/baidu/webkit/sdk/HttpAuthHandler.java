// Stand-in for com.baidu.webkit.sdk.HttpAuthHandler (web engine SDK): hands on to android.webkit's handler.
package com.baidu.webkit.sdk;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler delegate;

    public HttpAuthHandler(android.webkit.HttpAuthHandler delegate) {
        this.delegate = delegate;
    }

    public boolean useHttpAuthUsernamePassword() {
        return delegate.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        delegate.cancel();
    }

    public void proceed(String username, String password) {
        delegate.proceed(username, password);
    }
}

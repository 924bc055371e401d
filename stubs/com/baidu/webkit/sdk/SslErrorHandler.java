// Stand-in for com.baidu.webkit.sdk.SslErrorHandler (web engine SDK): hands on to android.webkit's handler.
package com.baidu.webkit.sdk;

public class SslErrorHandler extends android.webkit.SslErrorHandler {
    private final android.webkit.SslErrorHandler delegate;

    public SslErrorHandler(android.webkit.SslErrorHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void proceed() {
        delegate.proceed();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}

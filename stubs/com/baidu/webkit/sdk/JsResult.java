// Stand-in for com.baidu.webkit.sdk.JsResult (web engine SDK): hands the answer to android.webkit's JsResult.
package com.baidu.webkit.sdk;

public class JsResult {
    private final android.webkit.JsResult delegate;

    public JsResult(android.webkit.JsResult delegate) {
        this.delegate = delegate;
    }

    public final void cancel() {
        delegate.cancel();
    }

    public final void confirm() {
        delegate.confirm();
    }
}

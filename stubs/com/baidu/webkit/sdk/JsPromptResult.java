// Stand-in for com.baidu.webkit.sdk.JsPromptResult (web engine SDK): hands the answer to android.webkit's.
package com.baidu.webkit.sdk;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult delegate;

    public JsPromptResult(android.webkit.JsPromptResult delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public void confirm(String result) {
        delegate.confirm(result);
    }
}

/*
 * Adapts a webkit JsPromptResult to the bridge's IPromptResult, forwarding confirm and doing
 * nothing when the wrapped result is null.
 */
package app.webapp2;

import com.baidu.hi.jsbridge.common.IPromptResult;
import com.baidu.webkit.sdk.JsPromptResult;

public class PromptResultAdapter implements IPromptResult {
    public final JsPromptResult jsResult;

    public PromptResultAdapter(JsPromptResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public void confirm(String result) {
        if (jsResult != null) {
            jsResult.confirm(result);
        }
    }
}

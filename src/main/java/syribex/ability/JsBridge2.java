/*
 * Bridge helpers that build a parameter map from data and three optional callbacks, and that check
 * a version threshold.
 */
package syribex.ability;

import androidx.annotation.Nullable;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;

public interface JsBridge2 {
    JBMap buildParams(String data, @Nullable IJBCallback onSuccess,
                      @Nullable IJBCallback onFail, @Nullable IJBCallback listener);
    boolean isVersionAtLeast(int version);
}

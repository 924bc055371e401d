package syribex.ability;

import androidx.annotation.Nullable;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.WritableJBMap;
import com.baidu.hi.logic.SyriBexHub;

public final class JsBridgeUtil {
    private JsBridgeUtil() { }

    /**
     * Keys "data", "onsuccess", "onfail" and "listener". Callbacks are stored as passed, including
     * null.
     */
    public static JBMap buildJsParams(JsBridge2 h, String data, @Nullable IJBCallback onSuccess,
                                      @Nullable IJBCallback onFail, @Nullable IJBCallback listener) {
        WritableJBMap jbMap = new WritableJBMap.Create();
        jbMap.putString("data", data);
        jbMap.putCallback("onsuccess", onSuccess);
        jbMap.putCallback("onfail", onFail);
        jbMap.putCallback("listener", listener);
        return jbMap;
    }

    /**
     * Supported when the card version is at most SyriBexHub's cardType. A card at 3 with
     * cardType 5 passes, and equal values pass too.
     */
    public static boolean isVersionSupported(JsBridge2 h, int cardVersion) {
        return cardVersion <= SyriBexHub.getInstance().cardType;
    }
}

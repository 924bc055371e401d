/*
 * Contract for objects that take custom-type Flutter messages from HostMessageAnalyze. A receiver
 * names the event tokens it listens for and gets each matching message with its reply callback.
 * Disposable receivers are removed by clearReceiversWhenDestroy. Registering a non-accumulating
 * receiver clears the receivers already on its keys, while an accumulating one is added next to
 * them. Both flags default to false.
 */
package com.baidu.hi.flutter.base;

import androidx.annotation.NonNull;

import java.util.List;

public interface FlutterReceiver {

    /**
     * \u63a5\u6536\u6d88\u606f
     * @param msg msg
     * @param result result
     */
    void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result);

    /**
     * \u83b7\u53d6\u5173\u6ce8\u7684\u4e8b\u4ef6\u5217\u8868
     */
    List<String> getExpectedEventKeys();

    /**
     *
     * @return \u662f\u5426\u4e00\u6b21\u6027
     */
    default boolean isDisposable() {
        return false;
    }

    /**
     * \u6b64\u6d88\u606f\u662f\u5426\u80fd\u88ab\u7d2f\u79ef\uff0c \u5982\u679ctrue\uff0c \u6d88\u606f\u53d1\u9001\u65b9\u9700\u8981\u83b7\u53d6\u6240\u6709\u6d88\u606f\u540e\u518dclear\uff0c \u5982\u679c\u4e3afalse\uff0c \u5219\u53ea\u83b7\u53d6\u6700\u65b0\u6d88\u606f
     * @return \u662f\u5426\u7d2f\u79ef
     */
    default boolean isAccumulating() {
        return false;
    }
}

/*
 * Declares two calls. One invokes a command with string args and an optional LogSink. The other is
 * a native invoke taking activities, a SparseArray of long lists and a JBMap.
 */
package ae;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.baidu.hi.jsbridge.module.JBMap;

import java.util.List;

/**
 * Js 调用
 */
public interface JsInvoker {

    void invokeWithCallback(String command, String args, @Nullable LogSink listener);

    void invokeNative(@Nullable Activity[] activities, SparseArray<List<Long>> bri, JBMap args1);
}

/*
 * Default receiver for native jssdk calls. onSuccess, onFail and onListener each pass their
 * arguments on to onResult, which writes them to the debug log, so a subclass can override
 * onResult alone to see every outcome. The log methods write their arguments at info, warning and
 * error level.
 */
package jscallback;

import com.baidu.hi.utils.LogUtil;

import java.util.Arrays;

/**
 * Native调用jssdk方法时的结果回调；未覆盖的成功、失败、监听结果都交给onResult，日志写入客户端日志
 */
public class JssdkCallback {
    public static final String TAG = "JssdkCallback";

    public void onSuccess(Object... args) {
        onResult(args);
    }

    public void onFail(Object... args) {
        onResult(args);
    }

    public void onListener(Object... args) {
        onResult(args);
    }

    public void onResult(Object... args) {
        LogUtil.d(TAG, "onResult: " + Arrays.toString(args));
    }

    public void log(Object... args) {
        LogUtil.i(TAG, Arrays.toString(args));
    }

    public void logWarn(Object... args) {
        LogUtil.w(TAG, Arrays.toString(args));
    }

    public void logError(Object... args) {
        LogUtil.e(TAG, Arrays.toString(args));
    }
}

/*
 * Routes log messages received through ILogCallback into LogUtil2 under the tag ElveRen, decoding
 * each byte array as UTF-8, and maps d, e, i and w to the matching debug, error, info and warn
 * levels.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.ILogCallback;
import com.baidu.hi.push.util.LogUtil2;

import java.nio.charset.StandardCharsets;

public class LogCallback extends ILogCallback {

    public static final String TAG = "ElveRen";

    /**
     * None of the four methods uses the int argument; error messages pass a null throwable to
     * errorWithThrowable.
     */
    @Override
    public void d(byte[] bytes, int i) {
        LogUtil2.debug(TAG, new String(bytes, StandardCharsets.UTF_8));
    }

    @Override
    public void e(byte[] bytes, int i) {
        LogUtil2.errorWithThrowable(TAG, new String(bytes, StandardCharsets.UTF_8), null);
    }

    @Override
    public void i(byte[] bytes, int i) {
        LogUtil2.info(TAG, new String(bytes, StandardCharsets.UTF_8));
    }

    @Override
    public void w(byte[] bytes, int i) {
        LogUtil2.warn(TAG, new String(bytes, StandardCharsets.UTF_8));
    }
}

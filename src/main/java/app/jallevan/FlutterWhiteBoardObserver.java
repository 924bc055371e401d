/*
 * Bridges whiteboard engine callbacks to Dart by turning each one into a method-channel call named
 * after the callback. Each callback packs its arguments into a HashMap keyed by parameter name, or
 * passes null when there are none, and hands it to dispatchEvent. dispatchEvent sends the channel
 * call through runOnMainThread. Calls made off the main looper are posted to the main handler and
 * reach Dart later, while calls already on it are sent at once.
 */
package app.jallevan;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.baidu.jallevan.utils.Logger2;
import com.privania.whiteboard.WhiteBoardObserver;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class FlutterWhiteBoardObserver implements WhiteBoardObserver {

    public static final String TAG = "FlutterWhiteBoardObserver";
    public final MethodChannel channel;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FlutterWhiteBoardObserver(MethodChannel channel) {
        this.channel = channel;
    }

    /**
     * Compares the current thread's looper with the main looper. On a thread without a looper,
     * myLooper() returns null, so that case also takes the post branch.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @SuppressLint("LongLogTag")
    public final void dispatchEvent(String method, Object params) {
        runOnMainThread(() -> invokeOnChannel(method, params));
        // The log line is written right after scheduling, so for a posted event it can appear
        // before Dart has received the call.
        Logger2.info(TAG, method + ' ' + params);
    }

    @Override
    public void onEditState(boolean isEdit) {
        Map<String, Object> params = new HashMap<>();
        params.put("isEdit", isEdit);
        dispatchEvent("onEditState", params);
    }

    @Override
    public void onMasterCanvasCoordsChanged(float x, float y, float width, float height) {
        Map<String, Object> params = new HashMap<>();
        params.put("x", x);
        params.put("y", y);
        params.put("width", width);
        params.put("height", height);
        dispatchEvent("onMasterCanvasCoordsChanged", params);
    }

    @Override
    public void onPageSelected(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        dispatchEvent("onPageSelected", params);
    }

    @Override
    public void onPageState(int page, String pageStateInJson) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("state", pageStateInJson);
        dispatchEvent("onPageState", params);
    }

    @Override
    public void onTransportState(String transportStateInJson) {
        Map<String, Object> params = new HashMap<>();
        params.put("state", transportStateInJson);
        dispatchEvent("onTransportState", params);
    }

    @Override
    public void onContentLoaded() {
        dispatchEvent("onContentLoaded", null);
    }

    private void invokeOnChannel(String method, Object parameter) {
        channel.invokeMethod(method, parameter);
    }
}

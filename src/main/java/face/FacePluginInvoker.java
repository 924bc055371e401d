package face;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.facetest.FaceDetectAndLivenessActivity;

import java.util.Collections;
import java.util.Set;

import plugin.PluginInterface;
import plugin.PluginListener;
import plugin.PluginResultCallback;

/**
 * Face detection plugin entry: opens the detect/liveness screen with the caller's options and
 * keeps the caller's callback for the screen's result.
 */
public class FacePluginInvoker implements PluginInterface {

    public static final String METHOD_DETECT_FACE = "detectFace";

    /** The latest caller's callback; a new invoke replaces it. */
    public static PluginResultCallback resultCallback;

    public static void onResult(int code, String data) {
        PluginResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(code, data);
        }
    }

    @Override
    public Set<String> getMethodList() {
        return Collections.singleton(METHOD_DETECT_FACE);
    }

    @Override
    public void invoke(Context context, String pluginId, String method, String params,
                       PluginResultCallback callback, PluginListener[] listeners) {
        resultCallback = callback;
        Intent intent = new Intent(context, FaceDetectAndLivenessActivity.class);
        intent.putExtra(FaceDetectAndLivenessActivity.KEY_FACE_OPTION, params);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package face;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.utils.LogUtil;

import java.util.Collections;
import java.util.Set;

import plugin.PluginInterface;
import plugin.PluginListener;
import plugin.PluginResultCallback;

/**
 * 人脸检测插件入口: opens the face detection screen with the caller's options.
 */
public class FacePluginInvoker implements PluginInterface {
    private static final String TAG = "FacePluginInvoker";

    private static final Set<String> METHOD_LIST = Collections.singleton("detectFace");

    /**
     * The callback of the last detectFace call; the face screen reports its errors to it.
     */
    private static PluginResultCallback resultCallback;

    public static void notifyError(int code, String message) {
        PluginResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(code, message);
        }
    }

    @Override
    public Set<String> getMethodList() {
        return METHOD_LIST;
    }

    @Override
    public void invoke(Context context, String pluginId, String method, String params,
                       PluginResultCallback callback, PluginListener[] listeners) {
        LogUtil.d(TAG, "--method--" + method + "     --param--" + params);
        if (METHOD_LIST.contains(method)) {
            resultCallback = callback;
            Intent intent = new Intent();
            // The screen is named, not linked: it lives with the face SDK in the face plugin.
            intent.setClassName(context, "com.baidu.hi.facetest.FaceDetectAndLivenessActivity");
            intent.putExtra("key_face_option", params);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

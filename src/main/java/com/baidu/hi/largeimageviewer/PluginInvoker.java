/*
 * Entry point the host calls to drive this plugin. invoke stores the host's result callback and
 * first listener in static fields, then acts on the method name. For startPlugin it validates the
 * JSON params and launches MainActivity with the file path and menu options as extras. Two
 * ShelveUtils method names are instead forwarded to PluginEventDispatcher. MainActivity later
 * reads the stored listener through getInvokeListener and reports menu choices through onResult,
 * so both depend on invoke having run first.
 */
package com.baidu.hi.largeimageviewer;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.multitask.MultitaskHelper;

import org.json.JSONObject;

import plugin.PluginEventDispatcher;
import plugin.PluginInterface;
import plugin.PluginListener;
import plugin.PluginResultCallback;

public class PluginInvoker implements PluginInterface {
    public static final String FILE_PATH = "file_path";

    public static final String HAS_SAVE_TO_STICKER = "has_save_to_sticker";

    public static final String HAS_SEND_TO_EAPP = "has_send_to_eapp";

    public static final int SAVE_TO_ALBUM = 1006;

    public static final int SAVE_TO_STICKER = 1007;

    //转发到聊天窗口
    public static final int FORWARD = 1001;

    /**
     * Only startPlugin is returned by getMethodList, although invoke also acts on the two
     * ShelveUtils method names.
     */
    private final static Set<String> METHOD_LIST = new HashSet<String>() {{
        add("startPlugin");
    }};
    private static final String TAG = "LargeImageViewer";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PluginInvoker mInstance;

    /**
     * Overwritten on every invoke, so menu results and shelve calls go to the most recent caller's
     * callback and listener.
     */
    private static PluginResultCallback invokeCallback;

    private static PluginListener invokeListener;

    private static final int DATA_ERROR = -101;


    //单例
    public static PluginInvoker getInstance() {
        if (mInstance == null) {
            synchronized (PluginInvoker.class) {
                if (mInstance == null) {
                    mInstance = new PluginInvoker();
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing until invoke has stored a callback; codes such as FORWARD, SAVE_TO_ALBUM or an
     * agent id are passed with null data.
     */
    public static void onResult(int code) {
        if(invokeCallback != null) {
            invokeCallback.onResult(code, null);
        }
    }

    @Override
    public void invoke(Context context, String pluginId, String methodName, final String params,
                       PluginResultCallback callback, PluginListener[] listeners) {

        LogUtil.d(TAG, "--method--" + methodName + "     --param--" + params);

        invokeCallback = callback;
        invokeListener = listeners[0];

        if (METHOD_LIST.contains(methodName) && params != null) {
            Intent intent = new Intent(context, MainActivity.class);
            // Defaults used when optional keys are absent: an empty app list and no sticker entry.
            String filePath = "";
            String recomApp = "";
            boolean saveToSticker = false;
            try {
                JSONObject jsonObject = new JSONObject(params);
                // A missing file_path, or a path to a file that does not exist, ends the call with
                // DATA_ERROR and no activity is started.
                if (jsonObject.has(FILE_PATH)) {
                    filePath = jsonObject.getString(FILE_PATH);
                } else {
                    callback.onResult(DATA_ERROR, "没有filePath");
                    return;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onResult(DATA_ERROR, "文件不存在");
                    return;
                }
                if (jsonObject.has(HAS_SAVE_TO_STICKER)) {
                    saveToSticker = jsonObject.getBoolean(HAS_SAVE_TO_STICKER);
                }
                if (jsonObject.has(HAS_SEND_TO_EAPP)) {
                    recomApp = jsonObject.getString(HAS_SEND_TO_EAPP);
                }
                MultitaskHelper.copyShelveExtras(jsonObject, intent);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(DATA_ERROR, e.getMessage());
                return;
            }
            LogUtil.d(TAG, "--imagePath--" + filePath + "     --addToCFace--" + saveToSticker);
            // NEW_TASK is required because the context passed by the host need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(FILE_PATH, filePath);
            intent.putExtra(HAS_SAVE_TO_STICKER, saveToSticker);
            // The app list travels as the raw JSON string; MainActivity parses it when the menu
            // opens.
            intent.putExtra(HAS_SEND_TO_EAPP, recomApp);
            context.startActivity(intent);
        } else if (ShelveUtils.METHOD_FINISH_FADE.equals(methodName)) {
            PluginEventDispatcher.getInstance().dispatch(ShelveUtils.CODE_FINISH_FADE);
        } else if (ShelveUtils.METHOD_SHELVE.equals(methodName)) {
            PluginEventDispatcher.getInstance().dispatchWithParams(ShelveUtils.CODE_SHELVE, params);
        }
    }

    public static PluginListener getInvokeListener() {
        return invokeListener;
    }

    @Override
    public Set<String> getMethodList() {
        return METHOD_LIST;
    }
}

/*
 * Entry point that the host calls through PluginInterface.invoke. startPlugin stores the host's
 * result callback and listeners in static fields, parses the JSON params and sets the
 * DocumentApplication paths. It then checks that the file exists and launches DocumentViewer with
 * the path, title and forward or send flags as intent extras. The other recognised method names
 * are forwarded as shelve events through PluginEventDispatcher. DocumentViewer later reports back
 * through onResult and reads listeners through getInvokeListener, and it clears both static fields
 * in its onDestroy.
 */
package com.baidu.hi.office;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.hi.largeimageviewer.ShelveUtils;

import java.io.File;
import java.util.Set;

import app.multitask.MultitaskHelper;

import org.json.JSONObject;

import plugin.PluginEventDispatcher;
import plugin.PluginInterface;
import plugin.PluginListener;
import plugin.PluginResultCallback;

public class PluginInvoker implements PluginInterface {
    /**
     * Code sent to the callback for each validation or parsing failure in startPlugin.
     */
    private static final int DATA_ERROR = -101;
    private static final String DEFAULT_METHOD = "startPlugin";
    /**
     * DESTROY, FORWARD, FORWARD_ECLOUD, FORWARD_NOTE and OTHER_APP_OPEN are result codes that
     * reach the host through onResult.
     */
    public static final int DESTROY = 1003;
    public static final String FILE_PATH = "file_path";
    public static final int FORWARD = 1001;
    public static final int FORWARD_ECLOUD = 1004;
    public static final int FORWARD_NOTE = 1005;
    public static final String HAS_FORWARD = "has_forward";
    public static final String HAS_FORWARD_ECLOUD = "has_forward_ecloud";
    public static final String HAS_FORWARD_NOTE = "has_forward_note";
    public static final String HAS_SEND_TO_EAPP = "has_send_to_eapp";
    public static final int OTHER_APP_OPEN = 1002;
    public static final String STORAGE_ROOT_PATH = "storage_root_path";
    private static final String TAG = "PluginInvoker";
    public static final String TITLE = "title";
    /**
     * volatile so that, under the double-checked lock in getInstance, another thread never sees a
     * partly built instance.
     */
    private static volatile PluginInvoker mInstance;
    public static PluginResultCallback callback;
    public static PluginListener[] invokeListeners;

    @Override
    public Set<String> getMethodList() {
        return null;
    }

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
     * Does nothing before startPlugin or after DocumentViewer.onDestroy, when callback is null.
     * The data argument is always null here.
     */
    public static void onResult(int resultCode) {
        PluginResultCallback pluginResultCallback = callback;
        if (pluginResultCallback != null) {
            pluginResultCallback.onResult(resultCode, null);
        }
    }

    private void startPlugin(Context context, String params, PluginResultCallback pluginResultCallback, PluginListener[] pluginListenerArr) {
        // Stored before any validation, so the fields stay set even when startPlugin returns early
        // with DATA_ERROR.
        callback = pluginResultCallback;
        invokeListeners = pluginListenerArr;
        try {
            JSONObject jSONObject = new JSONObject(params);
            String storageRootPath = jSONObject.optString(STORAGE_ROOT_PATH);
            // A missing or empty root is rejected before any DocumentApplication path is changed.
            if (TextUtils.isEmpty(storageRootPath)) {
                pluginResultCallback.onResult(DATA_ERROR, "未指定unZipPath");
                return;
            }
            DocumentApplication.storageRootPath = storageRootPath;
            // Derived from the root, so "/sdcard/x" gives an unzip folder of "/sdcard/x/html".
            DocumentApplication.unZipPath = storageRootPath + "/html";
            // Taken from the app's internal files directory, not from the params.
            DocumentApplication.cachePath = context.getFilesDir().getPath();
            new StringBuilder("Path: storageRootPath->").append(DocumentApplication.storageRootPath).append("; cachePath->").append(DocumentApplication.cachePath);
            if (!jSONObject.has(FILE_PATH)) {
                pluginResultCallback.onResult(DATA_ERROR, "没有找到文件路径");
                return;
            }
            String filePath = jSONObject.getString(FILE_PATH);
            // The only existence check; DocumentViewer opens the path without checking again.
            if (!new File(filePath).exists()) {
                pluginResultCallback.onResult(DATA_ERROR, "文件不存在");
                return;
            }
            Intent intent = new Intent(context, DocumentViewer.class);
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(FILE_PATH, filePath);
            // Optional fields are copied only when present. A value that getBoolean cannot read as
            // a boolean throws, and the catch below reports it as DATA_ERROR.
            if (jSONObject.has("title")) {
                intent.putExtra("title", jSONObject.getString("title"));
            }
            if (jSONObject.has("has_forward")) {
                intent.putExtra("has_forward", jSONObject.getBoolean("has_forward"));
            }
            if (jSONObject.has("has_forward_ecloud")) {
                intent.putExtra("has_forward_ecloud", jSONObject.getBoolean("has_forward_ecloud"));
            }
            if (jSONObject.has(HAS_FORWARD_NOTE)) {
                intent.putExtra(HAS_FORWARD_NOTE, jSONObject.getBoolean(HAS_FORWARD_NOTE));
            }
            if (jSONObject.has("has_send_to_eapp")) {
                // Unlike the other flags, this one is read and passed as a string.
                intent.putExtra("has_send_to_eapp", jSONObject.getString("has_send_to_eapp"));
            }
            MultitaskHelper.copyShelveExtras(jSONObject, intent);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure here, including malformed JSON, goes back to the host with the exception
            // message.
            e.printStackTrace();
            pluginResultCallback.onResult(DATA_ERROR, e.getMessage());
        }
    }

    @Override
    public void invoke(Context context, String packageName, String methodName, String params, PluginResultCallback pluginResultCallback, PluginListener[] pluginListenerArr) {
        new StringBuilder("PluginInvoker ---> invoke::packageName: ").append(packageName).append(" methodName: ").append(methodName).append(" params: ").append(params).append(" context: ").append(context);
        // Method names other than these three are ignored without a reply. METHOD_SHELVE passes
        // the raw params string through as event data.
        if (DEFAULT_METHOD.equals(methodName)) {
            startPlugin(context, params, pluginResultCallback, pluginListenerArr);
        } else if ("METHOD_FINISH_FADE".equals(methodName)) {
            PluginEventDispatcher.getInstance().dispatch(ShelveUtils.CODE_FINISH_FADE);
        } else if ("METHOD_SHELVE".equals(methodName)) {
            PluginEventDispatcher.getInstance().dispatchWithData(ShelveUtils.CODE_SHELVE, params);
        }
    }

    /**
     * Only the first listener is ever used, and the result is null when the host passed none.
     */
    public static PluginListener getInvokeListener() {
        PluginListener[] pluginListenerArr = invokeListeners;
        if (pluginListenerArr == null || pluginListenerArr.length == 0) {
            return null;
        }
        return pluginListenerArr[0];
    }
}

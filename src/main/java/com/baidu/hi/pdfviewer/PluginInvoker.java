/*
 * Receives host calls for the PDF plugin. startPlugin parses JSON parameters, checks that the file
 * exists, and launches PDFActivity with the parameters as intent extras; two other method names
 * are forwarded as events to PluginEventDispatcher. The host's result callback and listeners are
 * kept in static fields, so PDFActivity can send result codes through onResult and reach the first
 * listener; the activity clears both on destroy. Validation failures and parse errors go back to
 * the caller as DATA_ERROR with a message.
 */
package com.baidu.hi.pdfviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.multitask.MultitaskHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import plugin.PluginEventDispatcher;
import plugin.PluginInterface;
import plugin.PluginListener;
import plugin.PluginResultCallback;

/**
 * PDF预览插件入口
 */
public class PluginInvoker implements PluginInterface {
    private static final String TAG = "PluginInvoker";
    /**
     * Intent extra keys, identical to the JSON parameter names whose values newInstance copies
     * into the intent.
     */
    public static final String TITLE = "title";
    public static final String HAS_FORWARD = "has_forward";
    public static final String HAS_FORWARD_ECLOUD = "has_forward_ecloud";
    public static final String HAS_FORWARD_NOTE = "has_forward_note";
    public static final String HAS_SEND_TO_EAPP = "has_send_to_eapp";
    /**
     * Result codes PDFActivity sends to the host through onResult.
     */
    public static final int FORWARD = 1001;
    public static final int OTHER_APP_OPEN = 1002;
    public static final int DESTROY = 1003;
    public static final int FORWARD_ECLOUD = 1004;
    public static final int FORWARD_NOTE = 1005;
    private static final String PDF_NUMBER = "pdf_number";
    private static final String METHOD = "startPlugin";
    private static final String FILE_PATH = "file_path";
    /**
     * Result code for missing, invalid or unreadable start parameters.
     */
    private static final int DATA_ERROR = -101;
    private static volatile PluginInvoker mInstance;

    /**
     * 回调
     */
    public static PluginResultCallback resultCallBack;
    public static PluginListener[] invokeListeners;

    public static PluginInvoker getInstance() {

        // Double-checked locking: because the field is volatile, an instance created inside the
        // lock is visible to threads that skip the lock.
        if (mInstance == null) {
            synchronized (PluginInvoker.class) {
                if (mInstance == null) {
                    mInstance = new PluginInvoker();
                }
            }
        }
        return mInstance;
    }

    public static PluginListener getInvokeListener() {
        // Returns the first listener, or null when none were given.
        if (invokeListeners != null && invokeListeners.length != 0) {
            return invokeListeners[0];
        }
        return null;
    }

    public static void onResult(int msg) {
        // Results are dropped when no callback is registered, and the data argument is always
        // null.
        if (null != resultCallBack) {
            resultCallBack.onResult(msg, null);
        }
    }

    @Override
    public Set<String> getMethodList() {
        Set<String> methodList = new HashSet<>();
        methodList.add(METHOD);
        return methodList;
    }

    @Override
    public void invoke(Context context, String version, String method, String params, PluginResultCallback callback, PluginListener[] listeners) {
        StringBuilder builder = new StringBuilder();
        builder.append("--method--").append(method);
        builder.append("  --params--").append(params);
        // Any other method name is ignored.
        if (METHOD.equals(method)) {
            newInstance(context, params, callback, listeners);
        } else if ("METHOD_FINISH_FADE".equals(method)) {
            PluginEventDispatcher.getInstance().notifyEvent(2833);
        } else if ("METHOD_SHELVE".equals(method)) {
            PluginEventDispatcher.getInstance().notifyEventWithData(2834, params);
        }
    }

    public void newInstance(Context context, String params, PluginResultCallback callback, PluginListener[] listeners) {
        // Callback and listeners are stored before validation, so they replace the previous
        // caller's even when this start fails.
        resultCallBack = callback;
        invokeListeners = listeners;
        try {
            JSONObject jsonObject = new JSONObject(params);
            // For params {"file_path":"/a.pdf"} with that file present, the activity starts with
            // page number 0 and no title or menu flags. A missing key or missing file stops here
            // with DATA_ERROR.
            if (!jsonObject.has(FILE_PATH)) {
                callback.onResult(DATA_ERROR, "没有filePath");
                return;
            }
            String filePath = jsonObject.getString(FILE_PATH);
            File file = new File(filePath);
            if (!file.exists()) {
                callback.onResult(DATA_ERROR, "文件不存在");
                return;
            }
            // pdf_number defaults to 0 when absent.
            int pdf_number = jsonObject.has(PDF_NUMBER) ? jsonObject.getInt(PDF_NUMBER) : 0;
            Intent intent = new Intent(context, PDFActivity.class);
            // NEW_TASK is required because the given context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PDF_NUMBER, pdf_number);
            // The path is stored as the data URI, and PDFActivity decodes its encoded path back
            // into a file path.
            intent.setData(Uri.parse(filePath));
            if (jsonObject.has(TITLE)) {
                intent.putExtra(TITLE, jsonObject.getString(TITLE));
            }
            // Flags are copied only when present; a non-boolean value throws and is reported as
            // DATA_ERROR.
            if (jsonObject.has(HAS_FORWARD)) {
                intent.putExtra(HAS_FORWARD, jsonObject.getBoolean(HAS_FORWARD));
            }
            if (jsonObject.has(HAS_FORWARD_ECLOUD)) {
                intent.putExtra(HAS_FORWARD_ECLOUD, jsonObject.getBoolean(HAS_FORWARD_ECLOUD));
            }
            if (jsonObject.has(HAS_FORWARD_NOTE)) {
                intent.putExtra(HAS_FORWARD_NOTE, jsonObject.getBoolean(HAS_FORWARD_NOTE));
            }
            if (jsonObject.has(HAS_SEND_TO_EAPP)) {
                intent.putExtra(HAS_SEND_TO_EAPP, jsonObject.getString(HAS_SEND_TO_EAPP));
            }
            MultitaskHelper.copyShelveExtras(jsonObject, intent);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(DATA_ERROR, e.getMessage());
        }
    }
}

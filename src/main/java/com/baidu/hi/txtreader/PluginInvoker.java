/*
 * Serves as the entry point through which other features open the text reader, with a single
 * instance exposed via the holder class. invoke stores the caller's result callback and first
 * listener in static fields, so onResult and getInvokeListener later reach whichever caller
 * invoked most recently. For startPlugin, invoke parses the JSON params and checks that the file
 * path key is present and the file exists. It then reads the optional title and sharing flags and
 * starts TxtReaderActivity in a new task with them as extras. Two other method names are forwarded
 * as events to PluginEventDispatcher.
 */
package com.baidu.hi.txtreader;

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

/**
 * 此类主要为其他业务调用此阅读器的入口
 *
 */
public class PluginInvoker implements PluginInterface {
    private static final String TAG = "PluginInvoker";

    /**
     * Only these names take the reader-opening branch of invoke; the two other handled names are
     * matched separately.
     */
    private static final Set<String> METHOD_LIST = new HashSet<String>() {{
        add("startPlugin");
    }};
    /**
     * Static, so each invoke replaces it and results go only to the latest caller.
     */
    public static PluginResultCallback resultCallBack; //返回结果的回调
    public static PluginListener invokeListener;

    /**
     * Result code reported through the callback for a missing path key, a missing file or a parse
     * failure.
     */
    private static final int DATA_ERROR = -101;

    /**
     * These key constants serve both as the JSON keys read from params and as the extra names put
     * on the reader Intent.
     */
    public static final String FILE_PATH = "file_path";

    public static final String HAS_FORWARD = "has_forward"; //是否可分享短消息
    public static final String HAS_FORWARD_ECLOUD = "has_forward_ecloud"; //是否可转存至Ecloud网盘
    public static final String HAS_FORWARD_NOTE = "has_forward_note"; //是否可转存至云记
    public static final String HAS_SEND_TO_EAPP = "has_send_to_eapp"; //是否可以发送到事务提醒
    public static final String FILE_TITLE = "title"; //自定义文件标题

    public static final int OTHER_APP_OPEN = 1002;
    public static final int FORWARD = 1001;
    public static final int FORWARD_ECLOUD = 1004;
    public static final int FORWARD_NOTE = 1005;

    @Override
    public Set<String> getMethodList() {
        return METHOD_LIST;
    }

    /**
     * 其他app使用阅读器业务时候需要将如下参数传到此方法中
     * filePath ：文件路径
     * 其他非必须的参数的key请参考此页面的static定义的变量
     */
    @Override
    public void invoke(Context context, String pluginId, String method, String params, PluginResultCallback callback, PluginListener[] listeners) {
        LogUtil.d(TAG, "--method--" + method + "     --param--" + params);
        resultCallBack = callback;
        // Only the first listener is kept, so the array needs at least one element.
        invokeListener = listeners[0];
        // With startPlugin but null params, none of the branches runs and the callback is not
        // called.
        if (METHOD_LIST.contains(method) && params != null) {
            Intent intentActivity = new Intent();
            String filePath = "";
            String title = "";
            String appAgentId = "";
            boolean hasForward = false; //是否可以分享给联系人
            boolean hasForwardEcloud = false; //是否可转存至Ecloud网盘
            boolean hasForwardNote = false; //是否可转存至云记
            try {
                JSONObject paramsObj = new JSONObject(params);
                // Each early return reports DATA_ERROR and starts nothing.
                if (!paramsObj.has(FILE_PATH)) {
                    resultCallBack.onResult(DATA_ERROR, "没有filePath");
                    return;
                }
                filePath = paramsObj.getString(FILE_PATH);
                //没有文件存在
                if (!new File(filePath).exists()) {
                    resultCallBack.onResult(DATA_ERROR, "文件不存在");
                    return;
                }
                if (paramsObj.has(FILE_TITLE)) {
                    title = paramsObj.getString(FILE_TITLE);
                }
                // Optional keys keep their defaults when absent: empty title and agent id, and all
                // three flags false.
                if (paramsObj.has(HAS_FORWARD)){
                    hasForward = paramsObj.getBoolean(HAS_FORWARD);
                }
                if (paramsObj.has(HAS_FORWARD_ECLOUD)) {
                    hasForwardEcloud = paramsObj.getBoolean(HAS_FORWARD_ECLOUD);
                }
                if (paramsObj.has(HAS_FORWARD_NOTE)) {
                    hasForwardNote = paramsObj.getBoolean(HAS_FORWARD_NOTE);
                }
                if (paramsObj.has(HAS_SEND_TO_EAPP)) {
                    // This value is read as a string and carried as the app agent id, not as a
                    // flag.
                    appAgentId = paramsObj.getString(HAS_SEND_TO_EAPP);
                }
                // Copies further extras from params onto the same Intent before the reader extras
                // are added.
                MultitaskHelper.copyShelveExtras(paramsObj, intentActivity);
            } catch (Exception e) {
                // 解析出错时仍使用已解析到的参数继续打开
                e.printStackTrace();
                // A caller may therefore get an error result and still see the reader open, e.g.
                // when a flag key holds a non-boolean value after a valid path was read.
                resultCallBack.onResult(DATA_ERROR, e.getMessage());
            }
            // The path stays blank only when parsing failed before it was read, and then nothing
            // opens.
            if (filePath.trim().length() > 0) {
                // NEW_TASK is needed because the given context need not be an Activity.
                intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentActivity.putExtra(FILE_PATH, filePath);
                intentActivity.putExtra(FILE_TITLE, title);
                intentActivity.putExtra(HAS_FORWARD, hasForward);
                intentActivity.putExtra(HAS_FORWARD_NOTE, hasForwardNote);
                intentActivity.putExtra(HAS_FORWARD_ECLOUD, hasForwardEcloud);
                intentActivity.putExtra(HAS_SEND_TO_EAPP, appAgentId);
                intentActivity.setClass(context, TxtReaderActivity.class);
                context.startActivity(intentActivity);
            }
        } else if ("METHOD_FINISH_FADE".equals(method)) {
            PluginEventDispatcher.getInstance().post(2833);
        } else if ("METHOD_SHELVE".equals(method)) {
            // Unlike the fade branch, this forwards params as received, unparsed, including null.
            PluginEventDispatcher.getInstance().postWithData(2834, params);
        }
    }

    //阅读器返回结果给调用方
    public static void onResult(int resultCode) {
        // Does nothing until invoke has stored a callback; the message passed is always null.
        if (resultCallBack != null) {
            resultCallBack.onResult(resultCode, null);
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization runs once, so one instance is shared.
     */
    public static final class InstanceHolder {
        public static final PluginInvoker INSTANCE = new PluginInvoker();
    }

    public static PluginInvoker getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public static PluginListener getInvokeListener() {
        return invokeListener;
    }
}

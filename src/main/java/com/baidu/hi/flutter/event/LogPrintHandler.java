/*
 * Writes log lines sent from Flutter into the native log. The params are JSON parsed into LogData,
 * and its level picks which LogUtil method writes the message under the tag flutter.
 */
package com.baidu.hi.flutter.event;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.bean.LogData;
import com.baidu.hi.utils.LogUtil;

public class LogPrintHandler implements FlutterEventHandler {

    public static final String TAG = "LogPrintHandler";

    public static final String FLUTTER_TAG = "flutter";

    public static final String LEVEL_WARN = "w";

    public static final String LEVEL_ERROR = "e";

    public static final String LEVEL_INFO = "i";

    public static final String LEVEL_VERBOSE = "v";

    public static final String LEVEL_DEBUG = "d";

    @Override
    public Object handleSync(String content) {
        try {
            LogData logData = JSON.parseObject(content, LogData.class);
            String msg = logData.getMsg();
            String level = logData.getLogLevel();
            // Levels are single letters matched exactly; "d" and any unknown letter, such as "x",
            // both fall to debug.
            switch (level) {
                case LEVEL_INFO:
                    LogUtil.i(FLUTTER_TAG, msg);
                    break;
                case LEVEL_ERROR:
                    LogUtil.e(FLUTTER_TAG, msg);
                    break;
                case LEVEL_WARN:
                    LogUtil.w(FLUTTER_TAG, msg);
                    break;
                case LEVEL_VERBOSE:
                    LogUtil.v(FLUTTER_TAG, msg);
                    break;
                default:
                    LogUtil.d(FLUTTER_TAG, msg);
            }
        } catch (Exception e) {
            // Any failure, including unparseable content or a missing level that makes the switch
            // throw, logs the raw content as an error under this class's tag instead.
            LogUtil.e(TAG, content);
        }

        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}

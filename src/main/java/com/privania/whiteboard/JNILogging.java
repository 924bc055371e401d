package com.privania.whiteboard;

/**
 * Sends native-layer messages through Logging under the tag WB-JNI. They obey the injected sink
 * and its threshold.
 */
public class JNILogging {

    private final static String TAG = "WB-JNI";

    /**
     * 输出 jni 调试日志
     */
    public static void debug(String message) {
        Logging.d(TAG, message);
    }

    /**
     * 输出 jni 消息
     */
    public static void info(String message) {
        Logging.i(TAG, message);
    }

    /**
     * 输出 jni 警告
     */
    public static void warn(String message) {
        Logging.w(TAG, message);
    }

    /**
     * 输出 jni 错误
     */
    public static void error(String message) {
        Logging.e(TAG, message);
    }

}

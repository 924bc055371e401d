// Stand-in for com.baidu.speech.dcs.connection.DcsLongConnectionService (speech SDK: the long connection to the speech server; there is no server, so it never connects).
package com.baidu.speech.dcs.connection;

public class DcsLongConnectionService {
    private static final java.util.List<com.baidu.speech.LcMessageListener> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** 1: not connected. */
    public static int isDisConnected() {
        return 1;
    }

    /** 0: not connected. */
    public static int isConnected() {
        return 0;
    }

    /** 0: disconnected. */
    public static int getConnectStatus() {
        return 0;
    }

    public static void connect(String params) {
    }

    public static void disConnect(String params) {
    }

    public static void startLcService(android.content.Context context, com.baidu.speech.LcMessageListener listener) {
        addConnMessageListener(listener);
    }

    public static void startLcService(android.content.Context context, com.baidu.speech.LcMessageListener listener, String params) {
        addConnMessageListener(listener);
    }

    public static void addConnMessageListener(com.baidu.speech.LcMessageListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void onDestroy() {
        LISTENERS.clear();
    }
}

// Stand-in for com.baidu.speech.core.BDSHttpRequestMaker (speech SDK: HTTP settings of the recognizer).
package com.baidu.speech.core;

public class BDSHttpRequestMaker {
    public static byte[] totalData;
    public static java.util.Map<String, String> asrHeaders;
    public static java.util.Map<String, String> postEventHeaders;
    private static int connectTimeout;
    private static int timeoutDuration;

    /** The bytes of the given payload text (UTF-8); null for no text. */
    public static byte[] getAllData(String data) {
        return data == null ? null : data.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public static void setTimeoutDuration(int timeout) {
        timeoutDuration = timeout;
    }
}

// Stand-in for com.baidu.speech.core.WebsocketCallBack (speech SDK: hands web-socket events to the native engine; this build has no native engine).
package com.baidu.speech.core;

public class WebsocketCallBack {
    public static void wsCallback(long nativeObject, int type, Object data) {
    }
}

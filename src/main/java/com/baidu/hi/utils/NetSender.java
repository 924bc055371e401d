/*
 * Encodes a string with the platform default charset. Then, on a TaskExecutor thread, it waits 500
 * ms, parses the bytes with BaseResponse2.parse2 and, when the result is non-null, passes it to
 * NetManager's response processor.
 */
package com.baidu.hi.utils;

import app.response.BaseResponse2;

import com.baidu.hi.net.NetManager;

public class NetSender  {

    public static void handleData(byte[] data) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BaseResponse2 t = BaseResponse2.parse2(data);
        if (t != null) {
            NetManager.getInstance().getResponseProcessor().createHandlerForModule(t, null);
        }
    }

    public void sendAsync(String dataString) {
        final byte[] data = dataString.getBytes();

        TaskExecutor.getInstance().execute(() -> handleData(data));
    }
}

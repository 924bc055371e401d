/*
 * Bridges an OkHttp WebSocket to a native callback handle. Each connection event becomes an
 * integer code, sometimes with a BDSHTTPResponse, and goes to WebsocketCallBack.wsCallback
 * together with mNativeObject. Callers set the handle with getmNativeObject and enable handling
 * with renewStatus before events arrive; while wsIsRuning is false, open, message and close events
 * just cancel the socket. Opening starts a LongSpeechHeartBeat that drives ping(), and pong()
 * resets its miss counter.
 */
package com.baidu.speech.core;

import com.baidu.speech.net.LongSpeechHeartBeat;
import com.baidu.speech.utils.LogUtil;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class OkWebSocketListener extends WebSocketListener implements LongSpeechHeartBeat.PingControl {
    private static final String TAG = OkWebSocketListener.class.getCanonicalName();

    //ping超时最大次数
    private static final int PING_TIMEOUT_MAX_COUNT = 5;
    //超时次数
    private int pingConnectTimeout = 0;
    //ping包发送开始时间
    private long pingStartTime = 0;
    //错误关闭？
    private boolean wsIsErrorClose = true;
    //当前ws是否可用
    private boolean wsIsRuning = false;
    //当前sn号
    private String curSn;
    //websocket对象
    private WebSocket mWebSocket;
    //跳动检查器
    private LongSpeechHeartBeat wsHeartBeat = null;
    //jni回调对象
    private long mNativeObject = 0;

    @Override
    public void onOpen(WebSocket mWebSocket, Response response) {
        /* 连接成功
         * 01 启动ping包
         * 02 调用jni回调，标识连接成功：10
         * */
        LogUtil.d(TAG, "webSocket onOpen sn:" + curSn + ", running: " + wsIsRuning);
        if (wsIsRuning) {
            // 启动心跳
            socketConnect();
            this.mWebSocket = mWebSocket;
            // 回调
            WebsocketCallBack.wsCallback(mNativeObject, 10, null);
        } else if (mWebSocket != null) {
            mWebSocket.cancel();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        /* 收到消息
         * 01 检查socket状态
         * 02 发回回调
         * */
        int dataType = bytes.size() > 7 ? bytes.getByte(7) & 0xFF : -1;
        LogUtil.i(TAG, "WebSocket readDownData  url: dataType " + dataType);
        if (wsIsRuning) {
            BDSHTTPResponse bsd = new BDSHTTPResponse();
            // A frame whose type byte is 255 marks the coming close as not an error, so a later
            // close with code 1005 reports 13 instead of 14.
            if (dataType == 0b11111111) {
                wsIsErrorClose = false;
            }
            if (bytes.size() > 0) {
                // 上行pingpong
                if (dataType == 0b11110100) {
                    pong();
                }
                LogUtil.d(TAG, "readDownData  dataType : " + dataType + ",url=" + curSn);
            } else {
                LogUtil.d(TAG, "readDownData  bsd.m_response_data null");
            }
            LogUtil.d(TAG, "readData dataType : " + dataType);
            // Every frame, whatever its type, is forwarded whole with status 200 and code 21.
            bsd.m_http_status = 200;
            bsd.m_response_data = bytes.toByteArray();
            bsd.m_request_status = 0;
            WebsocketCallBack.wsCallback(mNativeObject, 21, bsd);
        } else if (webSocket != null) {
            webSocket.cancel();
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        LogUtil.i(TAG, "closing " + code + ": " + reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        /* 连接关闭
         * 01 收到关闭消息后,通知关闭
         * 02 判断socket是否可用，调用回调函数
         * */
        LogUtil.i(TAG, "webSocket onClosed code:" + code + ", reason:" + reason + ", sn:" + curSn);
        if (wsIsRuning) {
            BDSHTTPResponse mHttpRespnse = new BDSHTTPResponse();
            int code_target = 12;
            mHttpRespnse.m_http_status = 2100;
            mHttpRespnse.m_response_data = null;
            mHttpRespnse.m_request_status = 0;
            // 1005 is the standard close code for a close frame carrying no status. Only that code
            // is split by wsIsErrorClose; any other code reports 12.
            if (code == 1005) {
                LogUtil.d(TAG, "webSocket isErrorClose:" + wsIsErrorClose);
                if (wsIsErrorClose) {
                    code_target = 14;
                    wsIsErrorClose = false;
                } else {
                    code_target = 13;
                }
            }
            WebsocketCallBack.wsCallback(mNativeObject, code_target, mHttpRespnse);
            mNativeObject = 0;
            // Stops the heartbeat so it no longer drives ping() for this closed socket.
            closeConnected();
        } else {
            if (webSocket != null) {
                webSocket.cancel();
            }
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        /* 连接失败 */
        LogUtil.e(TAG, t, "webSocket onFailure, sn:" + curSn);
        try {
            // Failure is reported with code 12 and status 2005 whether or not wsIsRuning is set.
            // Exceptions from the callback are caught and only logged.
            int mHttpStatusCode = 2005;
            BDSHTTPResponse mHttpRespnse = new BDSHTTPResponse();
            mHttpRespnse.m_http_status = mHttpStatusCode;
            mHttpRespnse.m_response_data = null;
            mHttpRespnse.m_request_status = 0;

            WebsocketCallBack.wsCallback(mNativeObject, 12, mHttpRespnse);
            mNativeObject = 0;
        } catch (Exception e) {
            LogUtil.d(TAG, "e: " + e.toString());
        }
    }

    /* 开启心跳
     * socket连接成功后，开启ping
     * */
    private void socketConnect() {
        LogUtil.i(TAG, "socket Connect SpeechBeat");
        pingConnectTimeout = 0;
        // The ping payload is the mData of an empty WSAudioData of type 9. The counter is reset so
        // a new connection starts with no misses. An existing heartbeat is reused and
        // reconfigured.
        WSAudioData protoData = new WSAudioData(9, new byte[0], true);
        if (wsHeartBeat == null) {
            wsHeartBeat = new LongSpeechHeartBeat();
        }
        wsHeartBeat.setConnectTimeout(1000);
        wsHeartBeat.setPing(protoData.mData);
        wsHeartBeat.setNativePingControl(this);
        wsHeartBeat.init();
    }

    /* 清除jni回调对象并销毁心跳 */
    public void closeConnected() {
        mNativeObject = 0;
        if (wsHeartBeat != null) {
            wsHeartBeat.destroyHeartBeat();
            wsHeartBeat = null;
        }
    }

    /* 收到PingPong回复，重置超时次数 */
    @Override
    public void pong() {
        LogUtil.d(TAG, "webSocket to pong, pingConnectTimeout=" + pingConnectTimeout + ",sn=" + curSn);
        pingConnectTimeout = 0;
        LogUtil.d(TAG, "pingtime response : " + (System.currentTimeMillis() - pingStartTime));
    }

    @Override
    public void ping(byte[] data) {
        // onOpen stores the socket only after it starts the heartbeat, so a ping without a socket
        // skips the send but still counts as a miss.
        if (mWebSocket != null) {
            mWebSocket.send(ByteString.of(data));
        }
        // With no replies, pings 1 to 6 raise the counter to 6, and the seventh reports code 12
        // with status 2000. Past the limit the counter stops rising, so each later ping reports
        // again.
        if (pingConnectTimeout > PING_TIMEOUT_MAX_COUNT) {
            Thread.currentThread().setName("sdk_maker_ws");
            BDSHTTPResponse mHttpRespnse = new BDSHTTPResponse();
            mHttpRespnse.m_request_status = 2;
            mHttpRespnse.m_http_status = 2000;

            WebsocketCallBack.wsCallback(mNativeObject, 12, mHttpRespnse);
            mNativeObject = 0;
        } else {
            pingConnectTimeout++;
        }
        pingStartTime = System.currentTimeMillis();
    }

    /**
     * Must be called with true before the socket opens, or onOpen cancels it. sn is only used in
     * log lines.
     */
    public void renewStatus(boolean wsIsRuning, String sn) {
        this.wsIsRuning = wsIsRuning;
        this.curSn = sn;
    }

    /**
     * Stores the native handle passed to every wsCallback. It is zeroed after each terminal
     * report.
     */
    public void getmNativeObject(long mNativeObject) {
        this.mNativeObject = mNativeObject;
    }
}

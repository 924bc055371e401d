/*
 * Routes native events to Flutter by keeping one Pigeon.Api2Flutter per engine id. attachEngine
 * builds that api from the engine's binary messenger, and detachEngine removes it. Both outgoing
 * kinds, FlutterMessage and TcpResponse, are first posted to a main-looper Handler. They are then
 * dispatched either to the api registered under the given engine id or, when the id is null, to
 * the registered apis in turn. As a CommandReceiver it also converts each received BaseResponse2
 * into a TcpResponse and broadcasts it. The process-wide instance comes from getInstance and is
 * dropped by reset.
 */
package com.baidu.hi.flutter.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.command.ProtocolRequest;
import io.flutter.embedding.engine.FlutterEngine;
import app.response.BaseResponse2;

/**
 * native端通知到flutter端的路由类，用于项目中通知到flutter端
 */
public class HostToFlutterRouter implements CommandReceiver {

    /**
     * 单例模式的instance对象
     */
    public volatile static HostToFlutterRouter instance;

    public static final String LOG_TAG = "Host2FlutterApi";
    /**
     * 主线程handler，确保向flutter端通信的线程在主线程
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 以engine(引擎)id为唯一标识的 {@link Pigeon.Api2Flutter} 对象池
     */
    public final Map<String, Pigeon.Api2Flutter> engineApis;
    /**
     * 最近一次绑定的flutter引擎
     */
    public volatile FlutterEngine flutterEngine;

    /**
     * Stays null until setExpectedCommandKeys is called. getExpectedCommandKeys hands back this
     * same list reference.
     */
    public List<String> expectedCommandKeys;

    public HostToFlutterRouter() {
        // Wrapping the map makes each single put from attachEngine, remove from detachEngine and
        // get during dispatch synchronized on the map.
        engineApis = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * 单例获取{@link HostToFlutterRouter}的instance对象
     *
     * @return {@link HostToFlutterRouter}的instance
     */
    public static HostToFlutterRouter getInstance() {
        // Double-checked locking: the unlocked check skips the lock once an instance exists. The
        // second check inside the lock stops two threads that both saw null from each creating
        // one. The volatile field publishes the constructed router to other threads.
        if (instance == null) {
            synchronized (HostToFlutterRouter.class) {
                if (instance == null) {
                    instance = new HostToFlutterRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main thread via postTcpResponse. With an engine id, only that engine's api is
     * sent the response, and an unknown id is dropped silently. With null, the same input object
     * goes to the registered apis one after another.
     */
    private void dispatchTcpResponse(String engineId, Pigeon.TcpResponse input) {
        if (engineId != null) {
            // 调用flutter端向特定engine的该函数，engine 的 messageChannel 监听该事件消息
            Pigeon.Api2Flutter flutterMsg = engineApis.get(engineId);
            if (flutterMsg == null) {
                return;
            }
            LogUtil.d(LOG_TAG, "onTCPResponse with engineId:" + engineId);
            // The reply callback only logs; nothing returned from Flutter is used.
            flutterMsg.sendTcpResponse(input, HostToFlutterRouter::onSingleEngineReply);
            return;
        }
        // 当engine id为空时，进行批量发送
        for (Map.Entry<String, Pigeon.Api2Flutter> entry : engineApis.entrySet()) {
            Pigeon.Api2Flutter flutterMsgApi = entry.getValue();
            if (flutterMsgApi == null) {
                return;
            }
            LogUtil.d(LOG_TAG, "onTCPResponse:" + entry.getKey());
            flutterMsgApi.sendTcpResponse(input, HostToFlutterRouter::onBroadcastReply);
        }
    }

    /**
     * 根据engine id发送{@link Pigeon.FlutterMessage} 消息
     *
     * @param engineId       engine的唯一标识，为空时发送到所有engine
     * @param flutterMessage 要发送的消息
     */
    private void dispatchFlutterMessage(String engineId, Pigeon.FlutterMessage flutterMessage) {
        // Follows the same routing rule as dispatchTcpResponse. Replies are logged through
        // logFlutterMessage when one engine is targeted and through logBroadcastFlutterMessage
        // when all are.
        if (engineId != null) {
            // 调用flutter端向特定engine的该函数，engine 的 messageChannel 监听该事件消息
            Pigeon.Api2Flutter flutterMsg = engineApis.get(engineId);
            if (flutterMsg == null) {
                return;
            }
            LogUtil.d(LOG_TAG, "toFlutterMessage with engineId:" + engineId);
            flutterMsg.sendFlutterMessage(flutterMessage, HostToFlutterRouter::logFlutterMessage);
        } else {
            // 当engine id为空时，进行批量发送
            for (Map.Entry<String, Pigeon.Api2Flutter> entry : engineApis.entrySet()) {
                Pigeon.Api2Flutter flutterMsgApi = entry.getValue();
                if (flutterMsgApi == null) {
                    return;
                }
                LogUtil.d(LOG_TAG, "toFlutterMessage:" + entry.getKey());
                flutterMsgApi.sendFlutterMessage(flutterMessage, HostToFlutterRouter::logBroadcastFlutterMessage);
            }
        }
    }

    /**
     * 销毁一个engine，将engine和与该engine绑定的 {@link Pigeon.Api2Flutter} 从列表中移出，使 flutter端收不到native事件
     *
     * @param engineId       engine的唯一标识
     * @param flutterEngine1 flutter引擎
     */
    public void detachEngine(@NonNull String engineId, FlutterEngine flutterEngine1) {
        // flutterEngine1 is dereferenced for its hash code in this log line, so it must not be
        // null.
        LogUtil.d(LOG_TAG, "destroy() called with: engineId = [" + engineId + "], flutterEngine = [" + flutterEngine1.hashCode() + "]");
        // The last-bound reference is cleared only when it is this very engine, so detaching an
        // older engine keeps the newer reference. The map entry for engineId is removed either
        // way.
        if (flutterEngine == flutterEngine1) {
            this.flutterEngine = null;
        }
        engineApis.remove(engineId);
    }

    /**
     * 初始化一个engine给flutter通信，添加绑定engine和{@link Pigeon.Api2Flutter}到列表中
     *
     * @param engineId       engine的唯一标识
     * @param flutterEngine1 flutter引擎
     */
    public void attachEngine(@NonNull String engineId, @NonNull FlutterEngine flutterEngine1) {
        // Attaching the engine that is already last-bound does nothing, so repeated calls do not
        // build a second api. A different engine becomes last-bound, and its api replaces any
        // entry already held under engineId.
        if (flutterEngine == flutterEngine1) {
            return;
        }
        flutterEngine = flutterEngine1;
        LogUtil.d(LOG_TAG, "initWithEngine() called with: engineId = [" + engineId + "], flutterEngine = [" + flutterEngine1.hashCode() + "]");
        // The api talks over this engine's Dart executor messenger, so its messages reach only
        // that engine's Dart side.
        Pigeon.Api2Flutter flutterMsgApi = new Pigeon.Api2Flutter(flutterEngine1.getDartExecutor().getBinaryMessenger());
        engineApis.put(engineId, flutterMsgApi);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        LogUtil.w(LOG_TAG, "onReceivedMessage " + response);
        // Response fields are copied onto TcpResponse fields under different names, and the
        // Flutter side reads them with this mapping. command goes into host, superCommand into
        // peer, contentType into body and code into createdAt. type goes into method, seq into
        // port, headers into extras, contentLength into updatedAt, version into query and the XML
        // into path.
        Pigeon.TcpResponse bean = new Pigeon.TcpResponse();
        {
            bean.setHost(response.command);
            bean.setPeer(response.superCommand);
            bean.setBody(response.contentType);
            bean.setCreatedAt((long) response.code);
            bean.setMethod(response.type);
            bean.setPort(Long.valueOf(response.seq));
            bean.setExtras(response.getHeaders());
            bean.setUpdatedAt((long) response.contentLength);
            bean.setQuery(response.version);
            bean.setPath(response.getXml());
        }
        // With no engine id, the converted response takes the broadcast branch of
        // dispatchTcpResponse.
        broadcastTcpResponse(bean);
    }

    /**
     * 用于发送TCP数据到flutter端
     *
     * @param engineId engine的唯一标识
     * @param input    {@link Pigeon.TcpResponse}
     */
    public final void postTcpResponse(@Nullable String engineId, Pigeon.TcpResponse input) {
        // input is dereferenced for logging on the caller's thread, so it must not be null. The
        // actual send happens later on the main looper, so engines attached or detached before
        // that runnable runs decide who receives it.
        LogUtil.d(LOG_TAG, "onTCPResponse() called with: argInput = [" + input.getPeer() + "," + input.getHost() + "]");
        mainHandler.post(() -> dispatchTcpResponse(engineId, input));
    }

    public void reset() {
        engineApis.clear();
        // Clearing instance makes the next getInstance build a fresh router with an empty map.
        // Runnables this object already posted find its map empty and send nothing, unless engines
        // are attached to it again.
        instance = null;
    }

    /**
     * 在主线程发送 {@link Pigeon.FlutterMessage} 消息
     *
     * @param engineId engine的唯一标识，为空时发送到所有engine
     * @param input    要发送的消息
     */
    public void postFlutterMessage(@Nullable String engineId, Pigeon.FlutterMessage input) {
        LogUtil.d(LOG_TAG, "toFlutterMessage() called with: argInput = [" + input.getTitle() + "," + input.getBody() + "]");
        // Like postTcpResponse, this logs title and body on the caller's thread and dispatches
        // later on the main thread.
        mainHandler.post(() -> dispatchFlutterMessage(engineId, input));
    }

    //=================================Log and others=====================================//

    /**
     * 向单个engine发送IM的tcp数据后的回调，仅打印log
     *
     * @param unused 占位的void
     */
    public static void onSingleEngineReply(Void unused) {
        LogUtil.d(LOG_TAG, "onTCPResponse flutter reply");
    }

    /**
     * flutter端 onTCPResponse广播类型的事件回调
     *
     * @param unused 占位的void
     */
    public static void onBroadcastReply(Void unused) {
        LogUtil.d(LOG_TAG, "onTCPResponse flutter reply");
    }

    /**
     * flutter端 logFlutterMessage的事件回调
     *
     * @param object any 类型数据
     */
    public static void logFlutterMessage(Object object) {
        LogUtil.d(LOG_TAG, "toFlutterMessage " + object);
    }

    /**
     * flutter端 logBroadcastFlutterMessage的事件回调
     *
     * @param object any 类型数据
     */
    public static void logBroadcastFlutterMessage(Object object) {
        LogUtil.d(LOG_TAG, "toFlutterMessage " + object);
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // Hands the timed-out request back to MessageHelper.dispatchMessage together with this
        // receiver; nothing is forwarded to Flutter here.
        MessageHelper.dispatchMessage(this, request);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        return expectedCommandKeys;
    }

    /**
     * {@link #postTcpResponse(String, Pigeon.TcpResponse)}
     * 不需进行engine id的广播类型api
     *
     * @param input {@link Pigeon.TcpResponse}
     */
    public final void broadcastTcpResponse(Pigeon.TcpResponse input) {
        // Passing null selects the broadcast branch in dispatchTcpResponse.
        postTcpResponse(null, input);
    }

    public void setExpectedCommandKeys(@NonNull List<String> expectedCommandKeys) {
        this.expectedCommandKeys = expectedCommandKeys;
    }

    /**
     * {@link #postFlutterMessage(String, Pigeon.FlutterMessage)}
     * 不需进行engine id的广播类型api
     *
     * @param input {@link Pigeon.FlutterMessage}
     */
    public void broadcastFlutterMessage(Pigeon.FlutterMessage input) {
        // Posting hops to the main thread, which is why FlutterHandlerMessagePresenter can call
        // this from the handler or from a TaskExecutor worker alike.
        postFlutterMessage(null, input);
    }
}

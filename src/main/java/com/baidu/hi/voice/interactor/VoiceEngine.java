/*
 * Process-wide singleton that wires the voice subsystem into the app and manages its start and
 * stop lifecycle. Every call to start installs log, HTTP and signalling adapters on VoipFacade. If
 * the engine is already started, start then signals a restart to InCallPresenter; otherwise it
 * performs the full setup of call handling, storage and SDK controllers. stop undoes that setup
 * and, when asked, clears session state so the next start creates the SDK controller again. The
 * nested VoipTcpMsgReceiver routes server responses and timeouts back to VoipFacade, pairing
 * requests with replies by sequence number.
 */
package com.baidu.hi.voice.interactor;

import app.bos.client.HttpClient;

import ae.LogListener;

import support.util.Logger2;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MockServerManager;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.utils.SpilVoipConstant;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.whiteboard.WhiteBoardPrepareLogic;

import app.bos.http.HttpHeader;

import meeting2.FlutterAbTestLogic;

import app.messaging.ConferenceDbProvider;
import app.messaging.HttpExecutor;
import app.messaging.HttpResponse2;
import app.messaging.LogSink;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipEngine;
import app.messaging.VoipFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.command.ContactQueryCommand;
import app.command.ProtocolRequest;

import app.meeting.MeetingChatManager;

import app.response.BaseResponse2;
import app.response.ContactQueryResponse;

import app.live.channel.LiveProtocolChannel;

import app.notify2.PluginTtsController;

import live.presenter.LivePresenter;

import flutter.meeting2.FlutterMeetingEngineManager;

import caltanex.CaltaNexLogic;

import app.voice.spil.SpilSdkController;

import conference.video.FlutterCallLogic;

import voip.search.SearchApi;
import voip.search.VoipSearchLogic;

/**
 * @brief 语音内核逻辑，只管理语音核心部分，不涉及其他内容
 */
public class VoiceEngine {

    public static final String TAG = "VoiceEngine";

    public static final boolean DEBUG = false;

    @SuppressLint("StaticFieldLeak")
    public static volatile VoiceEngine INSTANCE;

    /**
     * started is true between a full start and a stop. initialized survives a plain stop and is
     * cleared only by stop(true), and it decides whether start creates or merely updates the SDK
     * controller.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Assigned only on a start that runs the full setup. A repeated start returns before reaching
     * the assignment, so a new context passed then is not stored.
     */
    public Context context;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static VoiceEngine getInstance() {
        if (INSTANCE == null) {
            synchronized (VoiceEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoiceEngine();
                }
            }
        }
        return INSTANCE;
    }

    static {
        // Runs once when the class initializes, before any instance exists. If the library cannot
        // be loaded, System.loadLibrary throws UnsatisfiedLinkError and class initialization
        // fails.
        System.loadLibrary("rtinterphone-jni");
    }

    /**
     * 初始化上下文，可重复调用
     *
     * @param context 上下文
     */
    public synchronized void start(Context context) {
        // These adapters are installed again on every call, including repeated starts, replacing
        // whatever was set before.
        Logger2.logger = new LogListener() {
            @Override
            public void printLog(String tag, String log) {
                VoipFacade.logCallNotice(tag, log);
            }

            @Override
            public void logError(final String url, final String path, final Exception exception) {
                VoipFacade.logCallError(url, path, exception);
            }
        };
        VoipFacade.setLogger(new LogSink() {
            @Override
            public void verbose(String tag, String msg) {
                LogUtil.voipSdkWarning(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                LogUtil.voipSdkDebug(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Throwable e) {
                LogUtil.voipSdkError(tag, msg, e);
            }

            @Override
            public void info(String tag, String msg) {
                LogUtil.voipSdkInfo(tag, msg);
            }
        });
        WhiteBoardPrepareLogic.init();
        // Lets the VoIP layer make HTTP calls through the app's HttpClient. Header maps are
        // converted to arrays going out, and response headers back to maps coming in.
        VoipFacade.setHttpClient(new HttpExecutor() {
            @NonNull
            @Override
            public HttpResponse2 get(@NonNull String url,
                                     @Nullable Map<String, String> headers,
                                     @Nullable Map<String, String> params) {
                net.HttpResponse2 resp = HttpClient.getInstance().get(url, params, toHeaderArray(headers));
                int code = resp.getCode();
                Map<String, String> returnHeaders = toHeaderMap(resp.getHeaders());
                String content = resp.getContent();
                return new HttpResponse2(code, returnHeaders, content);
            }

            @NonNull
            @Override
            public HttpResponse2 post(@NonNull String url,
                                      @Nullable Map<String, String> headers,
                                      @Nullable String body) {
                net.HttpResponse2 resp = HttpClient.getInstance().post(url, body, toHeaderArray(headers));
                int code = resp.getCode();
                Map<String, String> returnHeaders = toHeaderMap(resp.getHeaders());
                String content = resp.getContent();
                return new HttpResponse2(code, returnHeaders, content);
            }

            @NonNull
            @Override
            public HttpResponse2 put(@NonNull String url,
                                     @Nullable Map<String, String> headers,
                                     @Nullable Map<String, String> params) {
                net.HttpResponse2 resp = HttpClient.getInstance().put(url, params, toHeaderArray(headers));
                int code = resp.getCode();
                Map<String, String> returnHeaders = toHeaderMap(resp.getHeaders());
                String content = resp.getContent();
                return new HttpResponse2(code, returnHeaders, content);
            }

            // Returns null, not an empty map, when the response carries no headers. A repeated
            // header name keeps only its last value.
            public final Map<String, String> toHeaderMap(HttpHeader[] headers) {
                Map<String, String> ret = null;
                if (headers != null && headers.length > 0) {
                    ret = new HashMap<>();
                    for (HttpHeader header : headers) {
                        ret.put(header.getName(), header.getValue());
                    }
                }
                return ret;
            }

            // A null or empty map becomes null rather than an empty array. For example, a map with
            // two entries yields an array of length two, in the map's iteration order.
            public final HttpHeader[] toHeaderArray(Map<String, String> headers) {
                HttpHeader[] ret = null;
                if (headers != null && !headers.isEmpty()) {
                    ret = new HttpHeader[headers.size()];
                    int index = 0;
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        ret[index++] = new HttpHeader(entry.getKey(), entry.getValue());
                    }
                }
                return ret;
            }
        });
        VoipFacade.setEngine(new VoipEngine() {
            @Override
            public int startCall(@NonNull String command, @NonNull String version, @NonNull String seq, int type, @NonNull Map<String, String> headers, @Nullable String body) {
                ProtocolRequest protoReq;
                // A type above -1 selects the constructor that takes a type; -1 or less means the
                // request is built without one.
                if (type > -1) {
                    protoReq = new ProtocolRequest(command, version, seq, type);
                } else {
                    protoReq = new ProtocolRequest(command, version, seq);
                }
                protoReq.addHeaders(headers);
                if (body != null) {
                    protoReq.setBody(body);
                }
                // Responses are delivered to VoipTcpMsgReceiver, and the returned int is whatever
                // sendCommand returns.
                return NetManager.getInstance().sendCommand(protoReq, VoipTcpMsgReceiver.getInstance());
            }

            @Override
            public int queryMembers(final List<Long> uids, final int seq) {
                ContactQueryCommand entity = new ContactQueryCommand(uids, true);
                // Stamping the caller's seq lets onReceivedMessage hand the contact reply back to
                // VoipFacade.dispatchResult with the same number.
                entity.sequenceNo = seq;
                return NetManager.getInstance().sendCommandDefault(entity);
            }

            @Override
            public int getStatus() {
                // Despite the method name, this returns a newly allocated sequence number.
                return NetManager.allocateSeq();
            }

            @Override
            public void setTag(String tag) {
                // The tag is sent as a chat text message of type 7 to a fixed recipient id.
                ChatLogic.getInstance().sendTextMessage(3950000132L, 7, tag);
            }
        });
        //注册TCP消息接收
        VoipTcpMsgReceiver.getInstance();
        // Each start installs a fresh ContactSearchProvider. The TCP receiver was created just
        // before, and creating it registers it.
        registerContactSearch();
        CaltaNexLogic.getInstance().registerHandler("meeting", MeetingChatManager.getInstance());
        VoipFacade.logCallNotice(TAG, "startWork");

        // When the flag allows, the Flutter engine is prepared on the main thread on every start,
        // repeated ones included.
        if (FlutterAbTestLogic.useFlutterLogic()) {
            //启动flutter的 engine
            VoipFacade.logCallNotice(TAG, "start Flutter Engine");
            ThreadDispatcher.getInstance().postMain(VoiceEngine::prepareFlutter);
        }

        //重复启动
        if (started.get()) {
            // On a repeated start, the presenter gets ready and restart notices and nothing below
            // runs, so the context and subsystems from the full start stay in place.
            VoipFacade.logCallNotice(TAG, "do not need restart");
            InCallPresenter.getInstance().onEngineReady();
            InCallPresenter.getInstance().onEngineRestart();
            return;
        }

        //注册通话UI界面
        CallHandler.getInstance().registerUiEvent(context);
        // The context must be assigned before initSdk, which reads this field.
        this.context = context;
        InCallPresenter.getInstance().initialize(context);
        CallHandler.getInstance().init(context);
        LiveProtocolChannel.init();
        ConferenceDbProvider.getInstance().init(context);

        //标识正在运行中
        started.set(true);

        if (VoiceConstant.isFlagEnabled()) {
            MockServerManager.getInstance().register(context);
        }

        initSdk();

        // At first launch or after stop(true), initialized is false and the SDK controller is
        // created. After a plain stop, the controller only refreshes the account asynchronously.
        if (initialized.get()) {
            InCallPresenter.getInstance().onEngineReady();
            SpilSdkController.getInstance().updateAccountAsync();
        } else {
            //初始化
            SpilSdkController.create();
            InCallPresenter.getInstance().onEngineReady();
            initialized.set(true);
        }
        // Multi-path capability is on only when the stored mode is exactly 1.
        boolean isMultiPathOn = PreferenceUtil.getMultiPathMode() == 1;
        SpilSdkController.setMultiPathCapability(isMultiPathOn);
    }

    /**
     * 停止语音逻辑
     *
     * @param clearSession 是否同时清除会话状态
     */
    public synchronized void stop(boolean clearSession) {
        VoipFacade.logCallNotice(TAG, "stopWork");
        //没有启动，不需要停止
        if (!started.get()) {
            // Calling stop before start, or a second stop in a row, does nothing beyond the log
            // line.
            return;
        }
        //注销通话UI界面
        CallHandler.getInstance().unregisterUiEvent();
        InCallPresenter.getInstance().onEngineStop();
        FlutterCallLogic.getInstance().release();
        // Clearing the session also resets initialized and the cached host, so the next start goes
        // through SpilSdkController.create again.
        if (clearSession) {
            initialized.set(false);
            SpilVoipConstant.cachedHost = null;
            InCallPresenter.getInstance().onSessionCleared();
            LivePresenter.getInstance().stopLiveNotification();
        }
        CallHandler.getInstance().releaseVoiceModule();
        SpilSdkController.getInstance().unregister();
        //标识停止运行
        started.set(false);

        if (VoiceConstant.isFlagEnabled()) {
            MockServerManager.getInstance().unregister();
        }
    }

    public static void prepareFlutter() {
        FlutterMeetingEngineManager.getInstance().initMeetingEngine();
    }

    /**
     * 使用当前上下文初始化插件
     */
    public final void initSdk() {
        // Depends on context having been assigned by start; before any full start, the field is
        // null.
        PluginTtsController.getInstance().init(context);
    }

    /**
     * 注册voip 的日志
     */
    public void registerVoipLogger() {
        // Installs the call logger, which is separate from the SDK logger set in start; start does
        // not call this method.
        VoipFacade.setCallLogger(new LogSink() {
            @Override
            public void verbose(String tag, String msg) {
                LogUtil.voipWarning(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                LogUtil.voipDebug(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Throwable e) {
                LogUtil.voipError(tag, msg, e);
            }

            @Override
            public void info(String tag, String msg) {
                LogUtil.voip(tag, msg);
            }
        });
    }

    /**
     * 获取启动状态
     *
     * @return 是否启动
     */
    public boolean isStarted() {
        return started.get();
    }

    /**
     * 获取初始化状态
     *
     * @return 是否初始化
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * 注册语音联系人搜索
     */
    public final void registerContactSearch() {
        // Replaces the static searchService on each call.
        SearchApi searchService = new ContactSearchProvider();
        VoipSearchLogic.searchService = searchService;
    }

    /**
     * Singleton receiver whose constructor registers it with the NetManager response processor.
     * Creating the instance is therefore what subscribes it, and the lock keeps that to a single
     * registration.
     */
    public static class VoipTcpMsgReceiver implements CommandReceiver {

        public static volatile VoipTcpMsgReceiver instance;

        public VoipTcpMsgReceiver() {
            VoipFacade.logCallNotice(TAG, "VoIPTcpMsgReceiver registerReceiver");
            NetManager.getInstance().getResponseProcessor().registerReceiver(this);
        }

        public static VoipTcpMsgReceiver getInstance() {
            if (instance == null) {
                synchronized (VoipTcpMsgReceiver.class) {
                    if (instance == null) {
                        instance = new VoipTcpMsgReceiver();
                    }
                }
            }
            return instance;
        }

        @Override
        public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
            // multimedia responses are forwarded field by field. Contact query replies are cast to
            // ContactQueryResponse and dispatched with their seq, so they pair with queryMembers.
            // Every other response is ignored.
            if ("multimedia".equals(response.superCommand)) {
                VoipFacade.notifyCallEvent(response.superCommand,
                        response.command,
                        response.version,
                        response.type,
                        response.seq,
                        response.code,
                        response.contentType,
                        response.getHeaders(),
                        response.getXml());
            } else if ("contact".equals(response.superCommand) && "query".equals(response.command)) {
                ContactQueryResponse contactQueryResponse = (ContactQueryResponse) response;
                VoipFacade.dispatchResult(response.code,
                        contactQueryResponse.contacts,
                        response.seq);
            }
        }

        @Override
        public void onTimeout(@NonNull ProtocolRequest request) {
            // A timed-out request cancels the VoIP task with the same sequence number.
            VoipFacade.cancelTask(request.sequenceNo);
        }

        @Override
        public List<String> getExpectedCommandKeys() {
            // The commands this receiver expects are whatever VoipFacade reports.
            return VoipFacade.listCapabilities();
        }
    }
}

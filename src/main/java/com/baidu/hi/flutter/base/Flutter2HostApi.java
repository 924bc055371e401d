/*
 * Receives calls from Flutter through the Pigeon host interface and turns them into native work.
 * Protocol requests become ProtocolRequest objects sent through NetManager. Connection queries go
 * by their host field either to a token-keyed table of FlutterEventHandler objects, built on first
 * use and cached, or to the shared HostMessageAnalyze receiver registry. Command keys requested by
 * Dart are accumulated and handed to HostToFlutterRouter, which is then registered with the
 * network response processor. attachEngine binds this object to an engine's messenger and
 * detachEngine unbinds it, while reset drops the lazily built singleton and empties the receiver
 * registry.
 */
package com.baidu.hi.flutter.base;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.flutter.event.AudioSessionMangerHandler;
import com.baidu.hi.flutter.event.CallNativeJssdkHandler;
import com.baidu.hi.flutter.event.AddMemberEventHandler;
import com.baidu.hi.flutter.event.ChatTabIdentifyWordsByUrlHandler;
import com.baidu.hi.flutter.event.ConversationLongClickHandler;
import com.baidu.hi.flutter.event.DefaultValueHandler;
import com.baidu.hi.flutter.event.DeleteChatHandler;
import com.baidu.hi.flutter.event.DeviceSettingChangedHandler;
import com.baidu.hi.flutter.event.DismissDialogHandler;
import com.baidu.hi.flutter.event.DownloadImageHandler;
import com.baidu.hi.flutter.event.DrawOverlaysHandler;
import com.baidu.hi.flutter.event.EventLogUpload;
import com.baidu.hi.flutter.event.ExceptionEventHandler;
import com.baidu.hi.flutter.event.FFetchDnsServiceHostsHandler;
import com.baidu.hi.flutter.event.FeatureGateHandler;
import com.baidu.hi.flutter.event.FlutterDialogEventHandler;
import com.baidu.hi.flutter.event.FlutterEventHandler;
import com.baidu.hi.flutter.event.GetCurrentUserHandler;
import com.baidu.hi.flutter.event.GetFunctionConfigHandler;
import com.baidu.hi.flutter.event.GetGroupAppFromServerHandler;
import com.baidu.hi.flutter.event.GetGroupAppHandler;
import com.baidu.hi.flutter.event.GetGroupMemberFromServerHandler;
import com.baidu.hi.flutter.event.GetGroupMemberHandler;
import com.baidu.hi.flutter.event.GetHeaderHandler;
import com.baidu.hi.flutter.event.GetJSSdkVersionHandler;
import com.baidu.hi.flutter.event.GetPhoneContactInfoHandler;
import com.baidu.hi.flutter.event.GetServerTimeHandler;
import com.baidu.hi.flutter.event.GetServerUrlHandler;
import com.baidu.hi.flutter.event.GetUserInfoHandler;
import com.baidu.hi.flutter.event.GetUsersInfoHandler;
import com.baidu.hi.flutter.event.ElveRenDynaConfigHandler;
import com.baidu.hi.flutter.event.LocalReportEventHandler;
import com.baidu.hi.flutter.event.LogPrintHandler;
import com.baidu.hi.flutter.event.MeetingEncryptHandler;
import com.baidu.hi.flutter.event.NetworkChangeEventHandler;
import com.baidu.hi.flutter.event.NetworkReachabilityEventHandler;
import com.baidu.hi.flutter.event.NetworkStateEventHandler;
import com.baidu.hi.flutter.event.OpenChatHandler;
import com.baidu.hi.flutter.event.OpenGroupInfoHandler;
import com.baidu.hi.flutter.event.OpenQrCodeHandler;
import com.baidu.hi.flutter.event.OpenUrlHandler;
import com.baidu.hi.flutter.event.OpenUrlOutsideEventHandler;
import com.baidu.hi.flutter.event.OpenVoiceInputHandler;
import com.baidu.hi.flutter.event.PermissionEventHandler;
import com.baidu.hi.flutter.event.PreferenceHandler;
import com.baidu.hi.flutter.event.ProxyAddressHandler;
import com.baidu.hi.flutter.event.RefreshRateHandler;
import com.baidu.hi.flutter.event.ReportHandler;
import com.baidu.hi.flutter.event.SearchMemberHandler;
import com.baidu.hi.flutter.event.ShareVcardHandler;
import com.baidu.hi.flutter.event.ShowToastHandler;
import com.baidu.hi.flutter.event.StartVoipCallHandler;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import app.command.ProtocolRequest;
import flutter.bridge.FlutterOpenSettingsHandler;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * \u8d1f\u8d23\u5904\u7406\u4ece flutter \u7684\u6d88\u606f\u7684\u63a5\u6536
 */
public class Flutter2HostApi implements Pigeon.HostApi {

    public static final String LOG_TAG = "Flutter2HostApi";
    //\u9700\u8981\u5728 native \u63a5\u6536\u7684 command key
    public final List<String> commandKeys = new ArrayList<>();


    /**
     * instance
     */
    public static volatile Flutter2HostApi instance = null;
    /**
     * 已注册的Handlers
     */
    public final Map<String, FlutterEventHandler> handlers =
            Collections.synchronizedMap(new HashMap<String, FlutterEventHandler>());
    /**
     * 当前管理的FlutterEngine
     */
    public final List<FlutterEngine> engines = new ArrayList<>();

    /**
     * \u83b7\u53d6\u7ba1\u7406\u7c7b\u5b9e\u4f8b
     */
    @Nullable
    public static volatile HostMessageAnalyze analyzer;


    /**
     * \u5355\u4f8b\u83b7\u53d6Flutter2HostApi\u5b9e\u4f8b
     */
    public static Flutter2HostApi getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see a fully built
        // object, and the second check inside the lock stops two threads that both saw null from
        // each creating an instance.
        if (instance == null) {
            synchronized (Flutter2HostApi.class) {
                if (instance == null) {
                    instance = new Flutter2HostApi();
                }
            }
        }
        // After reset sets the field to null, the next call builds a new object with empty
        // handler, engine and command-key collections.
        return instance;
    }

    /**
     * Sends a protocol command built from the Flutter request through the network layer.
     *
     * @param msg      \u6d88\u606f
     */
    @Override
    public void handleRequest(@NonNull Pigeon.RequestPayload msg) {
        LogUtil.w(LOG_TAG, "sendCommand " + msg);
        // The sequence is unboxed with intValue below, so a missing sequence fails here with a
        // RuntimeException before any request is built or sent.
        if (msg.getSequence() == null) {
            throw new RuntimeException("Seq = null");
        }
        // Subtitle, title and tag are passed in that order, followed by the sequence as a
        // primitive int.
        ProtocolRequest protocolRequest = new ProtocolRequest(msg.getSubtitle(),
                msg.getTitle(), msg.getTag(), msg.getSequence().intValue());
        Map<String, String> headers = msg.getExtras();
        // Extras are optional: each entry becomes one request header, and a null map sends the
        // request with no added headers.
        if (headers != null) {
            for (String head : headers.keySet()) {
                protocolRequest.addHeader(head, headers.get(head));
            }
        }
        protocolRequest.setBody(msg.getNote());

        // Sending goes through the default path of NetManager, and nothing is returned to Flutter
        // from this method.
        NetManager.getInstance().sendCommandDefault(protocolRequest);
    }

    /**
     * flutter 调用原生 api2
     *
     * @param msg      消息
     * @param callback 回调
     */
    @Override
    public void queryConnection(@NonNull final Pigeon.ConnectionInfo msg,
                                      @NonNull final Pigeon.ApiResult<Object> callback) {
        // A message with no host is dropped, and the callback is never answered.
        if (msg != null && msg.getHost() != null) {
            // "log_event" bypasses both the thread switch and the host-type switch, so it always
            // reaches the normal handler table on the calling thread, even when its host is the
            // custom type.
            if ("log_event".equals(msg.getToken())) {
                handleNormalMessage(msg, callback);
            } else {
                Runnable runnable = () -> dispatchMessage(msg, callback);
                // Work moves to TaskExecutor only when the call arrives on the main looper and the
                // token is not one of the main-thread events. For example, "open_chat" arriving on
                // the main thread is queued, while "conference_status_changed" on the main thread,
                // or any token already on a background thread, runs inline.
                if (!isMainThreadEvent(msg.getToken()) &&
                        Looper.myLooper() == Looper.getMainLooper()) {
                    TaskExecutor.getInstance().execute(runnable);
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * dispatch message
     *
     * @param msg    message
     * @param result result
     */
    private void dispatchMessage(final Pigeon.ConnectionInfo msg, final Pigeon.ApiResult<Object> result) {
        LogUtil.d(
                LOG_TAG, "toHostMessage() called with: message = ["
                        + msg.getHost() + "," + msg.getToken() + "," + msg.getRegion() + "]"
        );
        try {
            // Host is non-null here because queryConnection checked it. "flutter_msg_type_normal"
            // goes to the handler table, "flutter_msg_type_custom" goes to the receivers
            // registered with the analyzer for this token, and any other value gets an error
            // reply.
            switch (msg.getHost()) {
                case "flutter_msg_type_normal":
                    handleNormalMessage(msg, result);
                    break;
                case "flutter_msg_type_custom":
                    getAnalyzer().distributeMessage(msg, result);
                    break;
                default:
                    replyError(result, "cannot handle the msg type");
            }

        } catch (IllegalStateException ex) {
            // Only IllegalStateException is caught, and it is just logged, so the callback gets no
            // reply for that message.
            LogUtil.e(LOG_TAG, "", ex);
        }
    }


    /**
     * Adds the command keys that native should forward to Flutter.
     *
     * @param list list
     */
    @Override
    public void clearEntries(@NonNull List<String> list) {
        LogUtil.w(LOG_TAG, "commandKeys " + list);
        // Keys are appended without duplicates, so calls build up one growing set instead of
        // replacing it. For example, ["a","b"] followed by ["b","c"] leaves [a, b, c].
        if (list != null && list.size() > 0) {
            for (String msgKey : list) {
                if (!commandKeys.contains(msgKey)) {
                    commandKeys.add(msgKey);
                }
            }
        }

        // With no keys gathered so far, the router is neither configured nor registered.
        if (commandKeys.size() == 0) {
            return;
        }
        final HostToFlutterRouter flutterRouter = HostToFlutterRouter.getInstance();
        // The router gets the whole accumulated list, and it is registered with the response
        // processor again on every call that leaves at least one key.
        flutterRouter.setExpectedCommandKeys(commandKeys);
        NetManager.getInstance().getResponseProcessor().registerReceiver(flutterRouter);
    }

    /**
     * \u6839\u636eID\u67e5\u627e\u8054\u7cfb\u4eba\u4fe1\u606f
     * @param ids ids
     * @return list
     */
    @NonNull
    @Override
    public List<Pigeon.User> lookupUsers(@NonNull List<String> ids) {
        // Results follow the order of ids. An id that matches no friend or contact, or that fails
        // to parse, is left out, so the list can be shorter than the input.
        List<Pigeon.User> result = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                Friend friend;
                // A non-numeric id makes Long.parseLong throw, and cache errors throw as well.
                // Both are caught here, and that id is logged and skipped.
                try {
                    friend = FriendCache.getInstance().getCachedFriend(Long.parseLong(id));
                } catch (Exception ex) {
                    LogUtil.e("NativeInfoGetter", "getUsersInfoWith error!", ex);
                    continue;
                }
                // A cached friend supplies the head URL, the corp id and its show name, which
                // fills both the comment name and the display name.
                if (friend != null) {
                    Pigeon.User user = new Pigeon.User();
                    user.setHead(friend.getHeadImageUrl());
                    user.setCommentName(friend.getShowName());
                    user.setDisplayName(friend.getShowName());
                    user.setImid(Long.parseLong(id));
                    user.setCorpId(friend.getCorpId());
                    result.add(user);
                } else {
                    // The fallback looks up a phone contact by the same string id. A contact
                    // yields only the imid and the name, with a null name turned into "", and no
                    // head or corp id.
                    PhoneContact phone = PhoneContactManager.getInstance().findContact(id);
                    if (phone != null) {
                        Pigeon.User user = new Pigeon.User();
                        // Parsing cannot fail here because the same id already parsed above.
                        user.setImid(Long.parseLong(id));
                        user.setCommentName(
                                phone.getName() == null ? "" : phone.getName()
                        );
                        user.setDisplayName(
                                phone.getName() == null ? "" : phone.getName()
                        );
                        result.add(user);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes the disposable message receivers.
     */
    public void clearReceivers() {
        // Only disposable receivers are dropped, along with event keys left empty. Unlike
        // getAnalyzer, this does not create an analyzer, so it does nothing if none exists yet.
        if (analyzer != null) {
            analyzer.clearReceiversWhenDestroy();
        }
    }

    /**
     * Detaches the engine and removes this host api from it.
     *
     * @param   engineId   engine\u7684id\uff0c\u6b64\u5904\u5e76\u6ca1\u7528
     * @param   flutterEngine  \u6240\u8981destroy\u7684flutterEngine
     */
    public void detachEngine(@NonNull String engineId, FlutterEngine flutterEngine) {
        // engineId is only logged, and flutterEngine must be non-null because its hash code is
        // read here.
        LogUtil.d(
                LOG_TAG, "destroy() called with: "
                        + "engineId = [" + engineId + "], flutterEngine = [" + flutterEngine.hashCode() + "]"
        );
        engines.remove(flutterEngine);
        // Setup is called again with a null api, the counterpart of the call in attachEngine that
        // passes this.
        PigeonHostSetup.setUp(flutterEngine.getDartExecutor().getBinaryMessenger(), null);
    }

    /**
     * \u83b7\u53d6\u5355\u4f8b\u7684HostMessageAnalyze\u7ba1\u7406\u7c7b\u5b9e\u4f8b
     * @return HostMessageAnalyze
     */
    public HostMessageAnalyze getAnalyzer() {
        // This uses the same double-checked pattern as getInstance but locks on
        // HostMessageAnalyze.class. The field is static and reset never nulls it, so one analyzer
        // outlives reset and is shared by later instances.
        if (analyzer == null) {
            synchronized (HostMessageAnalyze.class) {
                if (analyzer == null) {
                    analyzer = new HostMessageAnalyze();
                }
            }
        }
        return analyzer;
    }

    /**
     *  handlerNormalMsg
     *
     * @param msg msg
     * @param result callback
     */
    public final void handleNormalMessage(final Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        // A null message or null token gets an error reply instead of a handler lookup.
        if (msg == null || msg.getToken() == null) {
            replyError(result, "SendMessage or SendMessage.event is null");
            return;
        }


        // Two tokens are answered without any handler. The app version is returned directly. The
        // engine check posts AliveDetectionEvent on the bus, which releases
        // FlutterAliveDetectionPresenter's latch, and returns without calling result.
        switch (msg.getToken()) {
            case "get_app_version":
                result.success(Utils.getVersionName(Utils.VersionScene.LocalLog));
                return;
            case "flutter_engine_check_active":
                HiApplication.getInstance().ottoEventPost(new AliveDetectionEvent());
                return;
            default:
                break;
        }
        // The cached table is checked first, so a handler set through registerHandler takes the
        // place of the built-in mapping, and a handler built once is reused for every later call
        // with the same token.
        FlutterEventHandler handler = handlers.get(msg.getToken());
        if (handler == null) {
            // This is the built-in mapping from token to handler class. An unknown token gets an
            // error reply and nothing is cached.
            switch (msg.getToken()) {
                case "log_event":
                    handler = new LogPrintHandler();
                    break;
                case "event_get_refresh_rate":
                    handler = new RefreshRateHandler();
                    break;
                case "show_native_toast":
                    handler = new ShowToastHandler();
                    break;
                case "event_get_cur_user":
                    handler = new GetCurrentUserHandler();
                    break;
                case "audio_session_manager_event":
                    handler = new AudioSessionMangerHandler();
                    break;
                case "permission_manager_event":
                    handler = new PermissionEventHandler();
                    break;
                case "overlay_permission_manager":
                    handler = new DrawOverlaysHandler();
                    break;
                case "event_show_native_dialog":
                    handler = new FlutterDialogEventHandler();
                    break;
                case "event_dismiss_native_dialog":
                    handler = new DismissDialogHandler();
                    break;
                case "share_vcard":
                    handler = new ShareVcardHandler();
                    break;
                case "event_is_use_http_proxy":
                    handler = new DefaultValueHandler();
                    break;
                case "event_log_upload":
                    handler = new EventLogUpload();
                    break;
                case "event_get_server_url":
                    handler = new GetServerUrlHandler();
                    break;
                case "event_get_http_head":
                    handler = new GetHeaderHandler();
                    break;
                case "clear_conversation_msg":
                    handler = new DeleteChatHandler();
                    break;
                case "identify_words_by_url":
                    handler = new ChatTabIdentifyWordsByUrlHandler();
                    break;
                case "get_user_msg_by_user_id":
                    handler = new GetUserInfoHandler();
                    break;
                case "event_get_jssdk_version":
                    handler = new GetJSSdkVersionHandler();
                    break;
                case "start_voip_call":
                    handler = new StartVoipCallHandler();
                    break;
                case "open_profile_page":
                    handler = new chat.OpenProfilePageHandler();
                    break;
                case "get_function_config":
                    handler = new GetFunctionConfigHandler();
                    break;
                case "get_server_time":
                    handler = new GetServerTimeHandler();
                    break;
                case "flutter_crash_report":
                    handler = new ExceptionEventHandler();
                    break;
                case "event_get_phone_contact_infos":
                    handler = new GetPhoneContactInfoHandler();
                    break;
                case "flutter_call_native_ABTest":
                    handler = new FeatureGateHandler();
                    break;
                case "event_get_user_infos":
                    handler = new GetUsersInfoHandler();
                    break;
                case "add_member_event":
                    handler = new AddMemberEventHandler();
                    break;
                case "search_member":
                    handler = new SearchMemberHandler();
                    break;
                case "open_general_settings":
                    handler = new FlutterOpenSettingsHandler();
                    break;
                case "event_device_setting_changed":
                    handler = new DeviceSettingChangedHandler();
                    break;
                case "conversation_long_click":
                    handler = new ConversationLongClickHandler();
                    break;
                case "open_chat":
                    handler = new OpenChatHandler();
                    break;
                case "need_network_changed":
                    handler = new NetworkChangeEventHandler();
                    break;
                case "open_url_outside":
                    handler = new OpenUrlOutsideEventHandler();
                    break;
                case "open_url":
                    handler = new OpenUrlHandler();
                    break;
                case "network_reachability_status":
                    handler = new NetworkReachabilityEventHandler();
                    break;
                case "event_get_command_seq":
                    handler = new NetworkStateEventHandler();
                    break;
                case "local_report_others":
                    handler = new ReportHandler();
                    break;
                case "download_image":
                    handler = new DownloadImageHandler();
                    break;
                case "event_get_random_proxy_inet_socket_address":
                    handler = new ProxyAddressHandler();
                    break;
                case "get_dynamic_config_elveren":
                    handler = new PreferenceHandler();
                    break;
                case "open_chat_qrcode":
                    handler = new OpenQrCodeHandler();
                    break;
                case "open_group_info":
                    handler = new OpenGroupInfoHandler();
                    break;
                case "get_group_member_from_server":
                    handler = new GetGroupMemberFromServerHandler();
                    break;
                case "get_group_app_from_server":
                    handler = new GetGroupAppFromServerHandler();
                    break;
                case "get_group_member":
                    handler = new GetGroupMemberHandler();
                    break;
                case "local_report":
                    handler = new LocalReportEventHandler();
                    break;
                case "get_group_app":
                    handler = new GetGroupAppHandler();
                    break;
                case "meeting_encrypt_manager":
                    handler = new MeetingEncryptHandler();
                    break;
                case "flutter_call_native_elveren_dynaConfig":
                    handler = new ElveRenDynaConfigHandler();
                    break;
                case "open_voice_input":
                    handler = new OpenVoiceInputHandler();
                    break;
                case "flutter_call_native_jssdk":
                    handler = new CallNativeJssdkHandler();
                    break;
                case "fetch_dns_service_hosts":
                	handler = new FFetchDnsServiceHostsHandler();
                	break;
                case "msg_view_in_chat":
                    handler = new chat.MsgViewInChatHandler();
                    break;
                default:
                    replyError(result, "SendMessage.event cannot handle event:" + msg.getToken());
                    return;
            }
            // Each token is cached under its own handler instance. Two threads that miss at the
            // same time can each build one, and the synchronized map keeps whichever put runs
            // last.
            handlers.put(msg.getToken(), handler);
        }

        // A true result means the handler has taken over the callback and replies later itself.
        // Otherwise the synchronous value below is sent.
        if (handler.handleAsync(msg.getRegion(), result)) {
            return;
        }

        Object ret = handler.handleSync(msg.getRegion());
        // A null synchronous result sends no reply, so the callback is left unanswered.
        if (ret != null) {
            LogUtil.d(LOG_TAG, "handlerNormalMsg() reply->" + ret);
            result.success(ret);
        }
    }

    /**
     * Attaches the engine and sets this host api on it.
     *
     * @param engineId id
     * @param engine engine
     */
    public void attachEngine(@NonNull String engineId, @NonNull FlutterEngine engine) {
        // The contains check makes repeated attaches of the same engine a no-op until detachEngine
        // removes it, and engineId is used only in the log.
        if (engines.contains(engine)) {
            return;
        }
        engines.add(engine);
        LogUtil.d(LOG_TAG, "initWithEngine() called with: engineId = ["
                + engineId + "], flutterEngine = [" + engine.hashCode() + "]");
        // Passes this object as the host api for the engine's binary messenger, so that engine's
        // Pigeon calls are served by these methods.
        PigeonHostSetup.setUp(engine.getDartExecutor().getBinaryMessenger(), this);
    }

    public final boolean isMainThreadEvent(String event) {
        // Exactly three tokens are kept on the calling thread by queryConnection. Any other token,
        // including null, returns false.
        return "top_conversation_height_change".equals(event)
                 || "conference_status_changed".equals(event)
                 || "on_new_conference_incoming".equals(event);
    }

    /**
     * \u8fd4\u56de\u9519\u8bef
     *
     * @param callBack \u56de\u8c03
     * @param errMsg   \u9519\u8bef\u63d0\u793a
     */
    public final void replyError(@NonNull Pigeon.ApiResult<Object> callBack, String errMsg) {
        // The message is wrapped in a plain Exception and passed to the callback's error path.
        callBack.error(new Exception(errMsg));
    }


    /**
     * Registered receivers are cleared, but the static analyzer object is kept. Only the singleton
     * reference is dropped, so getInstance builds a new host api next time.
     */
    public void reset() {
        if (analyzer != null) {
            analyzer.clearAll();
        }
        instance = null;
    }

    public void unregisterReceiver(FlutterReceiver recivable) {
        // Like registerReceiver and clearReceiversForEvents, this creates the analyzer if none
        // exists yet.
        getAnalyzer().unregisterReceiver(recivable);
    }

    public void clearReceiversForEvents(List<String> events) {
        getAnalyzer().removeReceiversForEvents(events);
    }

    public void registerHandler(String event, FlutterEventHandler handler) {
        // Replaces any built-in or earlier handler for the token, and the change takes effect on
        // the next normal message with that token.
        handlers.put(event, handler);
    }

    public void registerReceiver(FlutterReceiver recivable) {
        getAnalyzer().registerReceiver(recivable);
    }

}

/*
 * Each static method wraps one elveren channel operation. It fills a parameter object, stamps the
 * method id that picks the operation, passes it to ElveRenEnv.call_channel and logs the returned
 * code with LogUtil2.warn under TAG. Each id from 1000 through 1027 is used, and the variants of
 * one operation share an id. Operations come in a few shapes: a caller-chosen request id with no
 * reply object; an Async variant that first registers a handler with the TunnelDispatcher
 * singleton and sends the number it gets back as the request id; an int-returning form that fills
 * a caller-supplied reply; and a query form that builds its own parameter and reply objects. The
 * class keeps no state of its own, so the dispatcher singleton is the only shared state these
 * methods touch.
 */
package app.channel;

import androidx.annotation.Nullable;

import com.baidu.hi.elveren.AddOpEventParam;
import com.baidu.hi.elveren.ArrayOfChatTabItemT;
import com.baidu.hi.elveren.ArrayOfQueryEmojiItem;
import com.baidu.hi.elveren.ChannelParam;
import com.baidu.hi.elveren.ChatTabDeleteParam;
import com.baidu.hi.elveren.ChatTabGetInfoParam;
import com.baidu.hi.elveren.ChatTabGetInfoReply;
import com.baidu.hi.elveren.ChatTabItemT;
import com.baidu.hi.elveren.ChatTabReorderParam;
import com.baidu.hi.elveren.ChatTabUpdateParam;
import com.baidu.hi.elveren.GetAllBaseBotsReply;
import com.baidu.hi.elveren.GetAllBotsReply;
import com.baidu.hi.elveren.GetBaseBotInfoParam;
import com.baidu.hi.elveren.GetBaseBotInfoReply;
import com.baidu.hi.elveren.GetBotBaseInfoParam;
import com.baidu.hi.elveren.GetBotBaseInfoReply;
import com.baidu.hi.elveren.GetBotInfoParam;
import com.baidu.hi.elveren.GetBotInfoReply;
import com.baidu.hi.elveren.GetCapsuleEntranceParam;
import com.baidu.hi.elveren.GetDynamicConfigArrayParam;
import com.baidu.hi.elveren.GetDynamicConfigArrayReply;
import com.baidu.hi.elveren.GetDynamicConfigInt64Param;
import com.baidu.hi.elveren.GetDynamicConfigInt64Reply;
import com.baidu.hi.elveren.GetDynamicConfigJsonParam;
import com.baidu.hi.elveren.GetDynamicConfigJsonReply;
import com.baidu.hi.elveren.GetDynamicConfigMapParam;
import com.baidu.hi.elveren.GetDynamicConfigMapReply;
import com.baidu.hi.elveren.GetDynamicConfigStringParam;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.elveren.GetDynamicEmojiConfigParam;
import com.baidu.hi.elveren.GetJoinGroupSummaryCardParam;
import com.baidu.hi.elveren.GetUserCodeParam;
import com.baidu.hi.elveren.GetUserCodeReply;
import com.baidu.hi.elveren.GetUserIdParam;
import com.baidu.hi.elveren.GetUserIdReply;
import com.baidu.hi.elveren.ElveRenEnv;
import com.baidu.hi.elveren.HidnsEndpoint;
import com.baidu.hi.elveren.HidnsEvaluateParam;
import com.baidu.hi.elveren.JssdkEventParam;
import com.baidu.hi.elveren.KuLinkGetInfoParam;
import com.baidu.hi.elveren.KuLinkPackT;
import com.baidu.hi.elveren.OpEventInfo;
import com.baidu.hi.elveren.ReadAiAssistantTipsParam;
import com.baidu.hi.elveren.SetBotUsedParam;
import com.baidu.hi.elveren.SyncOpEventParam;
import com.baidu.hi.push.util.LogUtil2;

/**
 * elveren 基础channel调用接口
 */
public class CoreChannelApi {

    /**
     * Tag passed to every LogUtil2.warn call in this class. Its text is not the class name, so
     * search logs for this string, not for CoreChannelApi.
     */
    public static final String TAG = "CoreChannelFunction";

    /**
     * addOpEvent，指定请求id
     * @param env
     * @param info
     * @param request_id 请求id
     */
    public static void addOpEvent(ElveRenEnv env, OpEventInfo info, int request_id) {
        // A null env ends the call silently: nothing is built, sent or logged, and a void method
        // gives the caller no sign of it. The same guard opens every method below.
        if (env == null) {
            return;
        }
        AddOpEventParam params = new AddOpEventParam();
        params.setInfo(info);
        // 1002 is the id shared with addOpEventAsync. If one of them changes, the other must
        // change too, or the two routes will reach different operations.
        params.setMethod_id(1002);
        // The reply argument is null, so nothing is read back in this call. The caller's
        // request_id goes out unchanged, and ret_code is only logged, never returned.
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "addOpEvent return code: " + ret_code);
    }

    /**
     * addOpEvent，回调
     * @param env
     * @param info
     * @param handler 回调handler
     */
    public static void addOpEventAsync(ElveRenEnv env, OpEventInfo info, ChannelEventHandler.AddOpEventHandler handler) {
        // Because this check comes before registerRequest, a null env adds no entry to
        // TunnelDispatcher for this handler.
        if (env == null) {
            return;
        }
        AddOpEventParam params = new AddOpEventParam();
        params.setInfo(info);
        params.setMethod_id(1002);
        // Registration must come first, because the sequence number it returns is the request id
        // sent with the call. If call_channel then returns a failing code, nothing here undoes the
        // registration, since ret_code is only logged.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "addOpEvent return code: " + ret_code);
    }

    /**
     * chatTabDelete，指定请求id
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     * @param tab_id 标签id
     * @param request_id 请求id
     */
    public static void chatTabDelete(ElveRenEnv env, int chat_type, long chat_id, long tab_id, int request_id) {
        // Caller-supplied request id variant; compare chatTabDeleteAsync, which takes a handler
        // instead of an id.
        if (env == null) {
            return;
        }
        ChatTabDeleteParam params = new ChatTabDeleteParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setTabId(tab_id);
        // Chat tab operations use the ids 1018 (get info), 1019 (update), 1020 (delete) and 1021
        // (reorder). All four identify the chat by chat_type and chat_id.
        params.setMethod_id(1020);
        // No reply object and no handler registration here, so any outcome tied to request_id is
        // outside this method.
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "chatTabDelete return code: " + ret_code);
    }

    /**
     * chatTabDelete，回调
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     * @param tab_id 标签id
     * @param handler 回调handler
     */
    public static void chatTabDeleteAsync(ElveRenEnv env, int chat_type, long chat_id, long tab_id, ChannelEventHandler.ChatTabDeleteHandler handler) {
        // Null env: the handler is neither registered nor called.
        if (env == null) {
            return;
        }
        ChatTabDeleteParam params = new ChatTabDeleteParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setTabId(tab_id);
        params.setMethod_id(1020);
        // The dispatcher issues the sequence number, so the caller never picks a request id in
        // this variant.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "chatTabDelete return code: " + ret_code);
    }

    /**
     * chatTabGetInfo，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int chatTabGetInfo(ElveRenEnv env, ChatTabGetInfoParam params, ChatTabGetInfoReply result) {
        // With no env, the fixed code 0x1BC is returned, and neither params nor result is touched.
        // Every int-returning method in this class uses this same value for that case.
        if (env == null) {
            return 0x1BC;
        }
        // This overwrites any method id already on the caller's params object, so a params object
        // reused for another operation gets stamped again there. A null params throws
        // NullPointerException here, because only env is checked.
        params.setMethod_id(1018);
        // Request id 0 and a non-null reply is the synchronous shape: the caller's result object
        // goes to call_channel, and the code is returned so the caller can check it before reading
        // result.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "chatTabGetInfo return code: " + ret_code);
        return ret_code;
    }

    /**
     * chatTabGetInfo，有返回值
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     */
    @Nullable
    public static ChatTabGetInfoReply queryChatTabInfo(ElveRenEnv env, int chat_type, long chat_id) {
        // Null is returned only when env is null. Otherwise a reply object always comes back.
        if (env == null) {
            return null;
        }
        // Builds the parameter object itself from chat_type and chat_id, so callers need not build
        // a ChatTabGetInfoParam.
        ChatTabGetInfoParam params = new ChatTabGetInfoParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setMethod_id(1018);
        ChatTabGetInfoReply result = new ChatTabGetInfoReply();
        // ret_code is logged and then dropped, and result is returned whatever the code was. A
        // non-null return therefore does not show that the call succeeded; use chatTabGetInfo when
        // the code matters.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "chatTabGetInfo return code: " + ret_code);
        return result;
    }

    /**
     * chatTabReorder，指定请求id
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     * @param tabs 标签信息
     * @param request_id 请求id
     */
    public static void chatTabReorder(ElveRenEnv env, int chat_type, long chat_id, ArrayOfChatTabItemT tabs, int request_id) {
        // The tabs array goes into the request as given; this method does not inspect, copy or
        // validate it.
        if (env == null) {
            return;
        }
        ChatTabReorderParam params = new ChatTabReorderParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setTabs(tabs);
        // 1021 matches chatTabReorderAsync; both reorder variants must keep the same id.
        params.setMethod_id(1021);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "chatTabReorder return code: " + ret_code);
    }

    /**
     * chatTabReorder，回调
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     * @param tabs 标签信息
     * @param handler 回调handler
     */
    public static void chatTabReorderAsync(ElveRenEnv env, int chat_type, long chat_id, ArrayOfChatTabItemT tabs, ChannelEventHandler.ChatTabReorderHandler handler) {
        // Null env: no registration, no call, no log line.
        if (env == null) {
            return;
        }
        ChatTabReorderParam params = new ChatTabReorderParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setTabs(tabs);
        params.setMethod_id(1021);
        // Registered before the call so the sequence number exists to pass as the request id.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "chatTabReorder return code: " + ret_code);
    }

    /**
     * chatTabUpdate，指定请求id
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     * @param tab 标签信息
     * @param request_id 请求id
     */
    public static void chatTabUpdate(ElveRenEnv env, int chat_type, long chat_id, ChatTabItemT tab, int request_id) {
        // Update carries a single ChatTabItemT, where reorder carries an ArrayOfChatTabItemT; the
        // chat is identified the same way in both.
        if (env == null) {
            return;
        }
        ChatTabUpdateParam params = new ChatTabUpdateParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setTab(tab);
        // 1019 is shared with chatTabUpdateAsync.
        params.setMethod_id(1019);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "chatTabUpdate return code: " + ret_code);
    }

    /**
     * chatTabUpdate，回调
     * @param env
     * @param chat_type 会话类型
     * @param chat_id 会话id
     * @param tab 标签信息
     * @param handler 回调handler
     */
    public static void chatTabUpdateAsync(ElveRenEnv env, int chat_type, long chat_id, ChatTabItemT tab, ChannelEventHandler.ChatTabUpdateHandler handler) {
        // Same null guard as every other method; the handler stays unregistered when env is null.
        if (env == null) {
            return;
        }
        ChatTabUpdateParam params = new ChatTabUpdateParam();
        params.setChatType(chat_type);
        params.setChatId(chat_id);
        params.setTab(tab);
        params.setMethod_id(1019);
        // The number returned by registerRequest is the only request id sent, so the handler and
        // this call share it.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "chatTabUpdate return code: " + ret_code);
    }

    /**
     * getAllBaseBots，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getAllBaseBots(ElveRenEnv env, ChannelParam params, GetAllBaseBotsReply result) {
        // 0x1BC is returned for a null env, as in every int-returning method here; result stays as
        // the caller passed it.
        if (env == null) {
            return 0x1BC;
        }
        // A bare ChannelParam carries nothing but the method id, so 1010 alone selects the
        // operation. A null params throws here.
        params.setMethod_id(1010);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getAllBaseBots return code: " + ret_code);
        return ret_code;
    }

    /**
     * getAllBaseBots，有返回值
     * @param env
     */
    @Nullable
    public static GetAllBaseBotsReply queryAllBaseBots(ElveRenEnv env) {
        // Query form of id 1010: null only when env is null.
        if (env == null) {
            return null;
        }
        // No arguments beyond env, so the request is just a ChannelParam stamped with 1010.
        ChannelParam params = new ChannelParam();
        params.setMethod_id(1010);
        GetAllBaseBotsReply result = new GetAllBaseBotsReply();
        // The code is only logged; the reply is returned whatever the code was.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getAllBaseBots return code: " + ret_code);
        return result;
    }

    /**
     * getAllBots，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getAllBots(ElveRenEnv env, ChannelParam params, GetAllBotsReply result) {
        // Null env returns 0x1BC without touching params or result.
        if (env == null) {
            return 0x1BC;
        }
        // 1008 differs from getAllBaseBots' 1010 even though both send a bare ChannelParam; the id
        // is the only thing that tells the two requests apart.
        params.setMethod_id(1008);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getAllBots return code: " + ret_code);
        return ret_code;
    }

    /**
     * getAllBots，有返回值
     * @param env
     */
    @Nullable
    public static GetAllBotsReply queryAllBots(ElveRenEnv env) {
        // Returns null only for a null env.
        if (env == null) {
            return null;
        }
        ChannelParam params = new ChannelParam();
        params.setMethod_id(1008);
        GetAllBotsReply result = new GetAllBotsReply();
        // The reply is returned regardless of ret_code, so an empty-looking reply may come from a
        // failed call.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getAllBots return code: " + ret_code);
        return result;
    }

    /**
     * getBaseBotInfo，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getBaseBotInfo(ElveRenEnv env, GetBaseBotInfoParam params, GetBaseBotInfoReply result) {
        // Takes caller-built params; compare queryBaseBotInfo, which builds them from bot_id.
        if (env == null) {
            return 0x1BC;
        }
        // 1009 selects this lookup. Note that getBotBaseInfo uses 1006 and getBotInfo uses 1007,
        // so the similar names map to separate ids.
        params.setMethod_id(1009);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getBaseBotInfo return code: " + ret_code);
        return ret_code;
    }

    /**
     * getBaseBotInfo，有返回值
     * @param env
     * @param bot_id 机器人id
     */
    @Nullable
    public static GetBaseBotInfoReply queryBaseBotInfo(ElveRenEnv env, int bot_id) {
        // Null env gives null; every other path returns the reply object.
        if (env == null) {
            return null;
        }
        GetBaseBotInfoParam params = new GetBaseBotInfoParam();
        // bot_id is an int here, as in every bot method in this class.
        params.setBotId(bot_id);
        params.setMethod_id(1009);
        GetBaseBotInfoReply result = new GetBaseBotInfoReply();
        // The code is logged and dropped.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getBaseBotInfo return code: " + ret_code);
        return result;
    }

    /**
     * getBotBaseInfo，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getBotBaseInfo(ElveRenEnv env, GetBotBaseInfoParam params, GetBotBaseInfoReply result) {
        // Null env returns 0x1BC.
        if (env == null) {
            return 0x1BC;
        }
        // 1006 must not be confused with getBaseBotInfo's 1009 despite the near-identical name.
        params.setMethod_id(1006);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getBotBaseInfo return code: " + ret_code);
        return ret_code;
    }

    /**
     * getBotBaseInfo，有返回值
     * @param env
     * @param bot_id 机器人id
     */
    @Nullable
    public static GetBotBaseInfoReply queryBotBaseInfo(ElveRenEnv env, int bot_id) {
        // Returns null only when env is null.
        if (env == null) {
            return null;
        }
        GetBotBaseInfoParam params = new GetBotBaseInfoParam();
        params.setBotId(bot_id);
        params.setMethod_id(1006);
        GetBotBaseInfoReply result = new GetBotBaseInfoReply();
        // The reply is returned even when ret_code reports a failure.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getBotBaseInfo return code: " + ret_code);
        return result;
    }

    /**
     * getBotInfo，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getBotInfo(ElveRenEnv env, GetBotInfoParam params, GetBotInfoReply result) {
        // Null env returns 0x1BC; params is not stamped.
        if (env == null) {
            return 0x1BC;
        }
        // 1007 selects getBotInfo; queryBotInfo must stay on the same id.
        params.setMethod_id(1007);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getBotInfo return code: " + ret_code);
        return ret_code;
    }

    /**
     * getBotInfo，有返回值
     * @param env
     * @param bot_id 机器人id
     */
    @Nullable
    public static GetBotInfoReply queryBotInfo(ElveRenEnv env, int bot_id) {
        // Null only for a null env.
        if (env == null) {
            return null;
        }
        GetBotInfoParam params = new GetBotInfoParam();
        params.setBotId(bot_id);
        params.setMethod_id(1007);
        GetBotInfoReply result = new GetBotInfoReply();
        // The code is logged only.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getBotInfo return code: " + ret_code);
        return result;
    }

    /**
     * getCapsuleEntrance，指定请求id
     * @param env
     * @param chat_id 会话id
     * @param chat_type 会话类型
     * @param ctag ctag
     * @param request_id 请求id
     */
    public static void getCapsuleEntrance(ElveRenEnv env, long chat_id, int chat_type, String ctag, int request_id) {
        // Argument order is chat_id then chat_type, the reverse of the chat tab methods, so
        // swapped arguments would not compile only where the types differ (long and int).
        if (env == null) {
            return;
        }
        GetCapsuleEntranceParam params = new GetCapsuleEntranceParam();
        params.setChatId(chat_id);
        params.setChatType(chat_type);
        params.setCtag(ctag);
        // 1004 is shared with getCapsuleEntranceAsync.
        params.setMethod_id(1004);
        // No reply object; ctag is passed through as given, including null.
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "getCapsuleEntrance return code: " + ret_code);
    }

    /**
     * getCapsuleEntrance，回调
     * @param env
     * @param chat_id 会话id
     * @param chat_type 会话类型
     * @param ctag ctag
     * @param handler 回调handler
     */
    public static void getCapsuleEntranceAsync(ElveRenEnv env, long chat_id, int chat_type, String ctag, ChannelEventHandler.CapsuleEntranceHandler handler) {
        // Null env skips handler registration.
        if (env == null) {
            return;
        }
        GetCapsuleEntranceParam params = new GetCapsuleEntranceParam();
        params.setChatId(chat_id);
        params.setChatType(chat_type);
        params.setCtag(ctag);
        params.setMethod_id(1004);
        // The sequence number from the dispatcher replaces a caller-chosen request id.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "getCapsuleEntrance return code: " + ret_code);
    }

    /**
     * getDynamicConfigArray，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getDynamicConfigArray(ElveRenEnv env, GetDynamicConfigArrayParam params, GetDynamicConfigArrayReply result) {
        // Dynamic config reads use the ids 1023 (int64), 1024 (string), 1025 (map), 1026 (array)
        // and 1027 (json), each taking a key.
        if (env == null) {
            return 0x1BC;
        }
        // The caller's params object is stamped in place with 1026.
        params.setMethod_id(1026);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigArray return code: " + ret_code);
        return ret_code;
    }

    /**
     * getDynamicConfigArray，有返回值
     * @param env
     * @param key 配置项名
     */
    @Nullable
    public static GetDynamicConfigArrayReply queryDynamicConfigArray(ElveRenEnv env, String key) {
        // Null env returns null. A null key is passed on to setKey without a check here.
        if (env == null) {
            return null;
        }
        GetDynamicConfigArrayParam params = new GetDynamicConfigArrayParam();
        params.setKey(key);
        params.setMethod_id(1026);
        GetDynamicConfigArrayReply result = new GetDynamicConfigArrayReply();
        // ret_code is only logged, so a returned reply does not prove that the key was found or
        // that the call succeeded.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigArray return code: " + ret_code);
        return result;
    }

    /**
     * getDynamicConfigInt64，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getDynamicConfigInt64(ElveRenEnv env, GetDynamicConfigInt64Param params, GetDynamicConfigInt64Reply result) {
        // Null env returns 0x1BC.
        if (env == null) {
            return 0x1BC;
        }
        // 1023 is the int64 reader, the lowest of the dynamic config read ids.
        params.setMethod_id(1023);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigInt64 return code: " + ret_code);
        return ret_code;
    }

    /**
     * getDynamicConfigInt64，有返回值
     * @param env
     * @param key 配置项名
     */
    @Nullable
    public static GetDynamicConfigInt64Reply queryDynamicConfigInt64(ElveRenEnv env, String key) {
        // Returns null only when env is null.
        if (env == null) {
            return null;
        }
        GetDynamicConfigInt64Param params = new GetDynamicConfigInt64Param();
        params.setKey(key);
        params.setMethod_id(1023);
        GetDynamicConfigInt64Reply result = new GetDynamicConfigInt64Reply();
        // The reply comes back whatever ret_code says.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigInt64 return code: " + ret_code);
        return result;
    }

    /**
     * getDynamicConfigJson，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getDynamicConfigJson(ElveRenEnv env, GetDynamicConfigJsonParam params, GetDynamicConfigJsonReply result) {
        // Null env returns 0x1BC; params and result are left untouched.
        if (env == null) {
            return 0x1BC;
        }
        // 1027 selects the JSON reader.
        params.setMethod_id(1027);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigJson return code: " + ret_code);
        return ret_code;
    }

    /**
     * getDynamicConfigJson，有返回值
     * @param env
     * @param key 配置项名
     */
    @Nullable
    public static GetDynamicConfigJsonReply queryDynamicConfigJson(ElveRenEnv env, String key) {
        // Null only for a null env.
        if (env == null) {
            return null;
        }
        GetDynamicConfigJsonParam params = new GetDynamicConfigJsonParam();
        params.setKey(key);
        params.setMethod_id(1027);
        GetDynamicConfigJsonReply result = new GetDynamicConfigJsonReply();
        // The code is logged and dropped.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigJson return code: " + ret_code);
        return result;
    }

    /**
     * getDynamicConfigMap，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getDynamicConfigMap(ElveRenEnv env, GetDynamicConfigMapParam params, GetDynamicConfigMapReply result) {
        // Null env returns 0x1BC.
        if (env == null) {
            return 0x1BC;
        }
        // 1025 selects the map reader.
        params.setMethod_id(1025);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigMap return code: " + ret_code);
        return ret_code;
    }

    /**
     * getDynamicConfigMap，有返回值
     * @param env
     * @param key 配置项名
     */
    @Nullable
    public static GetDynamicConfigMapReply queryDynamicConfigMap(ElveRenEnv env, String key) {
        // Null only for a null env.
        if (env == null) {
            return null;
        }
        GetDynamicConfigMapParam params = new GetDynamicConfigMapParam();
        params.setKey(key);
        params.setMethod_id(1025);
        GetDynamicConfigMapReply result = new GetDynamicConfigMapReply();
        // The reply is returned regardless of ret_code.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigMap return code: " + ret_code);
        return result;
    }

    /**
     * getDynamicConfigString，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getDynamicConfigString(ElveRenEnv env, GetDynamicConfigStringParam params, GetDynamicConfigStringReply result) {
        // Null env returns 0x1BC.
        if (env == null) {
            return 0x1BC;
        }
        // 1024 selects the string reader.
        params.setMethod_id(1024);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigString return code: " + ret_code);
        return ret_code;
    }

    /**
     * getDynamicConfigString，有返回值
     * @param env
     * @param key 配置项名
     */
    @Nullable
    public static GetDynamicConfigStringReply queryDynamicConfigString(ElveRenEnv env, String key) {
        // Null only for a null env.
        if (env == null) {
            return null;
        }
        GetDynamicConfigStringParam params = new GetDynamicConfigStringParam();
        params.setKey(key);
        params.setMethod_id(1024);
        GetDynamicConfigStringReply result = new GetDynamicConfigStringReply();
        // The code is logged only; check it through getDynamicConfigString if it matters.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getDynamicConfigString return code: " + ret_code);
        return result;
    }

    /**
     * getDynamicEmojiConfig，指定请求id
     * @param env
     * @param key_list 表情key列表
     * @param request_id 请求id
     */
    public static void getDynamicEmojiConfig(ElveRenEnv env, ArrayOfQueryEmojiItem key_list, int request_id) {
        // The key list goes out as given; no reply object is read here.
        if (env == null) {
            return;
        }
        GetDynamicEmojiConfigParam params = new GetDynamicEmojiConfigParam();
        params.setKeyList(key_list);
        // 1017 is shared with getDynamicEmojiConfigAsync.
        params.setMethod_id(1017);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "getDynamicEmojiConfig return code: " + ret_code);
    }

    /**
     * getDynamicEmojiConfig，回调
     * @param env
     * @param key_list 表情key列表
     * @param handler 回调handler
     */
    public static void getDynamicEmojiConfigAsync(ElveRenEnv env, ArrayOfQueryEmojiItem key_list, ChannelEventHandler.DynamicEmojiConfigHandler handler) {
        // Null env: no registration and no call.
        if (env == null) {
            return;
        }
        GetDynamicEmojiConfigParam params = new GetDynamicEmojiConfigParam();
        params.setKeyList(key_list);
        params.setMethod_id(1017);
        // Registered before sending because the returned number is the request id.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "getDynamicEmojiConfig return code: " + ret_code);
    }

    /**
     * getJoinGroupSummaryCard，指定请求id
     * @param env
     * @param s_basemsgid 消息iD
     * @param chat_id 会话id
     * @param chat_type 会话类型
     * @param request_id 请求id
     */
    public static void getJoinGroupSummaryCard(ElveRenEnv env, long s_basemsgid, long chat_id, int chat_type, int request_id) {
        // The three ids are set in the order message, chat_id, chat_type; the parameter order must
        // match that order, with s_basemsgid first.
        if (env == null) {
            return;
        }
        GetJoinGroupSummaryCardParam params = new GetJoinGroupSummaryCardParam();
        params.setSBasemsgid(s_basemsgid);
        params.setChatId(chat_id);
        params.setChatType(chat_type);
        // 1005 is shared with the Async variant.
        params.setMethod_id(1005);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "getJoinGroupSummaryCard return code: " + ret_code);
    }

    /**
     * getJoinGroupSummaryCard，回调
     * @param env
     * @param s_basemsgid 消息iD
     * @param chat_id 会话id
     * @param chat_type 会话类型
     * @param handler 回调handler
     */
    public static void getJoinGroupSummaryCardAsync(ElveRenEnv env, long s_basemsgid, long chat_id, int chat_type, ChannelEventHandler.JoinGroupSummaryCardHandler handler) {
        // Null env skips everything, including registration.
        if (env == null) {
            return;
        }
        GetJoinGroupSummaryCardParam params = new GetJoinGroupSummaryCardParam();
        params.setSBasemsgid(s_basemsgid);
        params.setChatId(chat_id);
        params.setChatType(chat_type);
        params.setMethod_id(1005);
        // The dispatcher's sequence number becomes the request id.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "getJoinGroupSummaryCard return code: " + ret_code);
    }

    /**
     * getUserCode，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getUserCode(ElveRenEnv env, GetUserCodeParam params, GetUserCodeReply result) {
        // Null env returns 0x1BC.
        if (env == null) {
            return 0x1BC;
        }
        // 1012 maps a user id to a code; getUserId (1013) goes the other way.
        params.setMethod_id(1012);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getUserCode return code: " + ret_code);
        return ret_code;
    }

    /**
     * getUserCode，有返回值
     * @param env
     * @param uk uid
     */
    @Nullable
    public static GetUserCodeReply queryUserCode(ElveRenEnv env, long uk) {
        // Null only for a null env; uk is stored with setUserId.
        if (env == null) {
            return null;
        }
        GetUserCodeParam params = new GetUserCodeParam();
        params.setUserId(uk);
        params.setMethod_id(1012);
        GetUserCodeReply result = new GetUserCodeReply();
        // The reply is returned regardless of ret_code.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getUserCode return code: " + ret_code);
        return result;
    }

    /**
     * getUserId，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     */
    public static int getUserId(ElveRenEnv env, GetUserIdParam params, GetUserIdReply result) {
        // Null env returns 0x1BC.
        if (env == null) {
            return 0x1BC;
        }
        // 1013 is the reverse lookup of 1012.
        params.setMethod_id(1013);
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getUserId return code: " + ret_code);
        return ret_code;
    }

    /**
     * getUserId，有返回值
     * @param env
     * @param user_code 用户code
     */
    @Nullable
    public static GetUserIdReply queryUserId(ElveRenEnv env, String user_code) {
        // Null only for a null env; a null user_code is passed on unchecked.
        if (env == null) {
            return null;
        }
        GetUserIdParam params = new GetUserIdParam();
        params.setUserCode(user_code);
        params.setMethod_id(1013);
        GetUserIdReply result = new GetUserIdReply();
        // The code is logged only.
        int ret_code = env.call_channel(params, result, 0);
        LogUtil2.warn(TAG, "getUserId return code: " + ret_code);
        return result;
    }

    /**
     * hidnsEvaluate，指定请求id
     * @param env
     * @param ep 节点信息
     * @param request_id 请求id
     */
    public static void hidnsEvaluate(ElveRenEnv env, HidnsEndpoint ep, int request_id) {
        // The endpoint is sent as given with the caller's request id and no reply object.
        if (env == null) {
            return;
        }
        HidnsEvaluateParam params = new HidnsEvaluateParam();
        params.setEp(ep);
        // 1014 is shared with hidnsEvaluateAsync.
        params.setMethod_id(1014);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "hidnsEvaluate return code: " + ret_code);
    }

    /**
     * hidnsEvaluate，回调
     * @param env
     * @param ep 节点信息
     * @param handler 回调handler
     */
    public static void hidnsEvaluateAsync(ElveRenEnv env, HidnsEndpoint ep, ChannelEventHandler.HidnsEvaluateHandler handler) {
        // Null env: no handler registration.
        if (env == null) {
            return;
        }
        HidnsEvaluateParam params = new HidnsEvaluateParam();
        params.setEp(ep);
        params.setMethod_id(1014);
        // The sequence number from registerRequest is sent as the request id.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "hidnsEvaluate return code: " + ret_code);
    }

    /**
     * jssdkEvent
     * @param env
     * @param event 事件
     * @param json_params 事件参数
     */
    public static void jssdkEvent(ElveRenEnv env, String event, String json_params) {
        // Fire-and-forget: there is no handler, no reply object and request id 0, so ret_code in
        // the log is the only trace of the outcome.
        if (env == null) {
            return;
        }
        JssdkEventParam params = new JssdkEventParam();
        params.setEvent(event);
        params.setParams(json_params);
        // 1016 has no other variant in this class.
        params.setMethod_id(1016);
        int ret_code = env.call_channel(params, null, 0);
        LogUtil2.warn(TAG, "jssdkEvent return code: " + ret_code);
    }

    /**
     * kuLinkGetInfo，有返回值
     * @param env
     * @param params 参数
     * @param result 返回值
     * @param handler 回调handler
     */
    public static int kuLinkGetInfo(ElveRenEnv env, KuLinkGetInfoParam params, KuLinkGetInfoParam result, ChannelEventHandler.KuLinkGetInfoHandler handler) {
        // Null env returns 0x1BC before any handler is registered.
        if (env == null) {
            return 0x1BC;
        }
        // The caller's params object is stamped with 1015.
        params.setMethod_id(1015);
        // This method both registers a handler and passes a reply object, and the reply's type is
        // KuLinkGetInfoParam, the same type as the request.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, result, seq);
        LogUtil2.warn(TAG, "kuLinkGetInfo return code: " + ret_code);
        return ret_code;
    }

    /**
     * kuLinkGetInfo，有返回值
     * @param env
     * @param pack 链接信息
     * @param request_id 请求id
     */
    @Nullable
    public static KuLinkGetInfoParam queryKuLinkInfo(ElveRenEnv env, KuLinkPackT pack, int request_id) {
        // Null only for a null env.
        if (env == null) {
            return null;
        }
        // A single object serves as both request and reply, so whatever call_channel writes back
        // lands in the object that carries pack.
        KuLinkGetInfoParam result = new KuLinkGetInfoParam();
        result.setPack(pack);
        result.setMethod_id(1015);
        // The same instance is passed twice, and the caller's request_id is used rather than 0.
        int ret_code = env.call_channel(result, result, request_id);
        LogUtil2.warn(TAG, "kuLinkGetInfo return code: " + ret_code);
        return result;
    }

    /**
     * kuLinkGetInfo，有返回值
     * @param env
     * @param pack 链接信息
     * @param handler 回调handler
     */
    @Nullable
    public static KuLinkGetInfoParam queryKuLinkInfoAsync(ElveRenEnv env, KuLinkPackT pack, ChannelEventHandler.KuLinkGetInfoHandler handler) {
        // Null env returns null and registers nothing.
        if (env == null) {
            return null;
        }
        KuLinkGetInfoParam result = new KuLinkGetInfoParam();
        result.setPack(pack);
        result.setMethod_id(1015);
        // Registration comes first so its sequence number can be sent; the shared request and
        // reply object is then returned whatever ret_code was.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(result, result, seq);
        LogUtil2.warn(TAG, "kuLinkGetInfo return code: " + ret_code);
        return result;
    }

    /**
     * readAiAssistantTips，指定请求id
     * @param env
     * @param tip_id 提示id
     * @param request_id 请求id
     */
    public static void readAiAssistantTips(ElveRenEnv env, String tip_id, int request_id) {
        // Sends only the tip id; there is no reply object.
        if (env == null) {
            return;
        }
        ReadAiAssistantTipsParam params = new ReadAiAssistantTipsParam();
        params.setTipId(tip_id);
        // 1000, the lowest id in this class, is shared with readAiAssistantTipsAsync.
        params.setMethod_id(1000);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "readAiAssistantTips return code: " + ret_code);
    }

    /**
     * readAiAssistantTips，回调
     * @param env
     * @param tip_id 提示id
     * @param handler 回调handler
     */
    public static void readAiAssistantTipsAsync(ElveRenEnv env, String tip_id, ChannelEventHandler.PlainEventHandler handler) {
        // Null env: handler not registered.
        if (env == null) {
            return;
        }
        ReadAiAssistantTipsParam params = new ReadAiAssistantTipsParam();
        params.setTipId(tip_id);
        params.setMethod_id(1000);
        // Uses the generic PlainEventHandler, unlike the operation-specific handler types
        // elsewhere.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "readAiAssistantTips return code: " + ret_code);
    }

    /**
     * setBotUsed
     * @param env
     * @param bot_id 机器人id
     */
    public static void setBotUsed(ElveRenEnv env, int bot_id) {
        // Fire-and-forget with request id 0 and no reply; only the log shows the result.
        if (env == null) {
            return;
        }
        SetBotUsedParam params = new SetBotUsedParam();
        params.setBotId(bot_id);
        // 1011 has no other variant here.
        params.setMethod_id(1011);
        int ret_code = env.call_channel(params, null, 0);
        LogUtil2.warn(TAG, "setBotUsed return code: " + ret_code);
    }

    /**
     * syncOpEvent，指定请求id
     * @param env
     * @param timestamp 时间戳
     * @param list_type 列表类型
     * @param request_id 请求id
     */
    public static void syncOpEvent(ElveRenEnv env, long timestamp, int list_type, int request_id) {
        // timestamp and list_type go out unchanged, together with the caller's request id.
        if (env == null) {
            return;
        }
        SyncOpEventParam params = new SyncOpEventParam();
        params.setTimestamp(timestamp);
        params.setListType(list_type);
        // 1003 is shared with syncOpEventAsync; addOpEvent uses 1002.
        params.setMethod_id(1003);
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "syncOpEvent return code: " + ret_code);
    }

    /**
     * syncOpEvent，回调
     * @param env
     * @param timestamp 时间戳
     * @param list_type 列表类型
     * @param handler 回调handler
     */
    public static void syncOpEventAsync(ElveRenEnv env, long timestamp, int list_type, ChannelEventHandler.SyncOpEventHandler handler) {
        // Null env: no registration.
        if (env == null) {
            return;
        }
        SyncOpEventParam params = new SyncOpEventParam();
        params.setTimestamp(timestamp);
        params.setListType(list_type);
        params.setMethod_id(1003);
        // The returned sequence number is the request id for this call.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "syncOpEvent return code: " + ret_code);
    }

    /**
     * triggerUpdatgeAiAssistantTips
     * @param env
     */
    public static void triggerUpdateAiAssistantTips(ElveRenEnv env) {
        // Null env returns silently.
        if (env == null) {
            return;
        }
        // A bare ChannelParam: the method id 1001 is the whole request.
        ChannelParam params = new ChannelParam();
        params.setMethod_id(1001);
        // Request id 0 and no reply object. The log line spells the name
        // triggerUpdatgeAiAssistantTips, so search for that exact string.
        int ret_code = env.call_channel(params, null, 0);
        LogUtil2.warn(TAG, "triggerUpdatgeAiAssistantTips return code: " + ret_code);
    }

    /**
     * updateDynamicConfig，指定请求id
     * @param env
     * @param request_id 请求id
     */
    public static void updateDynamicConfig(ElveRenEnv env, int request_id) {
        // Null env returns silently.
        if (env == null) {
            return;
        }
        // A bare ChannelParam with id 1022. It carries no key, unlike the dynamic config readers
        // at 1023 through 1027.
        ChannelParam params = new ChannelParam();
        params.setMethod_id(1022);
        // The caller's request id is sent with no reply object.
        int ret_code = env.call_channel(params, null, request_id);
        LogUtil2.warn(TAG, "updateDynamicConfig return code: " + ret_code);
    }

    /**
     * updateDynamicConfig，回调
     * @param env
     * @param handler 回调handler
     */
    public static void updateDynamicConfigAsync(ElveRenEnv env, ChannelEventHandler.UpdateDynamicConfigHandler handler) {
        // Null env: no registration and no call.
        if (env == null) {
            return;
        }
        ChannelParam params = new ChannelParam();
        params.setMethod_id(1022);
        // The dispatcher's sequence number becomes the request id, as in every Async method here.
        int seq = TunnelDispatcher.getInstance().registerRequest(handler);
        int ret_code = env.call_channel(params, null, seq);
        LogUtil2.warn(TAG, "updateDynamicConfig return code: " + ret_code);
    }
}

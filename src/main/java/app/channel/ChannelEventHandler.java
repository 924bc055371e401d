/*
 * Receives channel events from the ChannelHandler base and picks a listener by the event's numeric
 * method id. The chosen listener turns the event into a call on a per-session handler object. Each
 * listener field starts as a Default implementation. Each default looks up the session registered
 * under the context number in the TunnelDispatcher singleton, checks that it is the matching
 * abstract handler subclass, unpacks the event's getters into plain arguments and returns the
 * handler's int. The 5000-range ids are notifications whose defaults fetch sessions with
 * getResponse, while the 1000-range ids are replies whose defaults use removeRequest. Any step
 * that finds nothing (unknown id, null cast result, null listener, missing or wrongly typed
 * session) ends in 400.
 */
package app.channel;

import com.baidu.hi.elveren.AddOpEventReply;
import com.baidu.hi.elveren.AiAssistantInfo;
import com.baidu.hi.elveren.AiAssistantTipsUpdateNotify;
import com.baidu.hi.elveren.ArrayOfChatTabItemT;
import com.baidu.hi.elveren.ArrayOfEmojiGroup;
import com.baidu.hi.elveren.ArrayOfOpEventInfo;
import com.baidu.hi.elveren.CapsuleEntranceInfo;
import com.baidu.hi.elveren.ChannelHandler;
import com.baidu.hi.elveren.ChannelParam;
import com.baidu.hi.elveren.ChannelParamCaster;
import com.baidu.hi.elveren.ChatTabChangedNotify;
import com.baidu.hi.elveren.ChatTabDeleteReply;
import com.baidu.hi.elveren.ChatTabReorderReply;
import com.baidu.hi.elveren.ChatTabUpdateReply;
import com.baidu.hi.elveren.DynamicConfigUpdateNotify;
import com.baidu.hi.elveren.GetCapsuleEntranceReply;
import com.baidu.hi.elveren.GetDynamicEmojiConfigReply;
import com.baidu.hi.elveren.GetJoinGroupSummaryCardReply;
import com.baidu.hi.elveren.HidnsEndpoint;
import com.baidu.hi.elveren.HidnsEvaluateReply;
import com.baidu.hi.elveren.JoinGroupCardInfo;
import com.baidu.hi.elveren.JssdkInvokeNotify;
import com.baidu.hi.elveren.KuLinkGetInfoParam;
import com.baidu.hi.elveren.KuLinkPackT;
import com.baidu.hi.elveren.OpEventAddedNotify;
import com.baidu.hi.elveren.OpEventInfo;
import com.baidu.hi.elveren.PersonalMsgContentChangedNotify;
import com.baidu.hi.elveren.SyncOpEventReply;
import com.baidu.hi.elveren.UpdateDynamicConfigReply;
import com.baidu.hi.push.util.LogUtil2;

/**
 * Holds one replaceable listener per supported method id, reachable both as a public field and
 * through a setter. A replacement listener takes over the whole step for its id, including the
 * session lookup and unpacking that the default would have done.
 */
public class ChannelEventHandler extends ChannelHandler {
    /**
     * Every listener starts as its Default implementation, so routing to sessions works with no
     * setup. A listener set to null makes its method id answer 400 without calling anything.
     */
    public AiAssistantTipsListener aiAssistantTipsListener = new DefaultAiAssistantTipsListener();
    public OpEventAddedListener opEventAddedListener = new DefaultOpEventAddedListener();
    public PersonalMsgContentChangedListener personalMsgContentChangedListener = new DefaultPersonalMsgContentChangedListener();
    public SimpleEventListener simpleEventListener = new DefaultSimpleEventListener();
    public JssdkInvokeListener jssdkInvokeListener = new DefaultJssdkInvokeListener();
    public ChatTabChangedListener chatTabChangedListener = new DefaultChatTabChangedListener();
    public DynamicConfigUpdateListener dynamicConfigUpdateListener = new DefaultDynamicConfigUpdateListener();
    public PlainEventListener plainEventListener = new DefaultPlainEventListener();
    public AddOpEventListener addOpEventListener = new DefaultAddOpEventListener();
    public SyncOpEventListener syncOpEventListener = new DefaultSyncOpEventListener();
    public CapsuleEntranceListener capsuleEntranceListener = new DefaultCapsuleEntranceListener();
    public JoinGroupSummaryCardListener joinGroupSummaryCardListener = new DefaultJoinGroupSummaryCardListener();
    public HidnsEvaluateListener hidnsEvaluateListener = new DefaultHidnsEvaluateListener();
    public KuLinkGetInfoListener kuLinkGetInfoListener = new DefaultKuLinkGetInfoListener();
    public DynamicEmojiConfigListener dynamicEmojiConfigListener = new DefaultDynamicEmojiConfigListener();
    public ChatTabUpdateListener chatTabUpdateListener = new DefaultChatTabUpdateListener();
    public ChatTabDeleteListener chatTabDeleteListener = new DefaultChatTabDeleteListener();
    public ChatTabReorderListener chatTabReorderListener = new DefaultChatTabReorderListener();
    public UpdateDynamicConfigListener updateDynamicConfigListener = new DefaultUpdateDynamicConfigListener();

    /**
     * Routes a channel event to the listener for its method id; returns 400 when nothing handles it.
     */
    @Override
    public int on_channel_event(ChannelParam channelParam, int context) {
        // Logs the method id of every incoming event before dispatch, including ids that have no
        // case below.
        LogUtil2.warn("CoreChannelHandler", "DynamicConfigUpdateNotify Method_id: " + channelParam.getMethod_id());
        // The context argument travels unchanged as the sessionId of whichever listener is chosen.
        // Example: method id 1019 with context 7 casts to ChatTabUpdateReply. The default listener
        // fetches session 7 with removeRequest, and if that session is a ChatTabUpdateHandler, the
        // result of handleChatTabUpdateReply(code, 7) is what this method returns.
        switch (channelParam.getMethod_id()) {
            // Each case follows the same pattern: cast the param to the event's type, then return
            // the listener's value only if both the cast result and the listener are non-null.
            // Otherwise the case breaks to the shared 400 at the end.
            case 5000: {
                AiAssistantTipsUpdateNotify notify = ChannelParamCaster.asAiAssistantTipsUpdateNotify(channelParam);
                if (notify != null && aiAssistantTipsListener != null) {
                    return aiAssistantTipsListener.onAiAssistantTipsUpdate(notify, context);
                }
                break;
            }

            case 5001: {
                OpEventAddedNotify notify = ChannelParamCaster.asOpEventAddedNotify(channelParam);
                if (notify != null && opEventAddedListener != null) {
                    return opEventAddedListener.onOpEventAdded(notify, context);
                }
                break;
            }

            case 5002: {
                PersonalMsgContentChangedNotify notify = ChannelParamCaster.asPersonalMsgContentChangedNotify(channelParam);
                if (notify != null && personalMsgContentChangedListener != null) {
                    return personalMsgContentChangedListener.onPersonalMsgContentChanged(notify, context);
                }
                break;
            }

            // Ids 5003 and 1000 skip the cast and hand the raw ChannelParam to their listener, so
            // the listener null check is their only guard.
            case 5003: {
                if (simpleEventListener != null) {
                    return simpleEventListener.onSimpleEvent(channelParam, context);
                }
                break;
            }

            case 5004: {
                JssdkInvokeNotify notify = ChannelParamCaster.asJssdkInvokeNotify(channelParam);
                if (notify != null && jssdkInvokeListener != null) {
                    return jssdkInvokeListener.onJssdkInvoke(notify, context);
                }
                break;
            }

            case 5005: {
                ChatTabChangedNotify notify = ChannelParamCaster.asChatTabChangedNotify(channelParam);
                if (notify != null && chatTabChangedListener != null) {
                    return chatTabChangedListener.onChatTabChanged(notify, context);
                }
                break;
            }

            case 5006: {
                DynamicConfigUpdateNotify notify = ChannelParamCaster.asDynamicConfigUpdateNotify(channelParam);
                if (notify != null && dynamicConfigUpdateListener != null) {
                    return dynamicConfigUpdateListener.onDynamicConfigUpdate(notify, context);
                }
                break;
            }

            // From here on the ids are replies, and their default listeners resolve sessions with
            // removeRequest rather than getResponse.
            case 1000: {
                if (plainEventListener != null) {
                    return plainEventListener.onPlainEvent(channelParam, context);
                }
                break;
            }

            case 1002: {
                AddOpEventReply reply = ChannelParamCaster.asAddOpEventReply(channelParam);
                if (reply != null && addOpEventListener != null) {
                    return addOpEventListener.onAddOpEventReply(reply, context);
                }
                break;
            }

            case 1003: {
                SyncOpEventReply reply = ChannelParamCaster.asSyncOpEventReply(channelParam);
                if (reply != null && syncOpEventListener != null) {
                    return syncOpEventListener.onSyncOpEventReply(reply, context);
                }
                break;
            }

            case 1004: {
                GetCapsuleEntranceReply reply = ChannelParamCaster.asGetCapsuleEntranceReply(channelParam);
                if (reply != null && capsuleEntranceListener != null) {
                    return capsuleEntranceListener.onCapsuleEntranceReply(reply, context);
                }
                break;
            }

            case 1005: {
                GetJoinGroupSummaryCardReply reply = ChannelParamCaster.asGetJoinGroupSummaryCardReply(channelParam);
                if (reply != null && joinGroupSummaryCardListener != null) {
                    return joinGroupSummaryCardListener.onJoinGroupSummaryCardReply(reply, context);
                }
                break;
            }

            case 1014: {
                HidnsEvaluateReply reply = ChannelParamCaster.asHidnsEvaluateReply(channelParam);
                if (reply != null && hidnsEvaluateListener != null) {
                    return hidnsEvaluateListener.onHidnsEvaluateReply(reply, context);
                }
                break;
            }

            // Id 1015 casts to KuLinkGetInfoParam, a param type rather than a Reply, yet its
            // default listener still goes through removeRequest like the other 1000-range ids.
            case 1015: {
                KuLinkGetInfoParam param = ChannelParamCaster.asKuLinkGetInfoParam(channelParam);
                if (param != null && kuLinkGetInfoListener != null) {
                    return kuLinkGetInfoListener.onKuLinkGetInfo(param, context);
                }
                break;
            }

            case 1017: {
                GetDynamicEmojiConfigReply reply = ChannelParamCaster.asGetDynamicEmojiConfigReply(channelParam);
                if (reply != null && dynamicEmojiConfigListener != null) {
                    return dynamicEmojiConfigListener.onDynamicEmojiConfigReply(reply, context);
                }
                break;
            }

            case 1019: {
                ChatTabUpdateReply reply = ChannelParamCaster.asChatTabUpdateReply(channelParam);
                if (reply != null && chatTabUpdateListener != null) {
                    return chatTabUpdateListener.onChatTabUpdateReply(reply, context);
                }
                break;
            }

            case 1020: {
                ChatTabDeleteReply reply = ChannelParamCaster.asChatTabDeleteReply(channelParam);
                if (reply != null && chatTabDeleteListener != null) {
                    return chatTabDeleteListener.onChatTabDeleteReply(reply, context);
                }
                break;
            }

            case 1021: {
                ChatTabReorderReply reply = ChannelParamCaster.asChatTabReorderReply(channelParam);
                if (reply != null && chatTabReorderListener != null) {
                    return chatTabReorderListener.onChatTabReorderReply(reply, context);
                }
                break;
            }

            case 1022: {
                UpdateDynamicConfigReply reply = ChannelParamCaster.asUpdateDynamicConfigReply(channelParam);
                if (reply != null && updateDynamicConfigListener != null) {
                    return updateDynamicConfigListener.onUpdateDynamicConfigReply(reply, context);
                }
                break;
            }

            // Ids with no case (for example 1001, 1016, 1018, or anything from 1006 to 1013) land
            // here. They fall through to 400 just as every case whose guard fails does.
            default:
                break;
        }
        // Shared result for every path that did not return a listener value. The default listeners
        // also return 400 when they find no suitable session, so from the number alone a caller
        // cannot tell a routing miss from a session miss.
        return 400;
    }

    /**
     * The setters assign without a null check. Passing null disables the matching case in
     * on_channel_event, which then returns 400 for that id.
     */
    public void setAiAssistantTipsListener(AiAssistantTipsListener listener) {
        this.aiAssistantTipsListener = listener;
    }

    public void setOpEventAddedListener(OpEventAddedListener listener) {
        this.opEventAddedListener = listener;
    }

    public void setPersonalMsgContentChangedListener(PersonalMsgContentChangedListener listener) {
        this.personalMsgContentChangedListener = listener;
    }

    public void setSimpleEventListener(SimpleEventListener listener) {
        this.simpleEventListener = listener;
    }

    public void setJssdkInvokeListener(JssdkInvokeListener listener) {
        this.jssdkInvokeListener = listener;
    }

    public void setChatTabChangedListener(ChatTabChangedListener listener) {
        this.chatTabChangedListener = listener;
    }

    public void setDynamicConfigUpdateListener(DynamicConfigUpdateListener listener) {
        this.dynamicConfigUpdateListener = listener;
    }

    public void setPlainEventListener(PlainEventListener listener) {
        this.plainEventListener = listener;
    }

    public void setAddOpEventListener(AddOpEventListener listener) {
        this.addOpEventListener = listener;
    }

    public void setSyncOpEventListener(SyncOpEventListener listener) {
        this.syncOpEventListener = listener;
    }

    public void setCapsuleEntranceListener(CapsuleEntranceListener listener) {
        this.capsuleEntranceListener = listener;
    }

    public void setJoinGroupSummaryCardListener(JoinGroupSummaryCardListener listener) {
        this.joinGroupSummaryCardListener = listener;
    }

    public void setHidnsEvaluateListener(HidnsEvaluateListener listener) {
        this.hidnsEvaluateListener = listener;
    }

    public void setKuLinkGetInfoListener(KuLinkGetInfoListener listener) {
        this.kuLinkGetInfoListener = listener;
    }

    public void setDynamicEmojiConfigListener(DynamicEmojiConfigListener listener) {
        this.dynamicEmojiConfigListener = listener;
    }

    public void setChatTabUpdateListener(ChatTabUpdateListener listener) {
        this.chatTabUpdateListener = listener;
    }

    public void setChatTabDeleteListener(ChatTabDeleteListener listener) {
        this.chatTabDeleteListener = listener;
    }

    public void setChatTabReorderListener(ChatTabReorderListener listener) {
        this.chatTabReorderListener = listener;
    }

    public void setUpdateDynamicConfigListener(UpdateDynamicConfigListener listener) {
        this.updateDynamicConfigListener = listener;
    }

    /**
     * Common base for the session objects that the notification listeners (ids 5000 to 5006) fetch
     * with getResponse. The default listeners declare the lookup result as this type and then
     * narrow it with instanceof.
     */
    public static abstract class NotifySessionBase {
        /**
         * Each session starts at stage 0. Because the field is public, it can be read or changed
         * directly as well as through the getter and setter.
         */
        public int stage = 0;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

    }

    /**
     * Base for sessions that the reply listeners fetch with removeRequest. It mirrors
     * NotifySessionBase field for field but is a separate type, so a handler extending one base
     * can never pass the instanceof check of a listener expecting the other.
     */
    public static abstract class ResponseSessionBase {
        public int stage = 0;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

    }

    /**
     * Id 5000: receives the AiAssistantInfo and the push flag taken from an
     * AiAssistantTipsUpdateNotify. The int it returns becomes the result of on_channel_event.
     */
    public static abstract class AiAssistantTipsHandler extends NotifySessionBase {
        public abstract int handleAiAssistantTipsUpdate(AiAssistantInfo info, boolean isPush, int sessionId);

    }

    /**
     * Id 5001: receives only the OpEventInfo carried by an OpEventAddedNotify.
     */
    public static abstract class OpEventAddedHandler extends NotifySessionBase {
        public abstract int handleOpEventAdded(OpEventInfo info, int sessionId);

    }

    /**
     * Id 5002: receives only the content string of a PersonalMsgContentChangedNotify.
     */
    public static abstract class PersonalMsgContentChangedHandler extends NotifySessionBase {
        public abstract int handlePersonalMsgContentChanged(String content, int sessionId);

    }

    /**
     * Id 5003: nothing from the event is passed on, so the handler learns only its own session id.
     */
    public static abstract class SimpleEventHandler extends NotifySessionBase {
        public abstract int handleSimpleEvent(int sessionId);

    }

    /**
     * Id 5004: receives the event name and its parameter string from a JssdkInvokeNotify, as
     * returned by getEvent and getParams.
     */
    public static abstract class JssdkInvokeHandler extends NotifySessionBase {
        public abstract int handleJssdkInvoke(String event, String strParams, int sessionId);

    }

    /**
     * Id 5005: chatType, chatId and the tab list come from the notify's getters in that order,
     * followed by the session id.
     */
    public static abstract class ChatTabChangedHandler extends NotifySessionBase {
        public abstract int handleChatTabChanged(int chatType, long chatId, ArrayOfChatTabItemT tabs, int sessionId);

    }

    /**
     * Id 5006: env, xml and why are forwarded as delivered, and why stays a plain int that this
     * file never interprets.
     */
    public static abstract class DynamicConfigUpdateHandler extends NotifySessionBase {
        public abstract int handleDynamicConfigUpdate(String env, String xml, int why, int sessionId);

    }

    /**
     * Reply-side counterpart of SimpleEventHandler for id 1000, where again only the session id
     * arrives.
     */
    public static abstract class PlainEventHandler extends ResponseSessionBase {
        public abstract int handlePlainEvent(int sessionId);

    }

    /**
     * Id 1002: the reply's getCode value arrives as errcode. Ids 1019, 1020 and 1021 use the same
     * errcode-only shape.
     */
    public static abstract class AddOpEventHandler extends ResponseSessionBase {
        public abstract int handleAddOpEventReply(int errcode, int sessionId);

    }

    /**
     * Id 1003: errcode, list type, timestamp and events come from getCode, getListType,
     * getTimestamp and getEvents in that argument order.
     */
    public static abstract class SyncOpEventHandler extends ResponseSessionBase {
        public abstract int handleSyncOpEventReply(int errcode, int listType, long timestamp, ArrayOfOpEventInfo events, int sessionId);

    }

    /**
     * Id 1004: besides errcode, the handler gets the reply's ctag string and its
     * CapsuleEntranceInfo.
     */
    public static abstract class CapsuleEntranceHandler extends ResponseSessionBase {
        public abstract int handleCapsuleEntranceReply(int errcode, String ctag, CapsuleEntranceInfo info, int sessionId);

    }

    /**
     * Id 1005: errcode plus the join-group card info from the reply.
     */
    public static abstract class JoinGroupSummaryCardHandler extends ResponseSessionBase {
        public abstract int handleJoinGroupSummaryCardReply(int errcode, JoinGroupCardInfo info, int sessionId);

    }

    /**
     * Id 1014 carries no errcode, so the handler gets the endpoint and its int score directly.
     */
    public static abstract class HidnsEvaluateHandler extends ResponseSessionBase {
        public abstract int handleHidnsEvaluateReply(HidnsEndpoint ep, int score, int sessionId);

    }

    /**
     * Id 1015 also carries no errcode; the handler gets the KuLinkPackT from the param's getPack.
     */
    public static abstract class KuLinkGetInfoHandler extends ResponseSessionBase {
        public abstract int handleKuLinkGetInfo(KuLinkPackT param, int sessionId);

    }

    /**
     * Id 1017: errcode plus the emoji groups, which come from getVecGroup.
     */
    public static abstract class DynamicEmojiConfigHandler extends ResponseSessionBase {
        public abstract int handleDynamicEmojiConfigReply(int errcode, ArrayOfEmojiGroup groups, int sessionId);

    }

    public static abstract class ChatTabUpdateHandler extends ResponseSessionBase {
        public abstract int handleChatTabUpdateReply(int errcode, int sessionId);

    }

    public static abstract class ChatTabDeleteHandler extends ResponseSessionBase {
        public abstract int handleChatTabDeleteReply(int errcode, int sessionId);

    }

    public static abstract class ChatTabReorderHandler extends ResponseSessionBase {
        public abstract int handleChatTabReorderReply(int errcode, int sessionId);

    }

    /**
     * Id 1022 returns errcode together with env and xml, the same pair of strings that
     * DynamicConfigUpdateHandler receives for notification 5006.
     */
    public static abstract class UpdateDynamicConfigHandler extends ResponseSessionBase {
        public abstract int handleUpdateDynamicConfigReply(int errcode, String env, String xml, int sessionId);

    }

    /**
     * Each listener contract takes the whole typed event plus the session id. A custom
     * implementation installed on the handler therefore replaces the default's session lookup and
     * unpacking entirely for its id.
     */
    public interface AiAssistantTipsListener {
        int onAiAssistantTipsUpdate(AiAssistantTipsUpdateNotify param, int sessionId);
    }

    /**
     * Default routing for id 5000, which resolves the session through the TunnelDispatcher
     * singleton.
     */
    public static class DefaultAiAssistantTipsListener implements AiAssistantTipsListener {
        @Override
        public int onAiAssistantTipsUpdate(AiAssistantTipsUpdateNotify param, int sessionId) {
            // Notification defaults use getResponse for the lookup, while every reply default
            // further down uses removeRequest.
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            // A missing session and a session of another handler subclass are treated alike, and
            // both yield 400.
            if (session != null && (session instanceof AiAssistantTipsHandler)) {
                AiAssistantTipsHandler handler = (AiAssistantTipsHandler) session;
                // The notify is unpacked here, so the handler never sees the notify object itself.
                // param is read without a null check; when on_channel_event is the caller, its
                // cast check has already excluded null.
                return handler.handleAiAssistantTipsUpdate(param.getInfo(), param.getIsPush(), sessionId);
            }
            // The same 400 that on_channel_event uses for unhandled ids, so it propagates to the
            // caller unchanged.
            return 400;
        }
    }

    public interface OpEventAddedListener {
        int onOpEventAdded(OpEventAddedNotify param, int sessionId);
    }

    public static class DefaultOpEventAddedListener implements OpEventAddedListener {
        @Override
        public int onOpEventAdded(OpEventAddedNotify param, int sessionId) {
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            if (session != null && (session instanceof OpEventAddedHandler)) {
                OpEventAddedHandler handler = (OpEventAddedHandler) session;
                // Only getInfo is forwarded, and the sessionId passed to the handler is the same
                // number that was used for the lookup.
                return handler.handleOpEventAdded(param.getInfo(), sessionId);
            }
            return 400;
        }
    }

    public interface PersonalMsgContentChangedListener {

        int onPersonalMsgContentChanged(PersonalMsgContentChangedNotify param, int sessionId);
    }

    public static class DefaultPersonalMsgContentChangedListener implements PersonalMsgContentChangedListener {
        @Override
        public int onPersonalMsgContentChanged(PersonalMsgContentChangedNotify param, int sessionId) {
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            if (session != null && (session instanceof PersonalMsgContentChangedHandler)) {
                PersonalMsgContentChangedHandler handler = (PersonalMsgContentChangedHandler) session;
                // The content string is passed on as delivered, with no null or empty check.
                return handler.handlePersonalMsgContentChanged(param.getContent(), sessionId);
            }
            return 400;
        }
    }

    public interface SimpleEventListener {
        int onSimpleEvent(ChannelParam param, int sessionId);
    }

    public static class DefaultSimpleEventListener implements SimpleEventListener {
        @Override
        public int onSimpleEvent(ChannelParam param, int sessionId) {
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            if (session != null && (session instanceof SimpleEventHandler)) {
                SimpleEventHandler handler = (SimpleEventHandler) session;
                // The ChannelParam handed to this listener is not forwarded to the handler.
                return handler.handleSimpleEvent(sessionId);
            }
            return 400;
        }
    }

    public interface JssdkInvokeListener {
        int onJssdkInvoke(JssdkInvokeNotify param, int sessionId);
    }

    public static class DefaultJssdkInvokeListener implements JssdkInvokeListener {
        @Override
        public int onJssdkInvoke(JssdkInvokeNotify param, int sessionId) {
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            if (session != null && (session instanceof JssdkInvokeHandler)) {
                JssdkInvokeHandler handler = (JssdkInvokeHandler) session;
                // Argument order matters: event first, then params, then the session id.
                return handler.handleJssdkInvoke(param.getEvent(), param.getParams(), sessionId);
            }
            return 400;
        }
    }

    public interface ChatTabChangedListener {
        int onChatTabChanged(ChatTabChangedNotify param, int sessionId);
    }

    public static class DefaultChatTabChangedListener implements ChatTabChangedListener {
        @Override
        public int onChatTabChanged(ChatTabChangedNotify param, int sessionId) {
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            if (session != null && (session instanceof ChatTabChangedHandler)) {
                ChatTabChangedHandler handler = (ChatTabChangedHandler) session;
                // chatType, chatId and tabs are passed in the order the handler's signature
                // declares.
                return handler.handleChatTabChanged(param.getChatType(), param.getChatId(), param.getTabs(), sessionId);
            }
            return 400;
        }
    }

    public interface DynamicConfigUpdateListener {
        int onDynamicConfigUpdate(DynamicConfigUpdateNotify param, int sessionId);
    }

    public static class DefaultDynamicConfigUpdateListener implements DynamicConfigUpdateListener {
        @Override
        public int onDynamicConfigUpdate(DynamicConfigUpdateNotify param, int sessionId) {
            NotifySessionBase session = TunnelDispatcher.getInstance().getResponse(sessionId);
            if (session != null && (session instanceof DynamicConfigUpdateHandler)) {
                DynamicConfigUpdateHandler handler = (DynamicConfigUpdateHandler) session;
                // why is forwarded after env and xml, whereas the reply handler for 1022 gets
                // errcode before env and xml.
                return handler.handleDynamicConfigUpdate(param.getEnv(), param.getXml(), param.getWhy(), sessionId);
            }
            return 400;
        }
    }

    public interface PlainEventListener {
        int onPlainEvent(ChannelParam param, int sessionId);
    }

    /**
     * First reply-side default. It has the same shape as the notification defaults, but the lookup
     * goes through removeRequest and its result is typed as ResponseSessionBase.
     */
    public static class DefaultPlainEventListener implements PlainEventListener {
        @Override
        public int onPlainEvent(ChannelParam param, int sessionId) {
            // Reply sessions are keyed by the same context number that on_channel_event received,
            // so a reply's session id must match the one its session was registered under.
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof PlainEventHandler)) {
                PlainEventHandler handler = (PlainEventHandler) session;
                return handler.handlePlainEvent(sessionId);
            }
            return 400;
        }
    }

    public interface AddOpEventListener {
        int onAddOpEventReply(AddOpEventReply param, int sessionId);
    }

    public static class DefaultAddOpEventListener implements AddOpEventListener {
        @Override
        public int onAddOpEventReply(AddOpEventReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof AddOpEventHandler)) {
                AddOpEventHandler handler = (AddOpEventHandler) session;
                // Only the reply's code is forwarded; the reply object itself is not passed on.
                return handler.handleAddOpEventReply(param.getCode(), sessionId);
            }
            return 400;
        }
    }

    public interface SyncOpEventListener {
        int onSyncOpEventReply(SyncOpEventReply param, int sessionId);
    }

    public static class DefaultSyncOpEventListener implements SyncOpEventListener {
        @Override
        public int onSyncOpEventReply(SyncOpEventReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof SyncOpEventHandler)) {
                SyncOpEventHandler handler = (SyncOpEventHandler) session;
                // errcode, listType, timestamp and events follow the handler's parameter order;
                // swapping any two of these getters would still compile only where their types
                // happen to match.
                return handler.handleSyncOpEventReply(param.getCode(), param.getListType(), param.getTimestamp(), param.getEvents(), sessionId);
            }
            return 400;
        }
    }

    public interface CapsuleEntranceListener {
        int onCapsuleEntranceReply(GetCapsuleEntranceReply param, int sessionId);
    }

    public static class DefaultCapsuleEntranceListener implements CapsuleEntranceListener {
        @Override
        public int onCapsuleEntranceReply(GetCapsuleEntranceReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof CapsuleEntranceHandler)) {
                CapsuleEntranceHandler handler = (CapsuleEntranceHandler) session;
                // ctag and info are forwarded next to the code, in the order
                // CapsuleEntranceHandler declares.
                return handler.handleCapsuleEntranceReply(param.getCode(), param.getCtag(), param.getInfo(), sessionId);
            }
            return 400;
        }
    }

    public interface JoinGroupSummaryCardListener {
        int onJoinGroupSummaryCardReply(GetJoinGroupSummaryCardReply param, int sessionId);
    }

    public static class DefaultJoinGroupSummaryCardListener implements JoinGroupSummaryCardListener {
        @Override
        public int onJoinGroupSummaryCardReply(GetJoinGroupSummaryCardReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof JoinGroupSummaryCardHandler)) {
                JoinGroupSummaryCardHandler handler = (JoinGroupSummaryCardHandler) session;
                // The card info is passed as returned by getInfo, with no null check here.
                return handler.handleJoinGroupSummaryCardReply(param.getCode(), param.getInfo(), sessionId);
            }
            return 400;
        }
    }

    public interface HidnsEvaluateListener {
        int onHidnsEvaluateReply(HidnsEvaluateReply param, int sessionId);
    }

    public static class DefaultHidnsEvaluateListener implements HidnsEvaluateListener {
        @Override
        public int onHidnsEvaluateReply(HidnsEvaluateReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof HidnsEvaluateHandler)) {
                HidnsEvaluateHandler handler = (HidnsEvaluateHandler) session;
                // The endpoint and score are forwarded with no code value, unlike most reply
                // handlers.
                return handler.handleHidnsEvaluateReply(param.getEp(), param.getScore(), sessionId);
            }
            return 400;
        }
    }

    public interface KuLinkGetInfoListener {
        int onKuLinkGetInfo(KuLinkGetInfoParam param, int sessionId);
    }

    public static class DefaultKuLinkGetInfoListener implements KuLinkGetInfoListener {
        @Override
        public int onKuLinkGetInfo(KuLinkGetInfoParam param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof KuLinkGetInfoHandler)) {
                KuLinkGetInfoHandler handler = (KuLinkGetInfoHandler) session;
                // The pack, not the KuLinkGetInfoParam itself, is what the handler receives.
                return handler.handleKuLinkGetInfo(param.getPack(), sessionId);
            }
            return 400;
        }
    }

    public interface DynamicEmojiConfigListener {
        int onDynamicEmojiConfigReply(GetDynamicEmojiConfigReply param, int sessionId);
    }

    public static class DefaultDynamicEmojiConfigListener implements DynamicEmojiConfigListener {
        @Override
        public int onDynamicEmojiConfigReply(GetDynamicEmojiConfigReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof DynamicEmojiConfigHandler)) {
                DynamicEmojiConfigHandler handler = (DynamicEmojiConfigHandler) session;
                // getVecGroup supplies the handler's groups argument.
                return handler.handleDynamicEmojiConfigReply(param.getCode(), param.getVecGroup(), sessionId);
            }
            return 400;
        }
    }

    public interface ChatTabUpdateListener {
        int onChatTabUpdateReply(ChatTabUpdateReply param, int sessionId);
    }

    public static class DefaultChatTabUpdateListener implements ChatTabUpdateListener {
        @Override
        public int onChatTabUpdateReply(ChatTabUpdateReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof ChatTabUpdateHandler)) {
                ChatTabUpdateHandler handler = (ChatTabUpdateHandler) session;
                // Ids 1019, 1020 and 1021 each forward only getCode, and they differ only in which
                // handler subclass is required.
                return handler.handleChatTabUpdateReply(param.getCode(), sessionId);
            }
            return 400;
        }
    }

    public interface ChatTabDeleteListener {
        int onChatTabDeleteReply(ChatTabDeleteReply param, int sessionId);
    }

    public static class DefaultChatTabDeleteListener implements ChatTabDeleteListener {
        @Override
        public int onChatTabDeleteReply(ChatTabDeleteReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof ChatTabDeleteHandler)) {
                ChatTabDeleteHandler handler = (ChatTabDeleteHandler) session;
                // The delete reply needs a ChatTabDeleteHandler session. A session of the update
                // or reorder handler type under the same id yields 400.
                return handler.handleChatTabDeleteReply(param.getCode(), sessionId);
            }
            return 400;
        }
    }

    public interface ChatTabReorderListener {
        int onChatTabReorderReply(ChatTabReorderReply param, int sessionId);
    }

    public static class DefaultChatTabReorderListener implements ChatTabReorderListener {
        @Override
        public int onChatTabReorderReply(ChatTabReorderReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof ChatTabReorderHandler)) {
                ChatTabReorderHandler handler = (ChatTabReorderHandler) session;
                // The reorder reply needs a ChatTabReorderHandler session and forwards only the
                // code.
                return handler.handleChatTabReorderReply(param.getCode(), sessionId);
            }
            return 400;
        }
    }

    public interface UpdateDynamicConfigListener {
        int onUpdateDynamicConfigReply(UpdateDynamicConfigReply param, int sessionId);
    }

    public static class DefaultUpdateDynamicConfigListener implements UpdateDynamicConfigListener {
        @Override
        public int onUpdateDynamicConfigReply(UpdateDynamicConfigReply param, int sessionId) {
            ResponseSessionBase session = TunnelDispatcher.getInstance().removeRequest(sessionId);
            if (session != null && (session instanceof UpdateDynamicConfigHandler)) {
                UpdateDynamicConfigHandler handler = (UpdateDynamicConfigHandler) session;
                // env and xml follow errcode here, while the notification handler for 5006
                // receives env, xml and why with no errcode.
                return handler.handleUpdateDynamicConfigReply(param.getCode(), param.getEnv(), param.getXml(), sessionId);
            }
            // Last fallback: a missing or mistyped session gives 400, as in every other default
            // listener.
            return 400;
        }
    }
}

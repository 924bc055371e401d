/*
 * Turns each decoded server packet into a typed response object and hands that object to every
 * receiver registered for the packet's command. createHandlerForModule picks a per-module factory
 * by superCommand, and the factory picks a response class by command. notifyReceivers then looks
 * up the receivers stored under the key superCommand + ":" + command and calls onReceivedMessage
 * on each, in the order they registered. The constructor fills the receiver table once from a
 * fixed list of logic objects, and registerReceiver and unregisterReceiver can change it later. A
 * packet whose module or command is not matched yields null and reaches no receiver.
 */
package com.baidu.hi.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.bean.response.QueryChangeResponse;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import dralalia.DralaLiaLogic;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FollowLogic;
import cloud.mitavel.CloudListChannel;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupHonorLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.logic.IncrementalUpdateLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.logic.PersonalInfoLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.SystemMessageLogic;
import com.baidu.hi.logic.TimestampLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.logic.UserUnreadConversationLogic;
import com.baidu.hi.logic.VerifyBoxLogic;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel2;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.watermaker.entity.WatermarkRefreshNotify;
import com.baidu.hi.widget.desktop.ScheduleWidgetLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import msg.analysis.MsgAnalysisHandler;
import msg.analysis.MsgAnalysisNotify;
import msg.analysis.MsgBatchGetAnalysisResult;

import app.bizdata.BizStrategyDataLogic;

import app.cache2.ContactSync;
import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;

import brivilin.ChainFingerManager;

import app.command.GroupAppContactsResponse;
import app.command.ProtocolRequest;

import config.ConfigManager;

import app.dralalia.response.DeviceEventNotifyResponse;
import app.dralalia.response.ResponseCopy;

import app.group.GroupChangeCorpNotifyResponse;
import app.group.GroupCreateTeamNotifyResponse;
import app.group.GroupDeleteTeamNotifyResponse;
import app.group.GroupGetCardResponse;
import app.group.GroupGetTeamResponse;
import app.group.GroupPlainResponse;
import app.group.GroupQueryDiffCorpResponse;
import app.group.GroupRawResponse;
import app.group.GroupSimpleResponse;
import app.group.GroupTeamModifyNotifyResponse;
import app.group.GroupTeamMoveGroupNotifyResponse;

import pinevent.PinEventManager;

import app.interactivity.protocol.InteractivityResponse;

import app.interactivity.protocol.BatchGetContentResponse;
import app.interactivity.protocol.DynamicContentChangedNotify;
import app.interactivity.protocol.InteractivityEventNotify;
import app.interactivity.protocol.PersonalContentChangedNotify;


import app.interactivity.InteractivityMsgLogic;

import im.labelmsg.LabelMsgIdsResponse;
import im.labelmsg.LabelMsgInfoResponse;
import im.labelmsg.LabelUpdateNotifyResponse;
import im.labelmsg.PinInfoResponse;
import im.labelmsg.PlainResponse;
import im.labelmsg.QueryBatchMsgResponse;

import app.labelmsg.LabelMsgLogic;

import app.message.MessageLostMsgFetchLogic;

import app.luckymoney.response.LuckyMoneyFinishNotifyResponse;
import app.luckymoney.response.LuckyMoneyOpenNotifyResponse;
import app.luckymoney.response.LuckyMoneyPayNotifyResponse;

import app.luckymoney.LuckyMoneyChannelLogic;

import app.messagecenter2.MessageCenterManager;

import app.msgreply.MsgReplyFetcher;
import app.msgreply.MsgReplyRemindTask;
import app.msgreply.MsgReplySyncTask;
import app.msgreply.MsgReplyUidsTask;
import app.msgreply.MsgReplyUpdateRequest;

import app.response.AppCenterContactNotifyResponse;
import app.response.AppCenterGetLatestResponse;
import app.response.AppCenterNotifyResponse;
import app.response.AppCenterReadAckNotifyResponse;
import app.response.AppMsgPushNotifyResponse;
import app.response.AppMsgReadAckNotifyResponse;
import app.response.AppMsgRouteResponse;
import app.response.BaseResponse2;
import app.response.BizDataSetResponse;
import app.response.BizDataUpdateResponse;
import app.response.BizGetBizDataResponse;
import app.response.ConfigResponse;
import app.response.ContactNotifyResponse;
import app.response.ContactQueryResponse;
import app.response.ContactQueryResponse2;
import app.response.ContactSetNotifyResponse;
import app.response.ContactStateSetNotifyResponse;
import app.response.ConvDeleteNotifyResponse;
import app.response.ConvDeleteResponse;
import app.response.EmptyResponse2;
import app.response.ErrorResponse;
import app.response.EventBatchResponse;
import app.response.EventMessage;
import app.response.ExtraParamsResponse;
import app.response.FindFriendResponse;
import app.response.FriendAddAckResponse;
import app.response.FriendAddNotifyResponse;
import app.response.FriendAddResponse;
import app.response.FriendChangeResponse;
import app.response.FriendDeleteResponse;
import app.response.FriendGetBlockResponse;
import app.response.GetMsgInfoResponse;
import app.response.GroupAddManagerNotifyResponse2;
import app.response.GroupAddMemberAckNotifyResponse;
import app.response.GroupAddMemberNotifyResponse;
import app.response.GroupAddMemberResponse;
import app.response.GroupBatchGetMsgSchemeResponse;
import app.response.GroupBatchGetResponse;
import app.response.GroupCreateNotifyResponse;
import app.response.GroupCreateResponse;
import app.response.GroupDeleteMemberNotifyResponse;
import app.response.GroupDisbandNotifyResponse;
import app.response.GroupGetListResponse;
import app.response.GroupGetMemberResponse;
import app.response.GroupGetMemberResponse2;
import app.response.GroupInfoResponse;
import app.response.GroupJoinResponse;
import app.response.GroupQuitNotifyResponse;
import app.response.GroupSetCardNotifyResponse;
import app.response.GroupSetInfoNotifyResponse;
import app.response.GroupSetMsgSchemeResponse;
import app.response.GroupSysMsgJoinAckNotifyResponse;
import app.response.GroupTransferNotifyResponse;
import app.response.HttpErrorResponse;
import app.response.LatestContactsResponse;
import app.response.LoginReadyResponse;
import app.response.MessagesGetDiffResponse;
import app.response.MsgDeleteNotifyResponse;
import app.response.MsgDeleteResponse;
import app.response.MsgModifyNotifyResponse;
import app.response.MsgNotifyResponse;
import app.response.MsgRecallResponse;
import app.response.MsgRecallResponse2;
import app.response.MsgReceiptAckNotifyResponse;
import app.response.MsgReceiptDetailResponse;
import app.response.MsgUnreadResponse;
import app.response.OfflineMsgResponse;
import app.response.OpListResponse;
import app.response.PinChangeSessionListResponse;
import app.response.PinEventListResponse;
import app.response.PlainResponse3;
import app.response.PlainResponse4;
import app.response.PlainResponse5;
import app.response.PlainXmlResponse;
import app.response.PublicMsgReadAckNotify;
import app.response.QueryBothListResponse;
import app.response.QueryStatusDataResponse;
import app.response.RawContentResponse;
import app.response.RawResponse;
import app.response.SendMsgResponse;
import app.response.MessageAckResponse;
import app.response.XmlBodyResponse;
import app.response.SimpleXmlResponse;
import app.response.RawXmlResponse;
import app.response.TextBodyResponse;
import app.response.FriendAddNotifyResponse2;
import app.response.EmptyResponse4;
import app.response.ExtraContentResponse;
import app.response.GzipBase64Response;
import app.response.SessionEventNotify;
import app.response.StarlinkContentNotifyResponse;
import app.response.StarlinkContentResponse;
import app.response.StaticConfigResponse;
import app.response.TimestampResponse;
import app.response.TmsgNotifyResponse;
import app.response.UserGetDataResponse;
import app.response.UserMoveVipNotify;
import app.response.UserQueryResponse;
import app.response.UserSetDataNotify;
import app.response.UserSetDeviceResponse;
import app.response.UserSetResponse;
import app.response.UserSetTopNotifyResponse;
import app.response.UserSetTopResponse;
import app.response.VerifyReadAckNotifyResponse;
import app.response.VerifyResponse;
import app.response.VoiceAsrResponse;

import com.baidu.hi.logic.RoamMsgSearchLogic;

import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemDeleteResponse;
import userlist.UserListItemModifyResponse;
import userlist.UserListSeqModifyResponse;
import userlist.UserListSyncResponse;

import watermark.WaterMarkManager;

/**
 * 根据超级命令和命令创建相应的回包对象，并分发给按commandKey注册的接收者
 */
public class MessageAnalyzer {
    /**
     * Log tag. The log calls in this class pass the same literal string rather than this constant.
     */
    public static final String TAG = "MessageAnalyze";
    /**
     * Maps a command key such as "msg:msg_notify" to the receivers that asked for it, kept in
     * registration order, which is the order notifyReceivers calls them. Hashtable refuses null
     * keys, so a receiver that reports a null command key makes the get in registerReceiver throw
     * a NullPointerException. The Hashtable synchronizes its own get and put, but the ArrayList
     * values inside it are not synchronized. The field is public, so code outside this class can
     * also change the lists.
     */
    public final Hashtable<String, List<CommandReceiver>>
            receiversByCommandKey = new Hashtable<>();

    /**
     * Each instance builds its own table and fills it with the default receivers before the
     * constructor returns, so a new analyzer can dispatch at once with no further setup. Because
     * the registration method is final, the constructor always runs exactly that list.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public MessageAnalyzer() {
        registerDefaultReceivers();
    }

    /**
     * Adds the receiver under each key it reports. A receiver that is already in a key's list,
     * judged by equals, is not added again, so a repeated registration leaves one entry per key
     * and the receiver is called once per packet. The key list is read only at this point, so keys
     * the receiver starts reporting later are not picked up unless it registers again.
     */
    public void registerReceiver(CommandReceiver receivedMessageAble) {
        if (receivedMessageAble == null) {
            LogUtil.e("MessageAnalyze", "registerReceiver receivedMessageAble is null");
            return;
        }

        // Keys must use the same "superCommand:command" form that notifyReceivers builds, for
        // example "hchat:create". A key in any other form is stored but is never looked up.
        List<String> commandKeyList = receivedMessageAble.getExpectedCommandKeys();
        // A null receiver or a null key list is logged and ignored, so registration never throws
        // for those cases. An empty key list registers nothing and logs nothing.
        if (commandKeyList == null) {
            LogUtil.e("MessageAnalyze", "registerReceiver getExpectedCommandKeys null");
            return;
        }

        // 根据commandKey注册receiver
        for (String commandKey : commandKeyList) {
            List<CommandReceiver> receiverList = receiversByCommandKey.get(commandKey);
            if (receiverList != null) {
                // append new observable to existing observables list
                if (!receiverList.contains(receivedMessageAble)) {
                    receiverList.add(receivedMessageAble);
                }
            } else {
                // create new observables list, and add new observable to the list
                List<CommandReceiver> newReceiverList = new ArrayList<>();
                newReceiverList.add(receivedMessageAble);
                // The list is created on the first registration for a key. unregisterReceiver can
                // leave it empty.
                receiversByCommandKey.put(commandKey, newReceiverList);
            }
        }
    }

    /**
     * Removes the receiver from every key it reports from getExpectedCommandKeys.
     */
    public void unregisterReceiver(CommandReceiver receivedMessageAble) {
        // The receiver is dereferenced at once, so it must be non-null. Removal uses the keys the
        // receiver reports now. If getExpectedCommandKeys returns different keys than it did at
        // registration, the entries under the old keys stay and keep receiving packets. Emptied
        // lists stay in the table, so notifyReceivers later finds an empty list for that key,
        // calls nobody and logs nothing.
        List<String> commandKeyList = receivedMessageAble.getExpectedCommandKeys();
        if (commandKeyList == null) {
            return;
        }
        for (String commandKey : commandKeyList) {
            List<CommandReceiver> receiverList = receiversByCommandKey.get(commandKey);
            if (receiverList != null) {
                // List.remove(Object) removes only the first equal element. That is enough because
                // registerReceiver never stores the same receiver twice under one key.
                receiverList.remove(receivedMessageAble);
            }
        }
    }

    /**
     * Entry point for one packet. A null superCommand returns null before any dispatch. Otherwise
     * the module factory's result, if it is non-null, is dispatched synchronously, so the caller
     * gets the object back only after every receiver has run. For example, superCommand "msg" with
     * command "msg_notify" goes to createMsgHandler, becomes a MsgNotifyResponse, and is delivered
     * to the receivers under "msg:msg_notify". The optional ProtocolRequest goes to the receivers
     * and to the interactivity factory; no other factory sees it.
     */
    public BaseResponse2 createHandlerForModule(@NonNull BaseResponse2 clientRequest, @Nullable ProtocolRequest request) {
        BaseResponse2 responseObj;
        if (clientRequest.superCommand == null) {
            return null;
        }

        // Each case hands the packet to a factory that switches on the command. An unknown
        // superCommand falls to default and gives null, so the packet is dropped without a log
        // line from this method.
        switch (clientRequest.superCommand) {
            // The interactivity factory is the only one that also takes the ProtocolRequest,
            // because one of its response classes needs it when it is built.
            case "interactivity_msg":
                responseObj = createInteractivityHandler(clientRequest, request);
                break;
            case "contact":
                responseObj = createContactHandler(clientRequest);
                break;
            case "msg":
                responseObj = createMsgHandler(clientRequest);
                break;
            case "friend":
                responseObj = createFriendHandler(clientRequest);
                break;
            case "hchat":
                responseObj = createHchatHandler(clientRequest);
                break;
            case "timestamp":
                responseObj = createTimestampHandler(clientRequest);
                break;
            case "event":
                responseObj = createEventHandler(clientRequest);
                break;
            case "caltanex":
                // caltanex messages are dispatched as received
                responseObj = clientRequest;
                break;
            case "query":
                responseObj = createQueryHandler(clientRequest);
                break;
            case "biz":
                responseObj = createBizHandler(clientRequest);
                break;
            case "user":
                responseObj = createUserHandler(clientRequest);
                break;
            case "config":
                responseObj = createConfigHandler(clientRequest);
                break;
            case "voice":
                responseObj = createVoiceHandler(clientRequest);
                break;
            case "app":
                responseObj = createAppHandler(clientRequest);
                break;
            case "xplatform":
                responseObj = createXplatformHandler(clientRequest);
                break;
            case "device":
                responseObj = createDeviceHandler(clientRequest);
                break;
            case "pin":
                responseObj = createPinHandler(clientRequest);
                break;
            case "luckymoney":
                responseObj = createLuckyMoneyHandler(clientRequest);
                break;
            case "hchatGroup":
                responseObj = createHchatGroupHandler(clientRequest);
                break;
            // The http_proxy and multimedia factories, like the caltanex case above, return the
            // incoming packet object itself rather than building a new response type.
            case "http_proxy":
                responseObj = createHttpProxyHandler(clientRequest);
                break;
            case "multimedia":
                responseObj = createMultimediaHandler(clientRequest);
                break;
            case "security":
                responseObj = createSecurityHandler(clientRequest);
                break;
            case "hidns":
                responseObj = createHidnsHandler(clientRequest);
                break;
            case "appcenter":
                responseObj = createAppcenterHandler(clientRequest);
                break;
            default:
                responseObj = null;
                break;
        }
        // Only a non-null result is dispatched. A known module with an unknown command also lands
        // here as null and is skipped in the same way as an unknown module.
        if (responseObj != null) {
            notifyReceivers(responseObj, request);
        }
        // Returns the object that was dispatched. For caltanex, for http_proxy "common" and for
        // multimedia, that is the same instance the caller passed in.
        return responseObj;
    }

    /**
     * Public so it can be called directly, for example from tests, to deliver a response that was
     * already built, without going through the factories.
     */
    @VisibleForTesting
    public void notifyReceivers(BaseResponse2 clientRequest, @Nullable ProtocolRequest request) {
        // The key is read from the object being dispatched, not from the packet that produced it.
        // String concatenation turns a null command into the text "null". A caltanex packet, which
        // passes through whatever its command, would therefore be looked up as "caltanex:null" if
        // it had no command.
        String commandKey = clientRequest.superCommand + ":" + clientRequest.command;
        List<CommandReceiver> receiverLs = receiversByCommandKey.get(commandKey);
        // A missing list means nobody ever registered for this key, and that case is logged as an
        // error. An empty list left behind by unregisterReceiver passes this check, and the loop
        // below then does nothing.
        if (receiverLs == null) {
            LogUtil.e("MessageAnalyze", "registerReceiver receiverList null commandKey:" + commandKey);
            return;
        }
        // Receivers run one after another on the calling thread, in registration order. The loop
        // iterates the live list. If a receiver registers or unregisters itself for the same key
        // inside onReceivedMessage, the ArrayList changes during iteration and its iterator throws
        // ConcurrentModificationException. An exception thrown by a receiver is not caught here,
        // so the later receivers are not called and the exception propagates out of
        // createHandlerForModule.
        for (CommandReceiver receiverByCommand : receiverLs) {
            // registerReceiver never stores null. Nulls can only get into a list through the
            // public table, and this check skips them.
            if (receiverByCommand != null) {
                receiverByCommand.onReceivedMessage(clientRequest, request);
            }
        }
    }

    /**
     * Factory for the contact module. state_set builds the generic RawResponse and set builds
     * RawContentResponse; every other listed command has its own contact class, and unknown
     * commands return null. A null command returns before the switch, because switching on a null
     * String throws a NullPointerException. The other switch-based factories guard the same way.
     */
    public final BaseResponse2 createContactHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "notify":
                responseObj = new ContactNotifyResponse(clientRequest);
                break;
            case "query":
                responseObj = new ContactQueryResponse(clientRequest);
                break;
            case "state_set_notify":
                responseObj = new ContactStateSetNotifyResponse(clientRequest);
                break;
            case "state_query":
                responseObj = new ContactQueryResponse2(clientRequest);
                break;
            case "state_set":
                responseObj = new RawResponse(clientRequest);
                break;
            case "set":
                responseObj = new RawContentResponse(clientRequest);
                break;
            case "set_notify":
                responseObj = new ContactSetNotifyResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Factory for the message module, the largest table. Several commands share a class and are
     * told apart only by their command key at dispatch. msg_unread and msg_unread_notify both
     * build MsgUnreadResponse. msg_modify and msg_modify_notify both build
     * MsgModifyNotifyResponse. msg_request and the "A" form of tmsg_request both build
     * SendMsgResponse.
     */
    public final BaseResponse2 createMsgHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "msg_notify":
                responseObj = new MsgNotifyResponse(clientRequest);
                break;
            case "msg_request":
                responseObj = new SendMsgResponse(clientRequest);
                break;
            case "msg_sync":
                responseObj = new MessageAckResponse(clientRequest);
                break;
            case "msg_unread":
                responseObj = new MsgUnreadResponse(clientRequest);
                break;
            case "msg_modify":
                responseObj = new MsgModifyNotifyResponse(clientRequest);
                break;
            // the reply to our msg_cancel is the ack MessageLogic.handleRecallResponse reads; the
            // notify carries the recalled messages (MessageLogic, LabelMsgLogic)
            case "msg_cancel":
                responseObj = new MsgRecallResponse2(clientRequest);
                break;
            case "msg_cancel_notify":
                responseObj = new MsgRecallResponse(clientRequest);
                break;
            case "msg_delete":
                responseObj = new MsgDeleteResponse(clientRequest);
                break;
            case "msg_delete_notify":
                responseObj = new MsgDeleteNotifyResponse(clientRequest);
                break;
            case "msg_unread_notify":
                responseObj = new MsgUnreadResponse(clientRequest);
                break;
            case "contact_delete":
                responseObj = new ConvDeleteResponse(clientRequest);
                break;
            case "contact_delete_notify":
                responseObj = new ConvDeleteNotifyResponse(clientRequest);
                break;
            case "starlink_content_notify2":
                responseObj = new StarlinkContentNotifyResponse(clientRequest);
                break;
            case "get_starlink_content":
                responseObj = new StarlinkContentResponse(clientRequest);
                break;
            // msg_read_ack_notify builds the generic RawResponse here, while the app module's
            // command with the same name builds AppMsgReadAckNotifyResponse. The two keys differ
            // only by their prefix, "msg:" against "app:".
            case "msg_read_ack_notify":
                responseObj = new RawResponse(clientRequest);
                break;
            case "msg_modify_notify":
                responseObj = new MsgModifyNotifyResponse(clientRequest);
                break;
            case "msg_receipt_ack":
                responseObj = new EmptyResponse2(clientRequest);
                break;
            case "receipt_detail":
                responseObj = new MsgReceiptDetailResponse(clientRequest);
                break;
            // msg_read_ack also builds RawResponse, so receivers of either read-ack key get the
            // same class and must use the command to tell the request reply from the notify.
            case "msg_read_ack":
                responseObj = new RawResponse(clientRequest);
                break;
            case "msg_receipt_ack_notify":
                responseObj = new MsgReceiptAckNotifyResponse(clientRequest);
                break;
            // This command and the msg_label_* commands below build classes from the im.labelmsg
            // package, not from app.response.
            case "batch_get_msgs":
                responseObj = new QueryBatchMsgResponse(clientRequest);
                break;
            case "msg_label_read":
                // PlainResponse here is the im.labelmsg class imported by its simple name. The
                // hchat factory writes out app.response.PlainResponse in full to reach the other
                // class with that name.
                responseObj = new PlainResponse(clientRequest);
                break;
            case "msg_label_update":
                responseObj = new LabelMsgInfoResponse(clientRequest);
                break;
            case "msg_label_read_notify":
                responseObj = new PinInfoResponse(clientRequest);
                break;
            case "batch_get_label_msgids":
                responseObj = new LabelMsgIdsResponse(clientRequest);
                break;
            case "msg_label_notify2":
                responseObj = new LabelUpdateNotifyResponse(clientRequest);
                break;
            case "msg_analysis_notify":
                responseObj = new MsgAnalysisNotify(clientRequest);
                break;
            case "batch_get_msg_analysis_qry":
                responseObj = new MsgBatchGetAnalysisResult(clientRequest);
                break;
            case "verify_read_ack_notify":
                responseObj = new VerifyReadAckNotifyResponse(clientRequest);
                break;
            // verify_read_ack builds PlainResponse4, the class that hchat set_personal also
            // builds. Each reaches only the receivers under its own key.
            case "verify_read_ack":
                responseObj = new PlainResponse4(clientRequest);
                break;
            // The five reply commands build the MsgReply types directly as response objects. These
            // objects go through the same dispatch as any other response, for example under the
            // key "msg:msg_reply_notify".
            case "get_msg_extension_data":
                responseObj = new MsgReplySyncTask(clientRequest);
                break;
            case "msg_reply_notify":
                responseObj = new MsgReplyRemindTask(clientRequest);
                break;
            case "msg_reply_update":
                responseObj = new MsgReplyUpdateRequest(clientRequest);
                break;
            case "batch_get_msg_reply":
                responseObj = new MsgReplyFetcher(clientRequest);
                break;
            case "get_reply_uids":
                responseObj = new MsgReplyUidsTask(clientRequest);
                break;
            // The same command carries two shapes, chosen by the packet type. Type "R" builds
            // TmsgNotifyResponse and type "A" (the ack) builds SendMsgResponse. Any other type,
            // including null, leaves the result null, so the packet is not dispatched. Calling
            // equals on the literal avoids a NullPointerException when type is null.
            case "tmsg_request":
                if ("R".equals(clientRequest.type)) {
                    responseObj = new TmsgNotifyResponse(clientRequest);
                } else if ("A".equals(clientRequest.type)) {
                    responseObj = new SendMsgResponse(clientRequest);
                }
                break;
            default:
                break;
        }

        return responseObj;
    }

    /**
     * Factory for the event module. event_notify and session_event_notify each map to their own
     * class. event_request, like tmsg_request in the message factory, chooses its class by packet
     * type.
     */
    public final BaseResponse2 createEventHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "event_notify":
                responseObj = new EventMessage(clientRequest);
                break;
            case "session_event_notify":
                responseObj = new SessionEventNotify(clientRequest);
                break;
            case "event_request":
                // Type "R" builds PublicMsgReadAckNotify and type "A" builds PlainResponse5. Any
                // other type, including null, leaves the result null, so the packet is not
                // dispatched. This case has no break, so control runs on into default, which only
                // breaks; the result is the same as if a break were here.
                if ("R".equals(clientRequest.type)) {
                    responseObj = new PublicMsgReadAckNotify(clientRequest);
                } else if ("A".equals(clientRequest.type)) {
                    responseObj = new PlainResponse5(clientRequest);
                }
            default:
                break;
        }

        return responseObj;
    }

    /**
     * Factory for the user module. set_vip_notify2 and set_vip_notify3 share one case and one
     * class, and move_vip and kickout both build HttpErrorResponse. Receivers tell the shared
     * cases apart by the key, for example "user:kickout" against "user:move_vip".
     */
    public final BaseResponse2 createUserHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "list_append":
                responseObj = new UserListAppendResponse(clientRequest);
                break;
            case "set_device":
                responseObj = new UserSetDeviceResponse(clientRequest);
                break;
            case "move_vip":
                responseObj = new HttpErrorResponse(clientRequest);
                break;
            case "set_vip_notify2":
            case "set_vip_notify3":
                responseObj = new UserSetTopNotifyResponse(clientRequest);
                break;
            case "move_vip_notify":
                responseObj = new UserMoveVipNotify(clientRequest);
                break;
            // The list_* commands build classes from the userlist package. list_change, list_sync,
            // list_item_modify, list_seq_modify, list_item_delete and list_append each have their
            // own class.
            case "list_change":
                responseObj = new UserListChangeNotifyResponse(clientRequest);
                break;
            case "list_sync":
                responseObj = new UserListSyncResponse(clientRequest);
                break;
            case "login_ready":
                responseObj = new LoginReadyResponse(clientRequest);
                break;
            case "set_data":
                responseObj = new XmlBodyResponse(clientRequest);
                break;
            case "set_data_notify":
                responseObj = new UserSetDataNotify(clientRequest);
                break;
            case "kickout":
                responseObj = new HttpErrorResponse(clientRequest);
                break;
            case "list_item_modify":
                responseObj = new UserListItemModifyResponse(clientRequest);
                break;
            case "list_seq_modify":
                responseObj = new UserListSeqModifyResponse(clientRequest);
                break;
            case "set":
                responseObj = new UserSetResponse(clientRequest);
                break;
            case "set_vip":
                responseObj = new UserSetTopResponse(clientRequest);
                break;
            case "list_item_delete":
                responseObj = new UserListItemDeleteResponse(clientRequest);
                break;
            case "query":
                responseObj = new UserQueryResponse(clientRequest);
                break;
            // get_data has no break and runs into default, which only breaks, so the
            // UserGetDataResponse built here is still returned.
            case "get_data":
                responseObj = new UserGetDataResponse(clientRequest);
            default:
                break;
        }

        return responseObj;
    }

    /**
     * Factory for the hchatGroup module. Each of the five commands builds its own class from the
     * app.group package, and any other command gives null.
     */
    public final BaseResponse2 createHchatGroupHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "move_hchat_multi_team_notify":
                responseObj = new GroupTeamMoveGroupNotifyResponse(clientRequest);
                break;
            case "modify_hchat_multi_team_notify":
                responseObj = new GroupTeamModifyNotifyResponse(clientRequest);
                break;
            case "delete_hchat_multi_team_notify":
                responseObj = new GroupDeleteTeamNotifyResponse(clientRequest);
                break;
            case "get_hchat_multi_all_team":
                responseObj = new GroupGetTeamResponse(clientRequest);
                break;
            case "create_hchat_multi_team_notify":
                responseObj = new GroupCreateTeamNotifyResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Factory for the hchat module. Most commands map one to one, with some classes shared: join
     * and join_notify both build GroupJoinResponse, and set_info, transfer, notify and disband all
     * build the generic RawResponse. Request replies often use the small generic classes, such as
     * PlainXmlResponse, TextBodyResponse or PlainResponse3, while the *_notify commands mostly
     * have dedicated Group classes.
     */
    public final BaseResponse2 createHchatHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "create":
                responseObj = new GroupCreateResponse(clientRequest);
                break;
            case "create_notify":
                responseObj = new GroupCreateNotifyResponse(clientRequest);
                break;
            case "add_member_notify":
                responseObj = new GroupAddMemberNotifyResponse(clientRequest);
                break;
            case "add_member":
                responseObj = new GroupAddMemberResponse(clientRequest);
                break;
            case "delete_member":
                // Written in full because the simple name PlainResponse in this file already
                // refers to the im.labelmsg import.
                responseObj = new app.response.PlainResponse(clientRequest);
                break;
            case "set_card":
                responseObj = new SimpleXmlResponse(clientRequest);
                break;
            case "delete_member_notify":
                responseObj = new GroupDeleteMemberNotifyResponse(clientRequest);
                break;
            case "delete_manager":
                responseObj = new RawXmlResponse(clientRequest);
                break;
            case "quit":
                responseObj = new TextBodyResponse(clientRequest);
                break;
            case "get_monicker":
                responseObj = new GroupGetMemberResponse(clientRequest);
                break;
            case "quit_notify":
                responseObj = new GroupQuitNotifyResponse(clientRequest);
                break;
            case "add_member_ack_notify":
                responseObj = new GroupAddMemberAckNotifyResponse(clientRequest);
                break;
            case "add_manager_notify":
                // The same class serves add_manager_notify and delete_manager_notify. The command
                // name is passed as the second constructor argument, and that argument is the only
                // difference between the two cases.
                responseObj = new GroupAddManagerNotifyResponse2(clientRequest, "add_manager_notify");
                break;
            case "add_manager":
                responseObj = new PlainXmlResponse(clientRequest);
                break;
            case "get_card":
                responseObj = new GroupGetCardResponse(clientRequest);
                break;
            case "personal_notify":
                responseObj = new GroupInfoResponse(clientRequest);
                break;
            case "set_info":
                responseObj = new RawResponse(clientRequest);
                break;
            case "set_info_notify":
                responseObj = new GroupSetInfoNotifyResponse(clientRequest);
                break;
            case "disband_notify":
                responseObj = new GroupDisbandNotifyResponse(clientRequest);
                break;
            case "join_notify":
                responseObj = new GroupJoinResponse(clientRequest);
                break;
            case "change_corp":
                responseObj = new GroupPlainResponse(clientRequest);
                break;
            case "transfer":
                responseObj = new RawResponse(clientRequest);
                break;
            case "transfer_notify":
                responseObj = new GroupTransferNotifyResponse(clientRequest);
                break;
            case "add_member_ack":
                // add_member_ack builds PlainResponse3, the class that friend set also builds.
                // Each still reaches only the receivers under its own key.
                responseObj = new PlainResponse3(clientRequest);
                break;
            case "join_ack":
                responseObj = new ErrorResponse(clientRequest);
                break;
            case "set_msg_scheme":
                responseObj = new GroupSetMsgSchemeResponse(clientRequest);
                break;
            case "get_list":
                responseObj = new GroupGetListResponse(clientRequest);
                break;
            case "batch_get_msg_scheme":
                responseObj = new GroupBatchGetMsgSchemeResponse(clientRequest);
                break;
            case "query_diff_corp":
                responseObj = new GroupQueryDiffCorpResponse(clientRequest);
                break;
            case "set_personal":
                responseObj = new PlainResponse4(clientRequest);
                break;
            case "change_corp_notify":
                responseObj = new GroupChangeCorpNotifyResponse(clientRequest);
                break;
            case "set_card_notify":
                responseObj = new GroupSetCardNotifyResponse(clientRequest);
                break;
            case "get_group_head_picture":
                responseObj = new GroupRawResponse(clientRequest);
                break;
            case "group_head_picture_update":
                responseObj = new GroupSimpleResponse(clientRequest);
                break;
            case "batch_get":
                responseObj = new GroupBatchGetResponse(clientRequest);
                break;
            case "delete_manager_notify":
                responseObj = new GroupAddManagerNotifyResponse2(clientRequest, "delete_manager_notify");
                break;
            case "notify":
                responseObj = new RawResponse(clientRequest);
                break;
            case "join":
                responseObj = new GroupJoinResponse(clientRequest);
                break;
            case "disband":
                responseObj = new RawResponse(clientRequest);
                break;
            case "get_member":
                responseObj = new GroupGetMemberResponse2(clientRequest);
                break;
            case "join_ack_notify":
                responseObj = new GroupSysMsgJoinAckNotifyResponse(clientRequest);
                break;
            default:
                break;
        }

        return responseObj;
    }

    /**
     * Only the command "user" is recognised. Calling equals on the literal makes a null command
     * return null without a separate check; the voice and security factories use the same pattern.
     */
    public final BaseResponse2 createTimestampHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if ("user".equals(clientRequest.command)) {
            responseObj = new TimestampResponse(clientRequest);
        }
        return responseObj;
    }

    /**
     * Factory for the friend module. block and get_block both build FriendGetBlockResponse.
     * add_notify and ack_notify build two different classes, FriendAddNotifyResponse2 and
     * FriendAddNotifyResponse. get_team uses the generic RawResponse.
     */
    public final BaseResponse2 createFriendHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "add":
                responseObj = new FriendAddResponse(clientRequest);
                break;
            case "add_notify":
                responseObj = new FriendAddNotifyResponse2(clientRequest);
                break;
            case "delete":
                responseObj = new FriendDeleteResponse(clientRequest);
                break;
            case "friend_change":
                responseObj = new FriendChangeResponse(clientRequest);
                break;
            case "ack_notify":
                responseObj = new FriendAddNotifyResponse(clientRequest);
                break;
            case "block":
                responseObj = new FriendGetBlockResponse(clientRequest);
                break;
            case "get_block":
                responseObj = new FriendGetBlockResponse(clientRequest);
                break;
            case "find":
                responseObj = new FindFriendResponse(clientRequest);
                break;
            case "get_team":
                responseObj = new RawResponse(clientRequest);
                break;
            case "set":
                responseObj = new PlainResponse3(clientRequest);
                break;
            case "q_type":
                responseObj = new ExtraParamsResponse(clientRequest);
                break;
            case "add_ack":
                responseObj = new FriendAddAckResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Factory for the query module. Each of its nine commands builds a different class, and
     * unknown commands give null.
     */
    public final BaseResponse2 createQueryHandler(@NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "batch_get_diff_msgs":
                responseObj = new MessagesGetDiffResponse(clientRequest);
                break;
            case "get_latest_contacts":
                responseObj = new LatestContactsResponse(clientRequest);
                break;
            case "query_status_data":
                responseObj = new QueryStatusDataResponse(clientRequest);
                break;
            case "get_list_change":
                responseObj = new QueryChangeResponse(clientRequest);
                break;
            case "get_both_list":
                responseObj = new QueryBothListResponse(clientRequest);
                break;
            case "get_msg_info":
                responseObj = new GetMsgInfoResponse(clientRequest);
                break;
            case "get_op_list":
                responseObj = new OpListResponse(clientRequest);
                break;
            case "get_msg_list":
                responseObj = new EventBatchResponse(clientRequest);
                break;
            case "get_offline_msg":
                responseObj = new OfflineMsgResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Factory for the biz module. biz_data_update and biz_data_notify share one case, so both
     * arrive as BizDataUpdateResponse under different keys, for example "biz:biz_data_notify".
     */
    public final BaseResponse2 createBizHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "get_full_data":
                responseObj = new BizDataSetResponse(clientRequest);
                break;
            case "get_biz_data":
                responseObj = new BizGetBizDataResponse(clientRequest);
                break;
            case "biz_data_update":
            case "biz_data_notify":
                responseObj = new BizDataUpdateResponse(clientRequest);
                break;
            default:
                break;
        }

        return responseObj;
    }

    /**
     * Factory for the config module. get_static_config and get_dynamic_config both build
     * StaticConfigResponse, while get_static_config_list builds ConfigResponse.
     */
    public final BaseResponse2 createConfigHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "get_static_config":
                responseObj = new StaticConfigResponse(clientRequest);
                break;
            case "get_static_config_list":
                responseObj = new ConfigResponse(clientRequest);
                break;
            // This case has no break and runs into default, which only breaks, so the object built
            // here is returned.
            case "get_dynamic_config":
                responseObj = new StaticConfigResponse(clientRequest);
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Only "asr" is recognised. The literal equals makes a null command return null.
     */
    public final BaseResponse2 createVoiceHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if ("asr".equals(clientRequest.command)) {
            responseObj = new VoiceAsrResponse(clientRequest);
        }
        return responseObj;
    }

    /**
     * TextUtils.isEmpty rejects both null and the empty string before the switch. The single
     * recognised command builds WatermarkRefreshNotify; anything else gives null.
     */
    public final BaseResponse2 createXplatformHandler(@NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (TextUtils.isEmpty(clientRequest.command)) {
            return null;
        }

        switch (clientRequest.command) {
            case "xplatform_refresh_notify":
                responseObj = new WatermarkRefreshNotify(clientRequest);
                break;
            default:
                break;
        }

        return responseObj;
    }

    /**
     * Factory for the app module. msg_push_notify and msg_push_notify2 build the same class in
     * separate cases. msg_read_ack uses RawResponse, while its notify form has a dedicated class.
     */
    public final BaseResponse2 createAppHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "msg_read_ack_notify":
                responseObj = new AppMsgReadAckNotifyResponse(clientRequest);
                break;
            case "msg_push_notify":
                responseObj = new AppMsgPushNotifyResponse(clientRequest);
                break;
            case "msg_push_notify2":
                responseObj = new AppMsgPushNotifyResponse(clientRequest);
                break;
            case "msg_route":
                responseObj = new AppMsgRouteResponse(clientRequest);
                break;
            case "msg_read_ack":
                responseObj = new RawResponse(clientRequest);
                break;
            case "get_group_app_contacts":
                responseObj = new GroupAppContactsResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Factory for the appcenter module. Each of its four commands builds its own class, and
     * unknown commands give null.
     */
    public final BaseResponse2 createAppcenterHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "get_latest_appcenters":
                responseObj = new AppCenterGetLatestResponse(clientRequest);
                break;
            case "appcenter_notify":
                responseObj = new AppCenterNotifyResponse(clientRequest);
                break;
            case "appcenter_contact_notify":
                responseObj = new AppCenterContactNotifyResponse(clientRequest);
                break;
            case "appcenter_read_ack_notify":
                responseObj = new AppCenterReadAckNotifyResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }

    /**
     * Uses an if chain instead of a switch. "event" builds ResponseCopy and "event_notify" builds
     * DeviceEventNotifyResponse. The equals calls are on literals, so they would also handle null;
     * the explicit null check just returns earlier.
     */
    public final BaseResponse2 createDeviceHandler(@NonNull BaseResponse2 clientRequest) {
        BaseResponse2 response = null;
        if (clientRequest.command == null) {
            return null;
        }
        if ("event".equals(clientRequest.command)) {
            response = new ResponseCopy(clientRequest);
        } else if ("event_notify".equals(clientRequest.command)) {
            response = new DeviceEventNotifyResponse(clientRequest);
        }
        return response;
    }

    /**
     * Factory for the pin module. event_list_sync, event_user_del and change_notify all build
     * PinEventListResponse, so a receiver that listens to more than one of them can read the key,
     * for example "pin:event_user_del", to tell which one arrived.
     */
    public final BaseResponse2 createPinHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 responseObj = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "changed_session_list":
                responseObj = new PinChangeSessionListResponse(clientRequest);
                break;
            case "event_list_sync":
            case "event_user_del":
            case "change_notify":
                responseObj = new PinEventListResponse(clientRequest);
                break;
            default:
                break;
        }
        return responseObj;
    }


    /**
     * Factory for the luckymoney module. Each of the three notify commands builds its own class.
     */
    public final BaseResponse2 createLuckyMoneyHandler(
            @NonNull BaseResponse2 clientRequest) {
        BaseResponse2 response = null;
        if (clientRequest.command == null) {
            return null;
        }
        switch (clientRequest.command) {
            case "open_notify_new":
                response = new LuckyMoneyOpenNotifyResponse(clientRequest);
                break;
            case "finish_notify":
                response = new LuckyMoneyFinishNotifyResponse(clientRequest);
                break;
            case "pay_notify_new":
                response = new LuckyMoneyPayNotifyResponse(clientRequest);
                break;
            default:
                break;
        }

        return response;
    }

    /**
     * Only "common" is accepted, and the incoming object is returned unchanged, so receivers under
     * "http_proxy:common" get the packet as it was decoded. The parameter has no annotation but is
     * dereferenced at once, so it must be non-null.
     */
    public final BaseResponse2 createHttpProxyHandler(BaseResponse2 request) {
        BaseResponse2 response = null;
        if (request.command == null) {
            return null;
        }

        switch (request.command) {
            case "common":
                response = request;
                break;
            default:
                break;
        }

        return response;
    }

    /**
     * Accepts any non-null command and returns the incoming object itself. Every multimedia packet
     * is therefore dispatched under "multimedia:" plus its command, whether or not any receiver
     * registered for that key. A key nobody registered only produces the missing-list log in
     * notifyReceivers.
     */
    public final BaseResponse2 createMultimediaHandler(BaseResponse2 request) {
        BaseResponse2 response = null;
        if (request.command == null) {
            return null;
        } else {
            // The else only sets the result. Any non-null command, known or unknown, reaches the
            // return with the original object.
            response = request;
        }

        return response;
    }

    /**
     * Only "verify" is recognised, and it builds VerifyResponse. Any other command, including
     * null, gives null.
     */
    public final BaseResponse2 createSecurityHandler(@NonNull BaseResponse2 clientRequest) {
        BaseResponse2 response = null;
        if ("verify".equals(clientRequest.command)) {
            response = new VerifyResponse(clientRequest);
        }
        return response;
    }

    /**
     * Factory for the interactivity_msg module. data_load, data_query and data_submit share
     * InteractivityResponse and differ only by their dispatch key.
     */
    public final BaseResponse2 createInteractivityHandler(BaseResponse2 request, @Nullable ProtocolRequest protocolRequest) {
        BaseResponse2 response = null;
        if (request.command == null) {
            return null;
        }
        switch (request.command) {
            case "event_notify":
                response = new InteractivityEventNotify(request);
                break;
            case "data_load":
            case "data_query":
            case "data_submit":
                response = new InteractivityResponse(request);
                break;
            case "personal_msg_content_changed_notify":
                response = new PersonalContentChangedNotify(request);
                break;
            case "batch_get_content":
                // The ProtocolRequest is passed on exactly as received, so BatchGetContentResponse
                // may get null when createHandlerForModule was called without one.
                response = new BatchGetContentResponse(request, protocolRequest);
                break;
            case "dynamic_content_changed_notify":
                response = new DynamicContentChangedNotify(request);
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * Factory for the hidns module. Each of its three commands builds its own class, and unknown
     * commands give null.
     */
    public final BaseResponse2 createHidnsHandler(BaseResponse2 request) {
        BaseResponse2 response = null;
        if (request.command == null) {
            return null;
        }

        switch (request.command) {
            case "refresh_notify":
                response = new EmptyResponse4(request);
                break;
            case "test_notify":
                response = new ExtraContentResponse(request);
                break;
            case "query_endpoints_testtasks":
                response = new GzipBase64Response(request);
                break;
            default:
                break;
        }

        return response;
    }

    /**
     * Registers the fixed set of default receivers. The order here is the order in which they are
     * called for any key they share, for example ChatLogic before MessageLogic if both expect the
     * same key. InteractivityMsgLogic appears three times. The second and third registrations add
     * nothing, because registerReceiver skips a receiver already present under a key.
     */
    public final void registerDefaultReceivers() {
        registerReceiver(ChatLogic.getInstance());
        registerReceiver(ContactLogic.getInstance());
        registerReceiver(LoginLogic.getInstance());
        registerReceiver(NotificationLogic.getInstance());
        registerReceiver(PersonalInfoLogic.getInstance());
        registerReceiver(SystemMessageLogic.getInstance());
        registerReceiver(FriendLogic.getInstance());
        registerReceiver(GroupLogic.getInstance());
        registerReceiver(ContactSync.getInstance());
        registerReceiver(GroupMemberSyncManager.getInstance());
        registerReceiver(GroupCardManager.getInstance());
        registerReceiver(SettingLogic.getInstance());
        registerReceiver(TimestampLogic.getInstance());
        registerReceiver(MessageReadManager.getInstance());
        registerReceiver(IncrementalUpdateLogic.getInstance());
        registerReceiver(TaskLogic.getInstance());
        registerReceiver(DralaLiaLogic.getInstance());
        registerReceiver(CorpLogic.getInstance());
        registerReceiver(AppCenterLogic.getInstance());
        registerReceiver(MessageLogic.getInstance());
        registerReceiver(MessageCenterManager.getInstance());
        registerReceiver(MessageLostMsgFetchLogic.getInstance());
        registerReceiver(TopConversationLogic.getInstance());
        registerReceiver(LuckyMoneyChannelLogic.getInstance());
        registerReceiver(ConfigManager.getInstance());
        registerReceiver(GroupAppLogic.getInstance());
        registerReceiver(FollowLogic.getInstance());
        // the cloud lists (follows, phone contacts) hand their answers on to FollowLogic and the others
        registerReceiver(CloudListChannel.getInstance());
        registerReceiver(InteractivityMsgLogic.getInstance());
        registerReceiver(PinEventManager.getInstance());
        registerReceiver(VerifyBoxLogic.getInstance());
        registerReceiver(RoamMsgSearchLogic.getInstance());
        registerReceiver(UserUnreadConversationLogic.getInstance());
        registerReceiver(HiDnsLogic.getInstance());
        registerReceiver(GroupHonorLogic.getInstance());
        // Repeat registration: each key InteractivityMsgLogic reports already holds it, so this
        // call and the one two lines below leave the table unchanged.
        registerReceiver(InteractivityMsgLogic.getInstance());
        registerReceiver(LabelMsgLogic.getInstance());
        registerReceiver(MsgAnalysisHandler.getInstance());
        registerReceiver(InteractivityMsgLogic.getInstance());
        registerReceiver(ChainFingerManager.getInstance());
        registerReceiver(BizStrategyDataLogic.getInstance());
        registerReceiver(WaterMarkManager.getInstance());
        registerReceiver(FlutterSearchChannel2.getInstance());
        registerReceiver(AiAssistantLogic.getInstance());
        // The last receiver registered, so for any key it shares with an earlier receiver it runs
        // last. Calling this method again on a live analyzer changes nothing for receivers whose
        // reported keys are unchanged.
        registerReceiver(ScheduleWidgetLogic.getInstance());
    }
}

/*
 * Turns incoming call messages into call-log chat messages saved locally, then refreshes the open
 * chat. onCallLogMessage goes through dispatchCallLog, which sends two-party calls to
 * createDoubleConfNotify and other calls to the conference-creation path.
 * onPrecipitationEndMeeting goes through saveCallLog, which picks a call type, stops on TYPE_NONE,
 * and routes to buildCallLogContent or sendSingleCallLog. Every save ends in insertChatInformation
 * or insertConfChatInformation, and each returns a ChatInformation only when the stored message id
 * is positive. Callers then notify CallHandler only when the message's target id is the chat
 * currently open.
 */
package voice.calllog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.flutter.entitie.FCallLogMessage;
import com.baidu.hi.voice.interactor.CallHandler;

import account2.AccountManager2;

import app.db.MeetingDao;

import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

/**
 * 收到通话消息 分发
 */
public class CallLogMessageHandler implements CallLogHandler {
    /**
     * Tag passed to every VoipFacade log call in this class.
     */
    public static final String TAG_CALL_LOG = "FVoiceCallLog";

    // 无法确定通话类型，不记录
    public static final int TYPE_NONE = -100;

    /**
     * Codes written into saved messages as disconnect cause, content or call type; each value
     * equals the number in its name, so String.valueOf(TYPE_23) is "23".
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_3 = 3;
    public static final int TYPE_5 = 5;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_24 = 24;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_28 = 28;
    public static final int TYPE_29 = 29;
    public static final int TYPE_31 = 31;
    public static final int TYPE_33 = 33;
    public static final int TYPE_36 = 36;
    public static final int TYPE_37 = 37;
    public static final int TYPE_38 = 38;
    public static final int TYPE_39 = 39;
    public static final int TYPE_40 = 40;
    public static final int TYPE_41 = 41;
    public static final int TYPE_42 = 42;
    public static final int TYPE_43 = 43;
    public static final int TYPE_45 = 45;
    public static final int TYPE_46 = 46;
    public static final int TYPE_48 = 48;
    public static final int TYPE_50 = 50;
    public static final int TYPE_51 = 51;
    public static final int TYPE_52 = 52;
    public static final int TYPE_53 = 53;
    public static final int TYPE_54 = 54;
    public static final int TYPE_55 = 55;

    /**
     * Logs the event, then applies the same type selection and mapping as any other call end
     * through saveCallLog.
     */
    @Override
    public void onPrecipitationEndMeeting(@NonNull FCallLogMessage message) {
        VoipFacade.logCallNotice(TAG_CALL_LOG, "precipitationEndMeetingMsg");
        saveCallLog(message);
    }

    /**
     * Singleton captured when the handler is created and used for all saves, while the
     * current-chat checks look up ChatLogic.getInstance() again.
     */
    public final ChatLogic chatLogic = ChatLogic.getInstance();

    /**
     * 单人 通知
     */
    public final void createDoubleConfNotify(FCallLogMessage message) {
        boolean isSuccess = message.isCreateSuccess();
        String disconnectCause;
        // The cause string is "3" when creation succeeded and "1" otherwise; it also becomes the
        // message content, because createChatInformation reuses the cause as content.
        if (isSuccess) {
            disconnectCause = String.valueOf(3);
        } else {
            disconnectCause = String.valueOf(1);
        }

        VoipFacade.logCallInfo(TAG_CALL_LOG, "createDoubleConfNotifyMsg");
        boolean isVideo = message.isVideoCall();
        long from = message.getFrom();
        // The message's to id serves as both owner and peer of the saved entry, and as the chat id
        // compared below.
        long convId = message.getTo();
        long selfId = AccountManager2.getInstance().getUserIdValue();

        int callType;
        // Sender equal to the current user gives TYPE_39 for audio or 80 for video; anyone else
        // gives TYPE_40 or 81, the same 80/81 split getVideoCallType makes.
        if (from == selfId) {
            // 自己发起
            callType = isVideo ? 80 : TYPE_39;
        } else {
            // 对方发起
            callType = isVideo ? 81 : TYPE_40;
        }

        // Direction is fixed at 1. The result is null when the peer is a known meeting or a
        // conference number, or when the save fails.
        ChatInformation chatInformation = createChatInformation(from, convId, convId, disconnectCause,
                callType, 1, isVideo);

        // A refresh is pushed only if a message was saved and the user is viewing this
        // conversation.
        if (chatInformation != null && ChatLogic.getInstance()
                .getCurrentChatId() == convId) {
            CallHandler.getInstance()
                    .notifyCallLogChangedAsync(chatInformation, true);
        }
    }

    /**
     * Maps the disconnect cause, and for some causes the reason, to a log code (disconnectCause),
     * optional content, and a call type (resultType). Some branches first save an extra entry with
     * direction 1 and then fall through to the main save at the end. When no branch picks a code,
     * nothing is saved.
     */
    public final void buildCallLogContent(@NonNull FCallLogMessage message,
                                          int callType) {
        int cause = message.getDisconnectCause();
        int reason = message.getDisconnectReason();
        // peerId and to both hold the message's to id.
        long peerId = message.getTo();
        boolean isVideo = message.isVideoCall();

        long from = message.getFrom();
        long to = message.getTo();

        // Branches that set TYPE_41 only for audio leave this 82 for video calls; other branches
        // replace it with the caller's callType.
        int resultType = 82;
        String disconnectCause = null;
        String callLogContent = null;
        // 这些断开原因需再根据是否展示通话时长判断
        boolean checkDuration = false;
        ChatInformation chatInformation;

        // Example: cause 3 sets code "23" and keeps callType with no content, so the final save
        // uses createChatInformation with content "23".
        switch (cause) {
            case 1:
            case 2:
            case 11:
            case 12:
            case 16:
            case 20:
            case 71:
            case 73:
            case 303:
            case 1401:
                // These causes are resolved in the checkDuration block below, depending on whether
                // duration is shown and on the reason.
                checkDuration = true;
                break;
            case 3:
                disconnectCause = String.valueOf(TYPE_23);
                resultType = callType;
                break;
            case 4:
                // Reason 10 is the only reason here that sets content, so its entry goes through
                // insertChatInformation with cause and content both "45".
                switch (reason) {
                    case 2:
                        disconnectCause = String.valueOf(TYPE_37);
                        resultType = callType;
                        break;
                    case 3:
                        disconnectCause = String.valueOf(TYPE_36);
                        resultType = callType;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        disconnectCause = String.valueOf(TYPE_1);
                        resultType = callType;
                        break;
                    case 10:
                        if (!isVideo) {
                            resultType = TYPE_41;
                        }
                        disconnectCause = String.valueOf(TYPE_45);
                        callLogContent = String.valueOf(TYPE_45);
                        break;
                    default:
                        disconnectCause = String.valueOf(TYPE_22);
                        resultType = callType;
                        break;
                }
                break;
            case 5:
                // With duration shown the content is the code plus the duration, e.g. duration 42
                // gives "21-42".
                if (message.isNeedShowCallDuration()) {
                    disconnectCause = String.valueOf(TYPE_21);
                    callLogContent = disconnectCause + "-" + message.getCallDuration();
                    resultType = callType;
                } else if (reason == 6) {
                    chatInformation = createChatInformation(from, to, peerId, String.valueOf(TYPE_26),
                            callType, 1, isVideo);
                    if (chatInformation != null && ChatLogic.getInstance()
                            .getCurrentChatId() == to) {
                        CallHandler.getInstance()
                                .notifyCallLogChangedAsync(chatInformation, true);
                    }
                    if (!isVideo) {
                        resultType = TYPE_41;
                    }
                    disconnectCause = String.valueOf(TYPE_38);
                } else {
                    disconnectCause = String.valueOf(TYPE_26);
                    resultType = callType;
                }
                break;
            case 6:
                // Reasons other than 8 and 9 give code "27" only. For 8 or 9 with duration 30, an
                // extra entry with cause "27" and content "30" is saved, then a main entry with
                // cause and content "50".
                if (reason != 8 && reason != 9) {
                    disconnectCause = String.valueOf(TYPE_27);
                    resultType = callType;
                    break;
                }
                chatInformation = insertChatInformation(from, to, peerId, String.valueOf(TYPE_27),
                        "" + message.getCallDuration(), callType, 1, isVideo);
                if (chatInformation != null && ChatLogic.getInstance()
                        .getCurrentChatId() == to) {
                    CallHandler.getInstance()
                            .notifyCallLogChangedAsync(chatInformation, true);
                }
                if (!isVideo) {
                    resultType = TYPE_41;
                }
                disconnectCause = String.valueOf(TYPE_50);
                callLogContent = disconnectCause;
                break;
            case 7:
            case 10:
                // Causes 7 and 10 use code "29" with TYPE_41 for audio or 82 for video.
                if (!isVideo) {
                    resultType = TYPE_41;
                }
                disconnectCause = String.valueOf(TYPE_29);
                break;
            case 8:
            case 13:
                disconnectCause = String.valueOf(TYPE_24);
                resultType = callType;
                break;
            case 9:
                disconnectCause = String.valueOf(TYPE_25);
                resultType = callType;
                break;
            case 14:
                // Without duration shown, cause 14 leaves the code null, so nothing is saved.
                if (message.isNeedShowCallDuration()) {
                    disconnectCause = String.valueOf(TYPE_21);
                    callLogContent = disconnectCause + "-" + message.getCallDuration();
                    resultType = callType;
                }
                break;
            case 15:
                // Cause 15 saves an extra "26" entry first, then the main entry with code "39".
                chatInformation = createChatInformation(from, to, peerId, String.valueOf(TYPE_26),
                        callType, 1, isVideo);
                if (chatInformation != null && ChatLogic.getInstance()
                        .getCurrentChatId() == to) {
                    CallHandler.getInstance()
                            .notifyCallLogChangedAsync(chatInformation, true);
                }
                if (!isVideo) {
                    resultType = TYPE_41;
                }
                disconnectCause = String.valueOf(TYPE_39);
                break;
            case 17:
                if (!isVideo) {
                    resultType = TYPE_41;
                }
                disconnectCause = String.valueOf(TYPE_46);
                break;
            case 72:
                disconnectCause = String.valueOf(TYPE_22);
                resultType = callType;
                break;
            case 74:
                disconnectCause = String.valueOf(TYPE_54);
                resultType = callType;
                break;
            case 75:
                disconnectCause = String.valueOf(TYPE_53);
                resultType = callType;
                break;
            case 76:
                disconnectCause = String.valueOf(TYPE_55);
                resultType = callType;
                break;
            case 301:
                disconnectCause = String.valueOf(TYPE_52);
                resultType = callType;
                break;
            case 302:
                disconnectCause = String.valueOf(TYPE_51);
                resultType = callType;
                break;
            // Unlisted causes leave the code null and end in the early return below.
            default:
                break;
        }

        // Without duration: cause 2 gives "27"; cause 71 gives "22" with type fixed at TYPE_39
        // whatever callType is; causes 1 and 303 save nothing. Every other cause gives "29", and
        // cause 11 first saves an extra "26" entry for outgoing calls or "25" for incoming ones.
        if (checkDuration) {
            if (!message.isNeedShowCallDuration()) {
                if (cause == 2) {
                    disconnectCause = String.valueOf(TYPE_27);
                    resultType = callType;
                } else if (cause == 71) {
                    disconnectCause = String.valueOf(TYPE_22);
                    resultType = TYPE_39;
                } else if (cause != 303 && cause != 1) {
                    if (cause == 11 && message.isOutGoing()) {
                        chatInformation = insertChatInformation(from, to, peerId, String.valueOf(TYPE_26),
                                String.valueOf(TYPE_26), callType, 1, isVideo);
                        if (chatInformation != null && ChatLogic.getInstance()
                                .getCurrentChatId() == to) {
                            CallHandler.getInstance()
                                    .notifyCallLogChangedAsync(chatInformation, true);
                        }
                    } else if (cause == 11 && message.isInComing()) {
                        chatInformation = insertChatInformation(from, to, peerId, String.valueOf(TYPE_25),
                                String.valueOf(TYPE_25), callType, 1, isVideo);
                        if (chatInformation != null && ChatLogic.getInstance()
                                .getCurrentChatId() == to) {
                            CallHandler.getInstance()
                                    .notifyCallLogChangedAsync(chatInformation, true);
                        }
                    }
                    if (!isVideo) {
                        resultType = TYPE_41;
                    }
                    disconnectCause = String.valueOf(TYPE_29);
                }
            } else if (cause == 12 || cause == 16 || cause == 11 || cause == 20
                    || cause == 1 && reason == 10) {
                chatInformation = insertChatInformation(from, to, peerId, String.valueOf(TYPE_21),
                        "" + message.getCallDuration(), callType, 1, isVideo);
                if (chatInformation != null && ChatLogic.getInstance()
                        .getCurrentChatId() == to) {
                    CallHandler.getInstance()
                            .notifyCallLogChangedAsync(chatInformation, true);
                }
                if (!isVideo) {
                    resultType = TYPE_41;
                }
                disconnectCause = cause != 16 && cause != 20 ? String.valueOf(TYPE_41)
                        : String.valueOf(TYPE_40);
                callLogContent = disconnectCause;
            } else if (cause == 2 && (reason == 10 || reason == 12
                    || reason == 17 || reason == 18)) {
                chatInformation = insertChatInformation(from, to, peerId, String.valueOf(TYPE_21),
                        "" + message.getCallDuration(), callType, 1, isVideo);
                if (chatInformation != null && ChatLogic.getInstance()
                        .getCurrentChatId() == to) {
                    CallHandler.getInstance()
                            .notifyCallLogChangedAsync(chatInformation, true);
                }
                if (!isVideo) {
                    resultType = TYPE_41;
                }
                disconnectCause = String.valueOf(TYPE_43);
                callLogContent = disconnectCause;
            } else {
                disconnectCause = String.valueOf(TYPE_21);
                callLogContent = disconnectCause + "-" + message.getCallDuration();
                resultType = callType;
            }
        }

        // Reached with a null code by unlisted causes, cause 14 without duration, and causes 1 and
        // 303 without duration.
        if (disconnectCause == null) {
            return;
        }
        VoipFacade.logCallInfo(TAG_CALL_LOG, "call log content: " + disconnectCause);

        ChatInformation information;
        // Only the main entry takes its direction from the message; the extra entries above always
        // pass 1.
        int direction = message.isInComing() ? -1 : 1;
        // Both branches end in insertChatInformation; the second stores the code itself as
        // content.
        if (StringCheckUtils.isNonBlankString(callLogContent)) {
            information = insertChatInformation(from, to, peerId, disconnectCause, callLogContent,
                    resultType, direction, isVideo);
        } else {
            information = createChatInformation(from, to, peerId, disconnectCause,
                    resultType, direction, isVideo);
        }
        // The view is refreshed only when the saved entry belongs to the open chat.
        if (information != null && ChatLogic.getInstance()
                .getCurrentChatId() == to) {
            CallHandler.getInstance()
                    .notifyCallLogChangedAsync(information, true);
        }
    }

    /**
     * 多人通话记录处理
     */
    public final void sendSingleCallLog(FCallLogMessage message) {
        // Maps the cause to a single code, with the reason mattering only for cause 5 (reason 6
        // gives "38", other reasons "31"), and saves one entry with base message id 0. The peer is
        // the message's opposite uid, not its to id.
        int cause = message.getDisconnectCause();
        int reason = message.getDisconnectReason();
        int type;
        String disconnectCause;
        boolean isVideo = message.isVideoCall();
        switch (cause) {
            case 19:
            case 8:
            case 9:
            case 13:
                disconnectCause = String.valueOf(TYPE_42);
                break;
            case 20:
                disconnectCause = String.valueOf(TYPE_40);
                break;
            case 73:
            case 1401:
            case 14:
                disconnectCause = String.valueOf(TYPE_28);
                break;
            case 74:
                disconnectCause = String.valueOf(TYPE_54);
                break;
            case 402:
                disconnectCause = String.valueOf(TYPE_48);
                break;
            case 5:
                if (reason == 6) {
                    disconnectCause = String.valueOf(TYPE_38);
                    break;
                }
                disconnectCause = String.valueOf(TYPE_31);
                break;
            case 6:
                disconnectCause = String.valueOf(TYPE_31);
                break;
            case 7:
                disconnectCause = String.valueOf(TYPE_5);
                break;
            case 10:
            case 11:
            case 12:
                disconnectCause = String.valueOf(TYPE_29);
                break;
            case 15:
                disconnectCause = String.valueOf(TYPE_38);
                break;
            case 16:
                disconnectCause = String.valueOf(TYPE_53);
                break;
            default:
                disconnectCause = null;
                break;
        }

        // Any cause not listed saves nothing.
        if (disconnectCause == null) {
            return;
        }
        // The type is chosen here again from video or audio, not taken from saveCallLog.
        type = isVideo ? 82 : TYPE_41;

        ChatInformation chatInformation =
                createSimpleChatInformation(message.getFrom(), message.getTo(), message.getOppsiteUid(),
                        disconnectCause, type, isVideo);
        // The refresh check compares the open chat with the message's to id.
        if (chatInformation != null && ChatLogic.getInstance().getCurrentChatId() == message.getTo()) {
            CallHandler.getInstance()
                    .notifyCallLogChangedAsync(chatInformation, true);
        }
    }

    /**
     * 沉淀 会议通话记录
     */
    public final void saveCallLog(@NonNull FCallLogMessage message) {
        // Chooses the type first so that a two-party call without a usable sender or opposite uid
        // is dropped before any mapping runs.
        int type;
        if (!message.isVideoCall()) {
            type = getAudioCallType(message);
        } else {
            type = getVideoCallType(message);
        }
        // Only two-party calls can yield TYPE_NONE; multi-party calls always get 82 or TYPE_41.
        if (type == TYPE_NONE) {
            return;
        }
        // The computed type only reaches buildCallLogContent; sendSingleCallLog picks its own.
        if (message.isDoubleCall()) {
            buildCallLogContent(message, type);
        } else {
            // 多人通话
            sendSingleCallLog(message);
        }
    }

    public final int getVideoCallType(FCallLogMessage message) {
        int ret;
        // Two-party: a sender of 0 gives -100, the current user as sender gives 80, anyone else
        // 81. Multi-party always gives 82.
        if (message.isDoubleCall()) {
            long from = message.getFrom();
            if (from == 0L) {
                return -100;
            }
            long selfId = AccountManager2.getInstance().getUserIdValue();
            if (from == selfId) {
                ret = 80;
            } else {
                ret = 81;
            }
        } else {
            ret = 82;
        }
        return ret;
    }

    public final int getAudioCallType(FCallLogMessage message) {
        int ret;
        // Two-party: an opposite uid of 0 gives -100; an opposite uid equal to the sender gives
        // TYPE_39 (e.g. both 5 gives 39), otherwise TYPE_40. Multi-party gives TYPE_41.
        if (message.isDoubleCall()) {
            long oppsiteUid = message.getOppsiteUid();
            if (oppsiteUid == 0L) {
                return -100;
            }
            long from = message.getFrom();
            if (oppsiteUid == from) {
                ret = TYPE_39;
            } else {
                ret = TYPE_40;
            }
        } else {
            ret = TYPE_41;
        }
        return ret;
    }

    @Nullable
    public final ChatInformation insertChatInformation(long from, long to, long peerId, String disconnectCause,
                                                       String callLogContent, int callType, int direction,
                                                       boolean isVideo) {
        // Returns null without saving when a meeting row's hibox_imid matches the peer id.
        if (MeetingDao.getInstance()
                .findFirstBySelection("hibox_imid=?", new String[]{String.valueOf(peerId)}) != null) {
            return null;
        }
        // Peers that VoiceUtils classes as conference numbers are skipped as well.
        boolean confNumber = VoiceUtils.isConfNumber(peerId);
        if (confNumber) {
            return null;
        }
        // The owner is to and the base message id is 0; 72 is passed for video and 7 for audio,
        // with the given call type and direction.
        MessageChat messageChat = MessageChat.createMessageWithOwner(to, peerId, 0L, null,
                disconnectCause, callLogContent, 1,
                isVideo ? 72 : 7,
                callType, direction);

        long msgId = chatLogic.saveMessage(messageChat);
        // Only a positive id from saveMessage counts as stored; any other value returns null.
        if (msgId > 0L) {
            return ChatLogic.createChatInformation(from, msgId, messageChat);
        }
        return null;
    }

    /**
     * 获得 会话信息
     */
    public final ChatInformation insertConfChatInformation(long from, long to, long peerId, long baseMsgId,
                                                           String disconnectCause, String callLogContent,
                                                           int callType, boolean isVideo) {
        // Unlike insertChatInformation, there is no meeting or conference-number check here, and
        // direction is always 1.
        MessageChat messageChat;
        long msgId;
        // Large target ids are saved through saveTopicMessage with 6; all other ids go through
        // saveMessage with 2. Both pass 73 for video and 8 for audio.
        if (VoiceUtils.isLargeId(to)) {
            messageChat = MessageChat.createMessageWithOwner(to, peerId, baseMsgId, null,
                    disconnectCause, callLogContent, 6,
                    isVideo ? 73 : 8,
                    callType, 1);
            msgId = chatLogic.saveTopicMessage(messageChat);
        } else {
            messageChat = MessageChat.createMessageWithOwner(to, peerId, baseMsgId, null,
                    disconnectCause, callLogContent, 2,
                    isVideo ? 73 : 8,
                    callType, 1);

            msgId = chatLogic.saveMessage(messageChat);
        }
        // A non-positive id means nothing was stored, so null is returned.
        if (msgId > 0L) {
            return ChatLogic.createChatInformation(from, msgId, messageChat);
        }
        return null;
    }

    /**
     * 展示通话记录
     */
    public void dispatchCallLog(FCallLogMessage message) {
        // Two-party calls log a create notice; every other call is recorded as an added conference
        // member.
        if (message.isDoubleCall()) {
            createDoubleConfNotify(message);
        } else {
            sendMultiConfAddMemberCf(message);
        }
    }

    /**
     * 多人会议 添加成员
     */
    public void sendMultiConfAddMemberCf(FCallLogMessage message) {
        // Passes invite as true, so the entry keeps the message's base id and uses code TYPE_33.
        VoipFacade.logCallInfo(TAG_CALL_LOG, "sendMultiConfAddMemberCfMsg");
        sendMultiConfCreateCf(message.getsBaseMsgId(), message.getFrom(), message.getTo(), true,
                message.isVideoCall());
    }

    /**
     * 多人会议 建会记录
     */
    public void sendMultiConfCreateCf(long msgId, long from, long peerId, boolean invite,
                                      boolean isViedo) {
        // Invite gives the given base id and TYPE_33, otherwise base 0 and TYPE_42. The peer id is
        // the owner, the sender is also stored as peer, and the type is 82 for video or TYPE_41
        // for audio.
        VoipFacade.logCallInfo(TAG_CALL_LOG, "sendMultiConfCreateCfMsg");
        ChatInformation chatInformation = createConfChatInformation(from, peerId, from,
                invite ? msgId : 0L,
                String.valueOf(invite ? TYPE_33 : TYPE_42),
                isViedo ? 82 : TYPE_41, isViedo);
        // The refresh is pushed only if the conference chat is open.
        if (chatInformation != null && ChatLogic.getInstance()
                .getCurrentChatId() == peerId) {
            CallHandler.getInstance()
                    .notifyCallLogChangedAsync(chatInformation, true);
        }
    }

    /**
     * Entry point from the CallLogHandler interface; it adds nothing to dispatchCallLog.
     */
    @Override
    public void onCallLogMessage(@NonNull FCallLogMessage message) {
        dispatchCallLog(message);
    }

    /**
     * Stores the cause string as the content too.
     */
    @Nullable
    public final ChatInformation createChatInformation(long from, long to, long peerId, String disconnectCause,
                                                       int callType, int direction, boolean isVideo) {

        return insertChatInformation(from, to, peerId, disconnectCause,
                disconnectCause, callType, direction, isVideo);
    }


    /**
     * Same as insertConfChatInformation with the cause reused as content.
     */
    public final ChatInformation createConfChatInformation(long from, long to, long peerId, long msgId,
                                                           String disconnectCause,
                                                           int callType, boolean isVideo) {

        return insertConfChatInformation(from, to, peerId, msgId, disconnectCause,
                disconnectCause, callType, isVideo);
    }

    /**
     * The base message id is always 0 and the cause doubles as content.
     */
    public final ChatInformation createSimpleChatInformation(long from, long to, long peerId, String disconnectCause,
                                                             int callType, boolean isVideo) {

        return insertConfChatInformation(from, to, peerId, 0L, disconnectCause,
                disconnectCause, callType, isVideo);
    }

}

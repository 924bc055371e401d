/*
 * Turns VoIP call outcomes into call-log chat messages, and turns stored log strings back into
 * display text. A log string is a dash-joined list: the first field is one of the KIND_ constants,
 * and later fields carry extras such as elapsed text or a member count. parseLogXml builds such a
 * string from a voip tag's attributes, and buildLogText maps it to a localized string. As a call
 * listener, onCallHandled tracks which states it has already logged for the current call and, on
 * the first DISCONNECTED, calls saveCallLog, which routes agent-mode calls to saveDoubleCallLog
 * and others to saveMultiCallLog. Every save path writes through insertDoubleLogMessage or
 * insertGroupLogMessage and asks CallHandler for an async refresh only when ChatLogic's current
 * chat id equals the target id.
 */
package com.baidu.hi.voice.persenter;

import android.util.Xml;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.interactor.ConferenceListeners;
import com.baidu.hi.voip.VoipContext;

import account2.AccountManager2;

import app.db.MeetingDao;

import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import app.multimedia.ConferenceCall;
import app.multimedia.IncomingNotify;

import meeting2.FlutterAbTestLogic;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Apart from callLogState and the chatLogic singleton reference, instances hold no state; the save
 * methods work only on their arguments and shared singletons.
 */
public class VoiceCallLogPresenter implements ConferenceListeners.CallListener, ConferenceListeners.CallStateListener {
    public static final String TAG = "VoiceCallLog";

    /**
     * These values are written as the first field of a stored log string and read back by
     * buildLogText's switch. The literals 80, 81 and 82 used elsewhere pair with 39, 40 and 41
     * when isVideo is true.
     */
    public static final int KIND_ENDED_BY_SELF = 39;
    public static final int KIND_ENDED_BY_PEER = 40;
    public static final int KIND_AUDIO_ENDED = 41;
    public static final int KIND_NO_ANSWER = 42;
    public static final int KIND_PEER_LEFT = 43;
    public static final int KIND_PROBE_FAILED = 45;
    public static final int KIND_PSTN_REMOTE_INTERCEPT = 46;
    public static final int KIND_PSTN_INTERCEPT = 47;
    public static final int KIND_FORCE_END = 48;
    public static final int KIND_JOIN_TIMEOUT_REMOTE = 49;
    public static final int KIND_CANCEL_STOP_LEAVE = 50;
    public static final int KIND_OTHER_CLIENT_ACCEPT = 51;
    public static final int KIND_OTHER_CLIENT_REJECT = 52;
    public static final int KIND_MEDIA_SEIZE_ERROR = 53;
    public static final int KIND_SDK_CALL_ERROR = 54;
    public static final int KIND_SDK_ACCEPT_ERROR = 55;

    /**
     * getAudioLogKind and getVideoLogKind return this when an agent-mode call has neither an
     * active nor a focused member; saveCallLog then stores nothing.
     */
    public static final int NO_LOG_KIND = -100;

    //音视频logKind 与 消息提示文案映射使用
    public static final int KIND_CALLER_NO_CONF_ABILITY = 1;
    public static final int KIND_CALLEE_NO_CONF_ABILITY = 2;
    /**
     * Stored by saveCallCreatedLog for two-party calls and by saveConfStateLog on CONNECTED;
     * buildLogText picks the video or audio text from isVideo.
     */
    public static final int KIND_CONF_CREATED = 3;
    public static final int KIND_MEMBER_ADDED = 4;
    public static final int KIND_CONF_CREATE_FAILED = 5;

    public static final int KIND_CONF_OVER = 21;
    public static final int KIND_REJECTED_BY_CALLER = 22;
    public static final int KIND_REJECTED_BY_CALLEE = 23;
    public static final int KIND_JOIN_TIMEOUT_CALLER = 24;
    public static final int KIND_JOIN_TIMEOUT_CALLEE = 25;
    public static final int KIND_CANCELLED_BY_CALLER = 26;
    public static final int KIND_CANCELLED_BY_CALLEE = 27;
    public static final int KIND_MULTI_CONF_OVER = 28;
    public static final int KIND_NETWORK_TIMEOUT = 29;

    // 音视频音频消息提示文案使用
    public static final int KIND_MULTI_CONF_ABORTED = 30;
    public static final int KIND_MULTI_CONF_CANCELLED = 31;
    public static final int KIND_MULTI_CONF_FORCE_OVER = 32;
    public static final int KIND_MULTI_CONF_CREATED = 33;
    /**
     * Read as "34-<count>", e.g. "34-3" gives a count of 3, formatted together with a name when
     * chat information is available.
     */
    public static final int KIND_MEMBER_ADDED_LOG = 34;
    public static final int KIND_CALLEE_TIMEOUT_CANCEL = 35;
    public static final int KIND_CALLEE_BUSY = 36;
    public static final int KIND_CALLER_BUSY = 37;
    public static final int KIND_CALLEE_JOINED = 38;


    /**
     * Persists messages in insertDoubleLogMessage and insertGroupLogMessage; the current-chat
     * checks call ChatLogic.getInstance() directly.
     */
    public final ChatLogic chatLogic = ChatLogic.getInstance();


    /**
     * Per-call flags so that each of the four tracked states is logged at most once, and the
     * disconnect record is saved at most once, for the id it was created with.
     */
    public static class CallLogState {
        public final int callId;
        public boolean connectingLogged = false;
        public boolean connectedLogged = false;
        public boolean activeLogged = false;
        public boolean disconnectedLogged = false;

        public CallLogState(int callId) {
            this.callId = callId;
        }
    }

    /**
     * Null until the first onCallHandled and replaced whenever a call with a different
     * getCallKind() arrives, so events alternating between two ids recreate it each time with all
     * flags cleared.
     */
    public CallLogState callLogState;

    /**
     * Visits every start tag; for each voip tag it appends c1, then "-c2" and "-p" for whichever
     * attributes are present, so <voip c1="21" c2="05:30"/> yields "21-05:30". Input without voip
     * attributes yields an empty string.
     */
    public static String parseLogXml(String xml) {
        String logContent = "";
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            StringBuilder builder = new StringBuilder();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("voip".equals(tagName)) {
                        String c1 = parser.getAttributeValue(null, "c1");
                        String c2 = parser.getAttributeValue(null, "c2");
                        String p = parser.getAttributeValue(null, "p");
                        if (c1 != null) {
                            builder.append(c1);
                        }
                        if (c2 != null) {
                            builder.append("-").append(c2);
                        }
                        if (p != null) {
                            builder.append("-").append(p);
                        }
                    }
                }
                eventType = parser.next();
            }
            // Runs only after the whole document has been read, so a parse or IO error skips it
            // and the method returns the empty default.
            if (builder.length() > 0) {
                logContent = builder.toString();
            }
        } catch (XmlPullParserException | IOException e) {
            VoipFacade.logCallError(TAG, "", e);
        } finally {
            // The reader is closed on every path, including after a caught exception.
            StreamUtil.closeQuietly(reader);
        }
        return logContent;
    }

    /**
     * 格式化音视频呼叫消息文案
     * 第一位为logType
     * 第二位为具体的时长
     * @param chatInformation 会话信息  比如发起人姓名，会话ID等等
     * @param logXml 格式化会议消息
     * @param isVideo 是否视频通信
     * @return 文案
     */
    public static String buildLogText(ChatInformation chatInformation, String logXml, boolean isVideo) {
        // Null input yields empty text; the split below needs a non-null string.
        if (null == logXml) {
            return "";
        }
        //分离出状态
        String[] split = logXml.split("-");
        // split always returns at least one element, so index 0 exists; an empty input gives [""],
        // which the next check rejects.
        String durationString = split[0];
        //状态不存在直接返回
        if (durationString.trim().length() < 1 || !Utils.isDigitsOnly(durationString)) {
            return "";
        }

        // The first field, parsed below, is the log kind that the switch dispatches on, not a time
        // span. userName stays empty unless one of the name-bearing kinds fills it.
        StringBuilder builder = new StringBuilder();
        //获取到状态
        int duration = Integer.parseInt(durationString);

        //预定义一个用户名
        String userName = "";
        //格式化文案
        switch (duration) {
            // A kind not listed reaches default and produces an empty string, so callers get ""
            // for any unknown value.
            case KIND_PSTN_INTERCEPT:
                builder.append(VoipContext.application.getString(R.string.double_intercept_pstn));
                break;
            case KIND_PSTN_REMOTE_INTERCEPT:
                builder.append(VoipContext.application.getString(R.string.double_intercept_pstn_remote));
                break;
            case KIND_REJECTED_BY_CALLER:
                builder.append(VoipContext.application.getString(R.string.double_rejected_caller));
                break;
            case KIND_REJECTED_BY_CALLEE:
                builder.append(VoipContext.application.getString(R.string.double_rejected_callee));
                break;
            case KIND_JOIN_TIMEOUT_CALLER:
                builder.append(VoipContext.application.getString(R.string.double_join_timeout_calleer));
                break;
            case KIND_JOIN_TIMEOUT_CALLEE:
                builder.append(VoipContext.application.getString(R.string.double_join_timeout_callee));
                break;
            case KIND_CALLEE_TIMEOUT_CANCEL:
                builder.append(VoipContext.application.getString(R.string.double_cancelled_callee_timeout));
                break;
            case KIND_CANCELLED_BY_CALLER:
                builder.append(VoipContext.application.getString(R.string.double_cancelled_caller));
                break;
            case KIND_CANCELLED_BY_CALLEE:
                builder.append(VoipContext.application.getString(R.string.double_cancelled_callee));
                break;
            case KIND_CANCEL_STOP_LEAVE:
                builder.append(VoipContext.application.getString(R.string.opposite_media_cancel_stop_leave));
                break;
            case KIND_CONF_CREATE_FAILED:
                if (isVideo) {
                    builder.append(VoipContext.application.getString(R.string.error_create_voice_conf_fail_video));
                } else {
                    builder.append(VoipContext.application.getString(R.string.error_create_voice_conf_fail));
                }
                break;
            case KIND_CONF_CREATED:
                if (isVideo) {
                    builder.append(VoipContext.application.getString(R.string.double_conf_create_video));
                } else {
                    builder.append(VoipContext.application.getString(R.string.double_conf_create));
                }
                break;
            // Both busy kinds show the same text.
            case KIND_CALLER_BUSY:
            case KIND_CALLEE_BUSY:
                builder.append(VoipContext.application.getString(R.string.voice_outgoing_call_callee_busy));
                break;

            case KIND_CALLEE_JOINED:
            case KIND_ENDED_BY_SELF:
            case KIND_ENDED_BY_PEER:
            case KIND_FORCE_END:
                builder.append(VoipContext.application.getString(R.string.double_intercept_pstn));
                break;

            // The second field is inserted verbatim, so "21-05:30" formats double_conf_over with
            // "05:30". Only that field is used: a later dash splits the text further and the
            // remainder is dropped. Without a second field, nothing is appended.
            case KIND_CONF_OVER:
                String[] overSplit = logXml.split("-");
                if (overSplit.length > 1) {
                    String confOverTime = overSplit[1];
                    builder.append(String.format(VoipContext.application.getString(R.string.double_conf_over), confOverTime));
                }
                break;
            case KIND_AUDIO_ENDED:
                builder.append(VoipContext.application.getString(R.string.double_leave_network));
                break;

            // No-answer and remote join timeout share one text.
            case KIND_NO_ANSWER:
                builder.append(VoipContext.application.getString(R.string.multi_no_join_timeout));
                break;
            case KIND_JOIN_TIMEOUT_REMOTE:
                builder.append(VoipContext.application.getString(R.string.multi_no_join_timeout));
                break;
            case KIND_PEER_LEFT:
                builder.append(VoipContext.application.getString(R.string.opposite_media_stop_leave));
                break;
            // This name rule is shared by the next two kinds and KIND_MEMBER_ADDED_LOG. If the
            // opposite uid is the signed-in user, the localized "you" string is used. Otherwise
            // the signed-in user's nick is the fallback, and a cached friend's show name replaces
            // it when one is found. Without chatInformation, the two-party creation text is used
            // instead.
            case KIND_MULTI_CONF_CREATED:
                if (null != chatInformation) {
                    if (chatInformation.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
                        userName = VoipContext.application.getString(R.string.voip_you);
                    } else {
                        User tmpU = AccountManager2.getInstance().getNowUser();
                        if (null != tmpU) {
                            userName = tmpU.getNickOrDisplay();
                        }
                        // A cache miss keeps the nick chosen just above.
                        ChatEntity friend = FriendLogic.getInstance().getCachedFriendSync(chatInformation.oppositeUid);
                        if (null != friend) {
                            userName = friend.getShowName();
                        }
                    }
                    if (isVideo) {
                        builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_create_video), userName));
                    } else {
                        builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_create), userName));
                    }
                } else {
                    if (isVideo) {
                        builder.append(VoipContext.application.getString(R.string.double_conf_create_video));
                    } else {
                        builder.append(VoipContext.application.getString(R.string.double_conf_create));
                    }
                }
                break;
            // Same naming as KIND_MULTI_CONF_CREATED, passed as a format argument to getString;
            // without chatInformation, the plain cancelled text is used.
            case KIND_MULTI_CONF_CANCELLED:
                if (null != chatInformation) {
                    if (chatInformation.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
                        userName = VoipContext.application.getString(R.string.voip_you);
                    } else {
                        User tmpU = AccountManager2.getInstance().getNowUser();
                        if (null != tmpU) {
                            userName = tmpU.getNickOrDisplay();
                        }
                        ChatEntity friend = FriendLogic.getInstance().getCachedFriendSync(chatInformation.oppositeUid);
                        if (null != friend) {
                            userName = friend.getShowName();
                        }
                    }
                    if (isVideo) {
                        builder.append(VoipContext.application.getString(R.string.multi_conf_cancelled_video, userName));
                    } else {
                        builder.append(VoipContext.application.getString(R.string.multi_conf_cancelled, userName));
                    }
                } else {
                    if (isVideo) {
                        builder.append(VoipContext.application.getString(R.string.multi_canceled_video));
                    } else {
                        builder.append(VoipContext.application.getString(R.string.multi_canceled));
                    }
                }
                break;
            // Without chatInformation this falls back to multi_conf_over, the same text
            // KIND_MULTI_CONF_OVER uses when no time is available.
            case KIND_MULTI_CONF_FORCE_OVER:
                if (null != chatInformation) {
                    if (chatInformation.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
                        userName = VoipContext.application.getString(R.string.voip_you);
                    } else {
                        User tmpU = AccountManager2.getInstance().getNowUser();
                        if (null != tmpU) {
                            userName = tmpU.getNickOrDisplay();
                        }
                        ChatEntity friend = FriendLogic.getInstance().getCachedFriendSync(chatInformation.oppositeUid);
                        if (null != friend) {
                            userName = friend.getShowName();
                        }
                    }
                    if (isVideo) {
                        builder.append(VoipContext.application.getString(R.string.multi_conf_force_over_video, userName));
                    } else {
                        builder.append(VoipContext.application.getString(R.string.multi_conf_force_over, userName));
                    }
                } else {
                    builder.append(VoipContext.application.getString(R.string.multi_conf_over));
                }
                break;
            case KIND_MULTI_CONF_OVER:
                if (null != chatInformation) {
                    // The message creation time is parsed as a long, formatted by
                    // DateUtil2.formatMillis with the pattern yyyy-MM-dd HH:mm, then passed
                    // through formatRelativeDate before being placed in the text.
                    String confOverTime = DateUtil2.formatRelativeDate(DateUtil2.formatMillis(Long.parseLong(chatInformation.getMsgCtime()), "yyyy-MM-dd HH:mm"));
                    builder.append(VoipContext.application.getString(R.string.multi_conf_over_with_time, confOverTime));
                } else {
                    builder.append(VoipContext.application.getString(R.string.multi_conf_over));
                }
                break;
            // Needs a digit-only second field: "4-2" gives a member count of 2, while a missing or
            // non-digit count leaves the text empty.
            case KIND_MEMBER_ADDED:
                String[] memberSplit = logXml.split("-");
                if (memberSplit.length > 1 && Utils.isDigitsOnly(memberSplit[1])) {
                    int memberCount = Integer.parseInt(memberSplit[1]);
                    if (isVideo) {
                        builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_add_member_video), memberCount));
                    } else {
                        builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_add_member), memberCount));
                    }
                }
                break;
            // With chatInformation the text names the adding side and the count; without it, the
            // plain add-member text shows only the count. In both cases a missing or non-digit
            // count yields empty text.
            case KIND_MEMBER_ADDED_LOG:
                if (null != chatInformation) {
                    String[] addedSplit = logXml.split("-");
                    if (addedSplit.length > 1 && Utils.isDigitsOnly(addedSplit[1])) {
                        int memberCount = Integer.parseInt(addedSplit[1]);
                        if (chatInformation.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
                            userName = VoipContext.application.getString(R.string.voip_you);
                        } else {
                            User user = AccountManager2.getInstance().getNowUser();
                            if (null != user) {
                                userName = user.getNickOrDisplay();
                            }
                            ChatEntity friend = FriendLogic.getInstance().getCachedFriendSync(chatInformation.oppositeUid);
                            if (null != friend) {
                                userName = friend.getShowName();
                            }
                        }
                        if (isVideo) {
                            builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_add_member_log_video), userName, memberCount));
                        } else {
                            builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_add_member_log), userName, memberCount));
                        }
                    }
                } else {
                    String[] addedSplit = logXml.split("-");
                    if (addedSplit.length > 1 && Utils.isDigitsOnly(addedSplit[1])) {
                        int memberCount = Integer.parseInt(addedSplit[1]);
                        builder.append(String.format(VoipContext.application.getString(R.string.multi_conf_add_member), memberCount));
                    }
                }
                break;
            case KIND_NETWORK_TIMEOUT:
                builder.append(VoipContext.application.getString(R.string.double_network_timeout));
                break;
            case KIND_CALLER_NO_CONF_ABILITY:
                builder.append(VoipContext.application.getString(R.string.double_conf_no_ability_caller));
                break;
            case KIND_CALLEE_NO_CONF_ABILITY:
                builder.append(VoipContext.application.getString(R.string.double_conf_no_ability_callee));
                break;
            case KIND_PROBE_FAILED:
                builder.append(VoipContext.application.getString(R.string.voice_network_probe_failed));
                break;
            case KIND_OTHER_CLIENT_ACCEPT:
                builder.append(VoipContext.application.getString(R.string.local_other_client_accept));
                break;
            case KIND_OTHER_CLIENT_REJECT:
                builder.append(VoipContext.application.getString(R.string.local_other_client_reject));
                break;
            case KIND_SDK_CALL_ERROR:
                builder.append(VoipContext.application.getString(R.string.voip_sdk_call_error));
                break;
            case KIND_SDK_ACCEPT_ERROR:
                builder.append(VoipContext.application.getString(R.string.voip_sdk_accept_error));
                break;
            case KIND_MEDIA_SEIZE_ERROR:
                builder.append(VoipContext.application.getString(R.string.voip_sdk_media_seize_error));
                break;
            default:
                break;
        }

        // Empty when the kind is unknown or a field that kind needs is absent.
        return builder.toString();
    }

    /**
     * In agent mode, takes the active member, or the focused member when there is none, and
     * returns 80 when that member's imid equals myId and 81 otherwise. With neither member it
     * returns NO_LOG_KIND. Outside agent mode it returns 82.
     */
    public final int getVideoLogKind(Call call, long myId) {
        int logKind;
        if (call.isAgentMode()) {
            long targetId;
            if (null != call.getActiveMember()) {
                targetId = call.getActiveMember().imid;
            } else {
                if (null == call.getFocusedMember()) {
                    return NO_LOG_KIND;
                }
                targetId = call.getFocusedMember().imid;
            }
            logKind = targetId == myId ? 80 : 81;
        } else {
            logKind = 82;
        }
        return logKind;
    }

    /**
     * Same member selection as getVideoLogKind, yielding 39, 40 or 41. Example: agent mode, no
     * active member, focused member imid 7 and myId 7 gives KIND_ENDED_BY_SELF.
     */
    public final int getAudioLogKind(Call call, long myId) {
        int logKind;
        if (call.isAgentMode()) {
            long targetId;
            if (null != call.getActiveMember()) {
                targetId = call.getActiveMember().imid;
            } else {
                if (null == call.getFocusedMember()) {
                    return NO_LOG_KIND;
                }
                targetId = call.getFocusedMember().imid;
            }
            logKind = targetId == myId ? KIND_ENDED_BY_SELF : KIND_ENDED_BY_PEER;
        } else {
            logKind = KIND_AUDIO_ENDED;
        }
        return logKind;
    }

    /**
     * Maps the active state code to a log string (logXml), an optional separate display content
     * (logText) and a kind, then stores one two-party message at the end. Some branches first
     * store an extra message with state1PendingKind and flag 1, so one call can leave two records.
     * Branches that keep state1PendingKind pass the caller's value through; the others use 82 for
     * video and 41 otherwise. Codes not listed leave logXml null and store nothing.
     */
    public final void saveDoubleCallLog(Call call, long tid, long oppositeUid, long fakeSessionId, int state1PendingKind, boolean isVideo) {
        // Calls still waiting leave no record.
        if (call.isWaiting()) {
            return;
        }
        int stateCode = call.getActiveStateCode();
        String logXml = null;
        String logText = null;
        // Default kind, overwritten by the branches that switch to 82 or 41.
        int kind = state1PendingKind;
        switch (stateCode) {
            // For these codes, the outcome depends first on whether the call was transferred.
            case 20:
            case 1401:
            case 1:
            case 2:
            case 11:
            case 12:
            case 16:
            case 71:
            case 73:
            case 303:
                // Untransferred: 2 gives cancelled-by-callee, 71 gives rejected-by-caller, 303 and
                // 1 store nothing, and all remaining codes end with a network-timeout record.
                if (!call.isTransferred()) {
                    if (stateCode == 2) {
                        logXml = String.valueOf(KIND_CANCELLED_BY_CALLEE);
                        kind = state1PendingKind;
                    } else if (stateCode == 71) {
                        logXml = String.valueOf(KIND_REJECTED_BY_CALLER);
                        kind = state1PendingKind;
                    } else if (stateCode == 303 || stateCode == 1) {
                        return;
                    } else {
                        // Code 11 first stores a cancelled-by-caller record for outgoing calls, or
                        // a callee join timeout for incoming ones, before the network-timeout
                        // record.
                        if (stateCode == 11 && call.getDirection() == Call.Direction.OUTGOING) {
                            ChatInformation chatInfo = insertDoubleLogMessage(tid, oppositeUid, fakeSessionId, 0L,
                                    String.valueOf(KIND_CANCELLED_BY_CALLER), String.valueOf(KIND_CANCELLED_BY_CALLER), state1PendingKind,
                                    1, isVideo);
                            if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                                CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                            }
                        } else if (stateCode == 11 && call.getDirection() == Call.Direction.INCOMING) {
                            ChatInformation chatInfo = insertDoubleLogMessage(tid, oppositeUid, fakeSessionId, 0L,
                                    String.valueOf(KIND_JOIN_TIMEOUT_CALLEE), String.valueOf(KIND_JOIN_TIMEOUT_CALLEE), state1PendingKind,
                                    1, isVideo);
                            if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                                CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                            }
                        }
                        kind = isVideo ? 82 : 41;
                        logXml = String.valueOf(KIND_NETWORK_TIMEOUT);
                    }
                } else if (stateCode == 12 || stateCode == 16 || stateCode == 11 || stateCode == 20 || (stateCode == 1 && call.getCurrentMember().getOrderIndex() == 10)) {
                    // Transferred calls with codes 12, 16, 11 or 20, or code 1 when the current
                    // member's order index is 10, first store conference-over with content
                    // "21-<elapsed>". The literal prefix equals String.valueOf(KIND_CONF_OVER)
                    // plus a dash and must change together with that constant. A second record
                    // follows: KIND_ENDED_BY_PEER for 16 and 20, KIND_AUDIO_ENDED otherwise.
                    // Example: code 12 on video with elapsed "01:02" stores "21"/"21-01:02", then
                    // "41" with kind 82.
                    ChatInformation chatInfo = insertDoubleLogMessage(tid, oppositeUid, fakeSessionId, 0L,
                            String.valueOf(KIND_CONF_OVER), "21-" + call.getElapsedText(), state1PendingKind,
                            1, isVideo);
                    if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                        CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                    }
                    kind = isVideo ? 82 : 41;
                    if (stateCode == 16 || stateCode == 20) {
                        logXml = String.valueOf(KIND_ENDED_BY_PEER);
                    } else {
                        logXml = String.valueOf(KIND_AUDIO_ENDED);
                    }
                    logText = logXml;
                } else if (stateCode == 2 && (call.getCurrentMember().getOrderIndex() == 10 || call.getCurrentMember().getOrderIndex() == 12 || call.getCurrentMember().getOrderIndex() == 17 || call.getCurrentMember().getOrderIndex() == 18)) {
                    // Transferred code 2 with order index 10, 12, 17 or 18 stores the same
                    // conference-over message, then KIND_PEER_LEFT.
                    ChatInformation chatInfo = insertDoubleLogMessage(tid, oppositeUid, fakeSessionId, 0L,
                            String.valueOf(KIND_CONF_OVER), "21-" + call.getElapsedText(), state1PendingKind,
                            1, isVideo);
                    if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                        CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                    }
                    kind = isVideo ? 82 : 41;
                    logXml = String.valueOf(KIND_PEER_LEFT);
                    logText = logXml;
                } else {
                    // Remaining transferred codes store a single record: logXml is plain "21"
                    // while the content carries the elapsed text, e.g. "21-03:10".
                    logXml = String.valueOf(KIND_CONF_OVER);
                    logText = logXml + "-" + call.getElapsedText();
                    kind = state1PendingKind;
                }
                break;
            case 17:
                logXml = String.valueOf(KIND_PSTN_REMOTE_INTERCEPT);
                kind = isVideo ? 82 : 41;
                break;
            case 10:
            case 7:
                logXml = String.valueOf(KIND_NETWORK_TIMEOUT);
                kind = isVideo ? 82 : 41;
                break;
            case 72:
                logXml = String.valueOf(KIND_REJECTED_BY_CALLER);
                kind = state1PendingKind;
                break;
            case 9:
                logXml = String.valueOf(KIND_JOIN_TIMEOUT_CALLEE);
                kind = state1PendingKind;
                break;
            case 8:
                logXml = String.valueOf(KIND_JOIN_TIMEOUT_CALLER);
                kind = state1PendingKind;
                break;
            case 13:
                logXml = String.valueOf(KIND_CALLEE_TIMEOUT_CANCEL);
                kind = state1PendingKind;
                break;
            // When transferred, this is the same conference-over record as above. Otherwise the
            // active member, or the focused one, decides: position 6 stores a cancelled-by-caller
            // message and then KIND_CALLEE_JOINED with 82 or 41, and any other position stores
            // KIND_CANCELLED_BY_CALLER with the pending kind.
            case 5:
                if (call.isTransferred()) {
                    logXml = String.valueOf(KIND_CONF_OVER);
                    logText = logXml + "-" + call.getElapsedText();
                    kind = state1PendingKind;
                } else {
                    ConferenceMember memberSelf = null != call.getActiveMember() ? call.getActiveMember() : call.getFocusedMember();
                    // Falls back to the focused member when there is no active member, as the
                    // kind functions do.
                    if (memberSelf.getPosition() == 6) {
                        ChatInformation chatInfo = insertDoubleLog(tid, oppositeUid, fakeSessionId, 0L,
                                String.valueOf(KIND_CANCELLED_BY_CALLER), state1PendingKind, 1,
                                isVideo);
                        if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                            CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                        }
                        logXml = String.valueOf(KIND_CALLEE_JOINED);
                        kind = isVideo ? 82 : 41;
                    } else {
                        logXml = String.valueOf(KIND_CANCELLED_BY_CALLER);
                        kind = state1PendingKind;
                    }
                }
                break;
            // When the current member is at position 8 or 9, stores "27-<elapsed>" as a
            // cancelled-by-callee message (the prefix matches KIND_CANCELLED_BY_CALLEE), then
            // KIND_CANCEL_STOP_LEAVE. A null current member or any other position stores
            // cancelled-by-callee with the pending kind.
            case 6:
                ConferenceMember callCurMember = call.getCurrentMember();
                if (null != callCurMember && (callCurMember.getPosition() == 8 || callCurMember.getPosition() == 9)) {
                    ChatInformation chatInfo = insertDoubleLogMessage(tid, oppositeUid, fakeSessionId, 0L,
                            String.valueOf(KIND_CANCELLED_BY_CALLEE), "27-" + call.getElapsedText(), state1PendingKind,
                            1, isVideo);
                    if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                        CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                    }
                    logXml = String.valueOf(KIND_CANCEL_STOP_LEAVE);
                    logText = logXml;
                    kind = isVideo ? 82 : 41;
                } else {
                    logXml = String.valueOf(KIND_CANCELLED_BY_CALLEE);
                    kind = state1PendingKind;
                }
                break;
            // Always leaves two records: cancelled-by-caller with the pending kind, then
            // KIND_ENDED_BY_SELF with 82 or 41.
            case 15: {
                ChatInformation chatInfo = insertDoubleLog(tid, oppositeUid, fakeSessionId, 0L,
                        String.valueOf(KIND_CANCELLED_BY_CALLER), state1PendingKind, 1,
                        isVideo);
                if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                    CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                }
                logXml = String.valueOf(KIND_ENDED_BY_SELF);
                kind = isVideo ? 82 : 41;
                break;
            }
            // Code 14 produces a record only for transferred calls.
            case 14:
                if (call.isTransferred()) {
                    logXml = String.valueOf(KIND_CONF_OVER);
                    logText = logXml + "-" + call.getElapsedText();
                    kind = state1PendingKind;
                } else {
                    return;
                }
                break;
            // Split by the other member's invite status: 4 through 8 all map to
            // KIND_CALLER_NO_CONF_ABILITY, 10 stores a probe-failure record with its content set,
            // and unlisted statuses fall back to rejected-by-caller.
            case 4:
                switch (call.getOtherMember().getInviteStatus()) {
                    case 1:
                        logXml = String.valueOf(KIND_REJECTED_BY_CALLER);
                        kind = state1PendingKind;
                        break;
                    case 2:
                        logXml = String.valueOf(KIND_CALLER_BUSY);
                        kind = state1PendingKind;
                        break;
                    case 3:
                        logXml = String.valueOf(KIND_CALLEE_BUSY);
                        kind = state1PendingKind;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        logXml = String.valueOf(KIND_CALLER_NO_CONF_ABILITY);
                        kind = state1PendingKind;
                        break;
                    case 10:
                        logXml = String.valueOf(KIND_PROBE_FAILED);
                        logText = String.valueOf(KIND_PROBE_FAILED);
                        kind = isVideo ? 82 : 41;
                        break;
                    default:
                        logXml = String.valueOf(KIND_REJECTED_BY_CALLER);
                        kind = state1PendingKind;
                        break;
                }
                break;
            case 3:
                logXml = String.valueOf(KIND_REJECTED_BY_CALLEE);
                kind = state1PendingKind;
                break;
            case 74:
                logXml = String.valueOf(KIND_SDK_CALL_ERROR);
                kind = state1PendingKind;
                break;
            case 301:
                logXml = String.valueOf(KIND_OTHER_CLIENT_REJECT);
                kind = state1PendingKind;
                break;
            case 302:
                logXml = String.valueOf(KIND_OTHER_CLIENT_ACCEPT);
                kind = state1PendingKind;
                break;
            case 75:
                logXml = String.valueOf(KIND_MEDIA_SEIZE_ERROR);
                kind = state1PendingKind;
                break;
            case 76:
                logXml = String.valueOf(KIND_SDK_ACCEPT_ERROR);
                kind = state1PendingKind;
                break;
            default:
                break;
        }
        // kindFlag is -1 for incoming calls and 1 for any other direction. A non-blank logText is
        // saved as separate content; otherwise insertDoubleLog uses logXml for both.
        if (null != logXml) {
            VoipFacade.logCallInfo(TAG, "call log content: " + logXml);
            int kindFlag = call.getDirection() == Call.Direction.INCOMING ? -1 : 1;
            if (StringCheckUtils.isNonBlankString(logText)) {
                ChatInformation chatInfo = insertDoubleLogMessage(tid, oppositeUid, fakeSessionId, 0L,
                        logXml, logText, kind, kindFlag, isVideo);
                if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                    CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                }
            } else {
                ChatInformation chatInfo = insertDoubleLog(tid, oppositeUid, fakeSessionId, 0L,
                        logXml, kind, kindFlag, isVideo);
                if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == oppositeUid) {
                    CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                }
            }
        }
    }

    /**
     * Picks a group log kind from the active state code and stores it with kind 82 for video or 41
     * otherwise; unlisted codes store nothing. The refresh check compares the current chat with
     * the call's conference id.
     */
    public final void saveMultiCallLog(Call call, long myUid, long to, long fakeSessionId, boolean isVideo) {
        String kind = null;
        switch (call.getActiveStateCode()) {
            case 5:
                // A focused member at position 6 gives KIND_CALLEE_JOINED. Otherwise a
                // cancellation is stored only when hasNonRingingMembers is true; when it is false,
                // nothing is stored.
                ConferenceMember focused = call.getFocusedMember();
                if (focused != null && focused.getPosition() == 6) {
                    kind = String.valueOf(KIND_CALLEE_JOINED);
                } else {
                    kind = call.hasNonRingingMembers() ? String.valueOf(KIND_MULTI_CONF_CANCELLED) : null;
                }
                break;
            case 19:
                kind = String.valueOf(KIND_NO_ANSWER);
                break;
            case 9:
            case 13:
            case 8:
                kind = String.valueOf(KIND_NO_ANSWER);
                break;
            case 7:
                kind = String.valueOf(KIND_CONF_CREATE_FAILED);
                break;
            case 20:
                kind = String.valueOf(KIND_ENDED_BY_PEER);
                break;
            case 15:
                kind = String.valueOf(KIND_CALLEE_JOINED);
                break;
            case 402:
                kind = String.valueOf(KIND_FORCE_END);
                break;
            case 11:
            case 10:
            case 12:
                kind = String.valueOf(KIND_NETWORK_TIMEOUT);
                break;
            case 16:
                kind = String.valueOf(KIND_MEDIA_SEIZE_ERROR);
                break;
            case 74:
                kind = String.valueOf(KIND_SDK_CALL_ERROR);
                break;
            default:
                break;
        }

        if (kind != null) {
            // myUid is passed as from, to as the group or topic id, and fakeSessionId as fromUid.
            ChatInformation chatInfo = insertGroupLogWithoutId(myUid, to, fakeSessionId, kind, isVideo ? 82 : 41, isVideo);
            if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == call.getConferenceIdValue()) {
                CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
            }
        }
    }

    /**
     * 根据状态不同，对消息进行存储。
     *
     * @param call 呼叫信息
     */
    public final void saveCallLog(Call call, long myId, long sessionId, long to) {
        // The kind is computed here only to filter on NO_LOG_KIND. Agent-mode calls pass myId as
        // tid, sessionId as oppositeUid, to as fakeSessionId, and the kind as state1PendingKind;
        // other calls go to saveMultiCallLog, which picks its own kind. isSpecialMode is passed as
        // the isVideo flag.
        int logKind;
        if (call.isStandardCall()) {
            logKind = getAudioLogKind(call, myId);
        } else {
            logKind = getVideoLogKind(call, myId);
        }
        if (logKind == NO_LOG_KIND) {
            return;
        }
        if (call.isAgentMode()) {
            saveDoubleCallLog(call, myId, sessionId, to, logKind,  call.isSpecialMode());
        } else {
            saveMultiCallLog(call, myId, sessionId, to, call.isSpecialMode());
        }
    }

    /**
     * 收到呼叫,更新消息体
     *
     * @param call   呼叫信息
     * @param accept true 记录被叫拒绝文案，false 记录被叫取消文案
     */
    public void saveIncomingCallLog(IncomingNotify call, boolean accept) {
        // For a two-party call, to is the member's imid; otherwise it is the topic id. A video
        // ConferenceCall with topic id 0 and exactly one member is treated as two-party.
        long tid = call.requestId;
        long from = call.getMember().imid;
        boolean isDouble = call.getType() == Call.CallType.DOUBLE;
        long to = isDouble ? call.getMember().imid : call.getTopicId();
        if ((call.isVideo()) && !isDouble && to == 0 && call instanceof ConferenceCall) {
            if (((ConferenceCall) call).getMembers().size() == 1) {
                isDouble = true;
                to = call.getMember().imid;
            }
        }
        ChatInformation chatInfo = null;
        // Group calls store nothing here, so chatInfo stays null and no refresh happens.
        if (isDouble) {
            // from doubles as fromUid and the request id becomes the sender message id; the kind
            // is 81 for video and 40 otherwise, the values the kind methods give for a peer.
            chatInfo = insertDoubleLog(from, to, from, tid, String.valueOf(accept ? KIND_REJECTED_BY_CALLEE : KIND_CANCELLED_BY_CALLEE), call.isVideo() ? 81 : 40, 1, call.isVideo());

        }

        if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == to) {
            CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
        }
    }

    /**
     * 呼叫建立,双人会话记录创建文案，群会话记录群创建文案
     *
     * @param call 呼叫信息
     */
    public void saveCallCreatedLog(IncomingNotify call) {
        long tid = call.requestId;
        long from = call.getMember().imid;
        boolean isDouble = call.getType() == Call.CallType.DOUBLE;
        long to = isDouble ? call.getMember().imid : call.getTopicId();
        if ((call.isVideo()) && !isDouble && to == 0 && call instanceof ConferenceCall) {
            if (((ConferenceCall) call).getMembers().size() == 1) {
                isDouble = true;
                to = call.getMember().imid;
            }
        }
        ChatInformation chatInfo;
        // Two-party calls store KIND_CONF_CREATED with 81 or 40; group calls store
        // KIND_MULTI_CONF_CREATED with 82 or 41.
        if (isDouble) {
            chatInfo = insertDoubleLog(from, to, from, tid, String.valueOf(KIND_CONF_CREATED), call.isVideo() ? 81 : 40, 1, call.isVideo());
        } else {
            chatInfo = insertGroupLog(from, to, from, tid, String.valueOf(KIND_MULTI_CONF_CREATED), call.isVideo() ? 82 : 41, call.isVideo());
        }

        if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == to) {
            CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
        }
    }

    /**
     * 双人会话存储逻辑
     */
    public final ChatInformation insertDoubleLog(long from, long to, long fromUid, long senderMsgID,
                                         String kind, int fromNotify, int fromVideo, boolean isVideo) {
        // Uses one string as both the stored log string and the content.
        return insertDoubleLogMessage(from, to, fromUid, senderMsgID, kind, kind, fromNotify, fromVideo, isVideo);
    }

    /**
     * With no chat information, name-bearing kinds fall back to their generic texts; e.g. "33"
     * gives the two-party creation text.
     */
    public static String buildPlainLogText(String logXml, boolean isVideo) {
        return buildLogText(null, logXml, isVideo);
    }

    /**
     * 双人会话保存消息
     * @param video 是否是视频消息
     */
    public final ChatInformation insertDoubleLogMessage(long from, long to, long fromUid, long senderMsgID,
                                         String logXml, String logContent, int fromNotify, int fromVideo, boolean video) {
        // No record is written when a meeting row has hibox_imid equal to fromUid, or when fromUid
        // is a conference number. Both cases return null, so callers skip the refresh.
        if (MeetingDao.getInstance().findFirstBySelection("hibox_imid=?", new String[]{String.valueOf(fromUid)}) != null) {
            return null;
        }

        if (VoiceUtils.isConfNumber(fromUid)) {
            return null;
        }

        MessageChat msgInfo = MessageChat.createMessageWithOwner(to, fromUid, senderMsgID, null, logXml, logContent, 1, video ? 72 : 7, fromNotify, fromVideo);
        long id = chatLogic.saveDoubleMessage(msgInfo);
        // Only a positive id from saveDoubleMessage yields a ChatInformation; otherwise null is
        // returned.
        if (id > 0) {
            return ChatLogic.createChatInformation(from, id, msgInfo);
        }
        return null;
    }

    /**
     * Stores KIND_FORCE_END as the signed-in user: a group message for MULTI calls, a two-party
     * message otherwise, with kind 82 or 41 in both cases. The refresh check uses chatId rather
     * than to.
     */
    public void saveForceEndLog(long to, Call.CallType callType, long fromUid, long chatId, boolean isVideo) {
        int kind = isVideo ? 82 : 41;
        String logXml = String.valueOf(KIND_FORCE_END);
        long myId = AccountManager2.getInstance().getUserIdValue();
        ChatInformation chatInfo;
        if (callType == Call.CallType.MULTI) {
            chatInfo = insertGroupLogWithoutId(myId, to, fromUid, logXml, kind, isVideo);
        } else {
            chatInfo = insertDoubleLog(myId, to, fromUid, 0L, logXml, kind, 1, isVideo);
        }
        if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == chatId) {
            CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
        }
    }

    /**
     * 在群消息会话中
     * @param video 是否是视频消息
     */
    public final ChatInformation insertGroupLog(long from, long to, long fromUid, long senderMsgID,
                                         String logXml, int fromVideo, boolean video) {
        // Uses logXml as both the stored log string and the content.
        return insertGroupLogMessage(from, to, fromUid, senderMsgID, logXml, logXml, fromVideo, video);
    }

    /**
     * Same as insertGroupLog with a sender message id of 0.
     */
    public final ChatInformation insertGroupLogWithoutId(long from, long to, long fromUid, String logXml, int fromMe, boolean video) {
        return insertGroupLogMessage(from, to, fromUid, 0L, logXml, logXml, fromMe, video);
    }

    /**
     * @param video 是否是视频消息
     */
    public final ChatInformation insertGroupLogMessage(long from, long to, long fromUid, long senderMsgID, String logXml, String logContent, int fromDirect, boolean video) {
        MessageChat msgInfo;
        long result;
        // Ids for which VoiceUtils.isLargeId is true are saved as topic messages with 6, others as
        // group messages with 2; both use 73 for video and 8 otherwise. Only a positive result
        // yields a ChatInformation.
        if (VoiceUtils.isLargeId(to)) {
            msgInfo = MessageChat.createMessageWithOwner(to, fromUid, senderMsgID,
                    null, logXml, logContent, 6,
                    video ? 73 : 8,
                    fromDirect, 1);
            result = chatLogic.saveTopicMessage(msgInfo);
        } else {
            msgInfo = MessageChat.createMessageWithOwner(to, fromUid, senderMsgID,
                    null, logXml, logContent, 2,
                    video ? 73 : 8,
                    fromDirect, 1);
            result = chatLogic.saveGroupMessage(msgInfo);
        }
        if (result > 0) {
            return ChatLogic.createChatInformation(from, result, msgInfo);
        } else {
            return null;
        }
    }

    @Override
    public void onCallReady() {

    }

    @Override
    public void onCallHandled(Call call) {
        // First ensures callLogState belongs to this call's getCallKind(). Probing,
        // waiting-for-master and waiting states then return before any logging, including the
        // final state line.
        if (null == callLogState || callLogState.callId != call.getCallKind()) {
            callLogState = new CallLogState(call.getCallKind());
        }
        Call.State state = call.getState();
        if (state == Call.State.NETWORK_PROBING) {
            return;
        }
        if (state == Call.State.WAITING_MASTER_JOIN) {
            return;
        }
        if (call.isWaiting()) {
            return;
        }

        // Each of the four states logs its line only the first time it is seen for the current id.
        if (state == Call.State.CONNECTING) {
            if (!callLogState.connectingLogged) {
                VoipFacade.logCallInfo(TAG, "Connecting");
                callLogState.connectingLogged = true;
            }
        } else if (state == Call.State.CONNECTED) {
            if (!callLogState.connectedLogged) {
                VoipFacade.logCallInfo(TAG, "Connected");
                callLogState.connectedLogged = true;
            }
        } else if (state == Call.State.ACTIVE) {
            if (!callLogState.activeLogged) {
                VoipFacade.logCallInfo(TAG, "Active");
                callLogState.activeLogged = true;
            }
        } else if (state == Call.State.DISCONNECTED) {
            // The first DISCONNECTED also saves the call log; a repeated one only logs the final
            // state line.
            if (!callLogState.disconnectedLogged) {
                VoipFacade.logCallInfo(TAG, "Disconnected");
                callLogState.disconnectedLogged = true;

                long myId = AccountManager2.getInstance().getUserIdValue();
                long oppositeUid;
                long to;
                // In agent mode both ids are the current member. Otherwise the conference id is
                // the session, and to is the focused member for incoming calls (or the leader when
                // none is focused) and the signed-in user for any other direction.
                if (call.isAgentMode()) {
                    oppositeUid = call.getCurrentMember().imid;
                    to = call.getCurrentMember().imid;
                } else {
                    oppositeUid = call.getConferenceIdValue();
                    ConferenceMember focused = null;
                    if (call.getDirection() == Call.Direction.INCOMING) {
                        focused = call.getFocusedMember();
                        if (null == focused) {
                            focused = call.getLeaderMember();
                        }
                        to = focused.imid;
                    } else {
                        to = myId;
                    }
                }
                saveCallLog(call, myId, oppositeUid, to);
            }
        }

        VoipFacade.logCallInfo(TAG, "lastCallState:" + state);
    }

    /**
     * Two-party calls update the session keyed by the current member, others the one keyed by the
     * leader; 1 and logXml are passed to updateSessionMessage unchanged.
     */
    public void updateCallSessionMessage(Call call, String logXml) {
        long sessionFrom = call.getCallType() == Call.CallType.DOUBLE ? call.getCurrentMember().imid : call.getLeaderMember().imid;
        ChatLogic.getInstance().updateSessionMessage(sessionFrom, 1, logXml);
    }


    /**
     * 会话状态消息存储
     */
    public void saveConfStateLog(long senderMsgId, long from, long to, Call.State av, boolean isVideo) {
        // CONNECTED stores KIND_CONF_CREATED and DISCONNECTED stores KIND_CALLER_NO_CONF_ABILITY;
        // any other state leaves both strings empty, and nothing is stored.
        String logXml = "";
        String secondaryXml = "";
        if (av == Call.State.CONNECTED) {
            logXml = String.valueOf(KIND_CONF_CREATED);
            secondaryXml = String.valueOf(KIND_CONF_CREATED);
        } else if (av == Call.State.DISCONNECTED) {
            logXml = String.valueOf(KIND_CALLER_NO_CONF_ABILITY);
            secondaryXml = String.valueOf(KIND_CALLEE_NO_CONF_ABILITY);
        }

        if (!logXml.isEmpty() && !secondaryXml.isEmpty()) {
            // 80 or 39 when from is the signed-in user, 81 or 40 otherwise, chosen by isVideo;
            // e.g. from equal to self on audio gives 39.
            int kind = from == AccountManager2.getInstance().getUserIdValue() ? (isVideo ? 80 : 39) : (isVideo ? 81 : 40);
            // to is also passed as fromUid, so the meeting and conference-number checks in
            // insertDoubleLogMessage apply to to.
            ChatInformation chatInfo = insertDoubleLog(from, to, to, senderMsgId, logXml, kind, 1, isVideo);
            if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == to) {
                CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
            }
        }
    }

    /**
     * 群音、视频 cf， 成员添加
     */
    public void sendMultiConfAddMemberCfMsg(long sessionId, long from, long to, List<ConferenceMember> newMembers, boolean isVideo) {
        VoipFacade.logCallInfo(TAG, "sendMultiConfAddMemberCfMsg");
        // Stores a group creation record once if the signed-in user is among the new members; the
        // loop stops at the first match, and an empty list stores nothing.
        for (ConferenceMember member: newMembers) {
            if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
                sendMultiConfCreateCfMsg(sessionId, from, to, true, isVideo);
                break;
            }
        }
    }

    /**
     * 群音、视频 cf
     */
    public void sendMultiConfCreateCfMsg(long callSessionId, long from, long to, boolean isCreate, boolean isVideo) {
        VoipFacade.logCallInfo(TAG, "sendMultiConfCreateCfMsg");
        // isCreate stores KIND_MULTI_CONF_CREATED with callSessionId as the sender message id;
        // otherwise it stores KIND_NO_ANSWER with id 0.
        ChatInformation chatInfo = insertGroupLog(from, to, from, isCreate ? callSessionId : 0L, String.valueOf(isCreate ? KIND_MULTI_CONF_CREATED : KIND_NO_ANSWER), isVideo ? 82 : 41, isVideo);
        if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == to) {
            CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
        }
    }

    @Override
    public void onCallStateChanged(boolean isCaller, long from, long to, int serviceType) {
        VoipFacade.logCallInfo(TAG, "onMultiCallOver");
        // serviceType 2 is treated as video, and video events are skipped entirely when
        // FlutterAbTestLogic.useFlutterLogic() is true.
        boolean isVideo = serviceType == 2;
        if (isVideo && FlutterAbTestLogic.useFlutterLogic()) {
            return;
        }

        int kind = isVideo ? 82 : 41;
        ChatInformation chatInfo;
        // Non-callers store conference-over. Callers store a cancellation only when from is
        // someone other than the signed-in user, and nothing otherwise.
        if (!isCaller) {
            chatInfo = insertGroupLogWithoutId(from, to, from, String.valueOf(KIND_MULTI_CONF_OVER), kind, isVideo);
            if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == to) {
                CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
            }
        } else {
            if (AccountManager2.getInstance().getUserIdValue() != from) {
                chatInfo = insertGroupLogWithoutId(from, to, from, String.valueOf(KIND_MULTI_CONF_CANCELLED), kind, isVideo);
                if (null != chatInfo && ChatLogic.getInstance().getCurrentChatId() == to) {
                    CallHandler.getInstance().notifyCallLogChangedAsync(chatInfo, true);
                }
            }
        }

    }

    @Override
    public void onCallTopicChanged(long mid, long convId, String topic) {
        // Only writes a log line; no message is stored.
        VoipFacade.logCallInfo(TAG, "onGetMultiOfflineLogFinished");
    }
}

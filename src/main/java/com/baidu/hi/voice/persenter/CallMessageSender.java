package com.baidu.hi.voice.persenter;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;

import java.util.List;

import account2.AccountManager2;
import app.messaging.VoipFacade;
import app.multimedia.IncomingNotify;
import voice.calllog.CallLogMessageHandler;

/**
 * Writes the call records of double and multi calls into their chats, and the notices the call
 * sends to chats (reject text, second incoming call).
 */
public class CallMessageSender {
    public static final String TAG = "CallMessageSender";

    public final CallLogMessageHandler callLog = new CallLogMessageHandler();
    public Call.State lastState;

    /** A double call record in the chat with the peer; cause 3 for a connected call, 1 otherwise. */
    public void sendDoubleCallMsg(long cid, long fromUid, long toUid, Call.State state, boolean video) {
        long selfId = AccountManager2.getInstance().getUserIdValue();
        long peerId = fromUid == selfId ? toUid : fromUid;
        String cause = String.valueOf(state == Call.State.CONNECTED || state == Call.State.ACTIVE ? 3 : 1);
        int callType = fromUid == selfId ? (video ? 80 : CallLogMessageHandler.TYPE_39)
                : (video ? 81 : CallLogMessageHandler.TYPE_40);
        VoipFacade.logCallInfo(TAG, "sendDoubleCallMsg cid:" + cid + " peer:" + peerId);
        showIfCurrent(callLog.createChatInformation(fromUid, peerId, peerId, cause, callType, 1, video), peerId);
    }

    /** A multi call record in the group or topic chat; invite marks a call others were invited to. */
    public void sendMultiCallMsg(long cid, long uid, long topicId, boolean invite, boolean video) {
        callLog.sendMultiConfCreateCf(cid, uid, topicId, invite, video);
    }

    public void sendAddMemberMsg(long cid, long uid, long topicId, List<ConferenceMember> members, boolean video) {
        VoipFacade.logCallInfo(TAG, "sendAddMemberMsg cid:" + cid + " members:" + (members == null ? 0 : members.size()));
        callLog.sendMultiConfCreateCf(cid, uid, topicId, true, video);
    }

    public void sendMultiCallOverMsg(boolean isGroupCall, long tid, long mid, int mediaType) {
        VoipFacade.logCallInfo(TAG, "sendMultiCallOverMsg group:" + isGroupCall + " tid:" + tid);
        callLog.sendMultiConfCreateCf(0L, mid, tid, false, mediaType == 2);
    }

    /** The renamed topic is shown to the chat as a call notice. */
    public void sendTopicNameMsg(long tid, long uid, String name) {
        VoipFacade.logCallInfo(TAG, "sendTopicNameMsg tid:" + tid + " uid:" + uid + " name:" + name);
        showIfCurrent(callLog.createSimpleChatInformation(uid, tid, uid, name, CallLogMessageHandler.TYPE_41, false), tid);
    }

    /** The text the user chose when rejecting goes to the caller as a chat message. */
    public void sendRejectText(Call call, String text) {
        ConferenceMember peer = call.getPeer();
        if (peer != null && text != null) {
            ChatLogic.getInstance().sendTextMessage(peer.imid, 1, text);
        }
    }

    /** A call turned down because another one is going on is recorded in the caller's chat. */
    public void sendCallNotify(long imid, Call.CallType type, long peerId, long confId, boolean special) {
        VoipFacade.logCallInfo(TAG, "sendCallNotify imid:" + imid + " type:" + type + " conf:" + confId + " special:" + special);
        if (type == Call.CallType.DOUBLE) {
            sendDoubleCallMsg(confId, peerId, AccountManager2.getInstance().getUserIdValue(), Call.State.DISCONNECTED, false);
        } else {
            sendMultiCallMsg(confId, peerId, confId, true, false);
        }
    }

    public void onAnotherIncoming(IncomingNotify info) {
        VoipFacade.logCallInfo(TAG, "another incoming call cid:" + info.getCid());
    }

    /** A second incoming call that was not answered is recorded as missed in the caller's chat. */
    public void logAnotherCall(IncomingNotify info, boolean handled) {
        ConferenceMember caller = info.getMember();
        if (caller == null) {
            return;
        }
        if (info.getType() == Call.CallType.DOUBLE) {
            sendDoubleCallMsg(info.getCid(), caller.imid, AccountManager2.getInstance().getUserIdValue(),
                    handled ? Call.State.DISCONNECTED : Call.State.INCOMING, info.isVideo());
        } else {
            sendMultiCallMsg(info.getCid(), caller.imid, info.getTopicId(), true, info.isVideo());
        }
    }

    public void updateCallState(Call call) {
        if (call.getState() != lastState) {
            lastState = call.getState();
            VoipFacade.logCallDebug(TAG, "call state:" + lastState.getTag());
        }
    }

    private void showIfCurrent(ChatInformation info, long chatId) {
        if (info != null && ChatLogic.getInstance().getCurrentChatId() == chatId) {
            CallHandler.getInstance().notifyCallLogChangedAsync(info, true);
        }
    }
}

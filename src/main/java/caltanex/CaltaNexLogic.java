package caltanex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.command2.BaseCommand;
import app.command2.DiffMsgsCommand;
import app.command2.MsgRequestCommand;
import app.command2.ReadAckCommand;
import app.message2.MessageState;
import app.message3.AppInfoResponse;
import app.message3.EmptyResponse;
import app.message3.MsgGetDiffResponse;
import app.message3.MsgReadNotifyResponse;
import app.message3.ReadReceiptResponse;
import app.message4.ChatMessageData;
import app.message4.MessageInfo;
import app.response.BaseResponse2;
import handler.LightMessageHandler;
import msgrequest.LightReadAckRequest;
import net.sydalor.ServerResponse;

/**
 * Light chat: sends the caltanex commands and hands their answers to the handler registered for
 * the message's app info, or to the callback given with the request.
 */
public class CaltaNexLogic implements CommandReceiver {
    public static final String TAG = "CaltaNexLogic";
    public static final int CODE_OK = 200;
    public static final int ERROR_TIMEOUT = -1;

    public static volatile CaltaNexLogic instance;

    public final Map<String, LightMessageHandler> handlers = new ConcurrentHashMap<>();
    public final Map<ProtocolRequest, LightCallback> pendingCallbacks = new ConcurrentHashMap<>();
    public boolean registered;

    public static CaltaNexLogic getInstance() {
        if (instance == null) {
            synchronized (CaltaNexLogic.class) {
                if (instance == null) {
                    instance = new CaltaNexLogic();
                }
            }
        }
        return instance;
    }

    public synchronized void registerHandler(@NonNull String appInfo, @NonNull LightMessageHandler handler) {
        handlers.put(appInfo, handler);
        if (!registered) {
            NetManager.getInstance().getResponseProcessor().registerReceiver(this);
            registered = true;
        }
    }

    public void sendReadAck(@NonNull LightReadAckRequest request) {
        NetManager.getInstance().sendCommand(new MsgRequestCommand(request), this);
    }

    public void sendWithCallback(@NonNull MessageState state, @NonNull LightCallback callback) {
        DiffMsgsCommand command = new DiffMsgsCommand(state);
        pendingCallbacks.put(command, callback);
        NetManager.getInstance().sendCommand(command, this);
    }

    /**
     * Asks for the messages after the given one; they arrive through the handler.
     */
    public void sendGetDiffMsgs(@NonNull ChatMessageData last) {
        MessageState state = new MessageState(last.getAccountId(), last.getNickname());
        state.enabled = true;
        state.endTime = last.getPosition();
        state.startTime = last.getLength();
        NetManager.getInstance().sendCommand(new DiffMsgsCommand(state), this);
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LightCallback callback = pendingCallbacks.remove(command);
        if (callback != null) {
            callback.onError(ERROR_TIMEOUT);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(MsgRequestCommand.getRequestKey());
        keys.add(MsgRequestCommand.getNotifyKey());
        keys.add(MsgRequestCommand.getSyncKey());
        keys.add(DiffMsgsCommand.getCommandKey());
        keys.add(ReadAckCommand.getCommandKey());
        keys.add(ReadAckCommand.getNotifyKey());
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        String command = response.command;
        if (MsgRequestCommand.REQUEST_COMMAND_NAME.equals(command)) {
            ReadReceiptResponse receipt = new ReadReceiptResponse(response);
            LightMessageHandler handler = findHandler(receipt.getAppInfo(), originCommand);
            if (handler != null && originCommand instanceof MsgRequestCommand) {
                MsgRequestCommand request = (MsgRequestCommand) originCommand;
                List<ChatMessageData> msgs = new ArrayList<>();
                if (receipt.code == CODE_OK) {
                    msgs.add(toSentMessage(request.request, receipt));
                }
                handler.onSendResult(request, receipt, msgs);
            }
        } else if ("msg_notify".equals(command) || "msg_sync".equals(command)) {
            AppInfoResponse appInfoResponse = new AppInfoResponse(response);
            LightMessageHandler handler = findHandler(appInfoResponse.getAppInfo(), originCommand);
            if (handler != null) {
                List<ChatMessageData> msgs = new ArrayList<>();
                msgs.add(toMessage(appInfoResponse.sessionInfo));
                handler.onMessagesReceived(msgs);
            }
        } else if (DiffMsgsCommand.COMMAND_NAME.equals(command)) {
            onDiffMsgs(new MsgGetDiffResponse(response), originCommand);
        } else if (ReadAckCommand.COMMAND_NAME.equals(command)) {
            EmptyResponse emptyResponse = new EmptyResponse(response);
            LightMessageHandler handler = findHandler(emptyResponse.getAppInfo(), originCommand);
            if (handler != null) {
                handler.onEmptyResponse(emptyResponse);
            }
        } else if ((ReadAckCommand.COMMAND_NAME + "_notify").equals(command)) {
            MsgReadNotifyResponse notifyResponse = new MsgReadNotifyResponse(response);
            LightMessageHandler handler = findHandler(notifyResponse.getAppInfo(), originCommand);
            if (handler != null) {
                handler.onReadNotify(notifyResponse);
            }
        } else {
            LogUtil.w(TAG, "unexpected command " + command);
        }
    }

    public final void onDiffMsgs(MsgGetDiffResponse diff, @Nullable ProtocolRequest originCommand) {
        LightCallback callback = originCommand == null ? null : pendingCallbacks.remove(originCommand);
        if (diff.code != CODE_OK) {
            if (callback != null) {
                callback.onError(diff.code);
            }
            return;
        }
        List<ChatMessageData> msgs = new ArrayList<>();
        for (MessageInfo info : diff.messages) {
            msgs.add(toMessage(info));
        }
        if (callback != null) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setStatusCode(diff.code);
            serverResponse.setCount(diff.unreadCount);
            serverResponse.setStartTime(diff.nextBaseMsgId);
            serverResponse.setEndTime(diff.nextMsgId);
            serverResponse.addItems(msgs);
            callback.onResult(serverResponse);
        } else {
            LightMessageHandler handler = findHandler(diff.getAppInfo(), originCommand);
            if (handler != null) {
                handler.onMessagesReceived(msgs);
            }
        }
    }

    @Nullable
    public final LightMessageHandler findHandler(@Nullable String appInfo, @Nullable ProtocolRequest originCommand) {
        if (appInfo == null && originCommand instanceof BaseCommand) {
            appInfo = ((BaseCommand) originCommand).appInfo;
        }
        return appInfo == null ? null : handlers.get(appInfo);
    }

    /**
     * Same field use as ReadAckCommand: account id is the app info, nickname the room, position
     * and length the server's message ids.
     */
    public static ChatMessageData toMessage(MessageInfo info) {
        ChatMessageData data = new ChatMessageData();
        data.accountId = info.key;
        data.nickname = info.roomId;
        data.position = info.sBaseMsgId;
        data.length = info.sMsgId;
        data.offset = info.baseMsgId;
        data.path = info.messageId;
        data.subtitle = info.time;
        data.title = info.fromName;
        data.summary = info.fromLid;
        data.createdAt = info.fromUid;
        data.messageType = info.fromPlatform;
        data.setState(ChatMessageData.STATE_ACTIVE);
        data.enabled = true;
        return data;
    }

    public static ChatMessageData toSentMessage(LightReadAckRequest request, ReadReceiptResponse receipt) {
        ChatMessageData data = new ChatMessageData();
        data.accountId = request.appInfo;
        data.nickname = request.roomId;
        data.position = receipt.baseMsgId;
        data.length = receipt.msgId;
        data.offset = request.baseMsgId;
        data.path = request.getBody();
        data.subtitle = String.valueOf(request.time);
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            data.createdAt = user.imid;
            data.title = user.getNickOrDisplay();
            data.summary = user.getDisplayAccount();
        }
        data.setState(ChatMessageData.STATE_ACTIVE);
        data.enabled = true;
        return data;
    }
}

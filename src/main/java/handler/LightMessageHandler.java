package handler;

import androidx.annotation.NonNull;

import java.util.List;

import app.command2.MsgRequestCommand;
import app.message3.EmptyResponse;
import app.message3.MsgReadNotifyResponse;
import app.message3.ReadReceiptResponse;
import app.message4.ChatMessageData;

/**
 * Receives the light chat messages of one app (registered with CaltaNexLogic by its app info).
 */
public interface LightMessageHandler {
    void onMessagesReceived(@NonNull List<ChatMessageData> msgs);

    void onSendResult(MsgRequestCommand request, ReadReceiptResponse response, List<ChatMessageData> msgs);

    void onReadNotify(MsgReadNotifyResponse response);

    void onEmptyResponse(EmptyResponse response);
}

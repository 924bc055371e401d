/*
 * Turns a recorded audio clip into an outgoing chat message. buildPayload builds the MessageChat
 * for the chat type, and buildChatInformation wraps that payload in a ChatInformation that carries
 * the same AudioObject. Both read the sender, receiver and chat type from BaseMessage, so those
 * fields and the audio must be set before either is called.
 */
package app.chat.message;

import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 * 音频消息
 */

public class AudioMessage2 extends BaseMessage {

    public AudioObject audio;//音频对象

    @Override
    public ChatInformation buildChatInformation(MessageChat payload, long msgKeyOne) {
        ChatInformation info = null;
        long senderId = getSenderId();
        // All three branches call ChatLogic.createChatInformation with the same arguments, so the
        // chat type does not change the result here.
        switch (getChatType()) {
            case 2:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
            case 6:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
            default:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
        }
        // The audio object is attached only when ChatLogic returned an info; a null result is
        // passed through unchanged.
        if (info != null) {
            info.setAudioObject(audio);
        }
        return info;
    }

    @Override
    public MessageChat buildPayload() {
        MessageChat chatMessage = null;
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        // Marks the audio object as unread with zero progress before it is packed. Audio must be
        // non-null or this line throws NullPointerException.
        audio.isRead = false;
        audio.progress = 0;
        switch (chatType) {
            case 2:
                chatMessage = MessageChat.createAudioMessageTo(senderId, receiverId,
                        audio, 5, 2,
                        0, 8);
                break;
            case 6:
                chatMessage = MessageChat.createAudioMessageTo(senderId, receiverId,
                        audio, 5, 6,
                        0, 8);
                break;
            // Type 7 uses the builder without the To suffix, without the trailing constant, and
            // then sets the message type to 7 explicitly.
            case 7:
                chatMessage = MessageChat.createAudioMessage(senderId, receiverId,
                        audio, 5, 7,
                        0);
                chatMessage.setMsgType(7);
                break;
            // Every other chat type, including 1, is sent as type 1 through the non-To builder.
            default:
                chatMessage = MessageChat.createAudioMessage(senderId, receiverId,
                        audio, 5, 1,
                        0);
       }
        return chatMessage;
    }

    public void setAudio(AudioObject audio) {
        this.audio = audio;
    }
}

/*
 * Starts creating a calendar entry from a chat message. The subject comes from the message, the
 * source is 1, and CalendarLogic also receives the constant 3 plus the chat id, message type and
 * message key.
 */
package app.chat.action;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.ChatInformation;

import app.calendar.CalendarLogic;

public class SendAudioTextAction implements LongClickAction {

    public final Context context;

    public final ChatInformation chatInfo;

    public final String text;

    public SendAudioTextAction(Context context, ChatInformation chatInfo) {
        this(context, chatInfo, null);
    }

    public SendAudioTextAction(Context context, ChatInformation chatInfo, String text) {
        this.context = context;
        this.chatInfo = chatInfo;
        // Null or empty text is kept unchanged; other text loses its newlines, e.g. "a\nb" becomes
        // "ab".
        this.text = TextUtils.isEmpty(text) ? text : text.replace("\n", "");
    }

    @Override
    public void perform() {
        JSONObject obj = new JSONObject();
        // An audio message's audioText takes priority over the given text, even when that audio
        // text is empty.
        obj.put("subject", chatInfo.getAudioObject() != null ?
                chatInfo.getAudioObject().audioText : text);
        obj.put("source", 1);
        CalendarLogic.getInstance().startCreateCalendarSimple(context, 3,
                chatInfo.getChatId(), chatInfo.getMsgType(), chatInfo.getMsgKeyOne(), obj);
    }
}

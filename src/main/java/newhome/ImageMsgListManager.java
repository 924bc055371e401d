package newhome;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.flutter.chat.GetImageMsgListReplyEvent;
import com.baidu.hi.flutter.chat.multiselect.entity.FChatInformation;
import com.baidu.hi.logic.NotificationLogic;

import java.util.ArrayList;
import java.util.List;

import app.util3.OttoBusUtil;

/**
 * Flutter's answers to a request for a chat's image messages (the image preview pages through
 * them): each answer becomes the messages of the chat and is posted as GetImageMsgListReplyEvent.
 */
public final class ImageMsgListManager {

    private static final ImageMsgListManager INSTANCE = new ImageMsgListManager();

    private ImageMsgListManager() {
    }

    public static ImageMsgListManager getInstance() {
        return INSTANCE;
    }

    /**
     * data: {"chat_id", "chat_type", "is_forward", "msg_list": [messages as FChatInformation]};
     * is_forward tells whether the list runs on from the asked message (true) or back from it.
     */
    public void onReplyLoadImageMsgList(String data) {
        JSONObject reply = JSON.parseObject(data);
        List<MessageChat> messages = new ArrayList<>();
        List<FChatInformation> list = reply.getJSONArray("msg_list") == null ? null
                : reply.getJSONArray("msg_list").toJavaList(FChatInformation.class);
        if (list != null) {
            for (FChatInformation msg : list) {
                // The same conversion as a received message: notify, then the stored messages.
                MessageNotifyEntity notify = new MessageNotifyEntity();
                notify.parseFrom(msg.transFChatInfo2MessageNotify());
                messages.addAll(NotificationLogic.getInstance().contactHandler.convertNotify(notify));
            }
        }
        OttoBusUtil.postAsync(new GetImageMsgListReplyEvent(reply.getLongValue("chat_id"),
                reply.getIntValue("chat_type"), messages, reply.getBooleanValue("is_forward")));
    }
}

package app.command;

import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareInfo;

import account2.AccountManager2;
import app.message.note.ChatContentBuilder;

/**
 * A chat message sent to the server (msg_request, tmsg_request): the headers carry the ids the
 * receiving side reads back (type, from, to, basemsgid, msgid, subid, time ...), the body is the
 * message XML.
 */
public class MessageRequestCommand extends MsgCommandBase {
    public ChatInformation chatInformation;
    // id of the user who sends the message (the callers pass the sender's uid)
    public String userId;

    public MessageRequestCommand(String action, String version) {
        super(action, version);
    }

    public ChatInformation getChatInformation() {
        return chatInformation;
    }

    /**
     * Group and topic messages (types 2 and 6) go to the group id, the others to the peer.
     */
    public void setCommandHead() {
        if (chatInformation == null) {
            return;
        }
        ChatInformation info = chatInformation;
        addHeader("type", String.valueOf(info.msgType));
        long from = info.from != 0 ? info.from : AccountManager2.getInstance().getUserIdValue();
        addHeader("from", String.valueOf(from));
        addHeader("uid", !TextUtils.isEmpty(userId) ? userId : String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        long to = info.msgType == 2 || info.msgType == 6 ? info.oppositeOwner : info.to;
        addHeader("to", String.valueOf(to));
        addHeader("basemsgid", String.valueOf(info.basemsgid));
        addHeader("msgid", String.valueOf(info.msgid));
        addHeader("subid", String.valueOf(info.subId));
        addHeader("nextsubid", String.valueOf(info.nextSubId));
        addHeader("waitack", String.valueOf(info.waitack));
        addHeader("msgflags", String.valueOf(info.flag));
        if (!TextUtils.isEmpty(info.time)) {
            addHeader("time", info.time);
        }
        if (!TextUtils.isEmpty(info.followUsers)) {
            addHeader("follow_uids", info.followUsers);
        }
        if (!TextUtils.isEmpty(info.taskId)) {
            addHeader("taskid", info.taskId);
        }
        if (info.msgType == 7) {
            markXpType();
        }
    }

    @Override
    public String buildBody() {
        return chatInformation == null ? "" : toMsgXml(chatInformation);
    }

    /**
     * The message body as msg XML: a body that already is XML as it is, a plain-text one built.
     */
    public String toMsgXml(ChatInformation info) {
        String body = info.getMsgBody();
        if (body != null && body.trim().startsWith("<msg>")) {
            return body;
        }
        ChatContentBuilder builder = new ChatContentBuilder();
        builder.setChatInformation(info);
        return builder.build();
    }

    /**
     * The msg XML of a shared card: the card's namecard element inside a text element of content
     * flag 4, the form card messages arrive in.
     */
    public static String buildShareInfoXml(ShareInfo info) {
        return "<msg><text c=\"\" cfn=\"4\">" + info.toXmlNew() + "</text></msg>";
    }
}

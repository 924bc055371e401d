/*
 * Splits a binary body that holds several framed messages into MessageNotifyEntity objects. The
 * constructor creates the messages list and calls parseMessages only for a non-empty body.
 * parseMessages reads each frame, parses it with BaseResponse2.parse2 and converts it with
 * toMessage. toMessage fills the entity from the nested response's headers and the current
 * account.
 */
package app.response;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

/**
 * 解析打包在body中的多条消息
 */
public class GetMsgInfoResponse extends BaseResponse2 {
    public final List<MessageNotifyEntity> messages;

    public GetMsgInfoResponse(BaseResponse2 response) {
        super(response);

        messages = new ArrayList<>();

        this.body = response.getBody();
        if (body != null && body.length > 0) {
            parseMessages(body);
        }
    }

    /**
     * 解析response
     *
     * @param body 原始数据
     */
    public final synchronized void parseMessages(byte[] body) {
        ByteArrayInputStream stream = new ByteArrayInputStream(body);
        try {
            byte[] buf = new byte[4];
            while (true) {
                // 每条消息前先跳过12个字节，随后是4字节的消息长度
                stream.skip(12);

                int len = stream.read(buf);
                if (len == -1) {
                    break;
                }

                int msgLen = ByteUtil.bytesToIntBE(buf);

                // 长度容错处理
                if (msgLen < 0 || msgLen > body.length) {
                    break;
                }

                byte[] msgBuf = new byte[msgLen];
                len = stream.read(msgBuf);
                if (len != msgLen) {
                    break;
                }

                BaseResponse2 response = BaseResponse2.parse2(msgBuf);
                if (response != null) {
                    // Frames with the event super command and the event_request command are
                    // skipped rather than turned into messages.
                    if ("event".equals(response.superCommand) && "event_request".equals(response.command)) {
                        continue;
                    }
                    messages.add(this.toMessage(response));
                } else {
                    LogUtil.e("GetMsgInfoResponse", "response=null");
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the messages parsed before it stay in the list.
            LogUtil.e("GetMsgInfoResponse", "Exception", e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e("GetMsgInfoResponse", "Exception", e);
            }
        }
    }

    // 将服务器返回的header与内容转换为消息实体
    public final MessageNotifyEntity toMessage(BaseResponse2 response) {
        MessageNotifyEntity message = new MessageNotifyEntity();

        // Every message built here gets chat type 0 and forwarded set to true.
        message.chatType = 0;
        message.baseMsgId = response.getHeaderLong("basemsgid");
        message.msgId = response.getHeaderLong("msgid");
        message.subId = response.getHeaderInt("subid");
        message.nextSubId = response.getHeaderInt("nextsubid");
        message.taskId = response.getHeaderString("taskid");
        message.from = response.getHeaderLong("from");
        message.to = response.getHeaderLong("to");
        final User mine = AccountManager2.getInstance().getNowUser();
        if (mine != null) {
            // isSelf compares the sender with the logged-in user's imid; when there is no user, it
            // keeps the entity's initial value.
            message.isSelf = message.from == mine.imid;
        }
        // With from=5, to=9 and an own imid of 5, isSelf is true and peerId is 9, the other side.
        // With from=9, isSelf is false and peerId is again 9.
        message.peerId = message.isSelf ? message.to : message.from;
        // notifiable is true only when the unreceived header equals 1.
        message.notifiable = response.getHeaderInt("unreceived") == 1;
        message.forwarded = true;
        message.type = response.getHeaderInt("type");
        message.time = response.getHeaderString("time");
        message.rawJson = response.getXml();
        message.waitAck = 0;
        message.baiduId = response.getHeaderString("baiduid");

        message.sBaseMsgId = response.getHeaderLong("s_basemsgid");
        message.sMsgId = response.getHeaderStringOr("s_msgid", "");
        message.sMsgId2 = response.getHeaderLongOr("s_msgid2", 0L);
        message.revoked = false;

        return message;
    }
}

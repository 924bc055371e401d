/*
 * Unpacks an offline-message body that holds many framed sub-responses in one byte array. The
 * constructor copies the header values and, when the body is non-empty, runs parseStream.
 * parseStream cuts out each frame, trims it to its last '>', and passes it to dispatchMessage.
 * dispatchMessage re-parses the bytes with BaseResponse2.parse2, then either collects message
 * notifications into voiceMessages or hands group notifications to GroupLogic. parseAddNotify is a
 * separate static helper that builds a SysMessage addressed to the logged-in user from a
 * friend-add notify.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.ByteUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import app.voice.request.CallSession;

import account2.AccountManager2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 离线消息的response.
 * 离线消息在一个response中，并被封装成了流.
 */
public class OfflineMsgResponse extends BaseResponse2 {

    public static final String RESPONSE_NAME = "OfflineMsgResponse";

    // 流中的数据类型，不同类型进入不同处理方式.
    public static final String MSG_NOTIFY = "msg_notify";
    public static final String TMSG_REQUEST = "tmsg_request";
    public static final String JOIN_NOTIFY = "join_notify";
    public static final String TYPE_KEY = "type";

    /**
     * Filled by dispatchMessage with msg_notify and tmsg_request notifications. parseStream
     * replaces it with a new list before filling it.
     */
    public List<MessageNotifyEntity> voiceMessages = new ArrayList<>();
    public List<CallSession> messages = new ArrayList<>();

    // header.
    public String lastTime;
    public String lastId;
    public final long groupId;
    public final String headerType;

    public OfflineMsgResponse(BaseResponse2 data) {
        super(data);

        this.body = data.getBody();
        this.lastTime = data.getHeaderString("last_time");
        this.lastId = data.getHeaderString("last_id");
        groupId = data.getHeaderLong("gid");
        headerType = data.getHeaderString("type");
        // A null or empty body leaves both lists as their initial empty ones.
        if (body != null && body.length != 0) {
            parseStream(body);
        }
    }

    /**
     * 剥离离线消息中的AddNotify.
     *
     * @param response 解析得到的离线消息中的AddNotify.
     * @return 解析得到的SysMessage, imid为空时返回null.
     */
    public static SysMessage parseAddNotify(FriendAddNotifyResponse2 response) {
        // The fields that don't depend on the XML are set first. As a result, an exception while
        // parsing, such as a non-numeric imid, is logged and a partly filled message is still
        // returned. Only a blank imid on the add_notify tag returns null.
        SysMessage message = new SysMessage();
        message.setVerType(1);
        message.setToUid(AccountManager2.getInstance().getUserIdValue());
        message.setToAccount(AccountManager2.getInstance().getUserAccount());
        message.setReqType(10001);
        StringReader reader = null;
        try {

            message.setBaseMsgId(response.baseMsgId);
            XmlPullParser xpp = Xml.newPullParser();
            LogUtil.i(RESPONSE_NAME, response.xml);
            reader = new StringReader(response.xml);
            xpp.setInput(reader);
            int type = xpp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("add_notify".equals(xpp.getName())) {
                            String imId = xpp.getAttributeValue(null, "imid");
                            if (!StringCheckUtils.isNonBlankString(imId)) {
                                return null;
                            }
                            message.setFromUid(Long.parseLong(imId));
                            String account = xpp.getAttributeValue(null, "baiduid");
                            if (StringCheckUtils.isNonBlankString(account)) {
                                message.setFromAccount(account);
                            }
                            String msgTimestamp = xpp.getAttributeValue(null, "time");
                            if (StringCheckUtils.isNonBlankString(msgTimestamp)) {
                                // A 13-digit value is kept as milliseconds. Any other length gets
                                // "000" appended, so a 10-digit value d becomes d followed by
                                // three zeros.
                                String msgTime = (msgTimestamp.length() == 13) ? msgTimestamp : (msgTimestamp + "000");
                                message.setMsgTime(msgTime);
                            }
                            // A non-zero baseMsgId overrides that time with baseMsgId shifted
                            // right by 20 bits. For example, 5242880000 (5000 << 20) gives "5000".
                            if (response.baseMsgId != 0L) {
                                message.setMsgTime(Long.toString(response.baseMsgId >> 20));
                            }
                            String autoValidate = xpp.getAttributeValue(null, "auto_validate");
                            if (StringCheckUtils.isNonBlankString(autoValidate)) {
                                message.setAutoValidate(Integer.parseInt(autoValidate));
                            }
                            String note = xpp.getAttributeValue(null, "request_note");
                            if (StringCheckUtils.isNonBlankString(note)) {
                                message.setMessage(note);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                type = xpp.next();
            }
        } catch (Exception e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
        return message;
    }

    /**
     * Each frame is 12 skipped bytes, then a 4-byte big-endian length, then that many payload
     * bytes. The loop stops at the first short skip, end of stream, negative length, length larger
     * than the whole body, short payload read, or payload without '>'. Frames before that point
     * have already been dispatched. synchronized serializes calls on the same instance while the
     * lists are reset and filled.
     */
    public final synchronized void parseStream(byte[] bodyBytes) {
        voiceMessages = new ArrayList<>();
        messages = new ArrayList<>();
        ByteArrayInputStream byteStream = null;
        BufferedInputStream bs = null;
        try {
            byteStream = new ByteArrayInputStream(bodyBytes);
            bs = new BufferedInputStream(byteStream);
            // 每条消息先跳过12字节，随后4字节为消息长度
            while (bs.skip(12L) == 12L) {
                byte[] sizeBytes = new byte[Integer.SIZE / Byte.SIZE];
                int len = bs.read(sizeBytes);
                if (len == -1) {
                    break;
                }
                int size = ByteUtil.bytesToIntBE(sizeBytes);
                // Capping the length at the body size bounds the allocation below. With a 200-byte
                // body, a length of 5000 ends parsing.
                if (size < 0 || size > bodyBytes.length) {
                    break;
                }
                byte[] messageBytes = new byte[size];
                int readLen = bs.read(messageBytes);
                if (readLen != size) {
                    break;
                }
                // 截取到最后一个'>'为止
                int i = messageBytes.length - 1;
                for (; i >= 0; i--) {
                    byte b = messageBytes[i];
                    if ('>' == b) {
                        break;
                    }
                }
                if (i == -1) {
                    break;
                }
                int finalLen = i + 1;
                if (finalLen == messageBytes.length) {
                    dispatchMessage(messageBytes);
                } else {
                    byte[] dest = new byte[finalLen];
                    System.arraycopy(messageBytes, 0, dest, 0, finalLen);
                    dispatchMessage(dest);
                }
            }
        } catch (Exception e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(bs);
            StreamUtil.closeQuietly(byteStream);
        }
    }

    /**
     * 分发单条message.
     */
    public final void dispatchMessage(byte[] messageBytes) {
        // A null parse result or code 10000 is ignored. msg_notify and tmsg_request are matched on
        // command alone, whatever superCommand is. Only other commands under the hchat super
        // command go to GroupLogic.
        BaseResponse2 res = BaseResponse2.parse2(messageBytes);
        if (res != null && res.code != 10000) {
            String command = res.command;
            String superCommand = res.superCommand;
            if (command.equals(MSG_NOTIFY) || command.equals(TMSG_REQUEST)) {
                MsgNotifyResponse response = new MsgNotifyResponse(res);
                MessageNotifyEntity messageNotifyEntity = response.msgNotify;
                // Offline notifications are marked not revoked and notifiable before being queued.
                messageNotifyEntity.revoked = false;
                messageNotifyEntity.notifiable = true;
                voiceMessages.add(messageNotifyEntity);
            } else if ("hchat".equals(superCommand)) {
                switch (command) {
                    case "create_notify":
                        // The casts rely on parse2 returning the matching subclass for each
                        // command. Otherwise a ClassCastException reaches parseStream's catch,
                        // which ends the loop over the remaining frames.
                        GroupCreateNotifyResponse groupCreateNotifyResponse = (GroupCreateNotifyResponse) res;
                        GroupLogic.getInstance().processGroupCreateNotify(groupCreateNotifyResponse);
                        break;
                    case "add_member_ack_notify":
                        GroupAddMemberAckNotifyResponse groupAddMemberAckNotifyResponse = (GroupAddMemberAckNotifyResponse) res;
                        GroupLogic.getInstance().processAddMemberNotify(groupAddMemberAckNotifyResponse);
                        break;

                    case "join_ack_notify":
                        GroupSysMsgJoinAckNotifyResponse groupSysMsgJoinAckNotifyResponse = (GroupSysMsgJoinAckNotifyResponse) res;
                        GroupLogic.getInstance().processJoinAckNotify(groupSysMsgJoinAckNotifyResponse);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

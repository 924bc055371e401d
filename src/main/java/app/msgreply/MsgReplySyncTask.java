/*
 * Parses a sync response whose root holds msg_reply_set and contact_set children. The constructor
 * reads header values, then loadSync walks the root's children and dispatches each by name. Reply
 * sets become MsgReplyEntity objects carrying expression lists. Contact sets become a list of
 * s_basemsgid values. Children with any other name are ignored, and resultCode changes only when a
 * contact_set is present.
 */
package app.msgreply;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;

import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;
import xml.XmlNode;
import xml.XmlParser;

/**
 * 解析回复表情同步结果，包含 msg_reply_set 与 contact_set 两部分
 */
public class MsgReplySyncTask extends BaseResponse2 {

    /**
     * Stays 0 unless a contact_set child is seen.
     */
    public int resultCode = 0;
    public final long chatId;
    public final int chatType;
    public final long startTime;
    public final long endTime;
    public final String errorMsg;
    public List<MsgReplyEntity> replies;
    public List<Long> contactIds;

    public MsgReplySyncTask(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        chatId = base.getHeaderLong("chat_id");
        chatType = base.getHeaderInt("chat_type");
        startTime = base.getHeaderLong("start_time");
        endTime = base.getHeaderLong("end_time");
        errorMsg = base.getHeaderString("error_msg");
        loadSync();
    }

    public final void loadSync() {
        XmlParser parser = new XmlParser();
        XmlNode node = parser.parse(xml);
        // A null parse returns before the lists are created, leaving replies and contactIds null,
        // so callers must check for null.
        if (node == null) return;
        replies = new ArrayList<>();
        contactIds = new ArrayList<>();
        for (XmlNode childNode : node.getChildren()) {
            String nodeName = childNode.getName();
            // Repeated children with the same name all append to the same two lists.
            switch (nodeName) {
                case "msg_reply_set":
                    collectReplies(replies, childNode);
                    break;

                case "contact_set":
                    // The result attribute is read from the root node, not from the contact_set.
                    // If the attribute is absent, the current value is kept.
                    resultCode = node.getIntAttributeOr("result", resultCode);
                    collectContacts(contactIds, childNode);
                    break;

                default:
                    break;
            }
        }
    }

    public final void collectContacts(List<Long> contacts, XmlNode node) {
        List<XmlNode> contactNodes = node.getChildren();
        for (XmlNode xmlNode : contactNodes) {
            // Children not named contact are skipped. Each contact adds its s_basemsgid,
            // duplicates included.
            if (xmlNode.getName().equals("contact")) {
                long baseMsgId = xmlNode.getLong("s_basemsgid");
                contacts.add(baseMsgId);
            }
        }
    }

    /**
     * Appends to the list passed in and does not clear it. Each entity copies the chatId and
     * chatType fields, so this must run after the constructor assigns them.
     */
    public final void collectReplies(List<MsgReplyEntity> replies, XmlNode node) {
        List<XmlNode> replyNodes = node.getChildren();
        for (XmlNode replyNode : replyNodes) {
            MsgReplyEntity replyEntity = new MsgReplyEntity();
            replyEntity.setChatId(chatId);
            replyEntity.setChatType(chatType);
            replyEntity.setMsgReply(replyNode.getText());
            replyEntity.setMsgKeyOne(replyNode.getLong("s_basemsgid"));
            replyEntity.setMsgId2(replyNode.getLong("s_msgid2"));
            replyEntity.setVersion(replyNode.getInt("version"));

            List<XmlNode> exps = replyNode.getChildren();
            // A reply with no children skips setExpEntities and keeps the entity's default
            // expression list.
            if (!exps.isEmpty()) {
                List<MsgReplyExpEntity> replyExps = new ArrayList<>();
                for (XmlNode expItem : exps) {
                    MsgReplyExpEntity replyExpEntity = new MsgReplyExpEntity();
                    replyExpEntity.setExpId(expItem.getAttribute("c"));
                    replyExpEntity.setExpType(expItem.getInt("t"));
                    replyExpEntity.setDescription(expItem.getAttribute("d"));
                    replyExpEntity.setSum(expItem.getInt("s"));
                    // True only for the exact attribute value "1"; a missing attribute gives
                    // false.
                    replyExpEntity.setChosen("1".equals(expItem.getAttribute("chosen")));
                    replyExpEntity.setUIds(expItem.getAttribute("uids"));
                    replyExps.add(replyExpEntity);
                }
                replyEntity.setExpEntities(replyExps);
            }
            replies.add(replyEntity);
        }
    }
}

/*
 * Builds a list of reply entities from a response's XML body. The constructor copies header values
 * for chat id, chat type, end time and error message, then calls loadReplies. That method parses
 * the XML and turns each child of the root into a MsgReplyEntity stamped with the chat id and
 * type. Each child of a reply becomes a MsgReplyExpEntity in that reply's expression list. The
 * headers must be read before loadReplies runs, because every entity copies chatId and chatType.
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
 * 解析消息回复表情列表
 */
public class MsgReplyFetcher extends BaseResponse2 {

    public final long chatId;
    public final int chatType;
    public final long endTime;
    public final String errorMsg;

    public List<MsgReplyEntity> replies;

    public MsgReplyFetcher(BaseResponse2 base) {
        super(base);
        // loadReplies parses this field, so it has to be assigned before that call.
        xml = base.getXml();
        chatId = base.getHeaderLong("chat_id");
        chatType = base.getHeaderInt("chat_type");
        endTime = base.getHeaderLong("end_time");
        errorMsg = base.getHeaderString("error_msg");
        // Must stay last: it reads the final chatId and chatType assigned on the lines above.
        loadReplies();
    }

    public final void loadReplies() {
        // The list is created before parsing, so a null root leaves replies empty rather than
        // null.
        replies = new ArrayList<>();
        XmlParser parser = new XmlParser();
        XmlNode node = parser.parse(xml);
        if (node == null) return;
        List<XmlNode> children = node.getChildren();
        for (XmlNode replyNode : children) {
            MsgReplyEntity replyEntity = new MsgReplyEntity();
            replyEntity.setChatId(chatId);
            replyEntity.setChatType(chatType);
            replyEntity.setMsgReply(replyNode.getText());
            replyEntity.setMsgKeyOne(replyNode.getLong("s_basemsgid"));
            replyEntity.setMsgId2(replyNode.getLong("s_msgid2"));
            replyEntity.setVersion(replyNode.getInt("version"));

            List<XmlNode> grandChildren = replyNode.getChildren();
            // A reply with no child nodes never has setExpEntities called, so it keeps whatever
            // default MsgReplyEntity has.
            if (!grandChildren.isEmpty()) {
                List<MsgReplyExpEntity> replyExps = new ArrayList<>();
                for (XmlNode grandChild : grandChildren) {
                    MsgReplyExpEntity replyExpEntity = new MsgReplyExpEntity();
                    replyExpEntity.setExpId(grandChild.getAttribute("c"));
                    replyExpEntity.setExpType(grandChild.getInt("t"));
                    replyExpEntity.setDescription(grandChild.getAttribute("d"));
                    replyExpEntity.setSum(grandChild.getInt("s"));
                    // Only the exact value "1" counts as chosen. A missing attribute or any other
                    // value gives false.
                    replyExpEntity.setChosen("1".equals(grandChild.getAttribute("chosen")));
                    replyExpEntity.setUIds(grandChild.getAttribute("uids"));
                    replyExps.add(replyExpEntity);
                }
                replyEntity.setExpEntities(replyExps);
            }
            replies.add(replyEntity);
        }
    }
}

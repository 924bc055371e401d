package com.baidu.hi.entity;

import android.text.TextUtils;

import account2.AccountManager2;

import app.response.BaseResponse2;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import xml.XmlNode;
import xml.XmlParser;

/**
 * 类描述：消息基本信息
 * 负责解析消息的header部分
 */
public class MessageNotifyEntity {
    public static final String TAG = "MessageNotify";

    public long baseMsgId = 0;
    public long msgId = 0;
    public long from;
    public long to;
    public int type;
    public String time;

    public String rawJson;

    public int waitAck;		            //是否需要ack
    public boolean cancelled;           // 是否取消
    public long sBaseMsgId;	            //指向的basemsgid
    public String sMsgId;			    //指向的msgid
    public int subId;				    //子消息的id
    public int nextSubId;
    public String baiduId;
    public long sMsgId2 = 0;		    //指向的msgid2
    public int msgFlags;				// 消息标志位
    public int chatType;                // 0 单人，1 群组，2 系统消息
    public int unreadCount;             // 未读消息数
    public long peerId;                 // 本次会话对应的会话id，用户或者群的id
    public boolean isSelf = false;      // 该消息是否是用户自己发的消息
    public boolean hidden = false;
    public int state;
    public boolean notifiable = true;   // 消息是否具备通知条件
    public boolean pinned = false;      // 聊天中消息是否为置顶消息
    public boolean silent = false;
    public boolean urgent = false;      // 该消息是否为呼吼
    public boolean encrypted = false;   // 该消息是否为加密消息
    public boolean revoked = false;     // 该消息是否为撤回消息
    public boolean edited = false;      // 该消息是否为编辑消息
    public boolean forwarded = false;      // 该消息是否为合并转发消息
    public boolean atMe = false;        // 该消息是否直接 @ 了用户本人
    public boolean atAll = false;       // 该消息是否 @ 所有人
    public boolean groupAtMe = false;   // 该消息的 at_uids 是否不为空
    public int mode = 0;
    public long flag = 0;               // 会话相关的标志
    public String fromType;
    public String followUids;   //关注uid

    public int knowledgeLinkFlag; // 知识库跳转标志位 -1 为默认值
    public int taskflowFlag; // 任务流标志位 -1 为默认值

    public String taskId;

    //解析at_uids字段，返回值：1表示at_uids中包含我，2表示at_uids不为空，两者相加即为结果
    public static int parseAtUids(String atUids) {
        boolean hasMeInAtList = false;
        boolean hasGroupMessageAtMe = false;
        if (StringCheckUtils.isNonBlankString(atUids)) {
            String[] splitedAts = atUids.split(",");
            for (String splitedAt : splitedAts) {
                try {
                    // Entries that fail to parse are logged and skipped. Any non-blank atUids
                    // still sets the 2 part, so "123,abc" with own id 123 gives 3.
                    if (AccountManager2.getInstance().getUserIdValue() == Long.parseLong(splitedAt)) {
                        hasMeInAtList = true;
                    }
                } catch (RuntimeException e) {
                    LogUtil.e("MessageNotify:isGroupAtMe", "error at_uids returns from server. at_uids=" + splitedAt);
                }
            }
            hasGroupMessageAtMe = true;
        }
        return (hasGroupMessageAtMe ? 2 : 0) + (hasMeInAtList ? 1 : 0);
    }

    /**
     * 解析知识库跳转标志
     */
    public final void parseKnowledgeLinkFlag(BaseResponse2 response) {
        // The header value wins. The XML is parsed only when the header is absent (-1) and the raw
        // XML contains the tag name, which avoids a full parse for most messages.
        knowledgeLinkFlag = response.getHeaderIntOr("knowledge_link_flag", -1);
        String productRealKnowledgeLink = "knowledge_link";
        String reponseXml = response.getXml();
        if (knowledgeLinkFlag == -1 && !TextUtils.isEmpty(response.getXml()) && reponseXml.contains(productRealKnowledgeLink)
                ) {
            XmlNode reponseNode = new XmlParser().parse(reponseXml);
            if (reponseNode == null) {
                return;
            }
            XmlNode knowledgeLinkNode;
            knowledgeLinkNode = reponseNode.findChild(productRealKnowledgeLink);
            if (knowledgeLinkNode == null) {
                return;
            }
            try {
                String action = knowledgeLinkNode.getAttribute("action");
                if (!TextUtils.isEmpty(action)) {
                    // A non-numeric action is caught and logged, leaving the flag at -1.
                    knowledgeLinkFlag = Integer.parseInt(action);
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "knowledgeLinkFlag action is null", e);
            }
        }
    }

    public final void parseTaskflowFlag(BaseResponse2 response) {
        taskflowFlag = response.getHeaderIntOr("taskflow_flag", -1);
        String taskflowFlagString = "taskflow_flag";
        String reponseXml = response.getXml();
        if (taskflowFlag == -1 && !TextUtils.isEmpty(response.getXml()) && reponseXml.contains(taskflowFlagString)) {
            XmlNode reponseNode = new XmlParser().parse(reponseXml);
            if (reponseNode == null) {
                return;
            }
            XmlNode taskflowFlagNode = reponseNode.findChild(taskflowFlagString);
            if (taskflowFlagNode == null) {
                return;
            }
            try {
                // Unparsable text leaves taskflowFlag at -1.
                taskflowFlag = Integer.parseInt(taskflowFlagNode.getText());
            } catch (Exception e) {
                LogUtil.d(TAG, "", e);
            }
        }
    }

    public void parseFrom(BaseResponse2 response) {
        baseMsgId = response.getHeaderLong("basemsgid");
        msgId = response.getHeaderLong("msgid");
        from = response.getHeaderLong("from");
        to = response.getHeaderLong("to");
        type = response.getHeaderInt("type");
        time = response.getHeaderString("time");
        rawJson = response.getXml();
        waitAck = response.getHeaderInt("waitack");
        sBaseMsgId = response.getHeaderLong("s_basemsgid");
        sMsgId = response.getHeaderString("s_msgid");
        subId = response.getHeaderInt("subid");
        nextSubId = response.getHeaderInt("nextsubid");
        baiduId = response.getHeaderString("baiduid");
        // Falls back to the fromName header when baiduid is empty.
        if (TextUtils.isEmpty(baiduId)) {
            baiduId = response.getHeaderString("fromName");
        }
        sMsgId2 = response.getHeaderLong("s_msgid2");
        msgFlags = response.getHeaderInt("msgflags");
        taskId = response.getHeaderString("taskid");
        fromType = response.getHeaderString("fromtype");

        int cancel = response.getHeaderInt("is_cancel");
        cancelled = cancel == 1;

        atAll = "1".equals(response.getHeaderString("at_all"));

        String atUids = response.getHeaderString("at_uids");
        String follow_uids = response.getHeaderString("follow_uids");
        // follow_uids is kept only when it contains the current user's id as text; otherwise it is
        // stored as "".
        if (TextUtils.isEmpty(follow_uids) || !follow_uids.contains(AccountManager2.getInstance().getUserIdValue() + "")) {
            followUids = "";
        } else {
            followUids = follow_uids;
        }


        switch (parseAtUids(atUids)) {
            case 1:
                atMe = true;
                groupAtMe = false;
                break;
            case 2:
                atMe = false;
                groupAtMe = true;
                break;
            case 3:
                atMe = true;
                groupAtMe = true;
                break;
            default:
                atMe = false;
                groupAtMe = false;
                break;
        }

        // With no logged-in user, parsing stops here. flag, unreadCount, isSelf, chatType and
        // peerId keep their defaults, and knowledgeLinkFlag and taskflowFlag stay 0 rather than
        // -1.
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.e(TAG, "");
            return;
        }

        flag = response.getHeaderInt("flag");
        // flag 含标志位 2 时读取未读数；群组和系统消息中未 @ 且不是自己发的则清除该标志位
        if ((flag & 2L) == 2L) {
            if (type == 2 || type == 6) {
                if (atMe || atAll) {
                    // unread_count defaults to 1 when the header is missing.
                    unreadCount = response.getHeaderIntOr("unread_count", 1);
                } else {
                    if (nowUser.imid == from) {
                        unreadCount = response.getHeaderIntOr("unread_count", 1);
                    } else {
                        flag &= (~2L);
                    }
                }
            } else {
                unreadCount = response.getHeaderIntOr("unread_count", 1);
            }
        }

        isSelf = from == nowUser.imid;
        // Group (2) and system (6) messages key on the receiving id. For single chats the peer is
        // the other party, so a self-sent message uses to.
        switch (type) {
            case 2:
                chatType = 1;
                peerId = to;
                break;
            case 6:
                chatType = 2;
                peerId = to;
                break;
            default:
                chatType = 0;
                peerId = isSelf ? to : from;
                break;
        }

        parseKnowledgeLinkFlag(response);
        parseTaskflowFlag(response);
    }
}

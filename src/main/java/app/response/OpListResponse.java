/*
 * Builds one of several op lists from a base response, choosing the parser by the list_type
 * header: chat operations, lucky-money open notices, conversation operations or read-receipt
 * notices. The constructor copies the XML and three headers, then runs exactly one parse method
 * over the XML, or none when the XML is null or the type matches no branch. Each parse method
 * walks op start tags with its own pull parser, copies each non-blank attribute into a fresh
 * entity and appends it to one of four public lists. A parse error ends that scan but keeps the
 * entries added before it.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OpListResponse extends BaseResponse2 {
    public static final String TAG = "QueryGetOpList";
    /**
     * Only list types 1 and 2 have named constants; the constructor compares 100, 3, 4 and 5 as
     * literals.
     */
    public static final int LIST_TYPE_CHAT = 1;
    public static final int LIST_TYPE_RECEIPT = 2;
    /**
     * Set once from the list_type header; it selects which parse method the constructor runs.
     */
    public final int listType;
    /**
     * Copied from the next_start and timestamp headers respectively; apart from toString nothing
     * here reads them.
     */
    public final int nextStart;
    public final long timestamp;

    /**
     * The four lists are created with the object, before the constructor body, so each is non-null
     * and stays empty unless the chosen parser fills it. Types 1, 3, 4 and 5 can fill chatInfos,
     * and types 3 and 5 can also fill conversations.
     */
    public final List<ChatInformation> chatInfos = new ArrayList<ChatInformation>();
    public final List<Conversation> conversations = new ArrayList<Conversation>();
    /**
     * Filled only for list type 100.
     */
    public final List<LuckyMoneyOpenNotify> luckyMoneyNotifies = new ArrayList<LuckyMoneyOpenNotify>();
    /**
     * Filled only for list type 2.
     */
    public final List<MsgReceiptReadNotify> receiptNotifies = new ArrayList<MsgReceiptReadNotify>();

    public OpListResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        listType = response.getHeaderInt("list_type");
        nextStart = response.getHeaderInt("next_start");
        timestamp = response.getHeaderLong("timestamp");

        // A null body parses nothing, and a type other than 1, 2, 3, 4, 5 or 100 also leaves every
        // list empty.
        if (xml != null) {
            if (listType == LIST_TYPE_CHAT) {
                parseChatInfos();
            } else if (listType == 100) {
                parseLuckyMoneyNotifies();
            } else if (listType == 3) {
                // Types 3 and 5 share one parser, which may fill both chatInfos and conversations.
                parseConversationOps();
            } else if (listType == LIST_TYPE_RECEIPT) {
                parseReceiptNotifies();
            } else if (listType == 4) {
                // Type 4 fills chatInfos with the same attribute mapping as type 1.
                parseChatInfoOps();
            } else if (listType == 5) {
                parseConversationOps();
            }
        }
    }

    /**
     * Turns each op element into a LuckyMoneyOpenNotify, skipping those whose notify_type is 0.
     * Unlike the other parsers it catches errors per event inside the loop, but the effect is the
     * same: the scan stops and earlier notices stay in the list.
     */
    public final void parseLuckyMoneyNotifies() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("op".equals(parser.getName())) {
                                LuckyMoneyOpenNotify luckyMoneyOpenNotify = new LuckyMoneyOpenNotify();
                                // The raw value is checked first, so a missing or blank
                                // notify_type counts as non-zero and the op is kept. Only an
                                // explicit 0 drops it.
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "notify_type"))) {
                                    if (getIntAttribute(parser, "notify_type") == 0) {
                                        // continue bypasses the parser.next() at the bottom of the
                                        // loop, so the parser has to be advanced here. Without it
                                        // the same start tag would be seen again forever.
                                        eventType = parser.next();
                                        continue;
                                    }
                                }
                                // Each setter runs only for a non-blank attribute, so an absent
                                // field keeps whatever a new LuckyMoneyOpenNotify starts with
                                // instead of going through the typed getter.
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                    luckyMoneyOpenNotify.setChatID(getLongAttribute(parser, "chat_id"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                    luckyMoneyOpenNotify.setChatType(getIntAttribute(parser, "chat_type"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                                    luckyMoneyOpenNotify.setsBasementId(getLongAttribute(parser, "s_basemsgid"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "money_id"))) {
                                    luckyMoneyOpenNotify.setMoneyID(getAttributeIfNotEmpty(parser, "money_id"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "total_count"))) {
                                    luckyMoneyOpenNotify.setTotalCount(getIntAttribute(parser, "total_count"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "remain_count"))) {
                                    luckyMoneyOpenNotify.setRemainCount(getIntAttribute(parser, "remain_count"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "sender"))) {
                                    luckyMoneyOpenNotify.setSenderUID(getLongAttribute(parser, "sender"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "sender_name"))) {
                                    luckyMoneyOpenNotify.setSenderLID(getAttributeIfNotEmpty(parser, "sender_name"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "opener"))) {
                                    luckyMoneyOpenNotify.setOpenerUID(getLongAttribute(parser, "opener"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "opener_name"))) {
                                    luckyMoneyOpenNotify.setOpenerLID(getAttributeIfNotEmpty(parser, "opener_name"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "type"))) {
                                    luckyMoneyOpenNotify.setType(getIntAttribute(parser, "type"));
                                }
                                // createXml is called only after every setter above, so it works
                                // from the fully populated notice. Its result is stored back on
                                // the same object before the notice joins the list.
                                luckyMoneyOpenNotify.setXml(luckyMoneyOpenNotify.createXml());
                                luckyMoneyNotifies.add(luckyMoneyOpenNotify);
                            }
                            break;
                    }
                    eventType = parser.next();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    break;
                }
            }
        } catch (Exception e) {
            // Reached for failures in setInput or the first getEventType; the reader is closed
            // either way.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Produces the same ChatInformation fields as parseChatInfos: op_time, chat_id, chat_type,
     * s_msgid2 and s_basemsgid map to msgCtime, to, msgType, msgid2 and msgKeyOne. A single try
     * around the whole loop means the first exception ends the scan with earlier entries kept.
     */
    public final void parseChatInfoOps() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("op".equals(parser.getName())) {
                            ChatInformation chatInfo = new ChatInformation();
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "op_time"))) {
                                chatInfo.msgCtime = getAttributeIfNotEmpty(parser, "op_time");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                chatInfo.to = getLongAttribute(parser, "chat_id");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                chatInfo.msgType = getIntAttribute(parser, "chat_type");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_msgid2"))) {
                                chatInfo.msgid2 = getLongAttribute(parser, "s_msgid2");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                                chatInfo.msgKeyOne = getLongAttribute(parser, "s_basemsgid");
                            }
                            // Added even when no attribute was present, giving a ChatInformation
                            // with default fields.
                            chatInfos.add(chatInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Splits op elements into ChatInformation entries, added to chatInfos, and Conversation
     * entries, added to conversations. The whole XML body is logged at info level before parsing.
     */
    public final void parseConversationOps() {
        LogUtil.i("MESSAGE_DELETE", "协议xml:" + xml);
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("op".equals(parser.getName())) {
                            //opType:  1:ChatInformation    2:Conversation
                            int opType;
                            // Without an explicit op_type, a non-blank contact_latest_s_basemsgid
                            // selects the Conversation form (2); otherwise the op is read as
                            // ChatInformation (1).
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "contact_latest_s_basemsgid"))) {
                                opType = 2;
                            } else {
                                opType = 1;
                            }

                            // An explicit op_type wins over the inferred one. An op with
                            // contact_latest_s_basemsgid="9" and op_type="1" becomes a
                            // ChatInformation, and any op_type other than 1 or 2 produces no entry
                            // at all.
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "op_type"))) {
                                opType = getIntAttribute(parser, "op_type");
                            }

                            if (opType == 1) {
                                ChatInformation chatInfo = new ChatInformation();
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "op_time"))) {
                                    chatInfo.msgCtime = getAttributeIfNotEmpty(parser, "op_time");
                                }
                                // chat_type is read before chat_id so the kind checks below run on
                                // a chatInfo whose msgType has already been set.
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                    chatInfo.msgType = getIntAttribute(parser, "chat_type");
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                    // The same chat_id lands in a different field by kind:
                                    // oppositeOwner for group or topic chats, oppositeUid for
                                    // double or temp chats, and to for anything else.
                                    if (chatInfo.isGroupOrTopicChat()) {
                                        chatInfo.oppositeOwner = getLongAttribute(parser, "chat_id");
                                    } else if (chatInfo.isDoubleChat() || chatInfo.isTempChat()) {
                                        chatInfo.oppositeUid = getLongAttribute(parser, "chat_id");
                                    } else {
                                        chatInfo.to = getLongAttribute(parser, "chat_id");
                                    }
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_msgid2"))) {
                                    chatInfo.msgid2 = getLongAttribute(parser, "s_msgid2");
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                                    chatInfo.msgKeyOne = getLongAttribute(parser, "s_basemsgid");
                                }
                                chatInfos.add(chatInfo);
                            } else if (opType == 2) {
                                // Only chat_type, chat_id and contact_latest_s_basemsgid are read
                                // for this form; op_time, s_msgid2 and s_basemsgid are ignored.
                                // chat_id goes to oppositeUid whatever the chat type.
                                Conversation conversation = new Conversation();
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                    conversation.setMsgType(getIntAttribute(parser, "chat_type"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                    conversation.setOppositeUid(getLongAttribute(parser, "chat_id"));
                                }
                                if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "contact_latest_s_basemsgid"))) {
                                    // When the type was inferred, this attribute is known to be
                                    // non-blank, so msgKeyOne is set. With an explicit op_type of
                                    // 2 it may be absent.
                                    conversation.setMsgKeyOne(getLongAttribute(parser, "contact_latest_s_basemsgid"));
                                }
                                conversations.add(conversation);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Reads each op element into a MsgReceiptReadNotify for list type 2. op_uid becomes the
     * reader, msg_sender the sender, and op_time a long time value, unlike the string op_time kept
     * by the chat parsers.
     */
    public final void parseReceiptNotifies() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("op".equals(parser.getName())) {
                            MsgReceiptReadNotify receiptReadNotify = new MsgReceiptReadNotify();
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "op_uid"))) {
                                receiptReadNotify.setReader(getLongAttribute(parser, "op_uid"));
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_sender"))) {
                                receiptReadNotify.setSender(getLongAttribute(parser, "msg_sender"));
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "op_time"))) {
                                receiptReadNotify.setTime(getLongAttribute(parser, "op_time"));
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                receiptReadNotify.setChatType(getIntAttribute(parser, "chat_type"));
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                receiptReadNotify.setChatId(getLongAttribute(parser, "chat_id"));
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_msgid2"))) {
                                receiptReadNotify.setMsgId2(getLongAttribute(parser, "s_msgid2"));
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                                receiptReadNotify.setsBaseMsgId(getLongAttribute(parser, "s_basemsgid"));
                            }
                            // ack_s_basemsgid is written straight to the public msgKeyOne field
                            // rather than through a setter, separately from s_basemsgid above.
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "ack_s_basemsgid"))) {
                                receiptReadNotify.msgKeyOne = getLongAttribute(parser, "ack_s_basemsgid");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "unread_count"))) {
                                receiptReadNotify.setUnReadCount(getIntAttribute(parser, "unread_count"));
                            }
                            // Appended even when no attribute was set, so there is one entry per
                            // op element.
                            receiptNotifies.add(receiptReadNotify);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Used for list type 1. Each op element yields one ChatInformation appended to chatInfos, with
     * op_time kept as the attribute text in msgCtime.
     */
    public final void parseChatInfos() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("op".equals(parser.getName())) {
                            ChatInformation chatInfo = new ChatInformation();
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "op_time"))) {
                                chatInfo.msgCtime = getAttributeIfNotEmpty(parser, "op_time");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                // Here chat_id goes straight to to, without the kind-based routing
                                // used in parseConversationOps.
                                chatInfo.to = getLongAttribute(parser, "chat_id");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                chatInfo.msgType = getIntAttribute(parser, "chat_type");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_msgid2"))) {
                                chatInfo.msgid2 = getLongAttribute(parser, "s_msgid2");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                                chatInfo.msgKeyOne = getLongAttribute(parser, "s_basemsgid");
                            }
                            chatInfos.add(chatInfo);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Logs the first failure and ends the scan; ChatInformation entries already appended
            // remain.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    @Override
    public String toString() {
        return "QueryGetOpListResponse [listType=" + listType + ", code=" + code
                + ", nextStart=" + nextStart + ", timeStamp=" + timestamp + "]";
    }
}

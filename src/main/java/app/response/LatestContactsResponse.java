/*
 * Parses the latest-conversations list into ChatLatestInfo entries, one per info element, leaving
 * out the user's own one-to-one chat. An info start tag creates the current entry and fills its
 * type-specific fields. Nested latest_msg elements decode a Base64 packet into a notification
 * attached to that entry, and the info end tag commits the entry to latestInfos.
 */
package app.response;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import account2.AccountManager2;

import com.baidu.hi.entity.ChatLatestInfo;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LatestContactsResponse extends BaseResponse2 {
    public static final String TAG = "ContactsGetLatestResponse";

    public final int count;
    public List<ChatLatestInfo> latestInfos = new ArrayList<>();

    public LatestContactsResponse(BaseResponse2 response) {
        super(response);
        count = response.getHeaderInt("count");
        xml = response.getXml();
        if (xml != null) {
            parseConversations();
        }
    }

    public final void parseConversations() {
        // A fresh list on each call means calling this again replaces earlier results instead of
        // adding to them.
        latestInfos = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        // The entry being built. It stays set after its info end tag until the next info start tag
        // replaces it, and latest_msg elements attach to whichever entry it holds.
        ChatLatestInfo latestInfo = null;
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Any exception while handling one event, for example a malformed Base64 body, is
                // logged and breaks out of the loop. Entries committed before it stay in
                // latestInfos.
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            if ("info".equals(parser.getName())) {
                                int type = getIntAttribute(parser, "type");
                                long id = getLongAttribute(parser, "id");

                                if (type == 1
                                        && id == AccountManager2.getInstance().getUserIdValue()) {
                                    //自己的单聊不放到会话列表
                                    MessagePatterns.skipElement(parser);
                                    // This break leaves the switch itself, so no entry is created
                                    // and the latest_msg check below is skipped for this event.
                                    break;
                                } else {
                                    latestInfo = new ChatLatestInfo();
                                    latestInfo.type = type;
                                    latestInfo.chatId = id;
                                    String name = getAttributeIfNotEmpty(parser, "name");
                                    // Types 1 and 7 use name as showName and type 2 uses it as
                                    // groupName. Type 6 uses it only as a fallback for the topic
                                    // name, and other types leave it unused.
                                    if (latestInfo.type == 1) {
                                        latestInfo.showName = name;
                                        latestInfo.showType = getIntAttribute(parser, "show_type");
                                    } else if (latestInfo.type == 2) {
                                        latestInfo.groupName = name;
                                        latestInfo.atMe = "true".equalsIgnoreCase(getAttributeIfNotEmpty(parser, "at_me"));
                                        latestInfo.atMeMsgIds = getAttributeIfNotEmpty(parser, "at_msgids");
                                        latestInfo.atAllMsgIds = getAttributeIfNotEmpty(parser, "at_all_msgids");
                                    } else if (latestInfo.type == 6) {
                                        latestInfo.mchatName = getAttributeIfNotEmpty(parser, "topicname");
                                        if (latestInfo.mchatName == null || latestInfo.mchatName.length() == 0) {//topic名字为空时用name
                                            latestInfo.mchatName = name;
                                        }
                                        latestInfo.atMe = "true".equalsIgnoreCase(getAttributeIfNotEmpty(parser, "at_me"));
                                        latestInfo.atMeMsgIds = getAttributeIfNotEmpty(parser, "at_msgids");
                                        latestInfo.atAllMsgIds = getAttributeIfNotEmpty(parser, "at_all_msgids");
                                    } else if (latestInfo.type == 7) {
                                        latestInfo.showName = name;
                                    }
                                    String unReadCountStr = parser.getAttributeValue(null, "unread_count");
                                    // For "12" this yields 12. A digit string too large for an
                                    // int, such as "99999999999", fails parseInt, is logged and
                                    // leaves unreadCount at its default. A value that is not all
                                    // digits gives -1.
                                    if (StringCheckUtils.isAllDigits(unReadCountStr)) {
                                        try {
                                            latestInfo.unreadCount = Integer.parseInt(unReadCountStr);
                                        } catch (Exception e) {
                                            LogUtil.e(TAG, "create:: " + e.getMessage());
                                        }
                                    } else {
                                        latestInfo.unreadCount = -1;
                                    }
                                    latestInfo.lastRecvTime = getAttributeIfNotEmpty(parser, "last_recv_time");
                                    // Three zeros are appended as text, so "1600" becomes
                                    // "1600000", the value times 1000. A missing attribute leaves
                                    // the field null.
                                    if (latestInfo.lastRecvTime != null) {
                                        latestInfo.lastRecvTime = latestInfo.lastRecvTime + "000";
                                    }
                                    latestInfo.lastRead = getLongAttribute(parser, "last_read");
                                    latestInfo.lastRecv = getLongAttribute(parser, "last_recv");
                                    latestInfo.lastReadSbmi = getLongAttribute(parser, "last_read_s_basemsgid");
                                    latestInfo.manualUnreadCount = getIntAttribute(parser, "manual_unread_count");
                                    latestInfo.manualUnreadTime = getLongAttribute(parser, "manual_unread_time");
                                    latestInfo.manualUnreadOpTime = getLongAttribute(parser, "manual_unread_op_time");
                                    latestInfo.receiptMsgIds = getAttributeIfNotEmpty(parser, "receipt_msgids");
                                    // receiptMe is true exactly when receipt_msgids is non-empty.
                                    latestInfo.receiptMe = TextUtils.isEmpty(latestInfo.receiptMsgIds) ? false : true;
                                    latestInfo.followMsgIds = getAttributeIfNotEmpty(parser, "follow_msgids");
                                    latestInfo.isFollowMe = getBooleanAttribute(parser, "follow_me");
                                    latestInfo.extraInfo = getAttributeIfNotEmpty(parser, "reply_msgids");
                                }
                            }

                            // Tested on every start tag, independent of the info branch above. A
                            // body is used only once an entry exists, so a latest_msg before the
                            // first info is ignored.
                            if ("latest_msg".equals(parser.getName())) {
                                String body = getAttributeIfNotEmpty(parser, "body");
                                if (!TextUtils.isEmpty(body) && latestInfo != null) {
                                    // The body is decoded with the default Base64 flags and the
                                    // bytes go to parse2; a null result is ignored below.
                                    byte[] commandByte = Base64.decode(body, Base64.DEFAULT);
                                    BaseResponse2 bag = parse2(commandByte);
                                    // A packet is used only if it is non-null, its code is not
                                    // 10000, its head is not canceled, and its command is
                                    // msg_notify, tmsg_request, msg_request or msg_sync. Anything
                                    // else is dropped silently.
                                    if (bag != null && bag.code != 10000 && !BaseResponse2.isCanceled(bag.head)
                                            && (bag.command.equals("msg_notify")
                                            || bag.command.equals("tmsg_request")
                                            || bag.command.equals("msg_request")
                                            || bag.command.equals("msg_sync"))) {

                                        MsgNotifyResponse resp = new MsgNotifyResponse(bag);
                                        MessageNotifyEntity entity = resp.msgNotify;
                                        // forwarded and urgent are set to true on every
                                        // notification accepted here.
                                        entity.forwarded = true;
                                        entity.urgent = true;
                                        // Compares the entry's last_read with the message's
                                        // sMsgId2: lastRead 50 against sMsgId2 40 gives true, and
                                        // against 60 gives false.
                                        entity.edited = latestInfo.lastRead >= entity.sMsgId2;
                                        // With sMsgId2 60, lastRead 50 and unread_count 0, the
                                        // message is still marked edited and the mismatch is
                                        // logged.
                                        if (!entity.edited && latestInfo.unreadCount == 0) {//未读数为0时强制设置
                                            LogUtil.e(TAG, "wrong conversation unreadCount: lastRead->" + latestInfo.lastRead
                                                    + " msgId2->" + entity.sMsgId2);
                                            entity.edited = true;
                                        }
                                        // Only the first notification of an entry can be
                                        // notifiable, and only when its sMsgId2 is beyond
                                        // last_read. A second latest_msg in the same info gets
                                        // false.
                                        entity.notifiable = latestInfo.messageNotifys.isEmpty()
                                                && latestInfo.lastRead < entity.sMsgId2;
                                        // Both mirror the entry's unread count: 3 gives hidden
                                        // true and state 3, while the -1 set for a non-numeric
                                        // count gives hidden false and state -1.
                                        entity.hidden = latestInfo.unreadCount > 0;
                                        entity.state = latestInfo.unreadCount;
                                        latestInfo.messageNotifys.add(entity);
                                    }
                                }
                            }
                            break;
                        }
                        case XmlPullParser.END_TAG: {
                            // Committing happens only on the info end tag, after any nested
                            // latest_msg elements have been attached.
                            if ("info".equals(parser.getName()) && latestInfo != null) {
                                latestInfos.add(latestInfo);
                            }
                            break;
                        }
                    }
                    eventType = parser.next();
                } catch (Exception e) {
                    LogUtil.e(TAG, "create", e);
                    break;
                }
            }
        } catch (Exception e) {
            // Reached only when setInput or the first getEventType fails, since errors inside the
            // loop are caught per event. The reader is closed in either case.
            LogUtil.e(TAG, "create", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}

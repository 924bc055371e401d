/*
 * Builds a receipt detail from an xml reply with a pull parser. The constructor always creates
 * receiptDetail; when xml is present, it parses it and then attaches the collected lists to it.
 * parseXml fills chatInfo from the detail element, the pending id list from unread_uid_list, and a
 * uid and a time from each read element. Each field is set only when its attribute is non-blank.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.receipt.ReceiptRecord;

/**
 * 消息回执详情的response
 */
public class MsgReceiptDetailResponse extends BaseResponse2 {
    public static final String TAG = MsgReceiptDetailResponse.class.getSimpleName();

    /**
     * readUids and readTimes are filled independently from each read tag, so they line up by index
     * only when every read tag carries both uid and time.
     */
    public final List<Long> readUids = new ArrayList<>();
    public final List<Long> readTimes = new ArrayList<>();
    public final ReceiptRecord receiptDetail;
    public long baseMsgId = 0;
    public long msgId2 = 0;
    public ChatInformation chatInfo;
    public int receiptType;
    public long uidFlag;

    public MsgReceiptDetailResponse(BaseResponse2 response2) {
        super(response2);
        LogUtil.i(TAG, "MsgReceiptDetailResponse::response" + response2);

        this.xml = response2.getXml();
        receiptDetail = new ReceiptRecord();
        // With null xml, receiptDetail is still created, just left unfilled, so it is never null
        // after construction.
        if (this.xml != null) {
            parseXml();
            receiptDetail.readerIds = readUids;
            receiptDetail.unreadIds = readTimes;
        }
    }

    /**
     * 解析返回的xml数据
     */
    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = null;
        try {
            sr = new StringReader(this.xml);
            parser.setInput(sr);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if ("msg_receipt".equals(parser.getName())) {
                        // A msg_receipt start tag replaces chatInfo, and the detail branch below
                        // writes into whichever object this created.
                        chatInfo = new ChatInformation();
                    }

                    if ("detail".equals(parser.getName())) {
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "type"))) {
                            chatInfo.msgType = getIntAttribute(parser, "type");
                        }

                        // The chat id lands in a different field depending on chatInfo's chat
                        // kind: group or topic chats set oppositeOwner, double or temporary chats
                        // set oppositeUid, and any other kind sets to. The kind is checked after
                        // type from the same tag has been stored.
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                            if (chatInfo.isGroupOrTopicChat()) {
                                chatInfo.oppositeOwner = getLongAttribute(parser, "chat_id");
                            } else {
                                if (chatInfo.isDoubleChat() || chatInfo.isTempChat()) {
                                    chatInfo.oppositeUid = getLongAttribute(parser, "chat_id");
                                } else {
                                    chatInfo.to = getLongAttribute(parser, "chat_id");
                                }
                            }
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_msgid2"))) {
                            chatInfo.msgid2 = getLongAttribute(parser, "s_msgid2");
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                            chatInfo.msgKeyOne = getLongAttribute(parser, "s_basemsgid");
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "unread_uid_list"))) {
                            final String unreadIdsStr = getAttributeIfNotEmpty(parser, "unread_uid_list");
                            if (!TextUtils.isEmpty(unreadIdsStr)) {
                                // The list is split on semicolons and empty pieces are skipped, so
                                // "11;22;" yields [11, 22]. The result replaces any earlier
                                // pendingIds.
                                final String[] unreadIds = unreadIdsStr.split(";");
                                final List<Long> receiptUnreadIds = new ArrayList<>();
                                for (String unreadId : unreadIds) {
                                    if (!TextUtils.isEmpty(unreadId)) {
                                        receiptUnreadIds.add(Long.valueOf(unreadId));
                                    }
                                }
                                receiptDetail.pendingIds = receiptUnreadIds;
                            }
                        }
                    }

                    if ("unread_list".equals(parser.getName())) {
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "uid_list"))) {
                            getAttributeIfNotEmpty(parser, "uid_list");
                        }
                    }

                    // Each read tag may add a uid, a time, both or neither.
                    if ("read".equals(parser.getName())) {
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "uid"))) {
                            readUids.add(getLongAttribute(parser, "uid"));
                        }
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "time"))) {
                            readTimes.add(getLongAttribute(parser, "time"));
                        }
                    }
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A failed parse leaves everything gathered so far in chatInfo and in the lists.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}

/*
 * Turns a business-data reply into lists. Header values become final fields, and parseResponse
 * walks the xml with a pull parser. It sorts each info element into transmitEntities or
 * quickFilterEntities, and each msg element into latestMsgs. A list is created only when its
 * container tag (transmit_req_set, quick_filter_set, latest_msg) is met, and the add methods drop
 * entries while their list is still null, so entries count only after their container opens. A
 * parse error is logged and whatever was collected so far is kept.
 */
package app.response;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.entity.BizDataEntity;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizGetBizDataResponse extends BaseResponse2 {
    public static final String TAG = "MessageCenter::" + BizGetBizDataResponse.class.getSimpleName();

    public final int listType;
    public final int offset;
    public final long lastQueryTime;
    public final long specialMsgCleanTime;
    /**
     * Null unless the xml holds a quick_filter_set tag; a repeated tag replaces the list with a
     * new empty one, dropping earlier entries.
     */
    public List<BizDataEntity> quickFilterEntities;
    public List<BizDataEntity> transmitEntities;
    /**
     * Created lazily on the first latest_msg tag, so it stays null when the reply has none.
     */
    public List<MessageNotifyEntity> latestMsgs;


    public BizGetBizDataResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);

        xml = baseResponse2.getXml();
        listType = baseResponse2.getHeaderInt("list_type");
        offset = baseResponse2.getHeaderInt("offset");
        lastQueryTime = baseResponse2.getHeaderLong("last_query_time");
        specialMsgCleanTime = baseResponse2.getHeaderLong("special_msg_clean_time");

        if ((this.xml != null) && (!xml.isEmpty())) {
            parseResponse(xml);
        }
    }

    /**
     * 解析返回的xml数据
     *
     * @param xml xml string
     */
    public final void parseResponse(String xml) {
        // Only START_TAG events are acted on; every other event just advances the parser until
        // END_DOCUMENT.
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = null;
        try {
            sr = new StringReader(xml);
            parser.setInput(sr);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("quick_filter_set".equals(parser.getName())) {
                            quickFilterEntities = new ArrayList<>();
                        } else if ("info".equals(parser.getName())) {
                            long chatId = getLongAttribute(parser, "chat_id");
                            int chatType = getIntAttribute(parser, "chat_type");
                            long baseMsgId = getLongAttribute(parser, "s_basemsgid");
                            long msgId2 = getLongAttribute(parser, "s_msgid2");
                            long fromUid = getLongAttribute(parser, "from_uid");
                            int flag = getIntAttribute(parser, "flag");
                            long timestamp = getLongAttribute(parser, "timestamp");
                            String msgType = getAttributeIfNotEmpty(parser, "msg_type");
                            int state = getIntAttribute(parser, "state");
                            // A positive timestamp marks a transmit entry, and zero or a negative
                            // value sends the same chat to the quick filter list. For example,
                            // timestamp=1700 stores chatId, chatType and 1700 as a transmit
                            // entity, while timestamp=0 builds a quick filter entity from the
                            // message ids, sender, flag, type and state.
                            if (timestamp > 0) {
                                addTransmitEntity(chatId, chatType, timestamp);
                            } else {
                                addQuickFilterEntity(chatId, chatType, fromUid, baseMsgId, msgId2, flag, msgType, state);
                            }
                        } else if ("latest_msg".equals(parser.getName())) {
                            if (latestMsgs == null) {
                                latestMsgs = new ArrayList<>();
                            }
                        } else if ("msg".equals(parser.getName())) {
                            String body = getAttributeIfNotEmpty(parser, "body");

                            // 解析msg
                            if (!TextUtils.isEmpty(body)) {
                                // The body attribute holds a Base64-encoded nested response, which
                                // is decoded and handed to BaseResponse2.parse2.
                                BaseResponse2 res = BaseResponse2.parse2(Base64.decode(body, Base64.DEFAULT));

                                // 过滤非法的msg
                                if (res != null && res.code != 10000
                                        && (res.command.equals("msg_notify") || res.command.equals("tmsg_request")
                                        || res.command.equals("msg_request") || res.command.equals("msg_sync"))) {
                                    // Only nested replies whose code is not 10000 and whose
                                    // command is one of the four message commands become entities.
                                    MsgNotifyResponse response = new MsgNotifyResponse(res);
                                    MessageNotifyEntity msgNotify = response.msgNotify;

                                    // An unread_mark of "1" flags the message hidden, not edited
                                    // and state 1; any other or missing value gives visible,
                                    // edited and state 0.
                                    if ("1".equals(getAttributeIfNotEmpty(parser, "unread_mark"))) {
                                        msgNotify.hidden = true;
                                        msgNotify.edited = false;
                                        msgNotify.state = 1;
                                    } else {
                                        msgNotify.hidden = false;
                                        msgNotify.edited = true;
                                        msgNotify.state = 0;
                                    }
                                    latestMsgs.add(msgNotify);
                                }
                            }
                        } else if ("transmit_req_set".equals(parser.getName())) {
                            transmitEntities = new ArrayList<>();
                        }
                        break;
                }
                // next() must run at the end of every pass, or the loop would spin on the same
                // event.
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            // The reader is closed even when parsing fails.
            StreamUtil.closeQuietly(sr);
        }
    }

    /**
     * Needs a transmit_req_set tag to have created the list already; entries with a zero chat id
     * or chat type are discarded.
     */
    public final void addTransmitEntity(long chatId, int chatType, long timestamp) {
        if (transmitEntities == null) {
            return;
        }

        // null entity
        if (0 == chatId || 0 == chatType) {
            return;
        }

        BizDataEntity entity = new BizDataEntity();
        entity.setBizId(chatId);
        entity.setBizType(chatType);
        entity.setTimestamp(timestamp);

        transmitEntities.add(entity);
    }

    /**
     * Uses the same guards as addTransmitEntity, but against quickFilterEntities. The setter slots
     * differ from the argument names: msgId2 goes to setChatId, fromUId to setSeqNo, flag to
     * setStatus and msgType to setContent, so readers must look in those fields.
     */
    public final void addQuickFilterEntity(long chatId, int chatType, long fromUId, long baseMsgId, long msgId2, int flag,
            String msgType, int state) {
        if (quickFilterEntities == null) {
            return;
        }

        // null entity
        if (0 == chatId || 0 == chatType) {
            return;
        }

        BizDataEntity entity = new BizDataEntity();
        entity.setBizId(chatId);
        entity.setBizType(chatType);
        entity.setMsgId(baseMsgId);
        entity.setChatId(msgId2);
        entity.setSeqNo(fromUId);
        entity.setStatus(flag);
        entity.setContent(msgType);
        entity.setState(state);

        quickFilterEntities.add(entity);
    }
}

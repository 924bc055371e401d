/*
 * Wraps a base response: the chat id and chat type headers are copied into a new PinInfoEntity,
 * and the label type header is kept as a string. When XML is present, one pull-parser pass fills
 * the pin summary, result codes and three LabelMsgEntity lists. pin_set and top_set start tags set
 * an int label type that every later info element inherits, while flags raised by *_set start tags
 * and cleared by their end tags decide which list an info joins. A parse or read error is logged,
 * and whatever was filled before it is kept.
 */
package im.labelmsg;

import android.util.Xml;

import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LabelMsgIdsResponse extends BaseResponse2 {
    public static final String TAG = "BatchGetLabelMsgIdsResponse";

    public final PinInfoEntity pinInfo;
    public final long chatId;
    public final int chatType;
    public final String labelType;
    /**
     * Result code and message from the pin_set element; topCode and topErrorMsg hold the same
     * attributes from top_set.
     */
    public int code5;
    public String errorMsg;
    public int topCode;
    public String topErrorMsg;

    /**
     * Each list is created only when its set start tag appears, so it stays null if the XML lacks
     * that set; a repeated set element replaces the earlier list.
     */
    public List<LabelMsgEntity> pinMsgList;
    public List<LabelMsgEntity> pinInvisibleList;
    public List<LabelMsgEntity> topAddList;

    public LabelMsgIdsResponse(BaseResponse2 response) {
        super(response);

        // parseResponse reads this.xml, so it must be assigned before parsing.
        this.xml = response.getXml();
        this.pinInfo = new PinInfoEntity();

        this.chatId = response.getHeaderLong("chat_id");
        this.pinInfo.setChatId(this.chatId);

        this.chatType = response.getHeaderInt("chat_type");
        this.pinInfo.setChatType(this.chatType);

        this.labelType = response.getHeaderString("label_type");

        // With no XML, the lists stay null and the codes stay 0.
        if (this.xml != null) {
            parseResponse();
        }
    }

    public final void parseResponse() {
        // Stays 0 until pin_set or top_set is seen; an info element before either gets label type
        // 0 and joins no list.
        int labelType = 0;

        boolean pinMsg = false;
        boolean pinInvisible = false;
        boolean topAdd = false;
        StringReader reader = new StringReader(this.xml);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("pin_set".equals(parser.getName())) {
                            this.code5 = getIntAttribute(parser, "code");
                            this.errorMsg = getAttributeIfNotEmpty(parser, "error_msg");

                            this.pinInfo.setLabelTimestamp(getLongAttribute(parser, "cancel_pin_msg_timestamp"));
                            this.pinInfo.setMaxLabelTimestamp(getLongAttribute(parser ,"max_label_timestamp"));
                            this.pinInfo.setUnreadCount(getIntAttribute(parser, "unread_count"));
                            this.pinInfo.setLastRead(getLongAttribute(parser, "last_read"));
                            this.pinInfo.setLabelMd5(getAttributeIfNotEmpty(parser, "md5"));
                            // Every info element that follows is tagged as a pin entry, 1.
                            labelType = 1;
                        } else if ("top_set".equals(parser.getName())) {
                            this.topCode = getIntAttribute(parser, "code");
                            this.topErrorMsg = getAttributeIfNotEmpty(parser, "error_msg");
                            labelType = 2;
                        } else if ("pin_msgid_set".equals(parser.getName())) {
                            this.pinMsgList = new ArrayList<>();
                            pinMsg = true;
                        } else if ("pin_del_set".equals(parser.getName())  || "pin_invisible_set".equals(parser.getName())) {
                            this.pinInvisibleList= new ArrayList<>();
                            pinInvisible = true;
                        } else if ("top_add_set".equals(parser.getName())) {
                            this.topAddList = new ArrayList<>();
                            topAdd = true;
                        } else if ("info".equals(parser.getName())) {
                            LabelMsgEntity labelMsg = new LabelMsgEntity();
                            labelMsg.setChatId(this.chatId);
                            labelMsg.setChatType(this.chatType);

                            labelMsg.setLabelType(labelType);

                            labelMsg.setSBaseMsgId(getLongAttribute(parser, "s_basemsgid"));
                            labelMsg.setSMsgId2(getLongAttribute(parser, "s_msgid2"));

                            labelMsg.setPinCreator(getLongAttribute(parser, "creator"));
                            labelMsg.setPinTime(getLongAttribute(parser, "pin_timestamp"));

                            // Example: an info inside pin_set and then pin_msgid_set gets label
                            // type 1 and op type 1 and goes to pinMsgList; under pin_set with
                            // neither flag raised, the entity is built and then dropped.
                            if (labelType == 1) {
                                if (pinMsg) {
                                    labelMsg.setOpType(1);
                                    this.pinMsgList.add(labelMsg);
                                } else if (pinInvisible){
                                    labelMsg.setOpType(2);
                                    this.pinInvisibleList.add(labelMsg);
                                }
                            } else if (labelType == 2) {
                                // is_blocked is read only for top entries, label type 2.
                                labelMsg.setBlock(getIntAttribute(parser, "is_blocked"));
                                if (topAdd) {
                                    labelMsg.setOpType(1);
                                    this.topAddList.add(labelMsg);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // These end tags set the same value again instead of clearing it, so an
                        // info after a closed pin_set still counts as a pin entry.
                        if ("pin_set".equals(parser.getName())) {
                            labelType = 1;
                        } else if ("top_set".equals(parser.getName())) {
                            labelType = 2;
                        } else if ("pin_msgid_set".equals(parser.getName())) {
                            pinMsg = false;
                        } else if ("pin_del_set".equals(parser.getName())  || "pin_invisible_set".equals(parser.getName())) {
                            pinInvisible = false;
                        } else if ("top_add_set".equals(parser.getName())) {
                            topAdd = false;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are logged only; lists and fields parsed before the failure remain set.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}

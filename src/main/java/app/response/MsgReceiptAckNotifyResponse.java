/*
 * Builds a read-receipt notification from a parsed response. The reader comes from the from header
 * and baseMsgId from the s_basemsgid header, both 0 when missing. The attributes of each ack tag
 * in the body XML then fill readNotify. parseReadNotify separately converts a JSON string into a
 * MsgReceiptReadNotify.
 */
package app.response;

import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 已读回执(群，单聊)
 */
public class MsgReceiptAckNotifyResponse extends BaseResponse2 {

    public static final String TAG = "MsgReceiptAckNotifyResponse";

    /**
     * Taken from the header, separate from the s_basemsgid attribute of the ack tag, which goes
     * into readNotify.
     */
    public final long baseMsgId;
    public final MsgReceiptReadNotify readNotify;

    public MsgReceiptAckNotifyResponse(BaseResponse2 response) {
        super(response);
        // Created before the header read and the XML walk, so both have an object to fill.
        readNotify = new MsgReceiptReadNotify();
        xml = response.getXml();
        readNotify.setReader(response.getHeaderLong("from"));
        baseMsgId = response.getHeaderLong("s_basemsgid");

        if (xml != null) {
            parseReceiptAck();
        }
    }

    /**
     * JSON.parseObject maps the string onto MsgReceiptReadNotify; any failure is replaced by a
     * bare Exception that has no message or cause.
     */
    public static MsgReceiptReadNotify parseReadNotify(String info) throws Exception {
        MsgReceiptReadNotify readNotify = null;
        try {
            readNotify = JSON.parseObject(info, MsgReceiptReadNotify.class);
        } catch (Exception e) {
            throw new Exception();
        }
        return readNotify;
    }

    public final void parseReceiptAck() {
        XmlPullParser xmlParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            xmlParser.setInput(stringReader);

            int event_type = xmlParser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                if (event_type == XmlPullParser.START_TAG) {
                    if ("ack".equals(xmlParser.getName())) {
                        // Each attribute is copied only when non-blank, so a missing one leaves
                        // the readNotify default instead of writing 0.
                        if (StringCheckUtils.isNonBlankString(xmlParser.getAttributeValue(null, "type"))) {
                            readNotify.setChatType(getIntAttribute(xmlParser, "type"));
                        }

                        if (StringCheckUtils.isNonBlankString(xmlParser.getAttributeValue(null, "chat_id"))) {
                            readNotify.setChatId(getLongAttribute(xmlParser, "chat_id"));
                        }

                        if (StringCheckUtils.isNonBlankString(xmlParser.getAttributeValue(null, "s_msgid2"))) {
                            readNotify.setMsgId2(getLongAttribute(xmlParser, "s_msgid2"));
                        }

                        if (StringCheckUtils.isNonBlankString(xmlParser.getAttributeValue(null, "s_basemsgid"))) {
                            readNotify.setsBaseMsgId(getLongAttribute(xmlParser, "s_basemsgid"));
                        }

                        if (StringCheckUtils.isNonBlankString(xmlParser.getAttributeValue(null, "msg_sender"))) {
                            readNotify.setSender(getLongAttribute(xmlParser, "msg_sender"));
                        }
                        // With unread_count="3" the count becomes 3; without the attribute, the
                        // notification is marked with setTheReader(true) instead.
                        if (StringCheckUtils.isNonBlankString(xmlParser.getAttributeValue(null, "unread_count"))) {
                            readNotify.setUnReadCount(getIntAttribute(xmlParser, "unread_count"));
                        } else {
                            readNotify.setTheReader(true);
                        }
                    }
                }
                event_type = xmlParser.next();
            }
        } catch (Exception e) {
            // Exceptions are logged; fields set before the failure remain in readNotify.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }



}

/*
 * Parses a batch query result in one pull-parser pass. Each contact element adds a LabelMsgId
 * built from its chat id, chat type and base message id, and overwrites resultCode with its result
 * attribute. Each msgs element is decoded only while resultCode is 0, through the same Base64,
 * nested-response and MsgNotifyResponse path as label notifications, with forced display flags.
 * Its raw body goes into bodies at the same index as the message. The three lists are final and
 * created empty, so they are never null.
 */
package im.labelmsg;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;
import app.response.MsgNotifyResponse;

import labelmodel.LabelMsgId;

import org.xmlpull.v1.XmlPullParser;

public class QueryBatchMsgResponse extends BaseResponse2 {
    public static final String TAG = "QueryBatchGetMsgResponse";

    public final List<LabelMsgId> contacts = new ArrayList<>();
    public final List<MessageNotifyEntity> messages = new ArrayList<>();
    public final List<String> bodies = new ArrayList<>();
    /**
     * Holds the result of the latest contact only; it starts at 0, so msgs elements that come
     * before any contact pass the check.
     */
    public int resultCode;

    public QueryBatchMsgResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        // Null or empty XML leaves every list empty and resultCode at 0.
        if (this.xml == null || this.xml.isEmpty())
            return;
        parseResponse(this.xml);
    }

    public final void parseResponse(String xml) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("contact".equals(parser.getName())) {
                            // Example: result="3" sets 3, and the msgs that follow are skipped
                            // until a contact with result 0 appears; a missing attribute gives the
                            // fallback -1, which also skips them.
                            this.resultCode = getIntAttributeOr(parser, "result", -1);
                            LabelMsgId contact = new LabelMsgId();
                            contact.setChatId(getLongAttribute(parser, "chat_id"));
                            contact.setChatType(getIntAttribute(parser, "chat_type"));
                            contact.setSBaseMsgId(getLongAttribute(parser, "s_basemsgid"));
                            this.contacts.add(contact);
                        } else if ("msgs".equals(parser.getName()) && this.resultCode == 0) {
                            String content = getAttributeIfNotEmpty(parser, "body");
                            if (!TextUtils.isEmpty(content)) {
                                BaseResponse2 response2 = BaseResponse2.parse2(Base64.decode(content, Base64.DEFAULT));
                                // Only non-null nested responses whose code is not 10000 and whose
                                // command is one of the four listed are kept.
                                if (response2 != null && response2.code != 10000 && (response2.command.equals("msg_notify") || response2.command.equals("tmsg_request") || response2.command.equals("msg_request") || response2.command.equals("msg_sync"))) {
                                    MsgNotifyResponse msgNotify = new MsgNotifyResponse(response2);

                                    msgNotify.msgNotify.edited = true;
                                    msgNotify.msgNotify.forwarded = true;
                                    msgNotify.msgNotify.hidden = true;
                                    msgNotify.msgNotify.state = 0;
                                    msgNotify.msgNotify.notifiable = false;
                                    msgNotify.msgNotify.pinned = true;

                                    this.messages.add(msgNotify.msgNotify);
                                    this.bodies.add(content);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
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
}

/*
 * Decodes a message-diff reply. A contact element gives the result code and the ids to request
 * next. Each msgs element carries a Base64-encoded packet in its body attribute, which is parsed
 * again with BaseResponse2.parse2. Packets that pass the filter become MsgNotifyResponse objects,
 * and their entities are appended to messages in document order. The constructor parses only a
 * non-empty body. Any exception, such as a bad number or bad Base64 text, stops the loop; it is
 * logged and the messages gathered so far remain.
 */
package app.response;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MessagesGetDiffResponse extends BaseResponse2 {

    public static final String TAG = "MessagesGetDiffResponse";

    public final List<MessageNotifyEntity> messages = new ArrayList<>();
    /**
     * nextBaseMsgId and nextMsgId stay 0 when the contact element lacks the matching attribute.
     */
    public long nextBaseMsgId;
    public long nextMsgId;
    public int result;

    public MessagesGetDiffResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
        if (this.xml != null && !this.xml.isEmpty()) {
            parseXml(this.xml);
        }
    }

    public final void parseXml(final String xml) {
        final XmlPullParser parser = Xml.newPullParser();
        StringReader sr = null;
        String tag;
        try {
            parser.setInput(sr = new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_TAG: {
                        tag = parser.getName();
                        if ("contact".equals(tag)) {
                            // The result attribute is required. If it is missing, parseInt throws
                            // and parsing ends through the catch block.
                            this.result = Integer.parseInt(parser.getAttributeValue(null, "result"));
                            tag = parser.getAttributeValue(null, "next_s_msgid2");
                            if (!TextUtils.isEmpty(tag)) {
                                this.nextMsgId = Long.parseLong(tag);
                            }
                            tag = parser.getAttributeValue(null, "next_s_basemsgid");
                            if (!TextUtils.isEmpty(tag)) {
                                this.nextBaseMsgId = Long.parseLong(tag);
                            }
                        } else if ("msgs".equals(tag)) {
                            tag = getAttributeIfNotEmpty(parser, "body");
                            if (!TextUtils.isEmpty(tag)) {
                                // The decoded bytes form a complete inner packet and are parsed by
                                // the same routine that reads top-level responses.
                                final BaseResponse2 diff = BaseResponse2.parse2(Base64.decode(tag, Base64.DEFAULT));
                                // An inner packet is kept only if all of these hold: it parsed,
                                // its code is not 10000, its head is not marked canceled, and its
                                // command is one of the four message commands. Any other packet is
                                // skipped without logging.
                                if (diff != null && diff.code != 10000 && !isCanceled(diff.head) &&
                                    (diff.command.equals("msg_notify") || diff.command.equals("tmsg_request") ||
                                        diff.command.equals("msg_request") || diff.command.equals("msg_sync"))) {

                                    final MsgNotifyResponse response = new MsgNotifyResponse(diff);
                                    final MessageNotifyEntity entity = response.msgNotify;
                                    // Every entity from a diff gets the same fixed flags,
                                    // including notifiable false, whatever MsgNotifyResponse
                                    // parsed.
                                    entity.edited = true;
                                    entity.hidden = true;
                                    entity.pinned = true;
                                    entity.state = 0;
                                    entity.notifiable = false;
                                    entity.forwarded = true;
                                    this.messages.add(entity);
                                }
                            }
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
        // Logs this object's string form at debug level, whether or not parsing succeeded.
        LogUtil.d(TAG, "finish  " + this);
    }
}

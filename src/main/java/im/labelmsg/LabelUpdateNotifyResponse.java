/*
 * Builds one LabelMsgEntity from notification headers. Only when XML is present and op_type is 1
 * does it parse the body. msgs elements inside label_add carry Base64-encoded nested responses,
 * which are decoded, filtered by command and turned into message entities. msgs elements inside
 * label_replaced become new entities that take their chat and pin data from the header entity.
 * Otherwise messages, bodies and labelEntities stay null.
 */
package im.labelmsg;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;
import app.response.MsgNotifyResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LabelUpdateNotifyResponse extends BaseResponse2 {
    public static final String TAG = "MsgLabelUpdateNotifyResponse";

    public final LabelMsgEntity labelMsg;
    /**
     * messages and bodies grow together, so bodies at index i is the Base64 text that produced
     * messages at index i.
     */
    public List<MessageNotifyEntity> messages;
    public List<String> bodies;

    public ArrayList<LabelMsgEntity> labelEntities = null;

    public LabelUpdateNotifyResponse(BaseResponse2 response) {
        super(response);

        this.labelMsg = new LabelMsgEntity();

        // Must be set before parseResponse, which reads this.xml.
        this.xml = response.getXml();

        this.labelMsg.setChatId(response.getHeaderLong("chat_id"));
        this.labelMsg.setChatType(response.getHeaderInt("chat_type"));
        this.labelMsg.setSBaseMsgId(response.getHeaderLong("s_basemsgid"));
        this.labelMsg.setSMsgId2(response.getHeaderLong("s_msgid2"));
        this.labelMsg.setPinTime(response.getHeaderLong("timestamp"));
        this.labelMsg.setPinCreator(response.getHeaderLong("pin_creator"));
        this.labelMsg.setOpType(response.getHeaderInt("op_type"));
        this.labelMsg.setLabelType(response.getHeaderInt("label_type"));
        this.labelMsg.setUserId(response.getHeaderLong("uid"));
        // Passes 2 as the fallback for a missing target_type header.
        this.labelMsg.setTargetType(response.getHeaderIntOr("target_type", 2));
        // Any op type other than 1 skips parsing, even when XML is present.
        if (this.xml != null && labelMsg.getOpType() == 1) {
            parseResponse();
        }
    }

    public final void parseResponse() {

        // Both lists are created fresh on each call, so calling parseResponse again discards
        // earlier results.
        messages = new ArrayList<>();
        bodies = new ArrayList<>();

        // msgs elements outside both sections are ignored; if both flags are up, the label_add
        // branch is checked first and wins.
        boolean labelAdd = false;
        boolean labelRelace = false;

        StringReader reader = new StringReader(this.xml);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("label_add".equals(parser.getName())) {
                            labelAdd = true;
                        } else if ("label_replaced".equals(parser.getName())) {
                            labelRelace = true;
                        } else if ("msgs".equals(parser.getName())) {
                            if (labelAdd) {
                                String content = getAttributeIfNotEmpty(parser, "body");
                                if (!TextUtils.isEmpty(content)) {
                                    // The body attribute is Base64 text of a complete nested
                                    // response, which parse2 decodes.
                                    BaseResponse2 response2 = BaseResponse2.parse2(Base64.decode(content, Base64.DEFAULT));
                                    // Example: a decoded msg_sync with code 200 is kept, while
                                    // code 10000 or any other command is dropped without logging.
                                    if (response2 != null && response2.code != 10000 && (response2.command.equals("msg_notify") || response2.command.equals("tmsg_request") || response2.command.equals("msg_request") || response2.command.equals("msg_sync"))) {
                                        MsgNotifyResponse msgNotify = new MsgNotifyResponse(response2);

                                        // These flags and state values overwrite whatever
                                        // MsgNotifyResponse parsed, for every kept message.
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
                            } else if (labelRelace) {
                                // Created at the first msgs tag, so every msgs under
                                // label_replaced is kept.
                                if (labelEntities == null) {
                                    labelEntities = new ArrayList<>();
                                }
                                LabelMsgEntity labelMsgEntity = new LabelMsgEntity();
                                // Despite its name, sBaseMsgId2 holds the s_msgid2 attribute.
                                long sBaseMsgId1 = getLongAttribute(parser, "s_basemsgid");
                                long sBaseMsgId2 = getLongAttribute(parser, "s_msgid2");
                                labelMsgEntity.setSBaseMsgId(sBaseMsgId1);
                                labelMsgEntity.setSMsgId2(sBaseMsgId2);
                                labelMsgEntity.setChatId(this.labelMsg.getChatId());
                                labelMsgEntity.setChatType(this.labelMsg.getChatType());
                                // Label type, op type and target type are always 2 here, whatever
                                // the headers said; pin time and creator come from the header
                                // entity.
                                labelMsgEntity.setLabelType(2);
                                labelMsgEntity.setPinTime(this.labelMsg.getPinTime());
                                labelMsgEntity.setPinCreator(this.labelMsg.getPinCreator());
                                labelMsgEntity.setOpType(2);
                                labelMsgEntity.setTargetType(2);
                                labelEntities.add(labelMsgEntity);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing a section lowers its flag, so later msgs elements are routed by
                        // the section they are in.
                        if ("label_add".equals(parser.getName())) {
                            labelAdd = false;
                        } else if ("label_replaced".equals(parser.getName())) {
                            labelRelace = false;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are logged only; entries added before the failure stay in the lists.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * The getters return the live fields, not copies, and messages, bodies and labelEntities may
     * be null.
     */
    public LabelMsgEntity getLabelMsg() {
        return labelMsg;
    }

    public List<MessageNotifyEntity> getMessages() {
        return messages;
    }

    public List<String> getBodies() {
        return bodies;
    }

    public ArrayList<LabelMsgEntity> getLabelEntities() {
        return labelEntities;
    }
}

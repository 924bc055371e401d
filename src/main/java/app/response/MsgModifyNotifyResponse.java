/*
 * Carries message-edit notifications. parseXml takes each new_msg start tag's msg_base64
 * attribute, and parseMessage decodes it as Base64, parses the bytes into a nested response with
 * BaseResponse2.parse2, and fills a MessageNotifyEntity from that response. The two static methods
 * return the command strings for the edit request and for its notification.
 */
package app.response;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import androidx.annotation.VisibleForTesting;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息编辑通知请求响应数据类
 */
public class MsgModifyNotifyResponse extends BaseResponse2 {
    public static final String NAME = "MsgModifyNotifyResponse";

    /**
     * May hold null entries, since the result of parseMessage is added even when it returns null
     * for an empty attribute or an unparsable nested response.
     */
    public final List<MessageNotifyEntity> messages = new ArrayList<>();

    public MsgModifyNotifyResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        // Parses only when a body is present, like its sibling responses.
        if (xml != null) {
            parseXml();
        }
    }
    /**
     * 修改消息的command
     */
    public static String getModifyCommand() {
        return "msg:msg_modify";
    }

    /**
     * 修改消息的返回消息command
     */
    public static String getModifyNotifyCommand() {
        return "msg:msg_modify_notify";
    }


    public final void parseXml() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(xml);
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String qName = xmlPullParser.getName();
                        if ("new_msg".equals(qName)) {
                            // Each new_msg tag yields one list entry, in document order.
                            MessageNotifyEntity entity = parseMessage(getAttributeIfNotEmpty(xmlPullParser, "msg_base64"));
                            messages.add(entity);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(read);
        }
    }

    /**
     * 解析编辑消息的实体
     */
    @VisibleForTesting
    public MessageNotifyEntity parseMessage(String xmlBase64) {
        LogUtil.d(NAME, "parseMessageModify");
        // TextUtils.isEmpty treats both null and the empty string as empty, so a missing
        // msg_base64 returns null without decoding.
        if (TextUtils.isEmpty(xmlBase64)) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and the catch in
        // parseXml does not handle it, so the exception reaches the caller of the constructor.
        BaseResponse2 response = BaseResponse2.parse2(Base64.decode(xmlBase64, Base64.DEFAULT));
        if (response == null) {
            return null;
        }
        MessageNotifyEntity entity = new MessageNotifyEntity();
        // The entity is filled from the nested response decoded from the attribute, not from this
        // response.
        entity.parseFrom(response);
        return entity;
    }

    @Override
    public String toString() {
        return "MsgModifyNotifyResponse{" +
                "mMessageModifys=" + messages +
                "} " + super.toString();
    }
}

/*
 * Parses an interactivity event notification from the XML of a base response into plain fields and
 * a SessionNotifyEntity. The constructor copies the XML and parses it at once, so every field is
 * set (or left null) before the object is handed out. One pull-parser pass reads attributes from
 * start tags only: the event tag fills source, type2 and key, a session_notify tag creates the
 * entity, and later text and a tags add to that entity. Any parse error is logged and ends the
 * pass, keeping whatever was filled until then.
 */
package app.interactivity.protocol;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.message.syribex.interactivity.entity.event.SessionNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;

/**
 * 互动消息事件通知
 */

public class InteractivityEventNotify extends BaseResponse2 {

    public static final String TAG5 = "InteractivityMsgEventNotify";

    public String source;
    public String type2;
    public String key;
    public SessionNotifyEntity sessionNotify;

    /**
     * Parsing runs inside the constructor, so callers read the getters directly and never call
     * parseXml themselves.
     */
    public InteractivityEventNotify(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        parseXml();
    }

    public static String getEventType() {
        return "interactivity_msg:event_notify";
    }

    /**
     * 解析XML
     */
    public final void parseXml() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        // Line breaks become character references because an XML parser turns literal newlines in
        // attribute values into spaces, while a reference keeps the real character in the value.
        String content = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");
        StringReader stringReader = null;
        try {
            stringReader = new StringReader(content);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(stringReader);
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String startTag = xmlPullParser.getName();
                        switch (startTag) {
                            // If several event tags occur, each overwrites the fields, so the last
                            // one wins.
                            case "event":
                                source = xmlPullParser.getAttributeValue(null, "source");
                                type2 = xmlPullParser.getAttributeValue(null, "type");
                                key = xmlPullParser.getAttributeValue(null, "key");
                                break;
                            case "session_notify":
                                // A second session_notify tag replaces the entity built for the
                                // first one.
                                sessionNotify = new SessionNotifyEntity();
                                sessionNotify.setChatId(xmlPullParser.getAttributeValue(null, "chat_id"));
                                // A missing or non-numeric chat_type or id attribute throws here.
                                // The catch logs it and parsing stops, leaving the entity with
                                // only the fields set so far.
                                sessionNotify.setChatType(Integer.parseInt(xmlPullParser.getAttributeValue(null, "chat_type")));
                                sessionNotify.setsBaseMsgId(Long.parseLong(xmlPullParser.getAttributeValue(null, "s_basemsgid")));
                                sessionNotify.setsMsgId2(Long.parseLong(xmlPullParser.getAttributeValue(null, "s_msgid2")));
                                sessionNotify.setAgentId(xmlPullParser.getAttributeValue(null, "agent_id"));
                                break;
                            case "text":
                                // The text and a tags only count after a session_notify tag has
                                // created the entity; if they come before it, they are skipped.
                                if (sessionNotify != null) {
                                    sessionNotify.setC(xmlPullParser.getAttributeValue(null, "c"));
                                }
                                break;
                            case "a":
                                if (sessionNotify != null) {
                                    sessionNotify.setUrlLink(xmlPullParser.getAttributeValue(null, "href"));
                                    sessionNotify.setUrlText(xmlPullParser.getAttributeValue(null, "label"));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                eventCode = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG5 + "[DC_PROTOCOL]", e.getMessage(), e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type2;
    }

    public String getKey() {
        return key;
    }

    public SessionNotifyEntity getSessionNotify() {
        return sessionNotify;
    }
}

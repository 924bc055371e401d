/*
 * Turns a session event notification into one EventEntity, stamped with the base message id from
 * the s_basemsgid header. parseXml walks the XML with a pull parser. An event element creates the
 * entity and sets its key, source and type. A later robot_notify or file_convert_wiki element
 * fills an AppStatusEvent or ConvertMessage that is attached to it. Those two kinds are read only
 * once an event element has been seen, since they need the entity to attach to.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

import app.convert.ConvertMessage;
import app.entity.EventEntity;
import app.robot.AppStatusEvent;

public class SessionEventNotify extends BaseResponse2 {

    public static final String TAG = "SessionEventNotify";

    public final long baseMsgId;
    /**
     * Stays null when the XML is absent, empty or has no event element.
     */
    public EventEntity event;

    public SessionEventNotify(BaseResponse2 response) {
        super(response);
        baseMsgId = response.getHeaderLong("s_basemsgid");
        xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        // Guards the empty string; the constructor already excludes null.
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();

            // Stays true once the first event is read, so robot_notify or file_convert_wiki
            // elements that follow a second event attach to that newer entity.
            boolean eventRead = false;
            String tag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("event".equals(tag)) {
                        // A repeated event element replaces the entity, dropping whatever was
                        // attached to the earlier one.
                        event = new EventEntity();
                        event.setKey(parser.getAttributeValue(null, "key"));
                        event.setSource(parser.getAttributeValue(null, "source"));
                        event.setType(parser.getAttributeValue(null, "type"));
                        // The timestamp is the header message id, not a value from the XML.
                        event.setTimestamp(baseMsgId);
                        eventRead = true;
                    } else if (eventRead && "robot_notify".equals(tag)) {
                        AppStatusEvent statusEvent = new AppStatusEvent();
                        statusEvent.setType(getIntAttribute(parser, "type"));
                        statusEvent.setOpUid(getLongAttribute(parser, "op_uid"));
                        statusEvent.setOpName(getAttributeIfNotEmpty(parser, "op_name"));

                        statusEvent.setGid(getLongAttribute(parser, "gid"));
                        statusEvent.setChatType(getIntAttribute(parser, "chat_type"));

                        statusEvent.setRobotImId(getLongAttribute(parser, "robot_im_id"));
                        statusEvent.setRobotName(getAttributeIfNotEmpty(parser, "robot_name"));

                        statusEvent.setCorpId(getIntAttribute(parser, "corp_id"));
                        statusEvent.setAppAgentId(getLongAttribute(parser, "app_agent_id"));
                        statusEvent.setAgentId(getLongAttribute(parser, "agent_id"));
                        statusEvent.setAgentName(getAttributeIfNotEmpty(parser, "agent_name"));
                        // A second robot_notify under the same event overwrites the first.
                        event.setRobotNotifyEntity(statusEvent);
                    } else if (eventRead && "file_convert_wiki".equals(tag)) {
                        ConvertMessage convertMessage = new ConvertMessage();
                        convertMessage.setFid(getAttributeIfNotEmpty(parser, "fid"));
                        convertMessage.setFileName(getAttributeIfNotEmpty(parser, "file_name"));
                        convertMessage.setDocUrl(getAttributeIfNotEmpty(parser, "doc_url"));
                        convertMessage.setDocId(getAttributeIfNotEmpty(parser, "doc_id"));
                        convertMessage.setShare(getIntAttribute(parser, "share"));
                        convertMessage.setChatId(getLongAttribute(parser, "chat_id"));
                        convertMessage.setChatType(getIntAttribute(parser, "chat_type"));
                        convertMessage.setConvertSource(getIntAttribute(parser, "convert_source"));
                        convertMessage.setStatus(getIntAttribute(parser, "status"));
                        convertMessage.setConvertId(getAttributeIfNotEmpty(parser, "convert_id"));
                        // Likewise, only the last file_convert_wiki element is kept.
                        event.setConvertWikiEntity(convertMessage);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Every exception, including runtime ones, is logged and swallowed, so event may be
            // left partly filled.
            LogUtil.e(TAG, "can not parse xml", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}

/*
 * Wraps a base response, parsing its XML payload into per-chat app records and reading the last
 * query time from a header. The constructor copies the XML and the header value from the base and
 * parses only when XML is present. Parsing walks the document once, and each group_app start tag
 * becomes one ChatApps holding a single ChatAppItem.
 */
package app.command;

import android.util.Xml;

import app.response.BaseResponse2;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GroupAppContactsResponse extends BaseResponse2 {

    public static final String TAG87 = "GroupAppContactsResponse";

    public List<ChatApps> apps;

    public long lastQueryTime;

    public GroupAppContactsResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        lastQueryTime = base.getHeaderLong("last_query_time");
        LogUtil.d(TAG87, "last_query_time: " + lastQueryTime);
        // The list is created only here, so getApps returns null when the base carried no XML.
        if (xml != null) {
            apps = new ArrayList<ChatApps>();
            parseApps();
        }
    }

    public final void parseApps() {
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            LogUtil.d(TAG87, parser.getInputEncoding());
            int eventType = parser.getEventType();
            String tagName;
            // Only START_TAG events are handled; all other tags, including any nested inside
            // group_app, are skipped.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if (tagName.equals("group_app")) {
                            final ChatApps chatApp = new ChatApps();
                            long chatId = getLongAttribute(parser, "chat_id");
                            // chat_type is set here and then reset to 0 below unless agent_id is
                            // 17; for example, agent 12 with chat_type 3 stores 0.
                            chatApp.setChatType(getIntAttribute(parser, "chat_type"));
                            chatApp.setChatId(chatId);

                            ChatApps.ChatAppItem item = new ChatApps.ChatAppItem();
                            item.setAgentId(getIntAttribute(parser, "agent_id"));
                            // only agent 17 keeps the chat type
                            if (item.getAgentId() != 17L) {
                                chatApp.setChatType(0);
                            }
                            item.setLastUpdate(getLongAttribute(parser, "last_update"));
                            item.setLastRead(getLongAttribute(parser, "last_read"));
                            item.setUnreadCount(getIntAttribute(parser, "unread_count"));
                            item.setContactLastRead(getLongAttribute(parser, "groupcontact_last_read"));
                            item.setContactUnreadCount(getIntAttribute(parser, "groupcontact_unread_count"));

                            chatApp.putChatApp(item);
                            // Records are appended in document order, and repeated chat_id values
                            // become separate entries.
                            apps.add(chatApp);
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // A parse error stops the walk; entries added before it stay in apps, and the failure
            // is only logged.
            LogUtil.e(TAG87, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }

    public long getLastQueryTime() {
        return lastQueryTime;
    }

    public List<ChatApps> getApps() {
        return apps;
    }

    public void setLastQueryTime(long lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }
}

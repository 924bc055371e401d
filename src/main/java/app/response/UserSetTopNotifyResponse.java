/*
 * Reads the pin state of one chat from the copied XML body. The constructor parses only when XML
 * is present, and parse walks every element, building a ChatTopInfo from each vip_info element's
 * chat_id, chat_type, is_set, set_time and order attributes. If several vip_info elements appear,
 * the last one wins; with none, vipInfo stays null. Parse errors are only logged and keep whatever
 * was read before them.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pin or unpin of one chat made on another client: the vip_info element as SetVipCommand writes it.
 */
public class UserSetTopNotifyResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "UserSetTopNotifyResponse";

    public ChatTopInfo vipInfo;

    public UserSetTopNotifyResponse(final BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        if (xml != null) {
            parse();
        }
    }

    public final void parse() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "vip_info".equals(parser.getName())) {
                    // A new ChatTopInfo is assigned to vipInfo only after all its fields are set.
                    ChatTopInfo info = new ChatTopInfo(getLongAttribute(parser, "chat_id"), getIntAttribute(parser, "chat_type"));
                    info.setIsTop(getIntAttribute(parser, "is_set"));
                    info.setTopTime(getLongAttribute(parser, "set_time"));
                    info.setTopOrder(getIntAttribute(parser, "order"));
                    vipInfo = info;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            // The reader is closed whether parsing finished or threw.
            StreamUtil.closeQuietly(reader);
        }
    }
}

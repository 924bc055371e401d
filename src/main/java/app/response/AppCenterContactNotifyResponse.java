/*
 * Wraps a base response and turns its XML body into ReadAckEntity records, one for each notify
 * element. The constructor copies the body from the base response and parses it only when it is
 * non-null, so a missing body leaves the notifies list empty. Parsing runs once, during
 * construction. A malformed document is logged and keeps whatever entries were collected before
 * the error.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ReadAckEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppCenterContactNotifyResponse extends BaseResponse2 {
    public static final String TAG = "AppCenterContactNotifyResponse";

    /**
     * Filled in document order by parseNotifies. The list reference is final but the list is
     * mutable, and parseNotifies appends without clearing it, so a second call adds every entry
     * again.
     */
    public final List<ReadAckEntity> notifies = new ArrayList<>();

    public AppCenterContactNotifyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        if ((this.xml = baseResponse.getXml()) != null) {
            parseNotifies();
        }
    }

    public final void parseNotifies() {
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Only notify start tags are read. Other elements, text and end tags fall
                        // through to parser.next().
                        if ("notify".equals(parser.getName())) {
                            final ReadAckEntity notify = new ReadAckEntity();
                            notify.appId = getLongAttribute(parser, "appid");
                            notify.corpId = getLongAttribute(parser, "corpid");
                            notify.lastUpdate = getLongAttribute(parser, "last_update");
                            notify.chatId = getLongAttribute(parser, "chat_id");
                            notify.chatType = getIntAttribute(parser, "chat_type");
                            notifies.add(notify);
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}

/*
 * Turns the XML body of a base response into ReadAckEntity records from two element shapes, notify
 * and multi_notify, and puts both into one list in document order. The constructor copies the body
 * and parses it only when it is non-null. The two shapes differ in how multiEnterType and data are
 * filled. A plain notify has its entry type fixed to 0 and no data, while multi_notify reads both
 * from attributes. Errors are logged and end parsing, keeping the entries gathered so far.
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

public class AppCenterNotifyResponse extends BaseResponse2 {
    public static final boolean ENABLED = true;

    public static final String TAG = "AppCenterNotifyResponse";

    public final List<ReadAckEntity> notifies = new ArrayList<>();

    public AppCenterNotifyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        if ((this.xml = baseResponse.getXml()) != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("notify".equals(parser.getName())) {
                            final ReadAckEntity notify = new ReadAckEntity();
                            notify.appId = getLongAttribute(parser, "appid");
                            notify.lastUpdate = getLongAttribute(parser, "last_update");
                            notify.corpId = getLongAttribute(parser, "corpid");
                            // Plain notify elements have no entry-type attribute, so the type is
                            // fixed at 0, and data is left at the entity's default.
                            notify.multiEnterType = 0L;
                            notify.extendInfo = getAttributeIfNotEmpty(parser, "extend_info");
                            notifies.add(notify);
                        } else if ("multi_notify".equals(parser.getName())) {
                            final ReadAckEntity notify = new ReadAckEntity();
                            notify.appId = getLongAttribute(parser, "appid");
                            notify.lastUpdate = getLongAttribute(parser, "last_update");
                            notify.multiEnterType = getLongAttribute(parser, "multi_enter_type");
                            notify.corpId = getLongAttribute(parser, "corpid");
                            notify.extendInfo = getAttributeIfNotEmpty(parser, "extend_info");
                            notify.data = getAttributeIfNotEmpty(parser, "data");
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

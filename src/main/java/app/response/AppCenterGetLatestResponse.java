/*
 * Parses the XML body of a base response into one ReadAckEntity for each multi_appcenter element.
 * Each entity gets the read position, update time, unread count, entry type, corp id and the
 * optional extend_info and data strings. The constructor takes the body from the base response and
 * runs parseApps only when it is non-null. A parse or read error is logged and stops the loop,
 * keeping the entries added so far.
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

public class AppCenterGetLatestResponse extends BaseResponse2 {
    public static final String TAG = "AppCenterGetLatestResponse";

    /**
     * Appended in document order. parseApps never clears it, so calling it again adds the same
     * apps a second time.
     */
    public final List<ReadAckEntity> apps = new ArrayList<>();

    public AppCenterGetLatestResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        if ((this.xml = baseResponse.getXml()) != null) {
            parseApps();
        }
    }

    public final void parseApps() {
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Attributes are read straight off the start tag, so anything nested
                        // inside multi_appcenter is ignored, and all other tags are skipped.
                        if ("multi_appcenter".equals(parser.getName())) {
                            final ReadAckEntity appInfo = new ReadAckEntity();
                            appInfo.appId = getLongAttribute(parser, "appid");
                            appInfo.lastRead = getLongAttribute(parser, "last_read");
                            appInfo.lastUpdate = getLongAttribute(parser, "last_update");
                            appInfo.unreadCount = getIntAttribute(parser, "unread_count");
                            appInfo.multiEnterType = getIntAttribute(parser, "multi_enter_type");
                            appInfo.corpId = getLongAttribute(parser, "corpid");
                            appInfo.extendInfo = getAttributeIfNotEmpty(parser, "extend_info");
                            appInfo.data = getAttributeIfNotEmpty(parser, "data");
                            apps.add(appInfo);
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            // Runs on both success and failure, so the reader is closed even after an exception.
            StreamUtil.closeQuietly(sr);
        }
    }
}

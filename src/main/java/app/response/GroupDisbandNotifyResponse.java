/*
 * Reads a group disband notice: the base message id header, then the group id, chat type and name
 * from the disband_notify element of the XML body. The constructor trims anything after the body's
 * last '>' and parses only a non-empty body. With no body, the group fields keep their defaults of
 * 0 and null. A parse failure is logged and keeps the fields set so far.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class GroupDisbandNotifyResponse extends BaseResponse2 {

    public static final String TAG = "GroupDisbandNotifyResponse";

    public final long baseMsgId;

    public long groupId;
    public int chatType;
    public String groupName;

    public GroupDisbandNotifyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.baseMsgId = baseResponse.getHeaderLong("s_basemsgid");
        this.xml = baseResponse.getXml();
        if (!TextUtils.isEmpty(this.xml)) {
            this.xml = this.xml.substring(0, this.xml.lastIndexOf(">") + 1);
            parseXml(this.xml);
        }
    }

    public final void parseXml(final String xml) {
        StringReader sr = null;
        try {
            final XmlPullParser parser = Xml.newPullParser();
            LogUtil.i(TAG, xml);
            sr = new StringReader(xml);
            parser.setInput(sr);
            int eventType = parser.getEventType();
            String tag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_TAG: {
                        tag = parser.getName();
                        // Only this tag's attributes are read. If it appears more than once, the
                        // last occurrence wins.
                        if ("disband_notify".equals(tag)) {
                            this.groupId = getLongAttribute(parser, "gid");
                            this.chatType = getIntAttribute(parser, "chat_type");
                            this.groupName = getAttributeIfNotEmpty(parser, "name");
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
    }
}

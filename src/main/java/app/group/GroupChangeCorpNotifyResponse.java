/*
 * Reads a group's corporation-change notification. Header fields are copied into final fields at
 * construction. The XML body, when not blank, is scanned for a change_corp_notify element whose
 * gid, chat_type and inner_group attributes fill the mutable fields. If the element is absent or
 * parsing fails, those fields keep their default zero values.
 */
package app.group;

import android.util.Xml;

import app.response.BaseResponse2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 群所属企业变更通知返回包
 */
public class GroupChangeCorpNotifyResponse extends BaseResponse2 {

    public final long uid;
    public final String lid;
    public final long baseMsgId;

    public long gid;
    public int chatType;
    public int innerGroup;

    /**
     * Header values come from the base response, so they are set even when the XML is blank or
     * fails to parse.
     */
    public GroupChangeCorpNotifyResponse(final BaseResponse2 base) {
        super(base);
        uid = base.getHeaderInt("uid");
        lid = base.getHeaderString("lid");
        baseMsgId = base.getHeaderLong("s_basemsgid");
        // The assignment stores the payload in the inherited xml field before parseXml reads it.
        if (StringCheckUtils.isNotBlank(xml = base.getXml())) {
            parseXml();
        }
    }

    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // If several change_corp_notify elements appear, the last one's attributes
                    // win.
                    if ("change_corp_notify".equals(parser.getName())) {
                        gid = getLongAttribute(parser, "gid");
                        chatType = getIntAttribute(parser, "chat_type");
                        innerGroup = getIntAttribute(parser, "inner_group");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e("GroupChangeCorpNotifyResponse", "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}

/*
 * Reads a group quit notice in two steps. Identity fields come from the headers in the
 * constructor. parseXml, called only for non-blank xml, then fills the remaining mutable fields
 * from the quit_notify element.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 群成员退出通知的response
 */
public class GroupQuitNotifyResponse extends BaseResponse2 {
    public static final String TAG = GroupQuitNotifyResponse.class.getSimpleName();

    public final long groupId;
    public final int chatType;
    public final long uid;
    public final String lid;
    public final int quiet;
    public final long baseMsgId;


    /**
     * These stay at 0 or null when the xml is blank, has no quit_notify tag, or fails to parse.
     */
    public long acceptor;
    /**
     * Taken from the xml lid attribute, separate from the header-based lid field.
     */
    public String notifyLid;
    public String name;
    public int isAutoName;


    public GroupQuitNotifyResponse(BaseResponse2 response2) {
        super(response2);
        this.xml = response2.getXml();

        groupId = response2.getHeaderLong("gid");

        chatType = response2.getHeaderInt("chat_type");

        uid = response2.getHeaderLong("uid");

        lid = response2.getHeaderString("lid");

        quiet = response2.getHeaderInt("quiet");

        baseMsgId = response2.getHeaderLong("s_basemsgid");

        if (StringCheckUtils.isNotBlank(xml)) {
            parseXml();
        }

    }

    /**
     * 解析返回的xml数据
     */
    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = null;
        try {
            sr = new StringReader(xml);
            parser.setInput(sr);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                // Every quit_notify tag is read, so when there are several, the last one wins.
                if (type == XmlPullParser.START_TAG && "quit_notify".equals(parser.getName())) {
                    name = getAttributeIfNotEmpty(parser, "name");
                    isAutoName = getIntAttribute(parser, "is_auto_name");
                    acceptor = getLongAttribute(parser, "acceptor");
                    notifyLid = getAttributeIfNotEmpty(parser, "lid");
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are logged, and fields set before the failure keep their values.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}

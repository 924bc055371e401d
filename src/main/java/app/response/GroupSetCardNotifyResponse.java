/*
 * Reads a group card change notice. uid and gid come from the headers, then imid and the card name
 * come from a card element in the xml, which is parsed only when it is not blank.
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

public class GroupSetCardNotifyResponse extends BaseResponse2 {
    public static final String TAG = GroupSetCardNotifyResponse.class.getSimpleName();

    public final long uid;
    public final long gid;
    /**
     * Stays 0, and cardName stays null, when no card tag is parsed.
     */
    public long imid;
    public String cardName;

    public GroupSetCardNotifyResponse(BaseResponse2 response) {
        super(response);
        uid = response.getHeaderLong("uid");
        gid = response.getHeaderLong("gid");
        xml = response.getXml();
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
                // Each card tag overwrites the previous values, so the last one in the document is
                // kept.
                if (type == XmlPullParser.START_TAG && "card".equals(parser.getName())) {
                    imid = getLongAttribute(parser, "imid");
                    cardName = getAttributeIfNotEmpty(parser, "name");
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse errors are only logged; values read before the error remain.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}

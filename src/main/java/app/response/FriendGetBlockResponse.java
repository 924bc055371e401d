/*
 * Collects the imid of every block element in the XML body into blockedIds, in document order and
 * keeping duplicates. The list exists only when XML exists, so blockedIds is null for an empty
 * response. A parse error is logged and keeps the ids read so far.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FriendGetBlockResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "FriendGetBlockResponse";
    public List<Long> blockedIds;

    public FriendGetBlockResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        if (xml != null) {
            // Created before parse because parse adds to it without a null check.
            blockedIds = new ArrayList<>();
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
                if (eventType == XmlPullParser.START_TAG && "block".equals(parser.getName())) {
                    blockedIds.add(getLongAttribute(parser, "imid"));
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}

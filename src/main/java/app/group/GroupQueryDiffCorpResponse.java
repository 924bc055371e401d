/*
 * Parses a response listing a corporation and its members. The XML body, when not blank, is
 * scanned for a corp_info element whose gid attribute gives corpId, and for member elements whose
 * imid attributes are collected in memberImIds.
 */
package app.group;

import android.util.Xml;

import app.response.BaseResponse2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupQueryDiffCorpResponse extends BaseResponse2 {

    public long corpId;

    /**
     * Null when the XML is blank; otherwise holds ids in document order, duplicates included.
     */
    public List<Long> memberImIds;

    public GroupQueryDiffCorpResponse(final BaseResponse2 base) {
        super(base);
        if (StringCheckUtils.isNotBlank(xml = base.getXml())) {
            parseXml();
        }
    }

    public final void parseXml() {
        memberImIds = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // If corp_info appears more than once, the last gid wins; corpId stays zero if
                    // it is missing.
                    if ("corp_info".equals(parser.getName())) {
                        corpId = getLongAttribute(parser, "gid");
                    }
                    if ("member".equals(parser.getName())) {
                        long imid = getLongAttribute(parser, "imid");
                        memberImIds.add(imid);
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
            LogUtil.e("GroupQueryDiffCorpResponse", "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}

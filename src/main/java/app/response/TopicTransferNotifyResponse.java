/*
 * Reads a topic transfer notice. The header gives baseMsgId, and parseXml takes topic_id from the
 * transfer tag. For each member tag, it stores imid and name in the from fields or the to fields
 * according to the member's type attribute. Any exception during parsing is logged and ends it,
 * keeping the values set so far.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 转让话题通知回复
 */
public class TopicTransferNotifyResponse extends BaseResponse2 {
    public static final String NAME = "TopicTransferNotifyResponse";
    public final long baseMsgId;
    /**
     * 话题id
     */
    public long topicId;

    /**
     * 成员类型
     */
    public String memberType = "";

    /**
     * 转让人的Imid
     */
    public long fromImid;

    /**
     * 转让人的名字
     */
    public String fromName;

    /**
     * 被转让人的imid
     */
    public long toImid;

    /**
     * 被转让人的名字
     */
    public String toName;

    public TopicTransferNotifyResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        baseMsgId = response.getHeaderLong("s_basemsgid");
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(xml);
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        //do nothing
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("transfer")) {
                            topicId = getLongAttribute(xmlPullParser, "topic_id");
                        }
                        if (xmlPullParser.getName().equals("member")) {
                            // A missing type becomes "", so memberType is never null. A member
                            // whose type is neither from nor to only updates memberType, and
                            // memberType ends as the type of the last member tag.
                            memberType = getAttributeIfNotEmpty(xmlPullParser, "type") == null ? "" : getAttributeIfNotEmpty(xmlPullParser, "type");
                            if ("from".equals(memberType)) {
                                fromImid = getLongAttribute(xmlPullParser, "imid");
                                fromName = getAttributeIfNotEmpty(xmlPullParser, "name");
                            } else if ("to".equals(memberType)) {
                                toImid = getLongAttribute(xmlPullParser, "imid");
                                toName = getAttributeIfNotEmpty(xmlPullParser, "name");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        //do nothing
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e(NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(read);
        }
    }
}

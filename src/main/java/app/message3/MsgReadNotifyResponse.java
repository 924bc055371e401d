/*
 * Parses an XML read-notify response into a list of ByteRange entries, one per element matched by
 * the name check in the parse loop. Each entry stores the room id as key, s_msgid2 as start and
 * s_basemsgid as end. The constructor parses only a non-empty body, so otherwise the list stays
 * empty.
 */
package app.message3;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.message4.ByteRange;

/**
 * 消息已读通知响应报文
 */
public class MsgReadNotifyResponse extends BaseResponse2 {

    public final List<ByteRange> readNotifies = new ArrayList<>();

    /**
     * 解析响应包，构造已读通知列表
     */
    public MsgReadNotifyResponse(final app.response.BaseResponse2 response) {
        super(response);
        if (!TextUtils.isEmpty(xml)) {
            parseResponse(xml);
        }
    }

    /**
     * 解析响应包，构造已读通知列表
     *
     * @param xml 响应包中的xml信息
     */
    public final void parseResponse(final String xml) {
        final XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            xmlPullParser.setInput(reader);
            int type = xmlPullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("".equals(xmlPullParser.getName())) {
                            ByteRange byteRange = new ByteRange();
                            byteRange.key = getAttributeIfNotEmpty(xmlPullParser, "room_id");
                            byteRange.start = getLongAttribute(xmlPullParser, "s_msgid2");
                            byteRange.end = getLongAttribute(xmlPullParser, "s_basemsgid");
                            // Entries are appended in document order with no deduplication, so a
                            // repeated room yields repeated entries.
                            readNotifies.add(byteRange);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Only parser and I/O errors are caught and logged, keeping entries read so far; any
            // other exception propagates out of the constructor.
            LogUtil.e("LightMsgReadNotify", "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}

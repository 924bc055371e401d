/*
 * Decodes a group-card response: gid, count and timestamp come from headers, and the binary body
 * holds count records. parseCards reads each record's timestamp and length-prefixed UTF-8 XML,
 * then hands them to parseCardXml. parseCardXml adds one CardItem per card element, tagged with
 * that record's timestamp and the response's gid. The cards list is filled in body order and stays
 * empty when the body is null or empty.
 */
package app.group;

import android.util.Xml;

import app.config10.ByteUtil;
import card.CardItem;
import app.response.BaseResponse2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 群名片返回包
 */
public class GroupGetCardResponse extends BaseResponse2 {
    public static final String TAG = "GroupGetCardResponse";

    /**
     * 群号
     */
    public static final String KEY_GID = "gid";

    /**
     * 群名片数量
     */
    public static final String KEY_COUNT = "count";

    /**
     * 最新时间戳
     */
    public static final String KEY_TIMESTAMP = "timestamp";

    /**
     * 名片xml
     */
    public static final String KEY_CARD = "card";

    /**
     * 名片名字
     */
    public static final String KEY_NAME = "name";

    public final long gid;
    public final int count;
    public final long timestamp;
    /**
     * Created empty at construction so callers get a list even when no body is parsed.
     */
    public final List<CardItem> cards = new ArrayList<CardItem>();

    public GroupGetCardResponse(final BaseResponse2 base) {
        super(base);
        body = base.getBody();
        gid = base.getHeaderLong(KEY_GID);
        count = base.getHeaderInt(KEY_COUNT);
        timestamp = base.getHeaderLong(KEY_TIMESTAMP);
        // Parsing runs only for a non-empty body; the count header alone decides how many records
        // are then read.
        if (null != body && body.length > 0) {
            parseCards();
        }
    }

    public final void parseCards() {

        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.body));
        // This per-record timestamp shadows the header timestamp field and is the value each
        // CardItem receives.
        long timestamp;
        int len;
        String data;
        int i = 0;
        // Loops until count records are read; with count zero or negative nothing is read. An
        // IOException, such as the body ending early, is logged and stops the loop, keeping cards
        // already added.
        while (i < count) {
            try {
                timestamp = ByteUtil.readLong(dataInputStream);
                len = ByteUtil.readInt(dataInputStream);
                byte[] byteCardXml = new byte[len];
                dataInputStream.readFully(byteCardXml);
                data = new String(byteCardXml, StandardCharsets.UTF_8);
                parseCardXml(timestamp, data);
                i++;
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                break;
            }
        }
        try {
            dataInputStream.close();
        } catch (IOException e) {
            LogUtil.e("GroupCardLogic", "Close dateInputStream error.", e);
        }
    }

    /**
     * A record whose XML has no card element adds nothing, and one with two card elements adds two
     * items.
     */
    public final void parseCardXml(final long timestamp, final String xml) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (KEY_CARD.equals(parser.getName())) {
                        // The name attribute goes through getAttributeIfValid, and its result is
                        // stored as the display name without further change.
                        String name = getAttributeIfValid(parser, KEY_NAME);
                        CardItem card = new CardItem();
                        card.timestamp = timestamp;
                        card.displayName = name;
                        card.groupId = gid;
                        cards.add(card);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtil.e("GroupCardLogic", "Parse group card error", e);
        } catch (IOException e) {
            LogUtil.e("GroupCardLogic", "Parse group card error, can not read next", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    @Override
    public String toString() {
        return "GroupGetCard2Response [gid=" + gid + ", count=" + count + ", timestamp=" + timestamp + ", list="
                + cards + "]";
    }
}

/*
 * Parses a sync reply for a user list. The list element gives the list type, timestamp, flag and
 * sync mode, and a sequence element gives the sequence. Each item element becomes a CloudEntity
 * with its id, unique id, Base64-decoded data and the list type. Entities are added to items in
 * document order. Parsing runs from the constructor only for non-empty XML, and XML or read errors
 * are logged, keeping what was parsed before them.
 */
package userlist;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import app.response.BaseResponse2;
import cloud.CloudEntity;
import crypto3.ByteEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserListSyncResponse extends ListResponse {
    public static final String TAG = "UserListSyncResponse";

    public UserListSyncResponse(BaseResponse2 response2) {
        super(response2);
        if (xml != null && !xml.isEmpty()) {
            parseXml(xml);
        }
    }

    public final void parseXml(@NonNull String xml) {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);

            CloudEntity entity = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("list".equals(parser.getName())) {
                            listType = parser.getAttributeValue(null, "list_type");
                            timestamp = parser.getAttributeValue(null, "timestamp");
                            flag = parser.getAttributeValue(null, "flag");
                            mode = Command.Mode.parse(parser.getAttributeValue(null, "mode"));
                        } else if ("sequence".equals(parser.getName())) {
                            // The sequence value is read from this element's list attribute.
                            sequence = parser.getAttributeValue(null, "list");
                        } else if ("item".equals(parser.getName())) {
                            entity = new CloudEntity();
                            entity.setCid(getLongAttribute(parser, "id"));
                            entity.setId(getAttributeIfNotEmpty(parser, "unique_id"));
                            // The data attribute holds Base64 text, and the entity stores the
                            // decoded bytes.
                            entity.setData(ByteEncoder.decodeBase64(getAttributeIfNotEmpty(parser, "data")));
                            // Items take the list type of the list element seen before them.
                            // Without that element, or with a non-numeric value, parseInt throws
                            // an unchecked exception that these catches do not handle.
                            entity.setListType(Integer.parseInt(listType));

                            items.add(entity);
                        }
                        break;
                }

                eventType = parser.next();
            }

        } catch (XmlPullParserException ex) {
            LogUtil.e(TAG, "", ex);
        } catch (IOException ex) {
            LogUtil.e(TAG, "", ex);
        } finally {
            StreamUtil.closeQuietly(reader);
        }

        LogUtil.d(TAG, this.toString());
    }

}

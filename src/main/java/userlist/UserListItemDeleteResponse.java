/*
 * Parses a delete reply for a user list. The list element supplies the list type and flag. Each
 * item element becomes a CloudEntity holding only its numeric id and that list type. Entities are
 * appended to items in document order, and parsing runs from the constructor only when the XML is
 * not empty.
 */
package userlist;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import app.response.BaseResponse2;
import cloud.CloudEntity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserListItemDeleteResponse extends ListResponse {
    public static final String TAG = "UserListItemDeleteResponse";

    public UserListItemDeleteResponse(BaseResponse2 response2) {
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
                            flag = parser.getAttributeValue(null, "flag");
                        }
                        else if ("item".equals(parser.getName())) {
                            entity = new CloudEntity();
                            entity.setCid(getLongAttribute(parser, "id"));
                            // listType comes from the last list element seen. An item before any
                            // list element, or a non-numeric list_type, makes parseInt throw an
                            // unchecked exception that the catches below do not handle.
                            entity.setListType(Integer.parseInt(listType));
                            items.add(entity);
                        }
                        break;
                }

                eventType = parser.next();
            }

        }
        catch (XmlPullParserException ex) {
            // Malformed XML is only logged; entities parsed before the error stay in items.
            LogUtil.e(TAG, "", ex);
        }
        catch (IOException ex) {
            LogUtil.e(TAG, "", ex);
        }
        finally {
            StreamUtil.closeQuietly(reader);
        }

        LogUtil.d(TAG, this.toString());
    }

}

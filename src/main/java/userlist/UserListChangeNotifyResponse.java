/*
 * Parses a change notification for a user list, keeping only the list type and flag from list
 * elements. Other elements are skipped, so items stays empty. Parsing runs from the constructor
 * only when the XML is not empty. XML or read errors are logged rather than thrown, which leaves
 * whatever fields were set before the error.
 */
package userlist;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserListChangeNotifyResponse extends ListResponse {
    public static final String TAG = "UserListChangeNotifyResponse";

    public UserListChangeNotifyResponse(BaseResponse2 response2) {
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

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("list".equals(parser.getName())) {
                            listType = parser.getAttributeValue(null, "list_type");
                            // If several list elements occur, the values from the last one are
                            // kept; an absent attribute becomes null.
                            flag = parser.getAttributeValue(null, "flag");
                        }
                        break;
                }

                eventType = parser.next();
            }

        }
        catch (XmlPullParserException ex) {
            LogUtil.e(TAG, "", ex);
        }
        catch (IOException ex) {
            LogUtil.e(TAG, "", ex);
        }
        finally {
            StreamUtil.closeQuietly(reader);
        }

        // The log records the fields after parsing, whether or not parsing failed.
        LogUtil.d(TAG, this.toString());
    }

}

/*
 * Reads group information from a parsed response. The gid, chat_type and imid headers come from
 * the original response and are 0 when missing. The body XML then supplies remark, scheme and
 * new_version_scheme from group tags, plus a map of member imid to monicker. Any exception stops
 * the walk but keeps the values read before it.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class GroupInfoResponse extends BaseResponse2 {

    public final long groupId;
    public final int chatType;
    public final long imid;
    public String remark; //群昵称，备注

    /**
     * -1 means the new_version_scheme attribute was not seen.
     */
    public int newVersionScheme = -1;

    public static final String TAG = null;

    /**
     * Null until a members tag is seen; each members tag starts a fresh map.
     */
    public HashMap<String, String> members;
    /**
     * -1 means the scheme attribute was not seen.
     */
    public int scheme = -1;

    public GroupInfoResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        groupId = response.getHeaderLong("gid");
        chatType = response.getHeaderInt("chat_type");
        imid = response.getHeaderLong("imid");

        if (xml != null) {
            parseGroupInfo();
        }
    }

    public final void parseGroupInfo() {
        XmlPullParser xmlParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            xmlParser.setInput(stringReader);

            int event_type = xmlParser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                if (event_type == XmlPullParser.START_TAG) {
                    if ("group".equals(xmlParser.getName())
                            && xmlParser.getAttributeValue(null, "remark") != null) {
                        remark = xmlParser.getAttributeValue(null, "remark");
                    }
                    if ("group".equals(xmlParser.getName())
                            && xmlParser.getAttributeValue(null, "scheme") != null) {
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // turns into the end of parsing.
                        scheme = Integer.parseInt(xmlParser.getAttributeValue(null, "scheme"));
                    }

                    if ("group".equals(xmlParser.getName())
                            && xmlParser.getAttributeValue(null, "new_version_scheme") != null) {
                        newVersionScheme = Integer.parseInt(xmlParser.getAttributeValue(null, "new_version_scheme"));
                    }

                    if ("members".equals(xmlParser.getName())) {
                        members = new HashMap<>();
                    }
                    if ("member".equals(xmlParser.getName())) {
                        String imid = xmlParser.getAttributeValue(null, "imid");
                        String monicker = xmlParser.getAttributeValue(null, "monicker");
                        // Member tags are stored only after a members tag has created the map; a
                        // repeated imid keeps the last monicker, and missing attributes are stored
                        // as null.
                        members.put(imid, monicker);
                    }
                }
                event_type = xmlParser.next();
            }
        } catch (Exception e) {
            // Catches every exception, so a failed number or member entry ends the walk without
            // discarding what was already set.
            LogUtil.e(TAG, "", e);
        } finally {
            //关闭流
            StreamUtil.closeQuietly(stringReader);
        }
    }

}

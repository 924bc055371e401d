/*
 * Reads a team-deletion sync notification, taking the deleted team's id from the team attribute of
 * a delete_notify element in the XML copied by GroupBaseResponse. teamId stays zero when the
 * payload is blank, lacks the element or fails to parse first.
 */
package app.group;

import android.util.Xml;

import app.response.BaseResponse2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 删除部门同步返回包
 * 
 */
public class GroupDeleteTeamNotifyResponse extends GroupBaseResponse {

    /**
     * Yields hchatGroup:delete_hchat_multi_team_notify from the shared prefix and separator.
     */
    public static String getCommandName() {
        return String.format("%s%s%s", PREFIX, SEPARATOR, "delete_hchat_multi_team_notify");
    }

    public static final String TAG = "GroupDeleteTeamNotifyResponse";

    public int teamId;

    public GroupDeleteTeamNotifyResponse(final BaseResponse2 base) {
        super(base);
        if (StringCheckUtils.isNotBlank(xml)) {
            parseXml();
        }
    }

    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Only the delete_notify element is read, and a later one overwrites an
                    // earlier id. Parse errors are logged, leaving whatever was read so far.
                    if ("delete_notify".equals(parser.getName())) {
                        teamId = getIntAttribute(parser, "team");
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
            LogUtil.e(TAG, "", e);
        }
    }
}

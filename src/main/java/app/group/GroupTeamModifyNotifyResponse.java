/*
 * Reads a team-modification sync notification, where a modify_notify element in the XML copied by
 * GroupBaseResponse supplies the changed team's id and new name. Both fields keep their defaults,
 * zero and null, when the payload is blank, lacks the element or fails to parse first.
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
 * 修改部门同步返回包
 * 
 */
public class GroupTeamModifyNotifyResponse extends GroupBaseResponse {

    /**
     * Produces hchatGroup:modify_hchat_multi_team_notify from the shared prefix and separator.
     */
    public static String getCommandName() {
        return String.format("%s%s%s", PREFIX, SEPARATOR, "modify_hchat_multi_team_notify");
    }

    public static final String TAG = "GroupTeamModifyNotifyResponse";

    public int teamId;
    public String teamName;

    public GroupTeamModifyNotifyResponse(final BaseResponse2 base) {
        super(base);
        // xml was already set by the GroupBaseResponse constructor.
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
                    // Id and name are read together from the same element, so a later
                    // modify_notify replaces both.
                    if ("modify_notify".equals(parser.getName())) {
                        teamId = getIntAttribute(parser, "team");
                        teamName = getAttributeIfNotEmpty(parser, "name");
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

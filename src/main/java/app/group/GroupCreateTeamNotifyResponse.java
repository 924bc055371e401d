/*
 * Turns a new-team sync notification into a GroupTeam. The XML copied by GroupBaseResponse is
 * parsed, and a create_notify element's attributes become the team's id, name, status and creation
 * time. The team field stays null when the payload is blank, lacks that element or fails to parse
 * before reaching it.
 */
package app.group;

import android.util.Xml;

import app.response.BaseResponse2;
import com.baidu.hi.entity.GroupTeam;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 新建部门同步返回包
 * 
 */
public class GroupCreateTeamNotifyResponse extends GroupBaseResponse {

    /**
     * Builds the command key from the shared prefix and separator, giving
     * hchatGroup:create_hchat_multi_team_notify.
     */
    public static String getCommandName() {
        return String.format("%s%s%s", PREFIX, SEPARATOR, "create_hchat_multi_team_notify");
    }

    public static final String TAG = "GroupCreateTeamNotifyResponse";

    public GroupTeam team;

    public GroupCreateTeamNotifyResponse(final BaseResponse2 base) {
        super(base);
        // No xml assignment is needed here because the GroupBaseResponse constructor already
        // copied it from the base.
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
                    // Each create_notify element replaces team with a new object, so the last one
                    // in the payload is kept.
                    if ("create_notify".equals(parser.getName())) {
                        team = new GroupTeam();
                        team.setTeamId(getIntAttribute(parser, "team"));
                        team.setTeamName(getAttributeIfNotEmpty(parser, "name"));
                        team.setStatus(getIntAttribute(parser, "parent_team_id"));
                        team.setCreateTimestamp(getLongAttribute(parser, "create_timestamp"));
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

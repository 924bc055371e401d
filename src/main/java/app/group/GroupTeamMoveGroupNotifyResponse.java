/*
 * Reads a notification that moves groups into a team. The parser remembers the latest team element
 * and collects hchat groups only while inside an add element. When add closes, it copies the
 * team's id, status and name into movedTeam along with the collected groups. movedTeam stays null
 * if no add element closes after a team element.
 */
package app.group;

import android.util.Xml;

import app.response.BaseResponse2;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupTeam;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 移动分组/部门同步返回
 * 
 */
public class GroupTeamMoveGroupNotifyResponse extends GroupBaseResponse {

    public static String getCommandName() {
        return String.format("%s%s%s", PREFIX, SEPARATOR, "move_hchat_multi_team_notify");
    }

    public static final String TAG = "GroupTeamMoveGroupNotifyResponse";

    public GroupTeam movedTeam;

    public GroupTeamMoveGroupNotifyResponse(final BaseResponse2 base) {
        super(base);
        if (StringCheckUtils.isNotBlank(xml)) {
            parseXml();
        }
    }

    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        // Holds the most recent team element; add blocks use whichever team was seen last.
        GroupTeam team = null;
        int eventType;
        boolean inAdd = false;
        // One list serves the whole document, so groups from every add block accumulate in it.
        List<Group> groups = new ArrayList<>();
        try {
            parser.setInput(reader);
            eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlPullParser.START_TAG: {
                    if ("team".equals(parser.getName())) {
                        team = new GroupTeam();
                        team.setTeamId(getIntAttribute(parser, "id"));
                        team.setStatus(getIntAttribute(parser, "parent_team_id"));
                        team.setTeamName(getAttributeIfNotEmpty(parser, "name"));
                    }
                    if ("add".equals(parser.getName())) {
                        inAdd = true;
                    }
                    // For example, team id 5 containing an add with hchat id 9 type 1 yields
                    // movedTeam 5 with group 9; an hchat outside add is built but dropped.
                    if ("hchat".equals(parser.getName())) {
                        Group group = new Group();
                        group.id = getLongAttribute(parser, "id");
                        group.type = getIntAttribute(parser, "type");
                        // 只收集 <add> 节点内的群
                        if (inAdd) {
                            groups.add(group);
                        }
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // A closing add before any team element is ignored, leaving movedTeam unset.
                    if ("add".equals(parser.getName()) && null != team ) {
                        movedTeam = new GroupTeam();
                        movedTeam.setTeamId(team.getTeamId());
                        movedTeam.setStatus(team.getStatus());
                        movedTeam.setTeamName(team.getTeamName());
                        movedTeam.setGroups(groups);
                        // Resetting the flag stops later hchat elements from being collected until
                        // another add opens.
                        inAdd = false;
                    }
                    break;
                }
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

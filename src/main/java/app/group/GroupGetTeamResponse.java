/*
 * Parses a team list response into GroupTeam objects. The timestamp comes from a header, and the
 * XML body is walked as a stream. A team start tag opens a new team, and hchat_id and hchat_type
 * tags record comma-separated group ids and types for it. The team end tag pairs them into Group
 * objects and appends the finished team to teams.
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
 * 部门返回包
 * 
 */
public class GroupGetTeamResponse extends BaseResponse2 {

    public static final String TAG = "GroupGetTeamResponse";

    public final long timestamp;

    /**
     * Null when the XML is blank; otherwise a list holding teams in document order.
     */
    public List<GroupTeam> teams;

    public GroupGetTeamResponse(final BaseResponse2 base) {
        super(base);
        timestamp = base.getHeaderLong("timestamp");
        if (StringCheckUtils.isNotBlank(xml = base.getXml())) {
            parseTeams();
        }
    }

    public final void parseTeams() {
        teams = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            GroupTeam team = null;
            int eventType = parser.getEventType();
            // Hold the id and type lists of the current team until its end tag.
            String groupIds = null, groupTypes = null;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("team".equals(parser.getName())) {
                        team = new GroupTeam();
                        team.setTeamId(getIntAttribute(parser, "id"));
                        team.setTeamName(getAttributeIfNotEmpty(parser, "name"));
                        team.setStatus(getIntAttribute(parser, "parent_team_id"));
                        team.setCreateTimestamp(getLongAttribute(parser, "create_timestamp"));
                        // Cleared for every new team so one without hchat tags does not reuse the
                        // previous team's lists.
                        groupIds = null;
                        groupTypes = null;
                    }
                    if ("hchat_id".equals(parser.getName())) {
                        groupIds = getAttributeIfNotEmpty(parser, "ids");
                    }
                    if ("hchat_type".equals(parser.getName())) {
                        groupTypes = getAttributeIfNotEmpty(parser, "types");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The null check skips a team end tag that has no preceding team start tag.
                    if ("team".equals(parser.getName()) && null != team ) {
                        List<Group> groups = null;
                        // Groups stay null unless both lists are present. The lists are paired by
                        // position, so ids "101,102" with types "1,2" give group 101 of type 1 and
                        // group 102 of type 2.
                        if (StringCheckUtils.isNotBlank(groupIds) && StringCheckUtils.isNotBlank(groupTypes)) {
                            groups = new ArrayList<>();
                            String[] ids = groupIds.split(",");
                            String[] types = groupTypes.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                Group group = new Group();
                                group.id = Long.parseLong(ids[i]);
                                group.type = Integer.parseInt(types[i]);
                                groups.add(group);
                            }
                        }
                        team.setGroups(groups);
                        teams.add(team);
                    }
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Teams completed before a parse error stay in the list.
            LogUtil.e(TAG, "", e);
        }
    }
}

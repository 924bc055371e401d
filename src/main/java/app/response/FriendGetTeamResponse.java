/*
 * Turns a team-list response into TeamInfo objects. The constructor copies the base fields and
 * takes the decoded XML from the original. Only when that XML exists does it create the list and
 * run parseTeams, which adds one TeamInfo per team start tag. A non-blank name sets a sort group
 * and a pinyin display name; a blank name is replaced by a default string from the app resources.
 */
package app.response;

import android.content.res.Resources;
import android.util.Xml;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取讨论组列表回应
 */
public class FriendGetTeamResponse extends BaseResponse2 {

    public static final String TAG = "FriendGetTeamResponse";

    /**
     * Null when the response has no body XML; otherwise a list that may be empty.
     */
    public List<TeamInfo> teams;

    public FriendGetTeamResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            teams = new ArrayList<>();
            parseTeams();
        }
    }

    public final void parseTeams() {
        XmlPullParser xmlParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            xmlParser.setInput(stringReader);
            int event_type = xmlParser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                if (event_type == XmlPullParser.START_TAG) {
                    if ("team".equals(xmlParser.getName())) {
                        TeamInfo team = new TeamInfo();
                        // Missing or non-numeric tid, online and total become 0; online is stored
                        // in maxMembers.
                        team.teamId = getIntAttribute(xmlParser, "tid");
                        team.teamName = xmlParser.getAttributeValue(null, "name");
                        team.maxMembers = getIntAttribute(xmlParser, "online");
                        team.totalCount = getIntAttribute(xmlParser, "total");
                        if (StringCheckUtils.isNonBlankString(team.teamName)) {
                            // sortIndex is 0 when Utils.isAlphanumeric accepts the first
                            // character, otherwise 1.
                            if (Utils.isAlphanumeric(team.teamName.charAt(0))) {
                                team.sortIndex = 0;
                            } else {
                                team.sortIndex = 1;
                            }

                            // displayName is set only for non-blank names, so default-named teams
                            // keep the TeamInfo default.
                            team.displayName = PinyinUtils.toPinyin(team.teamName);
                        } else {
                            // Requires HiApplication.context to be set before any team with a
                            // blank name is parsed.
                            final Resources r = HiApplication.context.getResources();
                            team.teamName = r.getString(R.string.default_team_name);
                        }

                        teams.add(team);
                    }
                }
                event_type = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged; teams added before the error stay in the list.
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    @Override
    public String toString() {
        // Prints only the team list, not the inherited header fields.
        return "FriendGetTeamResponse [teamList=" + (teams == null ? null : teams.toString()) + "]";
    }

}

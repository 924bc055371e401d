/*
 * Parses a group-creation notification. Headers supply the notify type, the base message id and
 * the quick_create flag. In the XML, group_info fills the group fields, creator_info fills the
 * creator fields, and each member element goes into extraMembers or members according to is_extra.
 * After the walk, extraMembers is sorted newest first by joinTime. Parse errors are logged, and
 * fields read before the error keep their values.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 建群
 */
public class GroupCreateNotifyResponse extends BaseResponse2 {

    public static final String TAG = "GroupCreateNotifyResponse";

    public long groupId;
    public int chatType;
    public String groupName;
    public long creatorImid;
    public String creatorLid;
    public long createTime;
    public int visibleMsg;
    /**
     * Stays 0 when no group_info appears or when it lacks inner_group.
     */
    public int innerGroup = 0;
    public final List<GroupMember> extraMembers = new ArrayList<>();
    public final List<GroupMember> members = new ArrayList<>();
    public final int notifyType;
    public final long baseMsgId;
    public boolean quickCreate;

    public GroupCreateNotifyResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        notifyType = response.getHeaderInt("type");
        baseMsgId = response.getHeaderLong("s_basemsgid");
        // True only when the header int equals exactly 1.
        quickCreate = response.getHeaderInt("quick_create") == 1;
        if (xml != null) {
            parseGroup();
        }
    }

    public final void parseGroup() {
        // Reset so that groupId stays 0 when no group_info element is present.
        groupId = 0;

        final XmlPullParser xmlPullParser = Xml.newPullParser();
        final StringReader stringReader = new StringReader(xml);

        try {
            xmlPullParser.setInput(stringReader);
            String tagName;
            int type = xmlPullParser.getEventType();
            GroupMember currentMember;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        // A repeated group_info or creator_info overwrites the earlier values.
                        if ("group_info".equals(tagName)) {
                            groupId = getLongAttribute(xmlPullParser, "gid");
                            chatType = getIntAttribute(xmlPullParser, "chat_type");
                            groupName = getAttributeIfNotEmpty(xmlPullParser, "name");
                            innerGroup = getIntAttributeOr(xmlPullParser, "inner_group", 0);
                            createTime = getLongAttribute(xmlPullParser, "create_time");
                            visibleMsg = getIntAttribute(xmlPullParser, "visible_msg");
                        }
                        if ("creator_info".equals(tagName)) {
                            creatorImid = getLongAttribute(xmlPullParser, "imid");
                            creatorLid = getAttributeIfNotEmpty(xmlPullParser, "lid");
                        }
                        if ("member".equals(tagName)) {
                            currentMember = new GroupMember();
                            currentMember.chatId = getLongAttribute(xmlPullParser, "imid");
                            // The lid attribute is stored in the avatar field.
                            currentMember.avatar = getAttributeIfNotEmpty(xmlPullParser, "lid");
                            currentMember.joinTime = getLongAttribute(xmlPullParser, "join_seq");
                            // is_extra defaults to 1, so a member without it counts as extra. Only
                            // an explicit value other than 1 puts a member into members.
                            if (getIntAttributeOr(xmlPullParser, "is_extra", 1) == 1) {
                                extraMembers.add(currentMember);
                            } else {
                                members.add(currentMember);
                            }
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
            if (!extraMembers.isEmpty()) {
                //对附加成员排序
                Collections.sort(extraMembers, new Comparator<GroupMember>() {
                    @Override
                    public int compare(GroupMember o1, GroupMember o2) {
                        return o2.joinTime > o1.joinTime ? 1 : (o2.joinTime < o1.joinTime ? -1 : 0);//新的在前
                    }
                });
            }
        } catch (XmlPullParserException | IOException e) {
            // An error during the walk skips the sort, because the sort runs inside the try block.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }
}

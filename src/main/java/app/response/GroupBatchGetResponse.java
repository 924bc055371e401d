/*
 * Parses group details from XML, using the level header to choose how many attributes to read. A
 * level of 1 reads only name and head beyond the shared attributes; any other level reads the full
 * set. A manager_set element's comma-separated managers attribute becomes a list of ids. That list
 * is assigned to the current group's memberIds at the manager_set end tag, and each group is added
 * at its own end tag. Parse errors are logged, and groups keeps what was finished before them.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupBatchGetResponse extends BaseResponse2 {

    public static final String TAG = "GroupBatchGetResponse";

    /**
     * Read from the header once. Only the value 1 selects the short attribute set.
     */
    public final int level;
    /**
     * Recreated on each parseGroups call.
     */
    public List<Group> groups;

    public GroupBatchGetResponse(BaseResponse2 response) {
        super(response);
        level= response.getHeaderInt("level");;
        xml = response.getXml();
        if (xml != null) {
            parseGroups();
        }
    }

    public final void parseGroups() {
        groups = new ArrayList<>();

        final XmlPullParser xmlPullParser = Xml.newPullParser();
        final StringReader stringReader = new StringReader(xml);

        // Shared between the manager_set start and end tags. It is reset at each manager_set
        // start, so a blank managers attribute leaves memberIds null.
        List<Long> managers = null;
        try {
            xmlPullParser.setInput(stringReader);
            int type = xmlPullParser.getEventType();
            Group currentGroup = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Replaced at each group start but not cleared at its end. A manager_set
                        // after a closed group therefore still attaches to that last group.
                        if ("group".equals(xmlPullParser.getName())) {
                            currentGroup = new Group();
                            // Each field takes the attribute named beside it, regardless of how
                            // the field is named. Keep these pairs exactly as written.
                            currentGroup.id = getLongAttribute(xmlPullParser, "gid");
                            currentGroup.aliasId = getLongAttribute(xmlPullParser, "alias_gid");
                            currentGroup.type = getIntAttribute(xmlPullParser, "chat_type");
                            currentGroup.remark = getAttributeIfNotEmpty(xmlPullParser, "remark");
                            currentGroup.joinType = getIntAttribute(xmlPullParser, "inner_group");
                            currentGroup.memberCount = getIntAttribute(xmlPullParser, "count");
                            currentGroup.allowAtAll = getIntAttribute(xmlPullParser, "is_exist");
                            currentGroup.allowChat = getIntAttribute(xmlPullParser, "is_member");
                            currentGroup.setExtFun(getAttributeIfNotEmpty(xmlPullParser, "ext_fun"));
                            //基本属性
                            if (level == 1) {
                                currentGroup.name = getAttributeIfNotEmpty(xmlPullParser, "name");
                                currentGroup.head = getAttributeIfNotEmpty(xmlPullParser, "head");
                            } else {
                                currentGroup.name = getAttributeIfNotEmpty(xmlPullParser, "name");
                                currentGroup.createTime = getLongAttribute(xmlPullParser, "owner");
                                currentGroup.description = getAttributeIfNotEmpty(xmlPullParser, "bulletin");
                                if (currentGroup.description != null) {
                                    // Collapses runs of two or more newlines into exactly two. For
                                    // example, "a\n\n\n\nb" becomes "a\n\nb", while single
                                    // newlines are unchanged.
                                    currentGroup.description = currentGroup.description.replaceAll("\n{2,}", "\n\n");
                                }
                                currentGroup.memberUpdateTime = getLongAttribute(xmlPullParser, "bulletin_time");
                                currentGroup.ownerName = getAttributeIfNotEmpty(xmlPullParser, "desc");
                                if (currentGroup.ownerName != null) {
                                    currentGroup.ownerName = currentGroup.ownerName.replaceAll("\n{2,}", "\n\n");
                                }
                                currentGroup.flag = getIntAttribute(xmlPullParser, "ban");
                                currentGroup.verifyType = getIntAttribute(xmlPullParser, "friendly_level");
                                currentGroup.isPinned = getIntAttribute(xmlPullParser, "quiet_join");
                                currentGroup.isMuted = getIntAttribute(xmlPullParser, "quiet_quit");
                                currentGroup.head = getAttributeIfNotEmpty(xmlPullParser, "head");
                                currentGroup.timestamp = getLongAttribute(xmlPullParser, "timestamp");
                                currentGroup.isOpen = getIntAttribute(xmlPullParser, "manage_mode");
                                currentGroup.isVerified = getIntAttribute(xmlPullParser, "at_all_ability");
                                currentGroup.isHidden = getIntAttribute(xmlPullParser, "search_ability");
                                currentGroup.isSecret = getIntAttribute(xmlPullParser, "is_auto_name");
                                currentGroup.extraTime = getLongAttribute(xmlPullParser, "create_time");//群成立时间

                                currentGroup.isCertified = getIntAttribute(xmlPullParser, "email_ability");
                                // These two default to 1 when absent, unlike the getIntAttribute
                                // reads above.
                                currentGroup.sortOrder = getIntAttributeOr(xmlPullParser, "visible_msg", 1);
                                currentGroup.isActive = getIntAttributeOr(xmlPullParser, "top_msg_ability", 1);
                            }
                        }
                        // Checked independently of the group branch, and only after at least one
                        // group has started.
                        if ("manager_set".equals(xmlPullParser.getName()) && currentGroup != null) {
                            managers = null;
                            String managersRaw = getAttributeIfNotEmpty(xmlPullParser, "managers");
                            if (StringCheckUtils.isNotBlank(managersRaw)) {
                                managers = new ArrayList<>();
                                // A trailing comma is dropped by split, so "1,2," gives 1 and 2.
                                // An empty or non-numeric piece, such as "1,,2" or " 3", makes
                                // Long.valueOf throw NumberFormatException, which the catch below
                                // does not handle.
                                final String[] ids = managersRaw.split(",");
                                for (String s: ids) {
                                    managers.add(Long.valueOf(s));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("group".equals(xmlPullParser.getName())) {
                            if (currentGroup != null) {
                                groups.add(currentGroup);
                            }
                        }
                        if ("manager_set".equals(xmlPullParser.getName())) {
                            if (currentGroup != null) {
                                // Assigns the list built at the start tag, or null if managers was
                                // blank.
                                currentGroup.memberIds = managers;
                            }
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

}

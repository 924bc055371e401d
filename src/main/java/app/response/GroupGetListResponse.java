/*
 * Turns a group-list reply into Group objects. The constructor stores the header timestamp and,
 * when the body is not blank, runs parseXml. parseXml first collects comma-separated strings of
 * ids, chat types and last-active times from separate tags, and after the walk it pairs them by
 * index into groups. It pairs deleted ids with deleted chat types into deletedGroups in the same
 * way. When the body is blank, parseXml never runs, so the arrays and both lists stay null.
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

/**
 * 获取群列表的返回内容
 */
public class GroupGetListResponse extends BaseResponse2 {
    public static final String NAME = "GroupGetListResponse";

    /**
     * 本次拉取群列表时，服务器的时间戳
     */
    public final long timestamp;
    /**
     * Raw split results from the group_id, chat_type and msg_time tags; position i in each array
     * describes the same group.
     */
    public String[] groupIds;
    public String[] chatTypes;
    public String[] lastActiveTimes;
    public List<Group> groups;

    /**
     * The same index pairing for deletions, from the delete_group_id and delete_chat_type tags;
     * deleted entries carry no active time.
     */
    public String[] deletedGroupIds;
    public String[] deletedChatTypes;
    public List<Group> deletedGroups;
    public GroupGetListResponse(BaseResponse2 response) {
        super(response);
        timestamp = response.getHeaderLong("timestamp");
        xml = response.getXml();
        if (StringCheckUtils.isNotBlank(xml)) {
            parseXml();
        }
    }

    /**
     * 解析群列表内容
     */
    public final void parseXml() {
        // Both lists are created at the start of parsing, so after a parse they are non-null even
        // if they are empty or an exception cut parsing short.
        groups = new ArrayList<>();
        deletedGroups = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(xml);
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String qName = xmlPullParser.getName();
                        if ("group_id".equals(qName)) {
                            String ids = getAttributeIfNotEmpty(xmlPullParser, "ids");
                            if (StringCheckUtils.isNotBlank(ids)) {
                                // split(",") keeps inner empty fields, so "1,,3" gives three
                                // items, and the empty one later fails Long.parseLong and is
                                // skipped.
                                groupIds = ids.split(",");
                            }
                        }
                        if ("chat_type".equals(qName)) {
                            String chatTypeString = getAttributeIfNotEmpty(xmlPullParser, "chat_types");
                            if (StringCheckUtils.isNotBlank(chatTypeString)) {
                                chatTypes = chatTypeString.split(",");
                            }
                        }
                        if ("msg_time".equals(qName)) {
                            String msgTime = getAttributeIfNotEmpty(xmlPullParser, "last_active_times");
                            if (StringCheckUtils.isNotBlank(msgTime)) {
                                lastActiveTimes = msgTime.split(",");
                            }
                        }
                        if ("delete_group_id".equals(qName)) {
                            String ids = getAttributeIfNotEmpty(xmlPullParser, "ids");
                            if (StringCheckUtils.isNotBlank(ids)) {
                                deletedGroupIds = ids.split(",");
                            }
                        }
                        if ("delete_chat_type".equals(qName)) {
                            String chatTypeString = getAttributeIfNotEmpty(xmlPullParser, "chat_types");
                            if (StringCheckUtils.isNotBlank(chatTypeString)) {
                                deletedChatTypes = chatTypeString.split(",");
                            }
                        }

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                eventType = xmlPullParser.next();
            }

            // Groups are built only when all three arrays were found; if any tag was missing or
            // blank, groups stays empty.
            if (groupIds != null && chatTypes != null && lastActiveTimes != null) {
                Group group;
                int count = Math.min(groupIds.length, Math.min(chatTypes.length, lastActiveTimes.length));
                // Entries beyond the shortest of the three lists, or with non-numeric values, are
                // skipped. For example, ids "1,2", chat_types "2,3" and last_active_times
                // "100,200" give gid 1 with chatType 2 and lastActiveTime 100, and gid 2 with
                // chatType 3 and lastActiveTime 200.
                for (int i = 0; i < count; i++) {
                    try {
                        group = new Group();
                        group.id =  Long.parseLong(groupIds[i]);
                        group.type = Integer.parseInt(chatTypes[i]);
                        // The last active time is stored in expireTime.
                        group.expireTime = Long.parseLong(lastActiveTimes[i]);
                        groups.add(group);
                    } catch (NumberFormatException e) {
                        LogUtil.e(NAME, "", e);
                    }
                }
            }

            if (deletedGroupIds != null && deletedChatTypes != null) {
                Group group;
                // Pairs are taken up to the shorter array. For example, ids "7,8,9" and chat types
                // "1,2" give deleted groups 7 with type 1 and 8 with type 2, and 9 is dropped.
                int count = Math.min(deletedGroupIds.length, deletedChatTypes.length);
                for (int i = 0; i < count; i++) {
                    try {
                        group = new Group();
                        group.id =  Long.parseLong(deletedGroupIds[i]);
                        group.type = Integer.parseInt(deletedChatTypes[i]);
                        deletedGroups.add(group);
                    } catch (NumberFormatException e) {
                        LogUtil.e(NAME, "", e);
                    }
                }
            }

        } catch (XmlPullParserException | IOException e) {
            // An exception during the walk skips both building loops, so groups and deletedGroups
            // stay empty.
            LogUtil.e(NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(read);
        }
    }
}

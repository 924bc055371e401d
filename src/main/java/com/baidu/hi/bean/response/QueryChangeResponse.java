/*
 * Builds a list-change result from a BaseResponse2. The constructor copies the header fields mode,
 * list_type, timestamp, top_change and next_page_start, and then, when an XML body is present,
 * parseChanges walks it with a pull parser. Entries inside change_set become Friend or Group
 * objects in infoList, depending on listType. The semicolon-separated ids in delete_set and
 * unknown_set fill deleteList and unknownList, and top_info entries inside top_list become
 * ChatTopInfo items in topList. parseFriend, parseGroup and parseTopInfo each read the attributes
 * of the parser's current start tag, and the header fields must be set before parsing because the
 * parsers read them.
 */
package com.baidu.hi.bean.response;

import android.util.Xml;

import androidx.annotation.VisibleForTesting;

import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryChangeResponse extends BaseResponse2 {

    /**
     * debug Tag.
     */
    public static final String TAG9 = "QueryChangeResponse";

    /**
     * 返回结果模式
     */
    public ModeEnum mode;

    /**
     * When false, parseChanges never enters top_list, so topList stays empty after parsing.
     */
    public boolean topChange;

    /**
     * Holds Friend objects when listType is friends and Group objects when it is groups; any other
     * list type adds nothing here.
     */
    public List<Object> infoList = new ArrayList<>();

    /**
     * Ids read from delete_set; an entry that is not a valid long is logged and skipped.
     */
    public List<Long> deleteList = new ArrayList<>();

    public List<Long> unknownList = new ArrayList<>();

    /**
     * Header timestamp, copied into every Friend and Group that parseChanges builds.
     */
    public int timestamp;

    public long nextPageStart;

    /**
     * Null when list_type is non-numeric or out of range; info entries are then ignored.
     */
    public ListChangeType listType;

    public List<ChatTopInfo> topList = new ArrayList<>();

    public QueryChangeResponse(BaseResponse2 base) {
        super(base);
        this.xml = base.getXml();
        // valueOf needs the header to match a constant name exactly, either change or list.
        setMode(ModeEnum.valueOf(base.getHeaderString("mode")));
        // list_type is looked up by position in ListChangeType, so "1" gives values()[1], which is
        // E_LIST_CHANGE_TYPE_FRIENDS.
        setListType(ListChangeType.parse(base.getHeaderString("list_type")));
        if (getListType() == ListChangeType.E_LIST_CHANGE_TYPE_FRIENDS) {
            LoginLogger.log(LoginLogger.LogTypeEnum.getFriend, "received friends from net");
        } else if (getListType() == ListChangeType.E_LIST_CHANGE_TYPE_GROUPS) {
            LoginLogger.log(LoginLogger.LogTypeEnum.getGroup, "received groups from net");
        }
        setTimestamp(base.getHeaderInt("timestamp"));
        // This must be set before parseChanges runs, because top_list is only entered when
        // topChange is true.
        setTopChange(base.getHeaderBoolean("top_change"));
        setNextPageStart(base.getHeaderLong("next_page_start"));
        // An absent or empty body leaves all four lists empty.
        if (xml != null && !xml.isEmpty()) {
            //解析xml数据
            parseChanges(xml);
        }
    }

    /**
     * 解析变化列表
     *
     * @param xml xml
     */
    public final void parseChanges(String xml) {
        // Only topList is cleared; infoList, deleteList and unknownList keep earlier entries, so a
        // second call appends to them.
        topList.clear();
        final XmlPullParser parser = Xml.newPullParser();
        StringReader reader = null;
        try {
            reader = new StringReader(xml);
            parser.setInput(reader);
            int type = parser.getEventType();
            // inInfo is true only between the start and end tags of change_set, so info elements
            // elsewhere are ignored. inTopList is never reset once set.
            boolean inInfo = false;
            boolean inTopList = false;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG: {
                        if (topChange && "top_list".equals(parser.getName())) {
                            inTopList = true;
                        } else if (inTopList && "top_info".equals(parser.getName())) {
                            parseTopInfo(parser);
                        } else if ("delete_set".equals(parser.getName())) {
                            // nextText returns the element text and leaves the parser on its end
                            // tag, so the next() at the bottom of the loop moves past the element.
                            // For example, "12;34;x" adds 12 and 34 and logs x.
                            String deleteSet = parser.nextText();
                            if (StringCheckUtils.isNotEmpty(deleteSet)) {
                                String[] imIds = deleteSet.split(";");
                                for (String imId : imIds) {
                                    try {
                                        getDeleteList().add(Long.valueOf(imId));
                                    } catch (NumberFormatException e) {
                                        LogUtil.e(TAG9, "create deleteList error,\t"
                                                + "deleteSet=" + deleteSet + "\n"
                                                + e.getMessage());
                                    }
                                }
                            }
                        } else if ("unknown_set".equals(parser.getName())) {
                            String unknownSet = parser.nextText();
                            if (StringCheckUtils.isNotEmpty(unknownSet)) {
                                String[] imIds = unknownSet.split(";");
                                for (String imId : imIds) {
                                    try {
                                        getUnknownList().add(Long.valueOf(imId));
                                    } catch (NumberFormatException e) {
                                        LogUtil.e(TAG9, "create unknownList error,\t"
                                                + "unknownSet=" + unknownSet + "\n"
                                                + e.getMessage());
                                    }
                                }
                            }
                        } else if ("change_set".equals(parser.getName())) {
                            inInfo = true;
                        } else if (inInfo && listType != null && "info".equals(parser.getName())) {
                            Object obj = null;
                            switch (listType) {
                                case E_LIST_CHANGE_TYPE_FRIENDS:
                                    obj = parseFriend(parser);
                                    break;
                                case E_LIST_CHANGE_TYPE_GROUPS:
                                    obj = parseGroup(parser);
                                    break;
                                default:
                                    break;
                            }
                            if (obj != null) {
                                infoList.add(obj);
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // Closing change_set stops later info tags from being read as changes.
                        if ("change_set".equals(parser.getName())) {
                            inInfo = false;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG9, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * id is required: Long.parseLong throws NumberFormatException on a missing or non-numeric
     * value, so null is returned and the entry is skipped. root and validated fall back to -1 when
     * absent or non-numeric. For example, id="5" validated="1" gives imId 5, teamId -1 and
     * identity 1.
     */
    public final Friend parseFriend(XmlPullParser parser) {
        Friend friend = new Friend();
        try {
            friend.imId =
                    Long.parseLong(parser.getAttributeValue(null, "id"));
        } catch (NumberFormatException e) {
            LogUtil.e(TAG9, "create ChangedFriendList error,\t"
                    + "friend.imId=" + parser.getAttributeValue(null, "id") + "\n"
                    + e.getMessage());
            return null;
        }
        try {
            friend.teamId = -1;
            if (parser.getAttributeValue(null, "root") != null) {
                friend.teamId =
                        Long.parseLong(parser.getAttributeValue(null, "root"));
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG9, "create ChangedFriendList error,\t"
                    + "friend.teamId=" + parser.getAttributeValue(null, "root") + "\n"
                    + e.getMessage());
        }
        try {
            friend.validated = -1;
            if (parser.getAttributeValue(null, "validated") != null) {
                friend.validated =
                        Integer.parseInt(parser.getAttributeValue(null, "validated"));
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG9, "create ChangedFriendList error,\t"
                    + "friend.validated=" + parser.getAttributeValue(null, "validated") + "\n"
                    + e.getMessage());
        }
        // These text attributes are null when absent.
        friend.personalComment = parser.getAttributeValue(null, "sign");
        friend.nickName = parser.getAttributeValue(null, "nickname");
        friend.monikerName = parser.getAttributeValue(null, "monicker");
        friend.baiduId = parser.getAttributeValue(null, "baiduid");
        // Reads the header timestamp, so setTimestamp must run before parsing.
        friend.timestamp = timestamp;
        if (friend.validated == 1) {
            friend.setIdentity(1);
        }
        return friend;
    }

    /**
     * Follows the pattern of parseFriend: a missing or non-numeric id returns null, msg_scheme
     * falls back to -1, and the text attributes stay null when absent.
     */
    public final Group parseGroup(XmlPullParser parser) {
        Group group = new Group();
        try {
            group.id = Long.parseLong(parser.getAttributeValue(null, "id"));
        } catch (NumberFormatException e) {
            LogUtil.e(TAG9, "create ChangedGroupList error,\t"
                    + "group.gid=" + parser.getAttributeValue(null, "id") + "\n"
                    + e.getMessage());
            return null;
        }
        try {
            // When owner is absent or non-numeric, createTime keeps its Group default.
            if (parser.getAttributeValue(null, "owner") != null) {
                group.createTime = Long.parseLong(parser.getAttributeValue(null, "owner"));
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG9, "create ChangedGroupList error,\t"
                    + "group.ownerId=" + parser.getAttributeValue(null, "owner") + "\n"
                    + e.getMessage());
        }
        try {
            group.scheme = -1;
            if (parser.getAttributeValue(null, "msg_scheme") != null) {
                group.scheme =
                        Integer.parseInt(parser.getAttributeValue(null, "msg_scheme"));
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG9, "create ChangedGroupList error,\t"
                    + "group.scheme=" + parser.getAttributeValue(null, "msg_scheme") + "\n"
                    + e.getMessage());
        }
        group.head =
                parser.getAttributeValue(null, "head");
        group.remark =
                parser.getAttributeValue(null, "remark");
        group.name =
                parser.getAttributeValue(null, "name");
        group.timestamp = timestamp;
        return group;
    }

    /**
     * Called on each top_info start tag inside top_list; each call appends one entry marked as
     * top.
     */
    public final void parseTopInfo(final XmlPullParser parser) {
        ChatTopInfo chatTopInfo = new ChatTopInfo();
        chatTopInfo.setChatId(getLongAttribute(parser, "chat_id"));
        chatTopInfo.setChatType(getIntAttribute(parser, "chat_type"));
        // set_time is multiplied by 1000 before it is stored, so 5 becomes 5000.
        chatTopInfo.setTopTime(getLongAttribute(parser, "set_time") * 1000L);
        chatTopInfo.setTopOrder(getIntAttribute(parser, "order"));
        chatTopInfo.setIsTop(1);
        topList.add(chatTopInfo);
    }

    /**
     * Each key equals the constant's position, from "0" at position 0 to "7" at position 7, which
     * is why parse can index values() directly.
     */
    public enum ListChangeType {
        E_LIST_CHANGE_TYPE_UNKNOWN("0"),
        E_LIST_CHANGE_TYPE_FRIENDS("1"),
        E_LIST_CHANGE_TYPE_GROUPS("2"),
        E_LIST_CHANGE_TYPE_TOPICS("3"),
        E_LIST_CHANGE_TYPE_TEAMS("4"),
        E_LIST_CHANGE_TYPE_GROUP_MEMBER("5"),
        E_LIST_CHANGE_TYPE_TOPIC_MEMBER("6"),
        E_LIST_CHANGE_TYPE_LATEST_CONTACTS("7");
        private final String key;

        ListChangeType(String key) {
            this.key = key;
        }

        /**
         * 通过索引解析枚举对象
         *
         * @param key key
         */
        public static ListChangeType parse(int key) {
            // A negative value or one above 7 is logged and returns null.
            try {
                return ListChangeType.values()[key];
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtil.e(TAG9, "ListTypeEnum parse error. key = " + key, e);
                return null;
            }
        }

        /**
         * 通过字符串解析枚举对象
         *
         * @param str str
         */
        public static ListChangeType parse(String str) {
            // Non-numeric text, including null, returns null; numeric text is passed on to
            // parse(int).
            try {
                return parse(Integer.parseInt(str));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG9, "ListTypeEnum parse error. key = " + str);
                return null;
            }
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * 返回结果模式。
     */
    public enum ModeEnum {
        /**
         * 变化模式
         */
        change,
        /**
         * 列表模式
         */
        list;
    }

    public boolean isTopChange() {
        return topChange;
    }

    public final void setTopChange(boolean topChange) {
        this.topChange = topChange;
    }

    public List<Object> getInfoList() {
        return infoList;
    }

    /**
     * Replaces the list object itself; parseChanges appends to whichever list is set at that time.
     */
    public void setInfoList(List<Object> infoList) {
        this.infoList = infoList;
    }

    public List<Long> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<Long> deleteList) {
        this.deleteList = deleteList;
    }

    public List<Long> getUnknownList() {
        return unknownList;
    }

    public void setUnknownList(List<Long> unknownList) {
        this.unknownList = unknownList;
    }

    public long getNextPageStart() {
        return nextPageStart;
    }

    public final void setNextPageStart(long nextPageStart) {
        this.nextPageStart = nextPageStart;
    }

    public ListChangeType getListType() {
        return listType;
    }

    public final void setListType(ListChangeType listType) {
        this.listType = listType;
    }

    public ModeEnum getMode() {
        return mode;
    }

    public final void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<ChatTopInfo> getTopList() {
        return topList;
    }

    @VisibleForTesting
    public void setTopList(List<ChatTopInfo> topList) {
        // parseChanges clears whatever list is set here before it adds entries.
        this.topList = topList;
    }
}

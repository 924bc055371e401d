/*
 * Backs the global search result list: each row is a HashMap of string fields held in a
 * SparseArray whose integer keys set the display order, and an adapter position is the index into
 * that array. Result producers merge rows in through the notify methods, most of which copy the
 * current array with getDataSource, edit the copy, swap it into dataSource, post a
 * GlobalSearchUiCountChangeEvent and call notifyDataSetChanged. Each notifyDataSetChanged reaches
 * the observer registered in the constructor, which reruns processHeadPos to record the row index
 * of every section header before forwarding to an optional external observer. A row's match_TYPE
 * string picks the view type, the view type picks the ViewHolder class and layout, and binding
 * hands the whole array plus the position to that holder.
 */
package com.baidu.hi.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.GlobalSearchUiCountChangeEvent;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.viewholder.MsgAllViewHolder;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderConference;
import com.baidu.hi.search.viewholder.ViewHolderEapp;
import com.baidu.hi.search.viewholder.ViewHolderEnd;
import com.baidu.hi.search.viewholder.ViewHolderExpandMore;
import com.baidu.hi.search.viewholder.ViewHolderFile;
import com.baidu.hi.search.viewholder.ViewHolderFileResult;
import com.baidu.hi.search.viewholder.ViewHolderFriend;
import com.baidu.hi.search.viewholder.ViewHolderGroup;
import com.baidu.hi.search.viewholder.ViewHolderIntelligence;
import com.baidu.hi.search.viewholder.ViewHolderKnowledge;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.search.viewholder.ViewHolderOkr;
import com.baidu.hi.search.viewholder.ViewHolderOperate;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
import com.baidu.hi.search.viewholder.ViewHolderPublic;
import com.baidu.hi.search.viewholder.ViewHolderRecommendation;
import com.baidu.hi.search.viewholder.ViewHolderRoamMsg;
import com.baidu.hi.search.viewholder.ViewHolderSeparator;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.search.viewholder.ViewHolderWeekly;
import com.baidu.hi.search.viewholder.ViewHolderZhishiKu;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import search.callback.IntelligentSearchListener;
import search.callback.ItemActionListener;
import search.callback.RecResultsListener;
import search.callback.SeparatorClickListener;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 搜索结果展示主Adapter
 */
@SuppressLint("InflateParams")
public class GlobalSearchAdapter extends RecyclerView.Adapter<ViewHolder> {
    public static final String TAG = "GlobalSearchAdapter";
    public static final int SEARCH_CONTACT_SHOW_NUM = 5;
    public static final int GROUP_GROUP_MAX = 3;
    public static final int SEARCH_NORMAL_SHOW_NUM = 3;
    /**
     * Width of each key bucket: notifySearchDataChange deletes keys base through base+49 before
     * inserting, so a section's rows must keep their keys inside that range to be replaced on the
     * next refresh.
     */
    public static final int SEARCH_MAX = 50;
    /**
     * Values stored under MAP_MATCH_TYPE; the _DIVIDE ones mark section header rows, which
     * getItemViewType renders as separators and processHeadPos records by index.
     */
    public static final String MAP_TYPE_RECOMMEND = "type_recommend";
    public static final String MAP_TYPE_END = "map_type_end";
    public static final String MAP_TYPE_KNOWLEDGE_KU_DIVIDE = "type_knowledge_ku_divide";
    public static final String MAP_TYPE_KNOWLEDGE_DIVIDE = "type_knowledge_divide";
    public static final String MAP_TYPE_FRIENDS_DIVIDE = "type_friends_divide";
    public static final String MAP_TYPE_STAFFS_DIVIDE = "type_staffs_divide";
    public static final String MAP_TYPE_HI_PHONE_CONTACT_DIVIDE = "type_hi_phone_contact_divide";
    public static final String MAP_TYPE_LOCAL_PHONE_CONTACT_DIVIDE = "type_local_phone_contact_divide";
    public static final String MAP_TYPE_ROBOT_DIVIDE = "type_robot_divide";
    public static final String MAP_TYPE_GROUPS_DIVIDE = "type_groups_divide";
    public static final String MAP_TYPE_ROAM_MSG_DIVIDE_BEGIN = "type_roam_msg_divide_begin";
    public static final String MAP_TYPE_FILES_DIVIDE = "type_files_divide";
    public static final String MAP_TYPE_RELATED_PEOPLE_DIVIDE = "type_related_people_divide";
    public static final String MAP_TYPE_MEETINGS_DIVIDE = "type_meetings_divide";
    public static final String MAP_TYPE_CONFERENCE_DIVIDE = "map_type_conference_divide";
    public static final String MAP_TYPE_PUBLIC_DIVIDE = "type_public_divide";
    public static final String MAP_TYPE_EAPP_DIVIDE = "type_eapp_divide";
    public static final String MAP_TYPE_NULL_DIVIDE = "type_null_divide";
    public static final String MAP_TYPE_OKR_DIVIDE = "map_type_okr_divide";
    public static final String MAP_TYPE_WEEKLY_DIVIDE = "map_type_weekly_divide";
    public static final String MAP_TYPE_WEB_DIVIDE = "type_web_divide";
    public static final String MAP_TYPE_RECENT_DIVIDE = "type_recent_divide";
    public static final String MAP_TYPE_LOAD_MORE_DIVIDE = "type_roam_msg_divide_end";
    public static final String MAP_TYPE_EXPAND_MORE_DIVIDE = "type_expand_more";

    /**
     * Values under MAP_MATCH_TYPE for content rows; each one listed in getItemViewType gets its
     * own view type, and any not listed there, such as type_contacts or type_topics, falls through
     * to the separator.
     */
    public static final String MAP_TYPE_FRIENDS = "type_friends";
    public static final String MAP_TYPE_STAFFS = "type_staffs";
    public static final String MAP_TYPE_HI_PHONE_CONTACT = "type_hi_phone_contact";
    public static final String MAP_TYPE_LOCAL_PHONE_CONTACT = "type_local_phone_contact";
    public static final String MAP_TYPE_GROUPS = "type_groups";
    public static final String MAP_TYPE_ROBOT = "type_robot";
    public static final String MAP_TYPE_RELATED_PEOPLE = "type_related_people";
    public static final String MAP_TYPE_ROAM_MSG = "type_roam_msg";
    public static final String MAP_TYPE_SEARCH_GROUPS = "type_search_groups";
    public static final String MAP_TYPE_SEARCH_TOPICS = "type_search_topics";
    public static final String MAP_TYPE_CONTACTS = "type_contacts";
    public static final String MAP_TYPE_FILE = "type_file";
    public static final String MAP_TYPE_GLOBAL_FILE = "type_global_file";
    public static final String MAP_TYPE_TOPICS = "type_topics";
    public static final String MAP_TYPE_MEETINGS = "type_meetings";
    public static final String MAP_TYPE_CONFERENCE = "type_conference";
    public static final String MAP_TYPE_PUBLIC = "type_public";
    public static final String MAP_TYPE_EAPP = "type_eapp";
    public static final String MAP_TYPE_KNOWLEDGE = "type_knowledge";
    public static final String MAP_TYPE_OKR = "type_okr";
    public static final String MAP_TYPE_WEEKLY = "type_weekly";
    public static final String MAP_TYPE_ROAM_MSG_NO_RESULTS = "roam_msg_no_result";
    public static final String MAP_TYPE_ROAM_MSG_NO_DATA = "map_type_roam_msg_no_data";
    public static final String MAP_TYPE_KNOWLEDGE_KU = "type_knowledge_ku";
    public static final String MAP_TYPE_INTELLIGENCE = "type_intelligence";
    public static final String MAP_TYPE_OPERATE = "type_operate";

    public static final String MAP_TYPE_INTELLIGENCE_RE = "type_intelligence_re";

    /**
     * Keys inside a row map. MAP_MATCH_TYPE holds the same string that getItemViewType and
     * processHeadPos read as a literal, so changing the value here alone would stop type lookup
     * from matching.
     */
    public static final String MAP_MATCH_TYPE = "match_TYPE";
    public static final String MAP_MATCH_KEYWORDS = "match_keywords";
    public static final String MAP_MATCH_INDEXS = "match_indexs";
    public static final String MAP_MATCH_EMAIL_INDEXES = "match_email_indexes";
    public static final String MAP_MATCH_FIELDS = "match_fields";
    public static final String MAP_MATCH_IS_EMAIL_MATCH = "match_is_email_match";
    public static final String SEPARATOR_TYPE = "separator_type";
    public static final String SEPARATOR_TYPE_RETRY = "1";
    public static final String IS_FROM_SERVER = "is_from_server";
    public static final String MAP_MATCH_LOAD_MORE_TYPE = "match_load_more_type";


    public static final String MAX_RESULT_COUNT = "max_result_count";
    public static final int RECENT_SHOW_NUM = 200;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct from one another and from R.layout.global_search_roam_msg_all, which is also
     * returned as a view type.
     */
    public static final int VIEW_TYPE_FRIEND = 0;
    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_SEARCH_GROUP = 2;
    public static final int VIEW_TYPE_SEPARATOR = 3;
    public static final int VIEW_TYPE_STAFF = 4;
    public static final int VIEW_TYPE_MEETINGS = 5;
    public static final int VIEW_TYPE_PUBLIC = 6;
    public static final int VIEW_TYPE_ROAM_MSG = 8;
    public static final int VIEW_TYPE_ROAM_MSG_DIVIDE_END = 9;
    public static final int VIEW_TYPE_EAPP = 10;
    public static final int VIEW_TYPE_FILES = 11;
    public static final int VIEW_TYPE_GLOBAL_FILES = 12;
    public static final int VIEW_TYPE_HI_PHONE_CONTACT = 13;
    public static final int VIEW_TYPE_LOCAL_PHONE_CONTACT = 14;
    public static final int VIEW_TYPE_ROBOT = 15;
    public static final int VIEW_TYPE_RELATED_PEOPLE = 16;
    public static final int VIEW_TYPE_KNOWLEDGE = 17;
    public static final int VIEW_TYPE_OPERATE = 18;
    public static final int VIEW_TYPE_CONFERENCE = 19;
    public static final int VIEW_TYPE_WEEKLY = 20;
    public static final int VIEW_TYPE_INTELLIGENCE = 21;
    public static final int VIEW_TYPE_OKR = 22;
    public static final int VIEW_TYPE_RECOMMENDATION = 30;
    public static final int VIEW_TYPE_KNOWLEDGE_KU = 31;
    public static final int VIEW_TYPE_EXPAND_MORE_END = 32;

    public static final int VIEW_TYPE_END = 33;
    /**
     * Row index of each section header, filled by processHeadPos; -1 means the header was not
     * found. These are indexes into dataSource, that is adapter positions, not SparseArray keys.
     */
    public int friendHeadPos = -1;
    public int staffHeadPos = -1;
    public int phoneContactHeadPos = -1;
    public int groupHeadPos = -1;
    public int rPeopleHeadPos = -1;
    public int meetingHeadPos = -1;
    public int publicHeadPos = -1;
    public int eappHeadPos = -1;
    public int roamMsgHeadPos = -1;
    public int fileHeadPos = -1;
    public int knowledgeHeadPos = -1;
    public int conferenceHeadPos = -1;
    public int zhishiKuHeadPos = -1;
    public int weeklyHeadPos = -1;
    public int okrHeadPos = -1;

    public final Context context;
    /**
     * May be null; used only to scroll back to the top when rows are cleared.
     */
    public final SearchRefreshListView refreshListView;
    public final LayoutInflater inflater;
    /**
     * Rows ordered by ascending key. Most mutators clear the old array and then point this field
     * at a new one, so a caller holding the previous reference sees it emptied.
     */
    public SparseArray<HashMap<String, String>> dataSource;
    public final ItemClickListener2<Object> bindCallback;
    public ItemActionListener eappCallback;
    /**
     * Optional observer that receives onChanged only after processHeadPos has run, so it sees
     * current header positions.
     */
    public final RecyclerView.AdapterDataObserver externalObserver;
    public boolean showStatus = true;
    public boolean excludeVoip = false;
    public boolean showMeetingCanCall = false;
    public boolean displayPhone = true;

    public SeparatorClickListener separatorCallback;
    public RecResultsListener recResultsCallback;

    public IntelligentSearchListener recommendCallback;

    /**
     * Posts a GlobalSearchUiCountChangeEvent on the application's otto bus after the row set
     * changes; the event carries no data, so listeners must read the adapter themselves.
     */
    public final void postUiCountChange() {
    HiApplication.getInstance().ottoEventPost(new GlobalSearchUiCountChangeEvent());
}

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void addEndItem(boolean showDivider, boolean showOkrMsg) {
        SparseArray<HashMap<String, String>> end = getDataSource();
        if (null == end || end.size() == 0) {
            return;
        }
        // The last index holds the highest key, so only the final row is checked for an existing
        // footer.
        HashMap<String, String> dataMap = end.valueAt(end.size() - 1);
        if (MAP_TYPE_END.equals(dataMap.get(MAP_MATCH_TYPE))) {
            dataMap.put(MAP_MATCH_TYPE, MAP_TYPE_END);
            dataMap.put("showDivider", showDivider ? "1" : "0");
            dataMap.put("showOkrMsg", showOkrMsg ? "1" : "0");
            // Re-appending under the same key is treated by SparseArray.append as a replacement,
            // and the map is the same object anyway, so the footer is updated rather than
            // duplicated.
            end.append(end.keyAt(end.size() - 1), dataMap);
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put(MAP_MATCH_TYPE, MAP_TYPE_END);
            data.put("showDivider", showDivider ? "1" : "0");
            data.put("showOkrMsg", showOkrMsg ? "1" : "0");
            // A new footer goes one past the last key, e.g. last key 905 gives the footer key 906,
            // keeping it after every section.
            end.append(end.keyAt(end.size() - 1) + 1, data);
        }
        // The old array is cleared before the swap; the copy from getDataSource is a separate
        // array, so this does not empty it, though the row maps themselves are shared between
        // both.
        if (dataSource != null) {
            dataSource.clear();
        }
        dataSource = end;

        postUiCountChange();

        notifyDataSetChanged();
    }

    /**
     * Marks every header as absent. processHeadPos only sets positions it finds, so this is what
     * discards positions from a previous result set; clear() calls it, the notify methods do not.
     */
    public final void resetHeadPositions() {
        friendHeadPos = -1;
        staffHeadPos = -1;
        phoneContactHeadPos = -1;
        groupHeadPos = -1;
        rPeopleHeadPos = -1;
        meetingHeadPos = -1;
        publicHeadPos = -1;
        eappHeadPos = -1;
        roamMsgHeadPos = -1;
        fileHeadPos = -1;
        knowledgeHeadPos = -1;
        conferenceHeadPos = -1;
        zhishiKuHeadPos = -1;
        weeklyHeadPos = -1;
        okrHeadPos = -1;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        if (refreshListView != null) {
            refreshListView.scrollToPosition(0);
        }
        if (dataSource != null) {
            dataSource.clear();
        }
        resetHeadPositions();
        notifyDataSetChanged();
    }


    /**
     * Returns a new SparseArray with the same keys and the same HashMap objects, or null when
     * there is no data. Rows can be added or removed on the copy without touching dataSource, but
     * edits to a row map are visible through both.
     */
    public synchronized SparseArray<HashMap<String, String>> getDataSource() {
        if (dataSource == null) {
            return null;
        }
        SparseArray<HashMap<String, String>> source = new SparseArray<>();
        for (int i = 0; i < dataSource.size(); i++) {
            source.put(dataSource.keyAt(i), dataSource.valueAt(i));
        }
        return source;
    }

    @Override
    public int getItemViewType(int position) {
        // A null row renders as a separator. A missing match_TYPE becomes the empty string so the
        // switch never sees null and lands on the separator default.
        if (dataSource.valueAt(position) == null) {
            return VIEW_TYPE_SEPARATOR;
        }
        HashMap<String, String> data = dataSource.valueAt(position);

        switch (data.get("match_TYPE") == null ? "" : data.get("match_TYPE")) {
            case MAP_TYPE_FRIENDS:
                return VIEW_TYPE_FRIEND;
            case MAP_TYPE_GROUPS:
                return VIEW_TYPE_GROUP;
            case MAP_TYPE_SEARCH_GROUPS:
                return VIEW_TYPE_SEARCH_GROUP;
            case MAP_TYPE_STAFFS:
                return VIEW_TYPE_STAFF;
            case MAP_TYPE_MEETINGS:
                return VIEW_TYPE_MEETINGS;
            case MAP_TYPE_PUBLIC:
                return VIEW_TYPE_PUBLIC;
            case MAP_TYPE_LOAD_MORE_DIVIDE:
                return VIEW_TYPE_ROAM_MSG_DIVIDE_END;
            case MAP_TYPE_ROAM_MSG:
                return VIEW_TYPE_ROAM_MSG;
            case MAP_TYPE_EAPP:
                return VIEW_TYPE_EAPP;
            case MAP_TYPE_FILE:
                return VIEW_TYPE_FILES;
            case MAP_TYPE_GLOBAL_FILE:
                return VIEW_TYPE_GLOBAL_FILES;
            case MAP_TYPE_HI_PHONE_CONTACT:
                return VIEW_TYPE_HI_PHONE_CONTACT;
            case MAP_TYPE_LOCAL_PHONE_CONTACT:
                return VIEW_TYPE_LOCAL_PHONE_CONTACT;
            case MAP_TYPE_ROBOT:
                return VIEW_TYPE_ROBOT;
            case MAP_TYPE_KNOWLEDGE:
                return VIEW_TYPE_KNOWLEDGE;
            case MAP_TYPE_CONFERENCE:
                return VIEW_TYPE_CONFERENCE;
            case MAP_TYPE_WEEKLY:
                return VIEW_TYPE_WEEKLY;
            case MAP_TYPE_INTELLIGENCE:
                return VIEW_TYPE_INTELLIGENCE;
            case MAP_TYPE_OKR:
                return VIEW_TYPE_OKR;
            case MAP_TYPE_OPERATE:
                return VIEW_TYPE_OPERATE;
            case MAP_TYPE_RELATED_PEOPLE:
                return VIEW_TYPE_RELATED_PEOPLE;
            case MAP_TYPE_RECOMMEND:
                return VIEW_TYPE_RECOMMENDATION;
            case MAP_TYPE_KNOWLEDGE_KU:
                return VIEW_TYPE_KNOWLEDGE_KU;
            case MAP_TYPE_EXPAND_MORE_DIVIDE:
                return VIEW_TYPE_EXPAND_MORE_END;
            case MAP_TYPE_ROAM_MSG_NO_DATA:
                // Returns a layout resource id instead of a VIEW_TYPE constant; the default branch
                // of onCreateViewHolder recognises this value and builds MsgAllViewHolder.
                return R.layout.global_search_roam_msg_all;
            case MAP_TYPE_END:
                return VIEW_TYPE_END;
            // Header types share the default branch, so they and any unknown type string all
            // become separators.
            case MAP_TYPE_WEB_DIVIDE:
            case MAP_TYPE_RECENT_DIVIDE:
            case MAP_TYPE_ROAM_MSG_DIVIDE_BEGIN:
            case MAP_TYPE_NULL_DIVIDE:
            case MAP_TYPE_FILES_DIVIDE:
            case MAP_TYPE_RELATED_PEOPLE_DIVIDE:
            case MAP_TYPE_MEETINGS_DIVIDE:
            case MAP_TYPE_CONFERENCE_DIVIDE:
            case MAP_TYPE_WEEKLY_DIVIDE:
            case MAP_TYPE_OKR_DIVIDE:
            case MAP_TYPE_PUBLIC_DIVIDE:
            case MAP_TYPE_EAPP_DIVIDE:
            case MAP_TYPE_STAFFS_DIVIDE:
            case MAP_TYPE_GROUPS_DIVIDE:
            case MAP_TYPE_FRIENDS_DIVIDE:
            case MAP_TYPE_HI_PHONE_CONTACT_DIVIDE:
            case MAP_TYPE_KNOWLEDGE_KU_DIVIDE:
            default:
                return VIEW_TYPE_SEPARATOR;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void notifyDataChange(SparseArray<HashMap<String, String>> data) {
        SparseArray<HashMap<String, String>> source = getDataSource();
        final SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        if (source != null && data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                int key = data.keyAt(i);
                HashMap<String, String> value = data.get(key);
                if(value != null) {
                    source.put(key, value);
                }
            }
            HashMap<String, String> value = source.get(searchWeight.reinsertOrder);
            if (null != value) {
                data.append(searchWeight.reinsertOrder, value);
            }
        }

        if (dataSource != null) {
            dataSource.clear();
        }
        dataSource = source;

        postUiCountChange();

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataClearChange() {
        if (refreshListView != null) {
            refreshListView.scrollToPosition(0);
        }
        if (dataSource != null) {
            dataSource.clear();
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataSetChange(SparseArray<HashMap<String, String>> data) {
        if (dataSource != null) {
            dataSource.clear();
        }
        dataSource = data;
        postUiCountChange();
        notifyDataSetChanged();
    }

    /**
     * Refreshes the meetings section: the current weight's meetingsType is the base key of its
     * bucket, and rows already in that bucket are dropped before data is inserted.
     */
    public synchronized void notifyMeetingDataChange(SparseArray<HashMap<String, String>> data) {
        SearchWeight globalSearchOrder = SearchWeightUtil.getCurrentWeight();
        notifySearchDataChange(globalSearchOrder.meetingsType, data);
    }

    /**
     * 更多查询接口使用该接口，将查询结果添加就可
     * @param dataSparseArray 查询结果集合
     */
    @SuppressLint("NotifyDataSetChanged")
    public synchronized void notifyMoreHttpSearchDataChange(SparseArray<HashMap<String, String>> dataSparseArray) {
        SparseArray<HashMap<String, String>> originSparseArray = getDataSource();
        if (originSparseArray == null) {
            // 113 is only the initial capacity; the array grows as rows are put.
            originSparseArray = new SparseArray<>(113);
        }
        for (int i = 0; i < dataSparseArray.size(); i++) {
            originSparseArray.put(dataSparseArray.keyAt(i), dataSparseArray.get(dataSparseArray.keyAt(i)));
        }

        dataSparseArray.clear();
        if (dataSource != null) {
            dataSource.clear();
        }
        dataSource = originSparseArray;

        postUiCountChange();

        notifyDataSetChanged();
    }

    /**
     * Finds the first row whose suid parses to friend.imId and fills in name and head only where
     * the row lacks them, so existing values win; returns true on a match. It does not notify the
     * view, leaving that to updateUnExistInfo, which refreshes once after every friend. The write
     * reaches the displayed rows because the copy shares row maps with dataSource; putting the map
     * back into the copy adds nothing further.
     */
    public synchronized boolean notifyMsgDoubleDataChange(Friend friend) {
        if (friend == null) {
            return false;
        }

        SparseArray<HashMap<String, String>> source = getDataSource();
        if (source == null) {
            return false;
        }

        for (int i = 0; i < source.size(); i++) {
            int index = source.keyAt(i);
            HashMap<String, String> data = source.get(index);
            if (data != null) {
                String suid = data.get("suid");
                // Long.parseLong throws NumberFormatException out of this method when a non-empty
                // suid is not a decimal long.
                if (!TextUtils.isEmpty(suid) && Long.parseLong(suid) == friend.imId) {
                    LogUtil.i(TAG, "notifyRoamMsgDoubleDataChange::找到了");
                    if (!data.containsKey("name")) data.put("name", friend.getShowName());
                    if (!data.containsKey("head")) data.put("head", friend.getHeadMd5());
                    source.put(index, data);

                    return true;
                }
            }
        }

        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized boolean notifyMsgGroupDataChange(Group group) {
        if (group == null) {
            return false;
        }

        SparseArray<HashMap<String, String>> source = getDataSource();
        if (source == null) {
            return false;
        }

        for (int i = 0; i < source.size(); i++) {
            int index = source.keyAt(i);
            HashMap<String, String> data = source.get(index);
            if (data != null) {
                String gid = data.get("gid");
                if (!TextUtils.isEmpty(gid) && Long.parseLong(gid) == group.id) {
                    LogUtil.i(TAG, "notifyRoamMsgGroupDataChange::找到了:" + group);
                    int corpId = group.joinType;
                    if (corpId != 0) data.put("corpId", String.valueOf(corpId));
                    if (!data.containsKey("head")) data.put("head", group.getHeadMd5());
                    if (!data.containsKey("name")) data.put("name", group.getDisplayName());
                    if (!data.containsKey("member_count")) data.put("member_count", String.valueOf(group.memberCount));
                    source.put(index, data);

                    notifyDataSetChanged();

                    return true;
                }
            }
        }

        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void notifySearchDataChange(int globalSearchOrder, SparseArray<HashMap<String, String>> data) {
        if (data == null) {
            return;
        }

        SparseArray<HashMap<String, String>> originSparseArray = getDataSource();
        final SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();

        //先移除对应桶的元素
        if (originSparseArray != null) {
            for (int i = 0; i < SEARCH_MAX; i++) {
                // delete on a key that is not present does nothing, so a bucket with gaps or fewer
                // than 50 rows is handled.
                originSparseArray.delete(globalSearchOrder + i);
            }
        } else {
            originSparseArray = new SparseArray<>(113);
        }

        //再向原始数据中添加结果
        for (int i = 0; i < data.size(); i++) {
            originSparseArray.put(data.keyAt(i), data.get(data.keyAt(i)));
            // The intelligence row carries suggested queries as a JSON string array; when present
            // they are parsed with fastjson and handed to recResultsCallback with 0 as the second
            // argument. That callback must be set, and the row at that key must be non-null,
            // before such a row arrives.
            if (data.keyAt(i) == searchWeight.intelligenceQueryType) {
                String queryRecResultsStr = data.get(data.keyAt(i)).get("intelligence_query_rec_results");
                if (!TextUtils.isEmpty(queryRecResultsStr)) {
                    List<String> queryRecResults = JSON.parseArray(queryRecResultsStr, String.class);
                    recResultsCallback.queryRecResults(queryRecResults, 0);
                }
            }
        }

        data.clear();

        if (dataSource != null) {
            dataSource.clear();
        }
        dataSource = originSparseArray;

        postUiCountChange();

        notifyDataSetChanged();
    }

    /**
     * Refreshes the staff section using the current weight's staffsType as the bucket base, with
     * the same delete-then-insert rules as notifySearchDataChange.
     */
    public synchronized void notifyStaffDataChange(SparseArray<HashMap<String, String>> data) {
        SearchWeight globalSearchOrder = SearchWeightUtil.getCurrentWeight();
        notifySearchDataChange(globalSearchOrder.staffsType, data);
    }

    /**
     * Scans the rows in display order and stores the index of each header type it meets; if a
     * header type occurs twice, the later index wins. Runs from the constructor's observer on
     * every notifyDataSetChanged. Fields for absent headers keep whatever they held before.
     */
    public void processHeadPos() {
        if (dataSource == null) {
            return;
        }

        for (int i = 0; i < dataSource.size(); i++) {
            HashMap<String, String> data = dataSource.valueAt(i);
            // Null rows are skipped, so headers after them are still recorded.
            if (data == null) {
                continue;
            }
            switch (data.get("match_TYPE") == null ? "" : data.get("match_TYPE")) {
                case MAP_TYPE_FRIENDS_DIVIDE:
                    friendHeadPos = i;
                    break;
                case MAP_TYPE_STAFFS_DIVIDE:
                    staffHeadPos = i;
                    break;
                case MAP_TYPE_HI_PHONE_CONTACT_DIVIDE:
                    phoneContactHeadPos = i;
                    break;
                case MAP_TYPE_GROUPS_DIVIDE:
                    groupHeadPos = i;
                    break;
                case MAP_TYPE_RELATED_PEOPLE_DIVIDE:
                    rPeopleHeadPos = i;
                    break;
                case MAP_TYPE_MEETINGS_DIVIDE:
                    meetingHeadPos = i;
                    break;
                case MAP_TYPE_PUBLIC_DIVIDE:
                    publicHeadPos = i;
                    break;
                case MAP_TYPE_EAPP_DIVIDE:
                    eappHeadPos = i;
                    break;
                case MAP_TYPE_ROAM_MSG_DIVIDE_BEGIN:
                    roamMsgHeadPos = i;
                    break;
                case MAP_TYPE_FILES_DIVIDE:
                    fileHeadPos = i;
                    break;
                // The knowledge-ku header sets zhishiKuHeadPos and the knowledge header sets
                // knowledgeHeadPos, although getItemViewType renders both as plain separators.
                case MAP_TYPE_KNOWLEDGE_KU_DIVIDE:
                    zhishiKuHeadPos = i;
                    break;
                case MAP_TYPE_KNOWLEDGE_DIVIDE:
                    knowledgeHeadPos = i;
                    break;
                case MAP_TYPE_CONFERENCE_DIVIDE:
                    conferenceHeadPos = i;
                    break;
                case MAP_TYPE_WEEKLY_DIVIDE:
                    weeklyHeadPos = i;
                    break;
                case MAP_TYPE_OKR_DIVIDE:
                    okrHeadPos = i;
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void updateUnExistInfo(List<Friend> friends, List<Group> groups) {
        if (friends != null && friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                notifyMsgDoubleDataChange(friends.get(i));
            }
            friends.clear();
        }
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                notifyMsgGroupDataChange(groups.get(i));
            }
            groups.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Builds an adapter with no scrolling view and no external observer; clear() and
     * notifyDataClearChange then skip the scroll to top.
     */
    public GlobalSearchAdapter(Context context, SparseArray<HashMap<String, String>> source,
                               ItemClickListener2<Object> callback) {
        this(context, null, source, callback, null);
    }

    public GlobalSearchAdapter(Context context, SearchRefreshListView refreshListView, SparseArray<HashMap<String, String>> source,
                               ItemClickListener2<Object> callback) {
        this(context, refreshListView, source, callback, null);
    }

    /**
     * Keeps the caller's array as dataSource without copying it, so later mutators that clear
     * dataSource empty that array. The internal observer is registered here so header positions
     * are recomputed on every full data change before the external observer hears of it.
     */
    public GlobalSearchAdapter(Context context, SearchRefreshListView refreshListView, SparseArray<HashMap<String, String>> source,
                               ItemClickListener2<Object> callback, RecyclerView.AdapterDataObserver observer) {
        super();
        this.context = context;
        this.refreshListView = refreshListView;
        this.bindCallback = callback;
        this.externalObserver = observer;
        this.inflater = LayoutInflater.from(context);
        this.dataSource = source;
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                processHeadPos();
                if (externalObserver != null) {
                    externalObserver.onChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Several view types share one holder class and pass viewType so the holder can tell them
        // apart. Flags such as excludeVoip, displayPhone and showMeetingCanCall and the callbacks
        // are read at creation, so changing them later only affects holders created afterwards.
        switch (viewType) {
            case VIEW_TYPE_SEPARATOR:
                return new ViewHolderSeparator(inflater.inflate(R.layout.global_search_separator, parent, false), separatorCallback);
            // 机器人结果复用好友条目
            case VIEW_TYPE_FRIEND:
            case VIEW_TYPE_ROBOT:
                return new ViewHolderFriend(inflater.inflate(R.layout.global_search_friend_list_item, parent, false), viewType, excludeVoip, displayPhone);
            case VIEW_TYPE_GROUP:
            case VIEW_TYPE_SEARCH_GROUP:
                return new ViewHolderGroup(inflater.inflate(R.layout.global_search_group_list_item, parent, false), viewType);
            // 相关人员复用员工条目
            case VIEW_TYPE_STAFF:
            case VIEW_TYPE_MEETINGS:
            case VIEW_TYPE_RELATED_PEOPLE:
                return new ViewHolderStaff(inflater.inflate(R.layout.global_search_staff_with_header_list_item, parent, false), viewType, displayPhone, showMeetingCanCall);
            case VIEW_TYPE_PUBLIC:
                return new ViewHolderPublic(inflater.inflate(R.layout.global_search_public_list_item, parent, false));
            case VIEW_TYPE_ROAM_MSG_DIVIDE_END:
                return new ViewHolderLoadMore(inflater.inflate(R.layout.global_search_roam_msg_tail, parent, false));
            case VIEW_TYPE_ROAM_MSG:
                return new ViewHolderRoamMsg(inflater.inflate(R.layout.global_search_roam_msg_search, parent, false));
            case VIEW_TYPE_EAPP:
                return new ViewHolderEapp(inflater.inflate(R.layout.global_search_eapp_search, parent, false), eappCallback);
            case VIEW_TYPE_FILES:
                return new ViewHolderFile(inflater.inflate(R.layout.file_list_item, parent, false));
            case VIEW_TYPE_GLOBAL_FILES:
                return new ViewHolderFileResult(inflater.inflate(R.layout.global_search_file_result_item, parent, false));
            case VIEW_TYPE_HI_PHONE_CONTACT:
            case VIEW_TYPE_LOCAL_PHONE_CONTACT:
                return new ViewHolderPhoneContact(inflater.inflate(R.layout.global_search_phone_contact_item, parent, false), viewType);
            case VIEW_TYPE_KNOWLEDGE:
                return new ViewHolderKnowledge(inflater.inflate(R.layout.global_search_knowledge_item, parent, false));
            case VIEW_TYPE_CONFERENCE:
                return new ViewHolderConference(inflater.inflate(R.layout.global_search_conference_item, parent, false));
            case VIEW_TYPE_WEEKLY:
                return new ViewHolderWeekly(inflater.inflate(R.layout.global_search_weekly_item, parent, false));
            case VIEW_TYPE_OKR:
                return new ViewHolderOkr(inflater.inflate(R.layout.global_search_okr_item, parent, false));
            case VIEW_TYPE_RECOMMENDATION:
                return new ViewHolderRecommendation(inflater.inflate(R.layout.global_search_rec_create_group_list_item, parent, false));
            case VIEW_TYPE_KNOWLEDGE_KU:
                return new ViewHolderZhishiKu(inflater.inflate(R.layout.global_search_zhishi_ku_item, parent, false));
            case VIEW_TYPE_OPERATE:
                return new ViewHolderOperate(inflater.inflate(R.layout.global_search_operate_item, parent, false));
            case VIEW_TYPE_END:
                return new ViewHolderEnd(inflater.inflate(R.layout.global_search_end_item, parent, false));
            case VIEW_TYPE_EXPAND_MORE_END:
                return new ViewHolderExpandMore(inflater.inflate(R.layout.global_search_expand_more, parent, false));
            case VIEW_TYPE_INTELLIGENCE:
                return new ViewHolderIntelligence(inflater.inflate(R.layout.global_search_intelligence_item,
                        parent, false), recommendCallback, recResultsCallback);
            default:
                // R.layout.global_search_roam_msg_all arrives here as a view type from
                // getItemViewType; any other unrecognised type falls back to a separator.
                if (viewType == R.layout.global_search_roam_msg_all) {
                    return new MsgAllViewHolder(inflater.inflate(R.layout.global_search_roam_msg_all, parent, false));
                }
                return new ViewHolderSeparator(inflater.inflate(R.layout.global_search_separator, parent, false), separatorCallback);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder receives the whole array and the position and is left to pick its row, so
        // positions must match the array indexes at bind time.
        holder.onBindView(dataSource, position, bindCallback);
    }

    @Override
    public int getItemCount() {
        return (dataSource == null) ? 0 : dataSource.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a row when rows shift.
        return position;
    }

    public boolean isMatchResultNull() {
        // True for both a missing array and an empty one; a footer or header row alone counts as a
        // result here.
        return dataSource == null || dataSource.size() == 0;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    /**
     * Listener handed to app rows built by onCreateViewHolder after this call.
     */
    public void setCallback(ItemActionListener callback) {
        this.eappCallback = callback;
    }

    public void setDisplayPhone(boolean displayPhone) {
        this.displayPhone = displayPhone;
    }

    /**
     * Read only when friend and robot holders are created.
     */
    public void setExcludeVOIP(boolean exclude) {
        excludeVoip = exclude;
    }

    /**
     * Must be set before an intelligence row reaches notifySearchDataChange; it is also passed to
     * intelligence holders at creation.
     */
    public void setRecResultsCallback(RecResultsListener recResultsCallback) {
        this.recResultsCallback = recResultsCallback;
    }

    public void setRecommendCallback(IntelligentSearchListener recommendCallback) {
        this.recommendCallback = recommendCallback;
    }

    /**
     * Passed to every separator holder built after this call, including the fallback ones.
     */
    public void setSeparatorClickCallback(SeparatorClickListener callback) {
        this.separatorCallback = callback;
    }

    /**
     * Read only when staff, meeting and related-people holders are created.
     */
    public void setShowMeetingCanCall(boolean canCall) {
        showMeetingCanCall = canCall;
    }

    public void setShowStatus(boolean status) {
        showStatus = status;
    }
}

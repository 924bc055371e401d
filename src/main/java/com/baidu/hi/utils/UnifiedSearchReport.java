/*
 * Records one search session and turns it into a JSON report, filling the head and body objects
 * that come from LocalLog. A shared instance from getInstance holds the session id, start and end
 * times, entry and source values, the recently-chosen events and an ordered list of QueryProcess
 * objects, one per startProcess call. Each QueryProcess owns its ShowList floors, keyed by floor
 * id and holding ShowItem rows, plus its ShowListOptEvent, PictureFlipEvent and ChooseMemberEvent
 * lists. Callers get these objects from the new... factories and fill them through setters.
 * prepareContent walks the whole tree and writes a flat list of event objects. startProcess closes
 * the previous process before opening the next, so only the newest one can still be open.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.logic.ServerTimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 统一搜索上报
 */
public class UnifiedSearchReport extends LocalLog {
    /**
     * Log tag used by the LogUtil.d calls in prepareContent and removeProcess.
     */
    public static final String TAG = "UnifiedSearchReport";
    /**
     * 操作类型
     */
    public static final String EVENT_SEARCH_MORE = "search_more";
    /**
     * prepareContent's switch compares these opt-type strings to a ShowListOptEvent's optType to
     * choose the opt_value shape; click_close, click_mask and any other string have no case there,
     * so their events are written without opt_value.
     */
    public static final String EVENT_CLICK_TAB = "click_tab";
    public static final String EVENT_CLICK_CONTENT = "click_content";
    public static final String EVENT_CLICK_MORE = "click_more";
    public static final String EVENT_CLICK_FILTER = "click_filter";
    public static final String EVENT_LOAD_MORE = "load_more";
    public static final String EVENT_LOCATE = "locate";
    public static final String EVENT_CLICK_QUERY = "click_query";
    public static final String EVENT_CLICK_CLOSE = "click_close";
    public static final String EVENT_CLICK_MASK = "click_mask";
    public static final int NO_VALUE = -100000;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int INVALID_MINUS_1 = -1;
    public static final int INVALID_MINUS_2 = -2;
    public static final int INVALID_MINUS_3 = -3;
    public static final int INVALID_MINUS_4 = -4;

    public static final int ENTRY_0 = 0;
    public static final int ENTRY_1 = 1;
    public static final int ENTRY_3 = 3;
    public static final int ENTRY_4 = 4;
    public static final int ENTRY_5 = 5;
    public static final int ENTRY_6 = 6;
    public static final int ENTRY_7 = 7;
    public static final int ENTRY_8 = 8;
    public static final int ENTRY_9 = 9;

    public static final int ENTRY_10 = 10;
    public static final int ENTRY_11 = 11;
    public static final int ENTRY_12 = 12;
    public static final int ENTRY_19 = 19;

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;

    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_1_ALT = 1;
    /**
     * startProcess reads this to stamp each new QueryProcess's isClickEmpty, which prepareContent
     * writes as is_click_empty_ref.
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * prepareContent compares ShowList floor ids with FLOOR_20, FLOOR_21 and FLOOR_22 to pick the
     * detail layout; the click_content branch compares against FLOOR_21 and the literals 8, 11 and
     * 22.
     */
    public static final int FLOOR_20 = 20;
    public static final int FLOOR_21 = 21;
    public static final int FLOOR_22 = 22;
    public static final int FLOOR_24 = 24;
    public static final int FLOOR_9 = 9;
    public static final int FLOOR_NAME = 8;

    /**
     * Session start; zero means not started yet, which is also the value reset restores, and
     * markStart only writes while it is zero.
     */
    public long startTime;
    /**
     * Overwritten by every markEnd call, so it holds the time of the last call.
     */
    public long endTime;
    /**
     * Random UUID string set in the constructor and copied into every event that has a search_id
     * field; calling reset later leaves it null.
     */
    public String searchId;
    /**
     * Written as active_search.opt_source in the search_process event.
     */
    public int entry;
    public int sourceType;
    /**
     * Written as end_search.opt_type; null until setEndType is called.
     */
    public String endType;
    /**
     * Kept in startProcess call order; the order matters because prepareContent compares each
     * process's start time with the next one's.
     */
    public final List<QueryProcess> processes = new ArrayList<>();

    /**
     * reset does not clear this list, so entries stay until a new instance replaces this one.
     */
    public final List<RecentlyChooseEvent> recentChooses = new ArrayList<>();


    /**
     * The shared session; clearInstance drops it so the next getInstance call starts a new session
     * with a new searchId.
     */
    public static UnifiedSearchReport instance;

    /**
     * Creates the session on the first call, or on the first call after clearInstance, and then
     * returns the same object each time.
     */
    public static UnifiedSearchReport getInstance() {
        if (instance == null) {
            instance = new UnifiedSearchReport();
        }
        return instance;
    }

    /**
     * Unlike getInstance, never creates a session: it returns null when none is active, so callers
     * can report only into a session that already exists.
     */
    public static UnifiedSearchReport getInstance2() {
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Written into the header's action field before super.prepareContent runs.
     */
    public static final String ACTION_NAME = "new_unified_search";


    /**
     * Starts a session with empty process list, zero times and a fresh search id, and passes log
     * type 15 to LocalLog.
     */
    public UnifiedSearchReport() {
        reset();
        // Assigned after reset because reset sets searchId to null; swapping these two lines would
        // leave the id null.
        searchId = UUID.randomUUID().toString();
        super.setLogType(15);
    }

    /**
     * Clears the times, id, end type and processes, but leaves recentChooses, entry and sourceType
     * unchanged.
     */
    public final void reset() {
        this.startTime = 0;
        this.endTime = 0;
        this.searchId = null;
        this.endType = null;
        this.processes.clear();
    }


    /**
     * Builds body.list in this order: one search_process event for the whole session, then each
     * recently_choose event, then, for each kept QueryProcess, its query_process event followed by
     * its show_list_opt_process, picture_flip and choose_member events. Times that were never
     * marked are written as 0.
     */
    @Override
    public void prepareContent() {
        // header
        headObject.put("action", ACTION_NAME);
        super.prepareContent();
        // body
        bodyObject.put("flag", "01");
        JSONArray list = new JSONArray();
        JSONObject jsonObject = null;
        // search_process
        jsonObject = new JSONObject();
        jsonObject.put("event_id", "01-01");
        jsonObject.put("event_code", "search_process");
        jsonObject.put("search_id", searchId);
        jsonObject.put("search_type", "unified_search");
        JSONObject activeSearch = new JSONObject();
        activeSearch.put("opt_type", "search_bar");
        activeSearch.put("opt_source", entry);
        jsonObject.put("active_search", activeSearch);
        JSONObject endSearch = new JSONObject();
        endSearch.put("opt_type", endType);
        jsonObject.put("end_search", endSearch);
        jsonObject.put("timestamp_start", startTime);
        jsonObject.put("timestamp_end", endTime);
        list.add(jsonObject);
        // recently_choose
        for (RecentlyChooseEvent recentlyChooseEvent : recentChooses) {
            jsonObject = new JSONObject();
            jsonObject.put("event_code", recentlyChooseEvent.getEventCode());
            jsonObject.put("event_id", recentlyChooseEvent.getEventId());
            jsonObject.put("search_type", recentlyChooseEvent.getSearchType());
            jsonObject.put("tab_id", recentlyChooseEvent.getTabId());
            jsonObject.put("content_id", recentlyChooseEvent.getContentId());
            jsonObject.put("content_type", recentlyChooseEvent.getContentType());
            jsonObject.put("pos_absolute", recentlyChooseEvent.getPosAbsolute());
            jsonObject.put("area_type", recentlyChooseEvent.getAreaType());
            jsonObject.put("choose_type", recentlyChooseEvent.getChooseType());
            list.add(jsonObject);
        }
        // query_process
        for (int index = 0; index < processes.size(); index++) {
            // The index loop lets each process be compared with the next one. Example with start
            // times 0, 600 and 2500 ms for keywords a, ab and abc: a is dropped because ab started
            // 600 ms later, ab is kept because abc started 1900 ms later, and abc is last, so it
            // is kept if its keyword is not empty. A dropped process also drops all of its child
            // events, because continue skips the whole loop body.
            QueryProcess process = processes.get(index);
            // a process followed by another one started within a second is skipped
            if ((index + 1) < processes.size()
                    && ((processes.get(index + 1).getStartTime() - process.getStartTime()) < 1000)
                ) {
                LogUtil.d(TAG, "小于500ms，是无效 process:" + process.getKeyword());
                continue;
            }
            // A process with a null or empty keyword is dropped together with its opt, flip and
            // member events.
            if (TextUtils.isEmpty(process.getKeyword())) {
                continue;
            }

            jsonObject = new JSONObject();
            jsonObject.put("event_code", process.getEventCode());
            jsonObject.put("event_id", process.getEventId());
            jsonObject.put("search_id", searchId);
            jsonObject.put("query", process.getKeyword());
            jsonObject.put("query_id", process.getQueryId());
            jsonObject.put("tab_id", process.getTabId());
            jsonObject.put("timestamp_start", process.getStartTime());
            jsonObject.put("timestamp_end", process.getEndTime());
            // show_list_size is whatever the caller set with setShowListSize; it is not counted
            // from showLists.
            jsonObject.put("show_list_size", process.getShowListSize());

            JSONArray show_list_detail = new JSONArray();
            // Floors come from a HashMap, so their order in show_list_detail follows the map's
            // iteration order, not the order in which they were created.
            for (Map.Entry<Integer, ShowList> item : process.getShowLists().entrySet()) {
                ShowList showList = item.getValue();
                JSONObject detail = new JSONObject();
                detail.put("floor_id", showList.getFloorId());
                detail.put("size", showList.getSize());
                detail.put("qid", showList.getQid());
                detail.put("timestamp_start", showList.getTimestampStart());
                detail.put("timestamp_end", showList.getTimestampEnd());
                detail.put("timestamp_show_end", showList.getTimestampShowEnd());
                detail.put("timestamp_user_quit", showList.getTimestampShowEnd());
                detail.put("is_low", showList.getIsLow());
                detail.put("floor_is_show", showList.getFloorIsShow());

                // An item without an id is skipped on every floor, including 21 and 22, before any
                // floor-specific check runs.
                JSONArray arrDetail = new JSONArray();
                for (ShowItem showItem : showList.getDetails()) {
                    if (TextUtils.isEmpty(showItem.getId())) {
                        continue;
                    }
                    JSONObject arrDetailObj = new JSONObject();
                    arrDetailObj.put("is_show", showItem.getIsShow());
                    // Floor 21 rows also need a non-empty title; the id only decides whether the
                    // item is kept and is not written here.
                    if(showList.getFloorId() == FLOOR_21) {
                        if (TextUtils.isEmpty(showItem.getTitle())) {
                            continue;
                        }
                        arrDetailObj.put("short_answer", showItem.getShortAnswer());
                        arrDetailObj.put("title", showItem.getTitle());
                        arrDetailObj.put("query", showItem.getQuery());
                        arrDetailObj.put("source_url", showItem.getSourceUrl());
                        arrDetailObj.put("source_type", showItem.getSourceType());
                        arrDetailObj.put("content_id", showItem.getContentId());
                        arrDetailObj.put("query_sug", showItem.getQuerySug());
                        arrDetail.add(arrDetailObj);
                    } else if(showList.getFloorId() == FLOOR_22) {
                        if (TextUtils.isEmpty(showItem.getName())) {
                            continue;
                        }
                        List<String> names = JSON.parseArray(showItem.getName(), String.class);
                        for(String name : names) {
                            JSONObject arrDetailObj22 = new JSONObject();
                            arrDetailObj22.put("content_id", showItem.getContentId());
                            arrDetailObj22.put("name", name);
                            arrDetailObj22.put("query", showItem.getQuery());
                            arrDetailObj22.put("pos_relative", showItem.getPosRelative());
                            arrDetailObj22.put("is_show", showItem.getIsShow());
                            arrDetail.add(arrDetailObj22);
                        }
                    } else {
                        // All other floors write id and name.
                        arrDetailObj.put("id", showItem.getId());
                        arrDetailObj.put("name", showItem.getName());
                        // The type is left out when it is the string "0", except on floor 20,
                        // where it is always written. Example: type "0" on floor 9 is omitted, but
                        // on floor 20 it is kept.
                        if(!"0".equals(showItem.getType()) || showList.getFloorId() == FLOOR_20) {
                            arrDetailObj.put("type", showItem.getType());
                        }
                        // The tag key appears only when the tag is non-empty.
                        if (!TextUtils.isEmpty(showItem.getTag())) {
                            arrDetailObj.put("tag", showItem.getTag());
                        }
                        arrDetailObj.put("pos_absolute", showItem.getPosRelative());
                        arrDetail.add(arrDetailObj);
                    }
                }
                // A floor with no kept items still appears in show_list_detail, just without a
                // details key.
                if (arrDetail.size() > 0) {
                    detail.put("details", arrDetail);
                }
                show_list_detail.add(detail);
            }
            jsonObject.put("show_list_detail", show_list_detail);
            jsonObject.put("is_click_empty_ref", process.getIsClickEmpty());
            list.add(jsonObject);
            // show_list_opt_process
            for (ShowListOptEvent showEvent : process.getShowListOpts()) {
                final JSONObject opt = new JSONObject();
                // The object is added to the list before its fields are filled; the list holds the
                // same object, so the fields put afterwards still appear in the output.
                list.add(opt);
                // search_id, query_id and tab_id come from the session and the owning process; the
                // event's own tabId appears only inside the click_tab and click_filter opt_value.
                opt.put("search_id", searchId);
                opt.put("query_id", process.getQueryId());
                opt.put("tab_id", process.getTabId());
                opt.put("event_code", showEvent.getEventCode());
                opt.put("event_id", showEvent.getEventId());
                opt.put("opt_type", showEvent.getOptType());
                opt.put("is_refresh_show_list", showEvent.getIsRefresh());
                opt.put("timestamp", showEvent.getTimestamp());
                opt.put("qid", showEvent.getQid());
                // A null opt type leaves opt_value out, and so does any type without a case in the
                // switch.
                if (showEvent.getOptType() != null) {
                    switch (showEvent.getOptType()) {
                        case EVENT_CLICK_TAB:
                            final JSONObject ct_click_tab_value = new JSONObject();
                            ct_click_tab_value.put("tab_id", showEvent.getTabId());
                            opt.put("opt_value", ct_click_tab_value);
                            break;
                        // type is written only when it is positive and tag only when it is
                        // non-empty. The remaining fields depend on the floor id: 11 adds owner,
                        // location and type detail; 8 adds the int name; 21 adds the answer
                        // fields; 22 adds the content name and query but no pos_absolute; any
                        // other floor gets just the content id and both positions.
                        case EVENT_CLICK_CONTENT:
                            final JSONObject ct_content_value = new JSONObject();
                            if(!TextUtils.isEmpty(showEvent.getTag())) {
                                ct_content_value.put("tag", showEvent.getTag());
                            }
                            if (showEvent.getType() > 0) {
                                ct_content_value.put("type", showEvent.getType());
                            }
                            if(showEvent.getFloorId() == 11) {
                                ct_content_value.put("floor_id", showEvent.getFloorId());
                                ct_content_value.put("content_id", showEvent.getContentId());
                                ct_content_value.put("pos_relative", showEvent.getPosRelative());
                                ct_content_value.put("pos_absolute", showEvent.getPosAbsolute());
                                ct_content_value.put("owner_id", showEvent.getOwnerId());
                                ct_content_value.put("location", showEvent.getLocation());
                                ct_content_value.put("type_detail", showEvent.getTypeDetail());
                            } else if(showEvent.getFloorId() == 8) {
                                ct_content_value.put("floor_id", showEvent.getFloorId());
                                ct_content_value.put("content_id", showEvent.getContentId());
                                ct_content_value.put("pos_relative", showEvent.getPosRelative());
                                ct_content_value.put("pos_absolute", showEvent.getPosAbsolute());
                                // This name is the event's int name field, set through setName,
                                // not the string contentName.
                                ct_content_value.put("name", showEvent.getName());
                            } else if(showEvent.getFloorId() == FLOOR_21) {
                                ct_content_value.put("floor_id", showEvent.getFloorId());
                                ct_content_value.put("query", showEvent.getQuery());
                                ct_content_value.put("short_answer", showEvent.getShortAnswer());
                                ct_content_value.put("title", showEvent.getTitle());
                                ct_content_value.put("source_url", showEvent.getSourceUrl());
                                ct_content_value.put("source_type", showEvent.getSourceType());
                                ct_content_value.put("query_sug", showEvent.getQuerySug());
                                ct_content_value.put("pos_relative", showEvent.getPosRelative());
                                ct_content_value.put("pos_absolute", showEvent.getPosAbsolute());
                            } else if(showEvent.getFloorId() == 22) {
                                ct_content_value.put("floor_id", showEvent.getFloorId());
                                ct_content_value.put("content_id", showEvent.getContentId());
                                // On floor 22 the name key takes contentName, which setContentName
                                // sets, rather than the int name.
                                ct_content_value.put("name", showEvent.getContentName());
                                ct_content_value.put("query", showEvent.getQuery());
                                ct_content_value.put("pos_relative", showEvent.getPosRelative());
                            } else {
                                ct_content_value.put("floor_id", showEvent.getFloorId());
                                ct_content_value.put("content_id", showEvent.getContentId());
                                ct_content_value.put("pos_relative", showEvent.getPosRelative());
                                ct_content_value.put("pos_absolute", showEvent.getPosAbsolute());
                            }
                            opt.put("opt_value", ct_content_value);
                            break;
                        case EVENT_CLICK_MORE:
                        // Both kinds of "more" event share one shape that holds only the floor id.
                        case EVENT_SEARCH_MORE:
                            final JSONObject cm_more_value = new JSONObject();
                            cm_more_value.put("floor_id", showEvent.getFloorId());
                            opt.put("opt_value", cm_more_value);
                            break;
                        case EVENT_CLICK_FILTER:
                            // The filter's own type and value are nested as inner opt_type and
                            // opt_value keys inside the outer opt_value, next to the event's tab
                            // as current_tab_id.
                            final JSONObject s_filter_value = new JSONObject();
                            s_filter_value.put("current_tab_id", showEvent.getTabId());
                            s_filter_value.put("opt_type", showEvent.getFilterType());
                            s_filter_value.put("opt_value", showEvent.getFilterValue());
                            opt.put("opt_value", s_filter_value);
                            break;
                        case EVENT_LOAD_MORE:
                            final JSONObject cm_load_more_value = new JSONObject();
                            // load_size is the loadMoreSize set on the event; it stays 0 if the
                            // setter was never called.
                            cm_load_more_value.put("load_size", showEvent.getLoadMoreSize());
                            opt.put("opt_value", cm_load_more_value);
                            break;
                        case EVENT_LOCATE:
                            final JSONObject cm_locate_value = new JSONObject();
                            cm_locate_value.put("source_type", showEvent.getSourceType());
                            cm_locate_value.put("title", showEvent.getTitle());
                            opt.put("opt_value", cm_locate_value);
                            break;
                        case EVENT_CLICK_QUERY:
                            final JSONObject cm_query_value = new JSONObject();
                            cm_query_value.put("floor_id", showEvent.getFloorId());
                            // The query text is taken from contentName.
                            cm_query_value.put("query", showEvent.getContentName());
                            opt.put("opt_value", cm_query_value);
                            break;
                    }
                }
            }
            // picture_flip
            for (PictureFlipEvent pictureFlipEvent : process.getPictureFlips()) {
                jsonObject = new JSONObject();
                jsonObject.put("search_id", searchId);
                jsonObject.put("query_id", process.getQueryId());
                jsonObject.put("event_code", pictureFlipEvent.getEventCode());
                jsonObject.put("event_id", pictureFlipEvent.getEventId());
                jsonObject.put("content_id", pictureFlipEvent.getContentId());
                list.add(jsonObject);
            }
            // choose_member
            for (ChooseMemberEvent chooseMemberEvent : process.getChooseMembers()) {
                jsonObject = new JSONObject();
                jsonObject.put("search_id", searchId);
                jsonObject.put("query_id", process.getQueryId());
                jsonObject.put("event_code", chooseMemberEvent.getEventCode());
                jsonObject.put("event_id", chooseMemberEvent.getEventId());
                jsonObject.put("timestamp_start", chooseMemberEvent.getStartTime());
                jsonObject.put("timestamp_end", chooseMemberEvent.getEndTime());
                jsonObject.put("query_list", chooseMemberEvent.getQueryList());
                jsonObject.put("size", chooseMemberEvent.getSize());
                list.add(jsonObject);
            }
        }

        // body.list is replaced on each call, so calling prepareContent again rebuilds it from the
        // current state.
        bodyObject.put("list", list);
    }


    /**
     * process
     */
    public QueryProcess startProcess(String keyword) {

        // Closing the previous process gives it an endTime at the moment the new one starts. The
        // newest process stays open, with endTime 0, until something calls its markEnd.
        QueryProcess lastProcess = processes.size() > 0 ? processes.get(processes.size() - 1) : null;
        if (lastProcess != null) {
            lastProcess.markEnd();
        }
        QueryProcess process = new QueryProcess();
        process.setKeyword(keyword);
        // markStart writes only while startTime is zero, so it takes effect once, here.
        process.markStart();
        // Copies the session's sourceType at this moment, so later setSourceType calls do not
        // change processes that have already started.
        process.setIsClickEmpty(getSourceType());
        processes.add(process);
        return process;

    }

    /**
     * The event is added to the list before it is returned, so setters called on the result fill
     * the same object that prepareContent reads.
     */
    public RecentlyChooseEvent newRecentlyChoose() {
        RecentlyChooseEvent recentlyChooseEvent = new RecentlyChooseEvent();
        recentChooses.add(recentlyChooseEvent);
        return recentlyChooseEvent;
    }

    /**
     * Returns null before the first startProcess call and after reset; callers need to check for
     * it.
     */
    public QueryProcess getCurrentProcess() {
        return processes.isEmpty() ? null : processes.get(processes.size() - 1);
    }

    /**
     * Only the newest process is checked, so an older process with the same keyword stays. The
     * process before the removed one keeps the endTime that startProcess gave it, and it becomes
     * the current process again.
     */
    public void removeProcess(String keyword) {
        LogUtil.d(TAG, "remove precess " + keyword);
        QueryProcess process = processes.isEmpty() ? null : processes.get(processes.size() - 1);
        if (process != null && process.getKeyword().equals(keyword)) {
            LogUtil.d(TAG, "find and remove");
            processes.remove(process);
        }
    }

    /**
     * Uses the server-synced clock; only the first call after construction or reset counts.
     */
    public void markStart() {
        if (startTime == 0) {
            startTime = ServerTimeSync.getInstance().getServerTime();
        }
    }

    public void markEnd() {
        // Each call overwrites the previous value, so the last call wins.
        endTime = ServerTimeSync.getInstance().getServerTime();
    }

    public List<RecentlyChooseEvent> getRecentChooses() {
        // Returns the live list, so changes the caller makes to it show up in the report.
        return recentChooses;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out sourceType and recentChooses.
        return "UnifiedSearchReport{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", searchId='" + searchId + '\'' +
                ", entry=" + entry +
                ", endType='" + endType + '\'' +
                ", processes=" + processes +
                '}';
    }

    public static class QueryProcess {
        public final String EVENT_CODE = "query_process";
        public final String EVENT_ID = "01-03";

        /**
         * Starts as a random UUID from the constructor; setQueryId can replace it. The value is
         * written as query_id on this process's event and on all of its child events.
         */
        public String queryId;
        public String keyword;
        public int tabId;
        public long startTime;
        public long endTime;
        public int showListSize;
        public int isClickEmpty;

        /**
         * Keyed by floor id; getOrCreateShowList keeps at most one ShowList per floor.
         */
        public final Map<Integer, ShowList> showLists = new HashMap<>();
        public final List<ShowListOptEvent> showListOpts = new ArrayList<>();
        public final List<PictureFlipEvent> pictureFlips = new ArrayList<>();
        public final List<ChooseMemberEvent> chooseMembers = new ArrayList<>();


        public QueryProcess() {
            queryId = UUID.randomUUID().toString();
        }

        /**
         * This factory and the other two below add the new event to its list before returning it,
         * so setters the caller runs later fill the stored event.
         */
        public ChooseMemberEvent newChooseMember() {
            ChooseMemberEvent chooseMemberEvent = new ChooseMemberEvent();
            chooseMembers.add(chooseMemberEvent);
            return chooseMemberEvent;
        }

        public PictureFlipEvent newPictureFlip() {
            PictureFlipEvent pictureFlip = new PictureFlipEvent();
            pictureFlips.add(pictureFlip);
            return pictureFlip;
        }

        public ShowListOptEvent newShowListOpt() {
            ShowListOptEvent showOpt = new ShowListOptEvent();
            showListOpts.add(showOpt);
            return showOpt;
        }

        @NonNull
        public ShowList getOrCreateShowList(int floorId) {
            // Repeated calls with the same floor id return the same object, so updates from
            // several result batches land in one floor. Example: two calls with 21 create a single
            // ShowList whose floorId is 21.
            ShowList showList = showLists.get(floorId);
            if (showList == null) {
                showList = new ShowList();
                showList.setFloorId(floorId);
                showLists.put(floorId, showList);
            }
            return showList;

        }

        public void markStart() {
            // startProcess calls this once; later calls do not move the start because it is no
            // longer zero.
            if (startTime == 0) {
                startTime = ServerTimeSync.getInstance().getServerTime();
            }
        }

        public List<ChooseMemberEvent> getChooseMembers() {
            return chooseMembers;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getEventCode() {
            return EVENT_CODE;
        }

        public String getEventId() {
            return EVENT_ID;
        }

        public int getIsClickEmpty() {
            return this.isClickEmpty;
        }

        public String getKeyword() {
            return keyword;
        }

        /**
         * Expects at least one earlier newChooseMember call on this process; with no member
         * events, the list lookup throws IndexOutOfBoundsException.
         */
        public ChooseMemberEvent getLastChooseMember() {
            return chooseMembers.get(chooseMembers.size() - 1);
        }

        public List<PictureFlipEvent> getPictureFlips() {
            return pictureFlips;
        }

        public String getQueryId() {
            return queryId;
        }

        public int getShowListSize() {
            return showListSize;
        }

        public Map<Integer, ShowList> getShowLists() {
            return showLists;
        }

        public List<ShowListOptEvent> getShowListOpts() {
            return showListOpts;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getTabId() {
            return tabId;
        }

        public void markEnd() {
            // startProcess calls this on the previous process when a new one starts; each call
            // overwrites the earlier value.
            endTime = ServerTimeSync.getInstance().getServerTime();
        }

        public void setIsClickEmpty(int isClickEmpty) {
            this.isClickEmpty = isClickEmpty;
        }

        @NonNull
        @Override
        public String toString() {
            // Leaves out picture flips, choose-member events and isClickEmpty.
            return "Process{" +
                    "eventCode='" + EVENT_CODE + '\'' +
                    ", eventId='" + EVENT_ID + '\'' +
                    ", queryId='" + queryId + '\'' +
                    ", keyword='" + keyword + '\'' +
                    ", tabId=" + tabId +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", showListSize=" + showListSize +
                    ", showLists=" + showLists +
                    ", shows=" + showListOpts +
                    '}';
        }

        //setter
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setQueryId(String queryId) {
            this.queryId = queryId;
        }

        public void setShowListSize(int showListSize) {
            this.showListSize = showListSize;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }
    }

    /**
     * choose_member
     */
    public static class ChooseMemberEvent {
        public final String EVENT_CODE = "choose_member";
        public final String EVENT_ID = "01-04";

        /**
         * Written as query_list exactly as stored, a single string.
         */
        public String queryList;
        public int size;

        /**
         * Read from System.currentTimeMillis when the object is built, so it marks the moment
         * newChooseMember was called; markEnd uses the same clock for endTime.
         */
        public final long startTime;
        public long endTime;

        public ChooseMemberEvent() {
            startTime = System.currentTimeMillis();
        }

        public String getEventCode() {
            return EVENT_CODE;
        }

        public String getEventId() {
            return EVENT_ID;
        }

        public String getQueryList() {
            return queryList;
        }

        public int getSize() {
            return size;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        //setter
        public void setQueryList(String queryList) {
            this.queryList = queryList;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void markEnd() {
            endTime = System.currentTimeMillis();
        }
    }

    /**
     * picture_flip
     */
    public static class PictureFlipEvent {
        public final String EVENT_CODE = "picture_flip";
        public final String EVENT_ID = "01-03-03";

        /**
         * The only value that changes from one flip to the next; it is written as content_id.
         */
        public String contentId;

        public PictureFlipEvent() {
        }

        public String getContentId() {
            return contentId;
        }

        public String getEventCode() {
            return EVENT_CODE;
        }

        public String getEventId() {
            return EVENT_ID;
        }

        //setter
        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

    }


    /**
     * recently_choose
     */
    public static class RecentlyChooseEvent {
        public final String EVENT_CODE = "recently_choose";
        public final String EVENT_ID = "01-02";

        /**
         * Defaults to unified_search in the constructor; setSearchType can change it before the
         * report is built.
         */
        public String searchType;
        public int tabId;
        public String contentId;
        public int contentType;
        public int areaType;
        /**
         * Written as pos_absolute in the recently_choose event.
         */
        public int posAbsolute;
        public int chooseType;

        public RecentlyChooseEvent() {
                searchType = "unified_search";
        }

        public int getAreaType() {
            return areaType;
        }

        public int getChooseType() {
            return chooseType;
        }

        public String getContentId() {
            return contentId;
        }

        public int getContentType() {
            return contentType;
        }

        public String getEventCode() {
            return EVENT_CODE;
        }

        public String getEventId() {
            return EVENT_ID;
        }

        public int getPosAbsolute() {
            return posAbsolute;
        }

        public String getSearchType() {
            return searchType;
        }

        public int getTabId() {
            return tabId;
        }

        // setter

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }

        public void setChooseType(int chooseType) {
            this.chooseType = chooseType;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setPosAbsolute(int posAbsolute) {
            this.posAbsolute = posAbsolute;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }
    }


    public static class ShowList {
        public int floorId;
        /**
         * Set by the caller and written as size; it is not counted from details.
         */
        public int size;
        public String qid;
        public long timestampStart;
        public long timestampEnd;
        public long timestampShowEnd;
        public int isLow;
        public int floorIsShow;
        /**
         * Filled through putItem, which keeps ids unique among items that have a non-empty id.
         */
        public final List<ShowItem> details = new ArrayList<>();

        /**
         * Replaces an item with the same id, keeping its shown state when merging, or appends it.
         */
        public void putItem(ShowItem item, boolean isMerge) {
            // A null item is ignored.
            if (item == null) {
                return;
            }
            // Matching uses the stored item's id, so a stored item with an empty id never matches,
            // and a new item with a null id is always appended.
            for (int i = 0; i < details.size(); i++) {
                ShowItem old = details.get(i);
                String id = old.getId();
                if (!TextUtils.isEmpty(id) && id.equals(item.getId())) {
                    if (isMerge) {
                        // Only a shown state of 1 is carried over. Example: the stored item "a"
                        // has isShow 1 and the new item "a" has 0; with merging, the new item is
                        // stored with 1, and without merging it keeps 0.
                        if (old.getIsShow() == 1) {
                            item.setIsShow(old.getIsShow());
                        }
                    }
                    // The new object takes the old one's index, so the order of rows in the report
                    // does not change.
                    details.set(i, item);
                    return;
                }
            }
            details.add(item);
        }

        public List<ShowItem> getDetails() {
            return details;
        }

        public int getFloorId() {
            return floorId;
        }

        public int getFloorIsShow() {
            return floorIsShow;
        }

        public int getIsLow() {
            return isLow;
        }

        public String getQid() {
            return qid;
        }

        public int getSize() {
            return size;
        }

        public long getTimestampEnd() {
            return timestampEnd;
        }

        public long getTimestampShowEnd() {
            return timestampShowEnd;
        }

        public long getTimestampStart() {
            return timestampStart;
        }

        public void setFloorId(int floorId) {
            this.floorId = floorId;
        }

        public void setFloorIsShow(int floorIsShow) {
            this.floorIsShow = floorIsShow;
        }

        public void setIsLow(int isLow) {
            this.isLow = isLow;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTimestampEnd(long timestampEnd) {
            this.timestampEnd = timestampEnd;
        }

        public void setTimestampShowEnd(long timestampShowEnd) {
            this.timestampShowEnd = timestampShowEnd;
        }

        public void setTimestampStart(long timestampStart) {
            this.timestampStart = timestampStart;
        }
    }

    public static class ShowItem {
        public String id;
        /**
         * On floor 22 this holds a JSON string array, which prepareContent splits into one row per
         * name; on other floors it is written as it is.
         */
        public String name;
        /**
         * putItem carries a value of 1 from the replaced item when merging.
         */
        public int isShow;
        /**
         * Written as pos_relative on floor 22 rows and under the pos_absolute key on other non-21
         * floors.
         */
        public int posRelative;
        /**
         * Stored as a string; the value "0" is left out of the report except on floor 20.
         */
        public String type;
        public String subtitle;
        public String tag;
        public String title;

        public String query;
        public String querySug;
        public String shortAnswer;
        public int sourceType;
        public String sourceUrl;
        public String contentId;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContentId() {
            return contentId;
        }

        public String getId() {
            return id;
        }

        public int getIsShow() {
            return isShow;
        }

        public String getName() {
            return name;
        }

        public int getPosRelative() {
            return posRelative;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getQuery() {
            return query;
        }

        public String getQuerySug() {
            return querySug;
        }

        public String getShortAnswer() {
            return shortAnswer;
        }

        public int getSourceType() {
            return sourceType;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getTag() {
            return tag;
        }


        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosRelative(int posRelative) {
            this.posRelative = posRelative;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setQuerySug(String querySug) {
            this.querySug = querySug;
        }

        public void setShortAnswer(String shortAnswer) {
            this.shortAnswer = shortAnswer;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * show_list_opt_process
     */
    public static class ShowListOptEvent {
        public final String EVENT_CODE = "show_list_opt_process";
        public final String EVENT_ID = "01-03-02";
        /**
         * Decides the opt_value shape in prepareContent; only values equal to one of the switched
         * EVENT_ constants produce an opt_value.
         */
        public String optType;
        public int floorId;
        public String contentId;
        public int posRelative;
        public int posAbsolute;
        /**
         * An int, read only for floor 8 click_content events; the string name lives in
         * contentName.
         */
        public int name;
        public int tabId;
        public int filterType;
        /**
         * Always stored as a string; setFilterValueLong converts a number into one.
         */
        public String filterValue;
        public int loadMoreSize;
        /**
         * Written as is_refresh_show_list on every opt event.
         */
        public int isRefresh;
        /**
         * Server time taken in the constructor, so it records when newShowListOpt was called, not
         * when the setters ran.
         */
        public final long timestamp;
        /**
         * Written at the top level of every opt event, whatever its type.
         */
        public String qid;
        public String ownerId;
        public String location;
        public String typeDetail;
        /**
         * Written in click_content only when it is greater than 0, so the default 0 is left out.
         */
        public int type;
        public String tag;
        public String contentName;
        public String query;
        public String querySug;
        public String shortAnswer;
        public int sourceType;
        public String sourceUrl;
        public String title;

        public ShowListOptEvent() {
            timestamp = ServerTimeSync.getInstance().getServerTime();
        }

        public String getTypeDetail() {
            return typeDetail;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setFilterType(int filterType) {
            this.filterType = filterType;
        }

        /**
         * Example: 42L is stored as "42" and written like any other filter value.
         */
        public void setFilterValueLong(long filterValue) {
            this.filterValue = String.valueOf(filterValue);
        }

        public void setFilterValue(String filterValue) {
            this.filterValue = filterValue;
        }

        public void setFloorId(int floorId) {
            this.floorId = floorId;
        }

        public void setIsRefresh(int isRefresh) {
            this.isRefresh = isRefresh;
        }

        public void setLoadMoreSize(int loadMoreSize) {
            this.loadMoreSize = loadMoreSize;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setName(int name) {
            this.name = name;
        }

        /**
         * Separate from the int name: it is read as name for floor 22 clicks and as query for
         * click_query events.
         */
        public void setContentName(String name) {
            this.contentName = name;
        }

        public void setOptType(String optType) {
            this.optType = optType;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setPosAbsolute(int posAbsolute) {
            this.posAbsolute = posAbsolute;
        }

        public void setPosRelative(int posRelative) {
            this.posRelative = posRelative;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setShortAnswer(String shortAnswer) {
            this.shortAnswer = shortAnswer;
        }

        public void setQuerySug(String querySug) {
            this.querySug = querySug;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTypeDetail(String typeDetail) {
            this.typeDetail = typeDetail;
        }


        public String getContentId() {
            return contentId;
        }

        public String getEventCode() {
            return EVENT_CODE;
        }

        public String getEventId() {
            return EVENT_ID;
        }

        public int getFilterType() {
            return filterType;
        }

        public String getFilterValue() {
            return filterValue;
        }

        public int getFloorId() {
            return floorId;
        }

        public int getIsRefresh() {
            return isRefresh;
        }

        public int getLoadMoreSize() {
            return loadMoreSize;
        }

        public String getLocation() {
            return location;
        }

        public int getName() {
            return this.name;
        }

        public String getContentName() {
            return this.contentName;
        }

        public String getOptType() {
            return optType;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public int getPosAbsolute() {
            return posAbsolute;
        }

        public int getPosRelative() {
            return posRelative;
        }

        public String getQid() {
            return qid;
        }

        public String getQuery() {
            return query;
        }

        public String getQuerySug() {
            return querySug;
        }

        public String getShortAnswer() {
            return shortAnswer;
        }

        public int getSourceType() {
            return sourceType;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public int getTabId() {
            return tabId;
        }

        public String getTag() {
            return tag;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        @NonNull
        @Override
        public String toString() {
            // Leaves out contentName, query and the answer fields.
            return "Show{" +
                    "eventCode='" + EVENT_CODE + '\'' +
                    ", eventId='" + EVENT_ID + '\'' +
                    ", optType='" + optType + '\'' +
                    ", floorId=" + floorId +
                    ", contentId='" + contentId + '\'' +
                    ", posRelative=" + posRelative +
                    ", posAbsolute=" + posAbsolute +
                    ", name=" + name +
                    ", tabId=" + tabId +
                    ", filterType=" + filterType +
                    ", filterValue='" + filterValue + '\'' +
                    ", loadMoreSize=" + loadMoreSize +
                    ", isRefresh=" + isRefresh +
                    ", timestamp=" + timestamp +
                    ", ownerId='" + ownerId + '\'' +
                    ", location='" + location + '\'' +
                    ", typeDetail='" + typeDetail + '\'' +
                    ", qid='" + qid + '\'' +
                    ", type=" + type +
                    ", tag='" + tag + '\'' +
                    '}';
        }
    }
}

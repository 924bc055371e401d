/*
 * Records contact-selection screen events through one shared, lazily created instance whose fields
 * callers set before each report. reportEvent stores the event name and submits the instance, but
 * only when an entrance has been set. buildParams then picks which fields to include based on that
 * name, and prepareContent writes the common_event action and the event name. Fields keep their
 * values from one event to the next until overwritten or until reset() drops the shared instance.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

/**
 * description: 拿联系人列表页（UI工程）的打点
 *
 */
public class ContactSelectReport extends CommonEventReport {

    /**
     * Created by the first getInstance call and cleared by reset(); it is public, so it can also
     * be assigned directly.
     */
    public static ContactSelectReport INSTANCE = null;

    public int entrance;
    public long startTime;
    public long endTime;
    /**
     * Selects the parameter set in buildParams and becomes the body's event value.
     */
    public String eventName2;
    public String searchText;
    public int resultSize;
    public long gid;
    public int groupSize;

    /**
     * Sent as start and end in place of startTime and endTime, but only for group_list_expand.
     */
    public long listStartTime;
    public long listEndTime;

    /* 入口 */
    public static final int ENTRANCE_1 = 1;
    public static final int ENTRANCE_2 = 2;
    public static final int ENTRANCE_3 = 3;
    public static final int ENTRANCE_4 = 4;
    public static final int ENTRANCE_5 = 5;
    public static final int ENTRANCE_6 = 6;
    public static final int ENTRANCE_7 = 7;

    public static ContactSelectReport getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactSelectReport();
        }
        return INSTANCE;
    }

    @Override
    public JSONObject buildParams() {
        // entrance is always included. group_search adds search_text and result_size; group_all,
        // group_cancel_all and group_list_expand add gid and group_size; group_expand adds only
        // group_size; any other name adds nothing more. The switch needs eventName2 to be
        // non-null.
        JSONObject params = new JSONObject();
        params.put("entrance", entrance);
        switch (eventName2) {
        case "group_search":
            params.put("search_text", searchText);
            params.put("result_size", resultSize);
            break;
        case "group_all":
        case "group_cancel_all":
        case "group_list_expand":
            params.put("gid", gid);
            params.put("group_size", groupSize);
            break;
        case "group_expand":
            params.put("group_size", groupSize);
        }
        // group_list_expand is the only event timed with the list timestamps.
        if ("group_list_expand".equals(eventName2)) {
            params.put("start", listStartTime);
            params.put("end", listEndTime);
        } else {
            params.put("start", startTime);
            params.put("end", endTime);
        }
        return params;
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        // Written after the base preparation, so these puts replace any values it set for the same
        // keys.
        headObject.put("action", "common_event");
        bodyObject.put("event", eventName2);
    }

    public void reportEvent(final String eventName) {
        // With entrance 0 (the field default) or negative, the call does nothing, so setEntrance
        // or setEntranceFrom must run first.
        if (entrance > 0) {
            this.eventName2 = eventName;
            ReportManager.getInstance().reportLog(this);
            // content is reset after each submission because the same instance is reused for the
            // next event.
            content = null;
        }
    }

    public void setEntrance(final int entrance) {
        this.entrance = entrance;
    }

    public void setGid(final long gid) {
        this.gid = gid;
    }

    public void setGroupSize(final int groupSize) {
        this.groupSize = groupSize;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public void setSearchText(final String searchText) {
        this.searchText = searchText;
    }

    public void setResultSize(final int resultSize) {
        this.resultSize = resultSize;
    }

    public void setListStartTime(final long listStartTime) {
        this.listStartTime = listStartTime;
    }

    public void setListEndTime(final long listEndTime) {
        this.listEndTime = listEndTime;
    }

    /**
     * Only these two strings change entrance; any other value, null included, leaves the previous
     * entrance in place.
     */
    public void setEntranceFrom(String from) {
        if ("start_from_create_group".equals(from)) {
            entrance = ENTRANCE_1;
        } else if ("start_from_work_flow_conf".equals(from)) {
            entrance = ENTRANCE_2;
        }
    }

    public ContactSelectReport() {
        // The action name is empty here; prepareContent writes the action and event instead.
        super("", NetManager.getInstance().nextLogId());
    }

    public void reset() {
        // Drops the shared instance, so the next getInstance starts with all fields at defaults;
        // the object this is called on keeps its values.
        INSTANCE = null;
    }
}

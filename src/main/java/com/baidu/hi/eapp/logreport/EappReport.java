/*
 * Builds one workbench "business_report" log entry. Each constructor sets the type and the fields
 * that type reads, then calls buildReport, which writes the action header, calls prepareContent,
 * picks a report_key and param values by type, and stores param in the body. The body is built
 * once at construction, so changing fields afterwards has no effect unless buildReport runs again.
 */
package com.baidu.hi.eapp.logreport;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

import app.entity.EappDetail;

/**
 * 工作台上报日志统一类
 */
public class EappReport extends LocalLog {

    public static final String TAG = "EappReposr";

    public static final String BUSINESS_REPORT_ACTION = "business_report";

    /**
     * Selects the buildReport case; values are the int constants of this class.
     */
    public final int type;

    /**
     * 工作台入口
     */
    public static final int ENTRY_CLICK = 1;

    /**
     * 被点击的APP
     */
    public EappDetail app;

    /**
     * 入口进来时间戳
     */
    public long entryTime;

    /**
     * 入口类型
     */
    public int entry;

    /**
     * app类型
     */
    public int appType;

    /**
     * app列表点击Item
     */
    public static final int APP_CLICK = 2;

    /**
     * APP管理入口, entry为0
     */
    public static final int MGMT_ENTRY_ZERO = 3;

    /**
     * APP管理入口, entry为1
     */
    public static final int MGMT_ENTRY_ONE = 4;

    /**
     * APP管理入口, entry为2
     */
    public static final int MGMT_ENTRY_TWO = 5;

    /**
     * APP添加 entry值为1
     */
    public static final int ADD_ENTRY_ONE = 6;

    /**
     * APP添加 entry值为2
     */
    public static final int ADD_ENTRY_TWO = 7;

    /**
     * 搜索入口
     */
    public int searchEntry;

    /**
     * APP搜索
     */
    public static final int SEARCH_CLICK = 8;

    /**
     * APP搜索成功
     */
    public static final int SEARCH_SUCCESS = 9;

    /**
     * APP搜索失败
     * keyword:搜索关键字
     */
    public static final int SEARCH_FAIL = 10;

    /**
     * 搜索第几页
     */
    public static final int SEARCH_PAGE = 11;

    /**
     * APP管理操作, opt依次为1-5
     */
    public static final int MGMT_OPT_ONE = 12;

    /**
     * MGMT_OPT_TWO to MGMT_OPT_FIVE become opt 2 to 5 in buildReport.
     */
    public static final int MGMT_OPT_TWO = 13;

    public static final int MGMT_OPT_THREE = 14;

    public static final int MGMT_OPT_FOUR = 15;

    public static final int MGMT_OPT_FIVE = 16;

    /**
     * 详情, entry依次为1-2
     */
    public static final int DETAIL_ENTRY_ONE = 17;

    /**
     * Becomes entry 2 in the app_center_detail report.
     */
    public static final int DETAIL_ENTRY_TWO = 18;

    /**
     * APP全部列表点击
     */
    public static final int ALL_LIST_CLICK = 19;

    /**
     * 搜索关键字
     */
    public String keyword;

    /**
     * 搜索页数
     */
    public int sePage;

    /**
     * Final, and called from every constructor; an APP_CLICK without an app makes the constructor
     * throw IllegalArgumentException.
     */
    public final void buildReport() {
        headObject.put("action", BUSINESS_REPORT_ACTION);
        JSONObject param = new JSONObject();

        super.prepareContent();
        switch (this.type) {
            case ENTRY_CLICK:
                bodyObject.put("report_key", "app_center_entry");
                // Fixed value; the instance's entry field is used only by APP_CLICK.
                param.put("entry", 0);
                break;
            case APP_CLICK:
                // Only the five-argument constructor sets app, so APP_CLICK must be built with it.
                if (app == null) {
                    throw new IllegalArgumentException("argument error");
                }
                bodyObject.put("report_key", "app_center_app_click");
                param.put("app_id", app.getAgentId());
                param.put("app_name", app.getName());
                param.put("entry_tm", entryTime);
                param.put("type", appType);
                param.put("entry", entry);
                break;
            case MGMT_ENTRY_ZERO:
                bodyObject.put("report_key", "app_center_mgmt_entry");
                param.put("entry", 0);
                break;
            case MGMT_ENTRY_ONE:
                bodyObject.put("report_key", "app_center_mgmt_entry");
                param.put("entry", 1);
                break;
            case MGMT_ENTRY_TWO:
                bodyObject.put("report_key", "app_center_mgmt_entry");
                param.put("entry", 2);
                break;
            case ADD_ENTRY_ONE:
                bodyObject.put("report_key", "app_center_add");
                param.put("click", 1);
                param.put("entry", 1);
                break;
            case ADD_ENTRY_TWO:
                bodyObject.put("report_key", "app_center_add");
                param.put("click", 1);
                param.put("entry", 2);
                break;
            case SEARCH_CLICK:
                bodyObject.put("report_key", "app_center_search");
                param.put("click", 1);
                // Set only by the (int, int) constructor; 0 otherwise.
                param.put("entry", searchEntry);
                break;
            case SEARCH_SUCCESS:
                bodyObject.put("report_key", "app_center_search");
                param.put("is_success", 1);
                // Set only by the (int, String) constructor; null otherwise.
                param.put("kw", keyword);
                break;
            case SEARCH_FAIL:
                bodyObject.put("report_key", "app_center_search");
                param.put("is_success", 0);
                param.put("kw", keyword);
                break;
            case SEARCH_PAGE:
                bodyObject.put("report_key", "app_center_search");
                // Set only by the three-argument constructor; 0 otherwise.
                param.put("se_p", sePage);
                break;
            case MGMT_OPT_ONE:
                bodyObject.put("report_key", "app_center_mgmt_opt");
                param.put("opt", 1);
                break;
            case MGMT_OPT_TWO:
                bodyObject.put("report_key", "app_center_mgmt_opt");
                param.put("opt", 2);
                break;
            case MGMT_OPT_THREE:
                bodyObject.put("report_key", "app_center_mgmt_opt");
                param.put("opt", 3);
                break;
            case MGMT_OPT_FOUR:
                bodyObject.put("report_key", "app_center_mgmt_opt");
                param.put("opt", 4);
                break;
            case MGMT_OPT_FIVE:
                bodyObject.put("report_key", "app_center_mgmt_opt");
                param.put("opt", 5);
                break;
            case DETAIL_ENTRY_ONE:
                bodyObject.put("report_key", "app_center_detail");
                param.put("entry", 1);
                break;
            case DETAIL_ENTRY_TWO:
                bodyObject.put("report_key", "app_center_detail");
                param.put("entry", 2);
                break;
            case ALL_LIST_CLICK:
                bodyObject.put("report_key", "app_center_all_list");
                param.put("click", 1);
                break;
            // An unknown type writes no report_key, but an empty param object is still stored.
            default:
                break;
        }
        // Param is nested as a JSON object inside the body.
        bodyObject.put("param", param);
    }

    /**
     * Meant for APP_CLICK, whose case reads all five values.
     */
    public EappReport(int type, EappDetail app, long entryTime, int entry,
                      int appType) {
        this.type = type;
        this.app = app;
        this.entryTime = entryTime;
        this.entry = entry;
        this.appType = appType;

        buildReport();
    }

    public EappReport(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;

        buildReport();
    }

    // 布尔参数仅用于区分重载
    public EappReport(int type, int sePage, boolean b) {
        // Used for SEARCH_PAGE, whose case reads sePage.
        this.type = type;
        this.sePage = sePage;

        buildReport();
    }

    /**
     * Used for SEARCH_CLICK, whose case reads searchEntry.
     */
    public EappReport(int type, int searchEntry) {
        this.type = type;
        this.searchEntry = searchEntry;

        buildReport();
    }

    /**
     * For types whose parameters are fixed in buildReport.
     */
    public EappReport(int type) {
        this.type = type;

        buildReport();
    }

    @Override
    public String toString() {
        // Shows the already built head and body, not the individual fields.
        return "EappReport{" +
                "TAG='" + TAG + '\'' +
                ", headObject=" + headObject +
                ", bodyObject=" + bodyObject +
                '}';
    }
}

/*
 * Sends home-screen and navigation events, keyed by private event ids, either through
 * SoBigDataReport's static helpers or through new SoBigDataReport instances. Most methods are
 * one-line forwards. reportTabClick is the one with logic: it sends the tab string as a search
 * key, then a module number chosen from the tab name. The MODULE, TAB, LEVEL and SECTION constants
 * are values for callers to pass; no method in this class reads them.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;

/**
 * ClientFramework的结构化数据上报
 *
 */
public class ClientFrameworkReport extends SoBigDataReport{
    /**
     * 结构化功能模块：page
     */
    private static final String INDEX_PAGE_VIEW  = "10008.1.3"; // 首页曝光

    /**
     * 引导界面功能模块
     */
    private static final String EVENT_ID_MODULE  = "10008.1.1";
    public static final int MODULE_5 = 5;
    public static final int MODULE_6 = 6;
    public static final int MODULE_7 = 7;
    public static final int MODULE_8 = 8;
    public static final int MODULE_15 = 15;
    public static final int MODULE_16 = 16;
    public static final int MODULE_17 = 17;
    public static final int MODULE_18 = 18;
    public static final int MODULE_24 = 24;

    /**
     * 主页tab页
     */
    public static final int TAB_MESSAGE = 1;//消息
    public static final int TAB_WORKBENCH = 2; // 工作台
    public static final int TAB_DOCUMENT = 3; // 文档
    public static final int TAB_SCHEDULE = 5; // 日程
    public static final int TAB_KNOWLEDGE = 6; // 知识库

    /**
     * tab点击level
     */
    private static final String EVENT_ID_TAB_LEVEL  ="10008.1.4";
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    /**
     * 搜索关键字
     */
    private static final String EVENT_ID_SEARCH_KEY  = "10008.1.16";

    /**
     * 工作台高效办公点击
     */
    public static final int SECTION_PRODUCT_DEV = 1;//产品研发
    public static final int SECTION_NOTICE = 2;//重要通知
    public static final int SECTION_HR_FINANCE = 3;//人事财务
    public static final int SECTION_INDUSTRY_NEWS = 4;//行业资讯

    /**
     * 首页面index中的list顺序
     */
    private static final String EVENT_ID_INDEX_LIST  = "10008.1.19";

    public static void reportPageView(final int uid) {
        reportName(INDEX_PAGE_VIEW, uid);
    }

    public static void reportModule(final int uid) {
        SoBigDataReport.reportName(EVENT_ID_MODULE, uid);
    }

    /**
     * reportSearchKey(s) always runs first, then a module report follows only for the listed
     * names. For example, "meeting" also sends module 5, while an unlisted name such as "contacts"
     * sends only the search-key event. Switching on a String needs s to be non-null.
     */
    public static void reportTabClick(String s){
        ClientFrameworkReport.reportSearchKey(s);
        switch (s){
            case "dashboard":
                ClientFrameworkReport.reportModule(16);
                break;
            case "document":
                ClientFrameworkReport.reportModule(4);
                break;
            case "meeting":
                ClientFrameworkReport.reportModule(5);
                break;
            case "message":
                ClientFrameworkReport.reportModule(2);
                break;
            case "workbench":
                ClientFrameworkReport.reportModule(3);
                break;
            case "knowledge":
                ClientFrameworkReport.reportModule(6);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the raw string to reportEvent without any event id from this class.
     */
    public static void reportString(String str){
        SoBigDataReport.reportEvent(str);
    }

    /**
     * String.valueOf turns a null key into the text "null" rather than leaving the key out.
     */
    public static void reportSearchKey(String key){
        JSONObject params = new JSONObject();
        params.put("key", String.valueOf(key));
        new SoBigDataReport(EVENT_ID_SEARCH_KEY, params).send();
    }

    /**
     * The index string is sent as given under "indexList", with no conversion.
     */
    public static void reportIndexList(String index){
        JSONObject params = new JSONObject();
        params.put("indexList", index);
        new SoBigDataReport(EVENT_ID_INDEX_LIST, params).send();
    }

    /**
     * Toolbar entry clicked (1 online push settings, 2 calendar, 3 todo list); no event id exists,
     * so it is keyed by the method's name.
     */
    public static void reportToolbarClick(final int entry) {
        SoBigDataReport.reportName("reportToolbarClick", entry);
    }

    /**
     * Sends uid under EVENT_ID_TAB_LEVEL, the tab-click level id.
     */
    public static void reportStat(final int uid) {
        SoBigDataReport.reportName(EVENT_ID_TAB_LEVEL, uid);
    }

    /**
     * Only builds an instance keyed by uniqueKey; the static methods above create SoBigDataReport
     * objects, not this class.
     */
    public ClientFrameworkReport(String uniqueKey) {
        super(uniqueKey);
    }
}

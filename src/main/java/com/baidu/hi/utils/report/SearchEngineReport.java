/*
 * Sends one client search event with log type 23. The caller fills the public fields directly or
 * through the setters, then report passes the object to ReportManager.reportLog. prepareContent
 * copies the five fields into the body under snake_case keys; department goes out as my_department
 * and candidates as candidate.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ReportManager;

public class SearchEngineReport extends LocalLog {

    public static final String TYPE = "client_search_engine";

    public String searchId;
    public String queryId;
    public String query;
    public String department;
    public JSONArray candidates;

    public SearchEngineReport() {
        setLogType(23);
    }

    @Override
    public void prepareContent() {
        // The action is written into the head before the base preparation runs, while the body
        // fields are added after it.
        headObject.put("action", TYPE);
        super.prepareContent();
        bodyObject.put("search_id", searchId);
        bodyObject.put("query_id", queryId);
        bodyObject.put("query", query);
        bodyObject.put("my_department", department);
        bodyObject.put("candidate", candidates);
    }

    public JSONArray getCandidates() {
        return candidates;
    }

    public String getDepartment() {
        return department;
    }

    public String getQuery() {
        return query;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setCandidates(JSONArray candidates) {
        this.candidates = candidates;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}

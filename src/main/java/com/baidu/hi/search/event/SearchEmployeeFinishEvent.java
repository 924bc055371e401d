package com.baidu.hi.search.event;

import android.util.SparseArray;
import com.baidu.hi.BaseEvent;
import java.util.HashMap;

/**
 * The end of a colleague search: code 0 when it succeeded, the query, the page and total, the results,
 * and the text to show when it failed (toastMsgId).
 */
public class SearchEmployeeFinishEvent extends BaseEvent {
    private int code;
    private String query;
    private int page;
    private int total;
    private SparseArray<HashMap<String, String>> result;
    private int toastMsgId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public SparseArray<HashMap<String, String>> getResult() {
        return result;
    }

    public void setResult(SparseArray<HashMap<String, String>> result) {
        this.result = result;
    }

    public int getToastMsgId() {
        return toastMsgId;
    }

    public void setToastMsgId(int toastMsgId) {
        this.toastMsgId = toastMsgId;
    }
}

/*
 * Builds a log record for a search result and uploads it as a one-element JSON array, with log
 * type 24, to the search server's /log/record path. submit creates and reports a record only when
 * recordId, query and userName are all non-null. Content is sent unchanged, with no encryption and
 * the string itself as the HTTP body. prepareContent does nothing. The parcel constructor restores
 * base-class state and reapplies the same logging setup.
 */
package com.baidu.hi.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.dns.ServerUrls;

public class SearchRealTimeRankReport extends LocalLog {

    /**
     * Lint checks that setType arguments are one of the three constants; source retention means
     * there is no runtime check.
     */
    @IntDef({TYPE_PRIMARY, TYPE_SECONDARY, TYPE_TERTIARY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;
    public static final int TYPE_TERTIARY = 2;

    public String recordId;
    public String query;
    @Nullable
    public String title;
    public int tab;
    public int floorNum;
    public int type;
    public String userName;

    public static void submit(String recordId, String query, String title, int tab, int floorNum, int type, String userName) {
        // If any required value is null, nothing is created or reported; title may still be null.
        if (recordId != null && query != null && userName != null) {
            SearchRealTimeRankReport report = new SearchRealTimeRankReport();
            report.setRecordId(recordId);
            report.setQuery(query);
            report.setTitle(title);
            report.setTab(tab);
            report.setFloorNum(floorNum);
            report.setType(type);
            report.setUserName(userName);
            ReportManager.getInstance().reportLog(report);
        }
    }

    public SearchRealTimeRankReport() {
        setupLogging();
    }

    /**
     * Final, so the call from both constructors cannot reach a subclass override; the address is
     * the current searchUrl followed by /log/record.
     */
    public final void setupLogging() {
        setLogType(24);
        setUploadAddress(ServerUrls.getInstance().searchUrl + "/log/record");
    }

    @Override
    public void prepareContent() {

    }

    @Override
    public String doEncryption(String content) {
        // No transformation, so the JSON is uploaded as plain text.
        return content;
    }

    @NonNull
    @Override
    public Object assembleHttpBody(String content) {
        // The HTTP body is the content string itself rather than a wrapped object.
        return content;
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        json.put("recordId", recordId);
        json.put("query", query);

        // title is left out when null or empty.
        if (!TextUtils.isEmpty(title)) {
            json.put("title", title);
        }

        json.put("tab", tab);
        json.put("floorNum", floorNum);

        // type is written only when non-zero, so a primary record carries no type key.
        if (type != TYPE_PRIMARY) {
            json.put("type", type);
        }

        // uid, corpId and ver come from fields inherited from LocalLog.
        json.put("uid", uid);
        json.put("userName", userName);

        json.put("corpId", corpId);
        json.put("from", 4);
        json.put("clientVersion", ver);
        // The timestamp is taken when content is built, not when submit was called.
        json.put("time", System.currentTimeMillis());

        JSONArray jsonArray = new JSONArray();

        // The single record is wrapped in an array, giving text of the form [{"recordId":...}].
        jsonArray.add(json);

        return jsonArray.toJSONString();
    }

    public SearchRealTimeRankReport(Parcel parcel) {
        // Base state is read first, then the log type and upload address are set again from
        // current server URLs.
        super(parcel);
        setupLogging();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    ///////////////////////////////////////////////////////////////////////////
    // setters
    ///////////////////////////////////////////////////////////////////////////


    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public void setUserName(@NonNull String userName) {
        this.userName = userName;
    }

    /**
     * Android uses this to rebuild instances through the parcel constructor.
     */
    public static final Parcelable.Creator<SearchRealTimeRankReport> CREATOR = new Parcelable.Creator<SearchRealTimeRankReport>() {
        @Override
        public SearchRealTimeRankReport createFromParcel(Parcel in) {
            return new SearchRealTimeRankReport(in);
        }

        @Override
        public SearchRealTimeRankReport[] newArray(int size) {
            return new SearchRealTimeRankReport[size];
        }
    };
}

/*
 * A mutable set of options for one search. Only the query is fixed, and it is set once by the
 * constructor. Every other option has a setter that returns this so calls can be chained, for
 * example new SearchRequest("abc").setPageSize(20).setSafeSearch(true). Without setters, pageSize
 * is 0, suffix, report, region and tags are null, forceRefresh, offline, cacheEnabled, safeSearch
 * and sortable are false, and enabled is true. No setter checks or changes its value.
 */
package app.search3;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.report.SearchEngineReport;

public class SearchRequest {
    /**
     * Final and set only by the constructor, with no null check.
     */
    public final String query;
    /**
     * No range check is made, so 0 stays the value unless setPageSize is called.
     */
    public int pageSize;
    @Nullable
    public String suffix;
    @Nullable
    public SearchEngineReport report = null;
    public String region = null;
    public String[] tags = null;
    public boolean forceRefresh;
    public boolean offline;
    public boolean cacheEnabled = false;
    public boolean safeSearch = false;
    /**
     * The only flag that starts out true.
     */
    public boolean enabled = true;
    public boolean sortable = false;

    public SearchRequest(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Nullable
    public String getSuffix() {
        return suffix;
    }

    @Nullable
    public SearchEngineReport getReport() {
        return report;
    }

    public String getRegion() {
        return region;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isSafeSearch() {
        return safeSearch;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSortable() {
        return sortable;
    }

    public SearchRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public SearchRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchRequest setSafeSearch(boolean safeSearch) {
        this.safeSearch = safeSearch;
        return this;
    }

    public SearchRequest setSuffix(@Nullable String suffix) {
        this.suffix = suffix;
        return this;
    }

    public SearchRequest setReport(@Nullable SearchEngineReport report) {
        this.report = report;
        return this;
    }

    public SearchRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SearchRequest setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public SearchRequest setRegion(String region) {
        this.region = region;
        return this;
    }

    /**
     * Stores the array itself, so later changes to it show through getTags.
     */
    public SearchRequest setTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Like the other setters, this returns the same object for chaining.
     */
    public SearchRequest setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public SearchRequest setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public boolean isOffline() {
        return offline;
    }
}

/*
 * Holds one saved search: id, title, URL, query parameters and timestamp. Parameters can be given
 * as a map or as a string that UrlParamParser.parse turns into a map, and getParamsString formats
 * them back through UrlParamParser.format. The constructors and setParams copy the incoming map,
 * while getParams hands out the stored map itself.
 */
package app.search3;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.UrlParamParser;

import java.util.HashMap;

public class SearchRecord {
    public long id;
    public String title;
    public String url;
    public HashMap<String, String> params;
    public long timestamp;

    /**
     * Leaves every field at its default, including a null params, until the setters fill them in.
     */
    public SearchRecord() {
    }

    /**
     * Copying the map keeps later changes to the caller's map out of this record.
     */
    public SearchRecord(long id, @NonNull String title, @NonNull String url, @NonNull HashMap<String, String> params, long timestamp) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.params = new HashMap<>(params);
        this.timestamp = timestamp;
    }

    /**
     * Parses the string and then takes the map constructor's copying path.
     */
    public SearchRecord(long id, @NonNull String title, @NonNull String url, @NonNull String paramsString, long timestamp) {
        this(id, title, url, UrlParamParser.parse(paramsString), timestamp);
    }

    /**
     * Returns the stored map itself, so edits through it change this record.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public String getParamsString() {
        return UrlParamParser.format(params);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Copies the map like the constructor does; a null map makes the HashMap copy constructor
     * throw NullPointerException.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

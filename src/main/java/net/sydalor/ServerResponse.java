/*
 * Response holder for a page of chat messages plus its paging, timing, URL and status metadata;
 * success means status 200 or 210.
 */
package net.sydalor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.message4.ChatMessageData;
import app.response.BaseResponse2;

public class ServerResponse extends BaseResponse2 {

    /**
     * Final and created once; addItems appends, so repeated calls accumulate entries, duplicates
     * included.
     */
    public final List<ChatMessageData> items = new ArrayList<>();
    public int pageIndex;
    public long startTime;
    public long endTime;
    public int statusCode;
    public String url;
    public int count;


    public void addItems(@NonNull List<ChatMessageData> items) {
        this.items.addAll(items);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns the live list, so changes by the caller show up in this response.
     */
    public List<ChatMessageData> getItems() {
        return items;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public boolean isSuccess(){
        // Any code other than 200 or 210, including other 2xx codes, counts as failure.
        return (statusCode == 200 || statusCode == 210);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

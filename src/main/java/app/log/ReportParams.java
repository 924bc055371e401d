/*
 * Mutable holder for one log report's content, timestamp, tag, target URL, per-event counts, app
 * name and version, status code, retry count and an upload switch. Every field is public and also
 * has a plain getter and setter, so both routes read and write the same value.
 */
package app.log;

import java.util.Map;

public class ReportParams {

	public String contentText;

	public long timestamp;

	public String logTag;

	public String remoteUrl;

	public Map<String, Integer> eventCounts;

    public String appName;

    public String appVersion;

    /**
     * Counters start at 0 and uploadEnabled starts at false, while the object and map fields stay
     * null until set.
     */
    public int statusCode = 0;

    public int retryCount = 0;

    public boolean uploadEnabled;

    public String getContentText() {
        return contentText;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, Integer> getEventCounts() {
        return eventCounts;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLogTag() {
        return logTag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The map is stored by reference, so later changes made by the caller show through
     * getEventCounts.
     */
    public void setEventCounts(Map<String, Integer> eventCounts) {
        this.eventCounts = eventCounts;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}

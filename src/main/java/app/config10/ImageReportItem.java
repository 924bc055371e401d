/*
 * Holds the mutable fields of one image transfer report so they can be reset, copied and printed
 * as a unit. getReportType chooses the report category from isValidForOperation, so the value left
 * in direction decides between trace and alarm. The extras map is created on the first putExtra
 * and stays null until then. clone gives the copy its own extras map, so later putExtra calls on
 * the copy or the source do not reach the other, although the stored values themselves are shared.
 */
package app.config10;

import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import app.image5.ImageTask;

/**
 * Fields of one image transfer report (see ImageReport.prepareContent for the keys they are sent
 * under): direction is the return code (-1 while none was recorded), scene the result detail,
 * channel the picture type (-1 while the report was not filled), startTime the chat id, duration
 * the picture size, contentLength the time cost, errorMessage the relay server, size the progress.
 */
public class ImageReportItem implements Cloneable {

    /**
     * Starts at -1, and resetFields restores -1, so a new or reset item reports as "pic_alarm"
     * until it is set to 0.
     */
    private int direction = -1;
    private int scene;
    private String operation;
    private String imageUrl;
    /**
     * Starts at -1, which resetFields restores, unlike the other int fields, which go back to 0.
     */
    private int channel = -1;
    private int cacheState;
    private long startTime;
    private long duration;
    private long contentLength;
    private String errorMessage;
    private int status;
    private boolean finishedFlag;
    private long size;
    private boolean reused;
    private int errorType;
    private int errorCode;
    private int state;
    private boolean closed;
    private long totalSize;
    private long waitTime;
    /**
     * Stays null until putExtra runs, so callers of getExtras must handle null.
     */
    private HashMap<String, Object> extras;

    /**
     * Returns the task's type unchanged; a null task throws NullPointerException.
     */
    public static int mapTaskType(ImageTask task) {
        return task.type;
    }

    /**
     * Puts every field back to its initializer value so a reused item looks like a new one; any
     * field added to the class needs a matching line here or it carries over between reports.
     */
    public void resetFields() {
        direction = -1;
        scene = 0;
        operation = null;
        imageUrl = null;
        channel = -1;
        cacheState = 0;
        startTime = 0;
        duration = 0;
        contentLength = 0;
        errorMessage = null;
        status = 0;
        finishedFlag = false;
        size = 0;
        reused = false;
        errorType = 0;
        errorCode = 0;
        state = 0;
        closed = false;
        totalSize = 0;
        waitTime = 0;
        extras = null;
    }

    /**
     * Example: direction 0 gives "pic_trace"; direction -1, the default, or any other code such as
     * 5 gives "pic_alarm".
     */
    public String getReportType() {
        return isValidForOperation() ? "pic_trace" : "pic_alarm";
    }

    /**
     * A transfer that ended with return code 0.
     */
    public boolean isValidForOperation() {
        return direction == 0;
    }

    /**
     * Creates the map on first use; putting a key again replaces its earlier value.
     */
    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, or null when nothing was ever put.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * super.clone copies the primitive fields and the String references. Only extras gets a new
     * HashMap, which holds the same value objects.
     */
    @Override
    public ImageReportItem clone() {
        try {
            ImageReportItem copy = (ImageReportItem) super.clone();
            if (extras != null) {
                copy.extras = new HashMap<>(extras);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            LogUtil.e("ImageReportItem", "", e);
            return null;
        }
    }

    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public int getScene() { return scene; }
    public void setScene(int scene) { this.scene = scene; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public int getCacheState() { return cacheState; }
    public void setCacheState(int cacheState) { this.cacheState = cacheState; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getContentLength() { return contentLength; }
    public void setContentLength(long contentLength) { this.contentLength = contentLength; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /**
     * getFinishedFlag and isFinished both read the same field.
     */
    public boolean getFinishedFlag() { return finishedFlag; }
    public void setFinishedFlag(boolean finishedFlag) { this.finishedFlag = finishedFlag; }
    public boolean isFinished() { return finishedFlag; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public boolean isReused() { return reused; }
    public void setReused(boolean reused) { this.reused = reused; }
    public int getErrorType() { return errorType; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public void setState(int state) { this.state = state; }
    public void setClosed(boolean closed) { this.closed = closed; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public long getWaitTime() { return waitTime; }
    public void setWaitTime(long waitTime) { this.waitTime = waitTime; }

    /**
     * Prints extras through HashMap.toString, or "null" when no extra was put. status,
     * finishedFlag, size, reused, the error fields and waitTime are not included.
     */
    @Override
    public String toString() {
        return "ImageReportItem{retcode=" + direction + ", detail=" + scene + ", op=" + operation + ", pic=" + imageUrl
                + ", type=" + channel + ", chatType=" + cacheState + ", chatId=" + startTime + ", picSize=" + duration
                + ", cost=" + contentLength + ", relay=" + errorMessage + ", state=" + state + ", closed=" + closed
                + ", total=" + totalSize + ", extras=" + extras + '}';
    }
}

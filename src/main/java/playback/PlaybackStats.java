/*
 * Collects reporting data for one playback. It records pause and resume changes as "flag:millis"
 * strings, buffering events as JSON objects, and the last error. Stop and error codes are mapped
 * from player values. reset clears only the buffered events and the error info; the state history,
 * codes and timestamps remain.
 */
package playback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.videolive.constant.LiveConstant;

import java.util.ArrayList;
import java.util.List;

public class PlaybackStats {
    public String liveStatus = "prepare_live";
    public int errorCode = 0;
    public int stopCode;
    public int stopReason;
    public long startTimestamp;
    public long endTimestamp;
    public int resultCode;

    public boolean paused = false;
    public final List<String> stateChanges = new ArrayList<>();
    public final JSONArray bufferEvents = new JSONArray();

    /**
     * Declared volatile so that the new object reset assigns is seen by other threads; recordError
     * writes into whichever object is current.
     */
    public volatile JSONObject errorInfo = new JSONObject();
    public int errorCount;
    public boolean enabled = true;
    /** The first status report of a playback goes out at once, later ones on a timer. */
    public boolean firstReport = true;

    /**
     * A call with the state already held is ignored, so only changes are logged. For example,
     * pausing at 5000 ms after playing adds "1:5000".
     */
    public void recordPlayState(boolean pause) {
        if (paused == pause) {
            return;
        }

        stateChanges.add((pause ? "1:" : "0:") + System.currentTimeMillis());
        paused = pause;
    }

    public void recordBuffering(long start, long end, int width, int height, long bitrate, float fps) {
        JSONObject obj = new JSONObject();
        obj.put("startBufferTime", start);
        obj.put("endBufferTime", end);
        // The bitrate is divided by 1000 with integer division, so 1,499,999 becomes 1499.
        obj.put("bufferDuration", end - start);
        obj.put("Bitrate", bitrate / 1000);
        obj.put("FPS", fps);
        obj.put("frame_width", width);
        obj.put("frame_height", height);
        bufferEvents.add(obj);
    }

    public void recordError(int errorCode, String errorName) {
        this.errorInfo.put("errorCode", errorCode);
        this.errorInfo.put("errorName", errorName);
    }

    public void reset() {
        bufferEvents.clear();
        errorInfo = new JSONObject();
    }

    /**
     * Reasons 0 to 3 map to 0, 181, 180 and 111 for someone else's live, and to 2, 3, 4 and 5 for
     * the user's own. Any other reason leaves stopCode unchanged.
     */
    public void mapStopReason(@LiveConstant.LIVE_STOP_REASON int reason, boolean isMyLive) {
        if (!isMyLive) {
            if (reason == 0) {
                stopCode = 0;
            } else if (reason == 1) {
                stopCode = 181;
            } else if (reason == 2) {
                stopCode = 180;
            } else if (reason == 3) {
                stopCode = 111;
            }
        } else {
            if (reason == 0) {
                stopCode = 2;
            } else if (reason == 1) {
                stopCode = 3;
            } else if (reason == 2) {
                stopCode = 4;
            } else if (reason == 3) {
                stopCode = 5;
            }
        }
    }

    /**
     * 1000 and 1001 both give 101, 1005 gives 111, and every other value gives 150.
     */
    public void mapErrorCode(int sdkError) {
        if (sdkError == 1001 || sdkError == 1000) {
            errorCode = 101;
        } else if (sdkError == 1005) {
            errorCode = 111;
        } else {
            errorCode = 150;
        }
    }

}

/*
 * Mutable record of one image load, in which listeners store ids, the request, the result or
 * error, prefetch and visibility flags, and a millisecond time for each event. Every time starts
 * at -1 and every reference at null. reset() puts all fields back to those starting values, so one
 * record can be reused for the next load.
 */
package imageinfo;

import com.facebook.fresco.ui.common.DimensionsInfo;
import com.facebook.fresco.ui.common.ImageLoadStatus;
import com.facebook.imagepipeline.request.ImageRequest;

import javax.annotation.Nullable;

import app.config10.ImageResult;

/**
 * The timings and state of one image load, filled by the controller and pipeline listeners. Times
 * are in the listeners' clock (ms); -1 means the event has not happened. The status is the last
 * one an ImageStatusReporter recorded.
 */
public class ImageRequestInfo {
    public ImageLoadStatus status = ImageLoadStatus.UNKNOWN;
    @Nullable public String controllerId;
    @Nullable public String requestId;
    @Nullable public ImageRequest imageRequest;
    @Nullable public Object callerContext;
    /**
     * imageResult and error are independent fields; setting one does not clear the other.
     */
    @Nullable public ImageResult imageResult;
    @Nullable public Throwable error;
    /**
     * extras holds a DimensionsInfo, not a general map.
     */
    @Nullable public DimensionsInfo extras;
    public boolean prefetch;
    /**
     * The visible flag is set only by setVisibleFlag, and visibleTime and invisibleTime are set
     * separately by their own setters.
     */
    public boolean visible;

    /**
     * The setters store values as given, with no check of order between events, so a reader
     * comparing two times should first check that neither is still -1.
     */
    public long timestamp = -1;
    public long submitTime = -1;
    public long intermediateTime = -1;
    public long finalTime = -1;
    public long failureTime = -1;
    public long cancelTime = -1;
    public long completionTime = -1;
    public long drawTime = -1;
    public long visibleTime = -1;
    public long invisibleTime = -1;

    /**
     * Clears everything back to the state of a new record.
     */
    public void reset() {
        // Each line here mirrors a declaration above. A field added to the class must also be
        // cleared here, or its value carries over into the next reuse.
        status = ImageLoadStatus.UNKNOWN;
        controllerId = null;
        requestId = null;
        imageRequest = null;
        callerContext = null;
        imageResult = null;
        error = null;
        extras = null;
        prefetch = false;
        visible = false;
        timestamp = -1;
        submitTime = -1;
        intermediateTime = -1;
        finalTime = -1;
        failureTime = -1;
        cancelTime = -1;
        completionTime = -1;
        drawTime = -1;
        visibleTime = -1;
        invisibleTime = -1;
    }

    public ImageLoadStatus getStatus() {
        return status;
    }

    public void setStatus(ImageLoadStatus status) {
        this.status = status;
    }

    public void setControllerId(@Nullable String controllerId) {
        this.controllerId = controllerId;
    }

    public void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }

    public void setImageRequest(@Nullable ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public void setCallerContext(@Nullable Object callerContext) {
        this.callerContext = callerContext;
    }

    public void setImageResult(@Nullable ImageResult imageResult) {
        this.imageResult = imageResult;
    }

    public void setError(@Nullable Throwable error) {
        this.error = error;
    }

    public void setExtras(@Nullable DimensionsInfo extras) {
        this.extras = extras;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public void setVisibleFlag(boolean visible) {
        this.visible = visible;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setSubmitTime(long time) {
        submitTime = time;
    }

    public void setIntermediateTime(long time) {
        intermediateTime = time;
    }

    public void setFinalTime(long time) {
        finalTime = time;
    }

    public void setFailureTime(long time) {
        failureTime = time;
    }

    public void setCancelTime(long time) {
        cancelTime = time;
    }

    public void setCompletionTime(long time) {
        completionTime = time;
    }

    public void setDrawTime(long time) {
        drawTime = time;
    }

    public void setVisibleTime(long time) {
        visibleTime = time;
    }

    public void setInvisibleTime(long time) {
        invisibleTime = time;
    }
}

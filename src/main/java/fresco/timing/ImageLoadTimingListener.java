/*
 * Turns Fresco controller callbacks for one image into timing records and status reports. Each
 * callback reads the injected clock once, writes that time and the controller id into the shared
 * ImageRequestInfo, then passes the info with a load status to the reporter. onSubmit resets the
 * info and marks the image visible, while onFailure and onRelease mark it invisible. Visibility
 * changes go through reportVisibility, apart from the load-status reports.
 */
package fresco.timing;

import android.graphics.drawable.Animatable;

import androidx.annotation.VisibleForTesting;

import app.clock.MillisSource;

import imageinfo.ImageRequestInfo;

import reporting.ImageStatusReporter;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.ui.common.DimensionsInfo;
import com.facebook.fresco.ui.common.ImageLoadStatus;
import com.facebook.fresco.ui.common.OnDrawControllerListener;
import com.facebook.fresco.ui.common.VisibilityState;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

import app.config10.ImageResult;

/**
 * Records image load timings and visibility changes and reports them.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageLoadTimingListener
        extends BaseControllerListener<ImageResult>
        implements OnDrawControllerListener<ImageResult> {

    public final MillisSource clock;
    /**
     * Written by every callback here and passed to the reporter each time.
     */
    public final ImageRequestInfo timings;

    public final ImageStatusReporter reporter;

    public ImageLoadTimingListener(MillisSource clock,
                                   ImageRequestInfo timings,
                                   ImageStatusReporter reporter) {
        this.clock = clock;
        this.timings = timings;
        this.reporter = reporter;
    }


    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageResult imageInfo) {
        long time = clock.now();
        timings.setIntermediateTime(time);
        timings.setControllerId(id);
        timings.setImageResult(imageInfo);
        reporter.report(timings, ImageLoadStatus.INTERMEDIATE_AVAILABLE);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageResult imageInfo, @Nullable Animatable anim) {
        // One clock reading serves as both the final time and the info's timestamp.
        long time = clock.now();
        timings.setFinalTime(time);
        timings.setTimestamp(time);
        timings.setControllerId(id);
        timings.setImageResult(imageInfo);
        reporter.report(timings, ImageLoadStatus.SUCCESS);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        long time = clock.now();
        timings.setFailureTime(time);
        timings.setControllerId(id);
        timings.setError(throwable);
        reporter.report(timings, ImageLoadStatus.ERROR);
        // A failed load is also reported as invisible, at the same time as the failure.
        setInvisible(time);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

        long time = clock.now();
        // Clears values left in this shared info by an earlier request before the new submit time
        // is written.
        timings.reset();

        timings.setSubmitTime(time);
        timings.setControllerId(id);
        timings.setCallerContext(callerContext);
        reporter.report(timings, ImageLoadStatus.REQUESTED);
        setVisible(time);
    }

    @VisibleForTesting
    public void setVisible(long time) {
        timings.setVisibleFlag(true);
        timings.setVisibleTime(time);
        reporter.reportVisibility(timings, VisibilityState.VISIBLE);
    }

    @VisibleForTesting
    public final void setInvisible(long time) {
        timings.setVisibleFlag(false);
        timings.setInvisibleTime(time);
        reporter.reportVisibility(timings, VisibilityState.INVISIBLE);
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
        long time = clock.now();


        ImageLoadStatus status = timings.getStatus();
        // A release while the info's status is none of success, error or draw is reported as
        // CANCELED; in every case the image then becomes invisible.
        if (status != ImageLoadStatus.SUCCESS
                && status != ImageLoadStatus.ERROR
                && status != ImageLoadStatus.DRAW) {

            timings.setCancelTime(time);
            timings.setControllerId(id);
            reporter.report(timings, ImageLoadStatus.CANCELED);
        }
        setInvisible(time);
    }

    @Override
    public void onImageDrawn(String id, ImageResult imageInfo, DimensionsInfo extras) {

        // Draw reports change neither visibility nor the controller id.
        timings.setDrawTime(clock.now());
        timings.setExtras(extras);
        reporter.report(timings, ImageLoadStatus.DRAW);
    }
}

/*
 * Records image-pipeline request events into an ImageRequestInfo using the injected clock, without
 * reporting anything. Start, failure and cancellation each overwrite the info's timestamp with the
 * current time, while success writes a separate completion time. Every callback records the
 * request id, and all except cancellation also record the request and the prefetch flag.
 */
package fresco.timing;

import app.clock.MillisSource;

import imageinfo.ImageRequestInfo;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import request.AbstractRequestListener;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ProducerTimingListener extends AbstractRequestListener {


    public final MillisSource clock;
    public final ImageRequestInfo timings;

    public ProducerTimingListener(MillisSource clock, ImageRequestInfo timings) {
        this.clock = clock;
        this.timings = timings;
    }

    @Override
    public void onRequestStart(ImageRequest request, String requestId, boolean isPrefetch) {

        timings.setTimestamp(clock.now());
        timings.setImageRequest(request);
        timings.setRequestId(requestId);
        timings.setPrefetch(isPrefetch);
    }

    @Override
    public void onRequestSuccess(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {

        // Success leaves the timestamp from onRequestStart in place and stores the completion time
        // alongside it.
        timings.setCompletionTime(clock.now());

        timings.setImageRequest(request);
        timings.setCallerContext(callerContext);
        timings.setRequestId(requestId);
        timings.setPrefetch(isPrefetch);

    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        // The superclass runs its failure handling before the failure time is stamped.
        super.onRequestFailure(request, requestId, throwable, isPrefetch);

        timings.setTimestamp(clock.now());

        timings.setImageRequest(request);
        timings.setRequestId(requestId);
        timings.setPrefetch(isPrefetch);

    }

    @Override
    public void onRequestCancellation(String requestId) {
        super.onRequestCancellation(requestId);

        timings.setTimestamp(clock.now());
        timings.setRequestId(requestId);
    }
}

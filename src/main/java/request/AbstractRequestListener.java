package request;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A pipeline request listener whose start hook has no caller context and whose success hook has
 * it: the context the pipeline gives at start is kept by request id until the request ends.
 */
public abstract class AbstractRequestListener extends BaseRequestListener {
    public final Map<String, Object> callerContexts = new ConcurrentHashMap<>();

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        if (callerContext != null) {
            callerContexts.put(requestId, callerContext);
        }
        onRequestStart(request, requestId, isPrefetch);
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        onRequestSuccess(request, callerContexts.remove(requestId), requestId, isPrefetch);
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        callerContexts.remove(requestId);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        callerContexts.remove(requestId);
    }

    public abstract void onRequestStart(ImageRequest request, String requestId, boolean isPrefetch);

    public abstract void onRequestSuccess(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch);
}

/*
 * Routes finished requests to subclass handlers. A response counts as success only when it is
 * non-null, carries data and reports success; anything else is turned into a failure. Either way
 * the call is removed from RegistryManager under the concrete subclass's class name.
 */
package app.license;

import app.callback.RequestCallback;
import app.http.CancellableCall;
import app.http.DbUtil;
import app.http.FileDownloadCallback;
import app.proxy.RegistryManager;

public abstract class ApiCallback<T> implements RequestCallback, FileDownloadCallback<T> {
    @Override
    public final void onResponse(final CancellableCall<T> call, final DbUtil<T> result) {
        if (result == null || result.getData() == null || !result.isSuccess()) {
            // A null result produces a Throwable with an empty message; otherwise the result's own
            // message is used.
            onFailure(call, new Throwable(result == null ? "" : result.getMessage()));
        } else {
            handleSuccess(call, result);
        }
        RegistryManager.getInstance().removeCallback(getClass().getName(), call);
    }

    @Override
    public final void onFailure(final CancellableCall<T> call, final Throwable t) {
        // Cancelled calls skip handleFailure but are still removed from the registry.
        if (!call.isCanceled()) {
            handleFailure(call, t);
        }
        RegistryManager.getInstance().removeCallback(getClass().getName(), call);
    }

    public abstract void handleFailure(final CancellableCall<T> call, final Throwable t);

    public abstract void handleSuccess(final CancellableCall<T> call, final DbUtil<T> result);

}

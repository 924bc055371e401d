package newhome;

import androidx.annotation.NonNull;

/** Lets the asker of a location cancel it: the client checks it before answering. */
public abstract class LocationCancelToken {
    public abstract boolean isCancellationRequested();

    @NonNull
    public abstract LocationCancelToken onCanceledRequested(@NonNull CancelListener listener);
}

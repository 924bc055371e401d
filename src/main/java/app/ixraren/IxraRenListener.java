package app.ixraren;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.logic.ixraren.IxraRen;

/**
 * Callbacks for one IxraRenRequest. data is the object the caller passed when fetching, handed
 * back as it was given.
 */
public interface IxraRenListener {
    void onSuccess(@NonNull IxraRen ixraRen, @NonNull IxraRenRequest request, @Nullable Object data);

    /**
     * progress is a percentage from 0 to 100.
     */
    void onProgress(@NonNull IxraRenRequest request, @IntRange(from = 0, to = 100) int progress, @Nullable Object data);

    void onFailure(@NonNull IxraRenRequest request, int statusCode, @Nullable Object data);
}

/*
 * Callback for conference data: loaded members with an in-call count and a maximum, server state
 * changes with an optional request, and failed requests.
 */
package app.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.multimedia.MultimediaRequest;
import app.multimedia.ServerResponse;

import com.baidu.hi.entity.Friend;

import java.util.List;

public interface ConfDataCallback {
    void onMembersLoaded(int inCalls, List<Friend> users, int maxCount);

    void onStateChanged(@NonNull ServerResponse serverResponse, @Nullable MultimediaRequest request);

    void onError(MultimediaRequest request);
}

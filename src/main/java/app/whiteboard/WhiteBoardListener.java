/*
 * Listener for whiteboard events, each annotated to be called on a worker thread. It covers start
 * and stop from the SDK with conference info, per-user updates, visibility changes and share
 * changes, all carrying a WhiteBoardShareEntity.
 */
package app.whiteboard;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConferenceInfo;

import whiteboard2.WhiteBoardShareEntity;

public interface WhiteBoardListener {
    @WorkerThread
    void onWhiteBoardStartFromSdk(WhiteBoardConferenceInfo whiteBoardConferenceInfo);

    @WorkerThread
    void onWhiteBoardStopFromSdk(WhiteBoardConferenceInfo info);

    @WorkerThread
    void onWhiteBoardUpdate(long userId, WhiteBoardShareEntity entity);

    @WorkerThread
    void onWhiteBoardVisibilityChanged(boolean isVisible, WhiteBoardShareEntity entity);

    @WorkerThread
    void onWhiteBoardShareChanged(@NonNull WhiteBoardShareEntity entity, boolean isShared);
}

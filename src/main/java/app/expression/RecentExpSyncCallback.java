/*
 * Cloud list callback that can start a sync and receive completed items on a worker thread.
 */
package app.expression;

import androidx.annotation.WorkerThread;

import java.util.List;

import cloud.CloudEntity;
import cloud.mitavel.CloudListCallback;

public interface RecentExpSyncCallback extends CloudListCallback {
    void startSync();

    @WorkerThread
    void onSyncComplete(List<CloudEntity> items);
}

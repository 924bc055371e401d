/*
 * Worker-thread contract for loading, clearing and saving a local list of cloud entities.
 */
package app.expression;

import androidx.annotation.WorkerThread;

import java.util.List;

import cloud.CloudEntity;

public interface RecentExpDataSource {
    @WorkerThread
    List<CloudEntity> loadLocal();

    @WorkerThread
    void clearLocal();

    @WorkerThread
    void saveLocal(List<CloudEntity> items);
}

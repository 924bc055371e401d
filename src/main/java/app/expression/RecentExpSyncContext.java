/*
 * Gives access to the sync callback, handling of sync status codes, the id store and the local
 * data source.
 */
package app.expression;

import com.baidu.hi.cloud.command.Command;

import java.util.List;

import cloud.CloudEntity;

public interface RecentExpSyncContext {

    RecentExpSyncCallback getSyncCallback();

    void handleSyncStatus(Command.StatusCode code, List<CloudEntity> items);

    RecentExpStore getRecentCache();

    RecentExpDataSource getDataSource();
}

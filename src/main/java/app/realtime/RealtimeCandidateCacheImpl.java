/*
 * Keeps one process-wide JSON string built from the stored cloud items of four search index list
 * types. refresh rebuilds the string from local items and then asks the channel to sync those
 * lists. After a successful sync, the channel rebuilds the singleton's string again, so getCache
 * returns the newest local snapshot.
 */
package app.realtime;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import cloud.CloudEntity;
import cloud.CloudResourceManager;

public class RealtimeCandidateCacheImpl implements RealtimeCandidateCache {

    public static final String TAG = "RealtimeCandidateCacheImpl";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile RealtimeCandidateCacheImpl instance;

    public final RealtimeCandidateChannel channel;
    
    /**
     * Null before the first build, when no items exist, or after a failed build.
     */
    public
    @Nullable String cachedJson;

    public RealtimeCandidateCacheImpl() {
        channel = new RealtimeCandidateChannelImpl();
    }

    public static RealtimeCandidateCacheImpl getInstance() {
        if (instance == null) {
            synchronized (RealtimeCandidateCacheImpl.class) {
                if (instance == null) {
                    instance = new RealtimeCandidateCacheImpl();
                }
            }
        }
        return instance;
    }

    @Override
    @WorkerThread
    public void rebuildCache() {
        List<CloudEntity> entities = CloudResourceManager.getInstance().getItemsOfTypes(
                Command.ListType.SEARCH_INDEX_KNOWLEDGE.getType(),
                Command.ListType.SEARCH_INDEX_RECENT_CONTACT.getType(),
                Command.ListType.SEARCH_INDEX_RECENT_PUBLIC.getType(),
                Command.ListType.SEARCH_INDEX_RECENT_EAPP.getType()
        );
        if (entities.isEmpty()) {
            cachedJson = null;
            return;
        } else {
            try {
                StringBuilder json = new StringBuilder();
                json.append("{\"data_list\":[");
                // Each non-empty data string is appended as is, so it must already be a JSON
                // value; for example, data {a}, an empty string and {b} give
                // {"data_list":[{a},{b}]}.
                for (CloudEntity entity : entities) {
                    String data = entity.getData();
                    if (!TextUtils.isEmpty(data)) {
                        json.append(data);
                        json.append(",");
                    }
                }
                // replace the trailing comma, if any, with the closing brackets
                if (json.charAt(json.length() - 1) == ',') {
                    json.replace(json.length() - 1, json.length(), "]}");
                } else {
                    // Reached when every item's data was empty, which gives {"data_list":[]}.
                    json.append("]}");
                }
                cachedJson = json.toString();
            } catch (Exception e) {
                cachedJson = null;
                LogUtil.e(TAG, "", e);
            }
        }
        LogUtil.d(TAG, "initCache->" + cachedJson);
    }

    @Override
    public void refresh() {
        rebuildCache();
        channel.subscribe();
    }

    @Override
    @Nullable
    public String getCache() {
        return cachedJson;
    }
}

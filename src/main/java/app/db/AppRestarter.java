/*
 * Keeps one web-view cache table per signed-in user, storing a cache entry per app so app pages
 * can be cached and pre-downloaded. `getInstance` hands out a per-user instance from the shared
 * instances map. `updateCache` turns app details into cache rows or deletions, using
 * `toContentValues` and `fromCursor` as the row mapping. Rows are written through `replaceAll` and
 * removed through `deleteByDomains`; `queryAll` reads them back.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.cache.CacheFileUtil;
import app.cache.CacheItem;
import app.entity.EappDetail;
import app.webcache.WebviewCacheManager;

public class AppRestarter extends BaseDao<CacheItem> {
    public static final String TABLE_NAME = "webview_cache";
    /**
     * Serves as the log tag and as the suffix of the per-user key in the instances map.
     */
    public static final String TAG62 = "WebCacheDBUtil";

    /**
     * Returns null when no user id is available or it is empty; otherwise it returns one shared
     * instance per user id.
     */
    public static AppRestarter getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        AppRestarter database = null;
        if (userId != null && !userId.isEmpty()) {
            // For a user id "42" the key is "42_WebCacheDBUtil", so each user gets their own
            // entry.
            String key = userId + "_" + TAG62;
            database = (AppRestarter) instances.get(key);
            if (database == null) {
                synchronized (AppRestarter.class) {
                    // Checked again under the class lock so that two threads racing past the first
                    // check do not both create and store an instance.
                    database = (AppRestarter) instances.get(key);
                    if (database == null) {
                        database = new AppRestarter(userId);
                        instances.put(key, database);
                    }
                }
            }
        }
        // Runs on both paths, so a null result for a missing user is handed to the logging helper
        // too.
        logNullDbUser(database, userId, TAG62);
        return database;
    }

    /**
     * Column order returned by getColumns; the names must match the keys used in toContentValues
     * and fromCursor.
     */
    public static final String[] COLUMNS = {"app_agent_id", "domain", "last_modifield", "access_frequency",
            "main_path", "type", "status", "exclude"};

    public AppRestarter(String userId) {
        super(userId);
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ContentValues toContentValues(CacheItem cacheItem) {
        ContentValues values = new ContentValues();
        values.put("app_agent_id", cacheItem.itemId);
        values.put("domain", cacheItem.key);
        values.put("last_modifield", cacheItem.lastAccess);
        values.put("access_frequency", cacheItem.size);
        values.put("main_path", cacheItem.etag);
        values.put("type", cacheItem.kind);
        values.put("status", cacheItem.priority);
        // The tag list is stored as JSON text and parsed back into a string list in fromCursor.
        values.put("exclude", JSON.toJSONString(cacheItem.tags));
        return values;
    }

    @Override
    public CacheItem fromCursor(Cursor cursor) {
        long app_agent_id = cursor.getLong(cursor.getColumnIndex("app_agent_id"));
        String domain = cursor.getString(cursor.getColumnIndex("domain"));
        long last_modified = cursor.getLong(cursor.getColumnIndex("last_modifield"));
        long access_frequency = cursor.getLong(cursor.getColumnIndex("access_frequency"));
        String mainPath = cursor.getString(cursor.getColumnIndex("main_path"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String exclude = cursor.getString(cursor.getColumnIndex("exclude"));
        return new CacheItem.Builder(app_agent_id, domain, last_modified, access_frequency, mainPath)
                .withHits(type).withLevel(status)
                .withTags((ArrayList<String>) JSON.parseArray(exclude, String.class)).build();
    }

    /**
     * Walks the details once, sorting them into entries to cache and hosts to drop. It skips any
     * detail whose description is null or does not parse to a JSON object.
     */
    public void updateCache(List<EappDetail> eappDetails) {
        List<CacheItem> cacheInfos = new ArrayList<>();
        List<String> deleteHosts = new ArrayList<>();
        for (EappDetail detail : eappDetails) {
            if (detail.getDescription() == null) {
                continue;
            }
            JSONObject descriptionJson = JSON.parseObject(detail.getDescription());
            if (descriptionJson == null) {
                continue;
            }
            // Comparing through Integer.valueOf(1).equals means a missing is_cache value counts as
            // not cached and takes the delete branch.
            if (Integer.valueOf(1).equals(descriptionJson.getInteger("is_cache"))) {
                try {
                    String domain = new URL(detail.getIntroduction()).getHost();
                    long agentId = detail.getAgentId();
                    String host = domain;
                    long itemId = agentId;
                    // Both install time and duration are multiplied by 1000, so a duration of 5 is
                    // stored as 5000, which reads as seconds turned into milliseconds.
                    long lastAccess = detail.getInstallTime() * 1000L;
                    long size = descriptionJson.getLong("duration") * 1000L;
                    String etag = detail.getIntroduction();
                    // exclude_url is read as a JSON array of strings and becomes the entry's tag
                    // list.
                    ArrayList<String> tags =
                            (ArrayList<String>) JSON.parseArray(descriptionJson.getString("exclude_url"), String.class);
                    cacheInfos.add(new CacheItem.Builder(itemId, host, lastAccess, size, etag)
                            .withTags(tags).build());
                } catch (MalformedURLException e) {
                    // A malformed introduction URL drops only this detail; the loop goes on with
                    // the rest.
                    LogUtil.e(TAG62, "", e);
                }
            } else {
                try {
                    // The host of the introduction URL is collected for deletion, and the app's
                    // cache directory (root dir plus agent id) is removed at once.
                    URL url = new URL(detail.getIntroduction());
                    deleteHosts.add(url.getHost());
                    WebviewCacheManager.getInstance().deleteRecursively(CacheFileUtil.ROOT_DIR + detail.getAgentId());
                } catch (MalformedURLException e) {
                    LogUtil.e(TAG62, "", e);
                }
            }
        }
        if (cacheInfos.size() > 0) {
            // Rows are stored first, then the same list is passed on to start pre-downloading.
            replaceAll(cacheInfos);
            WebviewCacheManager.getInstance().preDownloadEntries(cacheInfos);
        }
        if (deleteHosts.size() > 0) {
            // Called only with a non-empty list, so the IN clause built there always has at least
            // one value.
            deleteByDomains(deleteHosts);
        }
    }

    /**
     * Builds one DELETE with an IN list; ["a.com", "b.com"] gives "... where domain in
     * ('a.com','b.com')". String.valueOf turns a null entry into the text "null".
     */
    public final void deleteByDomains(List<String> domains) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < domains.size(); i++) {
            // single quotes are doubled so a domain cannot break out of the SQL literal
            String domain = String.valueOf(domains.get(i)).replace("'", "''");
            if (i == domains.size() - 1) {
                stringBuilder.append("'").append(domain).append("'");
            } else {
                stringBuilder.append("'").append(domain).append("',");
            }
        }
        String sql = "DELETE FROM " + TABLE_NAME + " where domain in (" + stringBuilder + ")";
        execSql(sql);
    }

    public List<CacheItem> queryAll() {
        // Reads every row with no selection arguments; listFromCursor turns the rows into items.
        String sql = "SELECT * FROM " + TABLE_NAME;
        return listFromCursor(rawQuery2(sql, null));
    }
}

/*
 * Persistence entry point for cache entries. Each method passes its arguments straight to the
 * AppRestarter singleton and returns its result, and the constructor keeps no state, so any
 * instance behaves the same.
 */
package app.cache;

import android.content.Context;

import app.db.AppRestarter;

import java.util.List;

public class CacheDatabase {

    public CacheDatabase(Context context) {
    }

    public void deleteDomain(String scope) {
        AppRestarter.getInstance().deleteWhere("domain=?", new String[]{scope});
    }

    public List<CacheItem> loadAll() {
        return AppRestarter.getInstance().queryAll();
    }

    public void saveAll(List<CacheItem> entries) {
        AppRestarter.getInstance().replaceAll(entries);
    }

    public boolean insertOne(CacheItem entry) {
        return AppRestarter.getInstance().replaceEntity(entry);
    }
}

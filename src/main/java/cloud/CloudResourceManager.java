package cloud;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.db.BaseDao;

/**
 * The user's copy of the server-synced lists (cloud_storage): one row per list item, keyed by
 * item id and list type, with its cid, data, order (seq, higher first) and status.
 */
public class CloudResourceManager extends BaseDao<CloudEntity> {

    public static final String TAG = "CloudResourceManager";

    public static final String[] COLUMNS = {"_id", "cid", "data", "seq", "list_type", "status"};

    public CloudResourceManager(String dbUser) {
        super(dbUser);
    }

    /**
     * Cached per user under "<userId>_CloudResourceManager"; null without a user id.
     */
    public static CloudResourceManager getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        CloudResourceManager object = null;
        if (dbUser != null && !dbUser.isEmpty()) {
            String key = dbUser + "_" + TAG;
            object = (CloudResourceManager) instances.get(key);
            if (object == null) {
                synchronized (CloudResourceManager.class) {
                    object = (CloudResourceManager) instances.get(key);
                    if (object == null) {
                        object = new CloudResourceManager(dbUser);
                        instances.put(key, object);
                    }
                }
            }
        }
        logNullDbUser(object, dbUser, TAG);
        return object;
    }

    @Override
    public String getTableName() {
        return "cloud_storage";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public CloudEntity fromCursor(Cursor cursor) {
        CloudEntity entity = new CloudEntity();
        entity.setId(getString5(cursor, "_id"));
        entity.setCid(getLong(cursor, "cid"));
        entity.setData(getString5(cursor, "data"));
        entity.setSeq(getInt(cursor, "seq"));
        entity.setListType(getInt(cursor, "list_type"));
        entity.setStatus(getInt(cursor, "status"));
        return entity;
    }

    @Override
    public ContentValues toContentValues(CloudEntity entity) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("cid", entity.getCid());
        values.put("data", entity.getData());
        values.put("seq", entity.getSeq());
        values.put("list_type", entity.getListType());
        values.put("status", entity.getStatus());
        return values;
    }

    /**
     * The items of the list, first in order first; never null.
     */
    public List<CloudEntity> getItems(String listType) {
        List<CloudEntity> items = listWhere("list_type=?", new String[]{listType}, "seq DESC");
        return items != null ? items : new ArrayList<>();
    }

    /**
     * The items of all the given lists, first in order first; never null.
     */
    public List<CloudEntity> getItemsOfTypes(String... listTypes) {
        List<CloudEntity> items = new ArrayList<>();
        for (String listType : listTypes) {
            items.addAll(getItems(listType));
        }
        return items;
    }

    /**
     * The item with this id in the list, or null.
     */
    public CloudEntity getItem(String listType, String id) {
        return findFirstBySelection("list_type=? AND _id=?", new String[]{listType, id});
    }

    /**
     * The items of the list by cid.
     */
    public LongSparseArray<CloudEntity> getSnapshot(String listType) {
        LongSparseArray<CloudEntity> snapshot = new LongSparseArray<>();
        for (CloudEntity item : getItems(listType)) {
            snapshot.put(item.getCid(), item);
        }
        return snapshot;
    }

    /**
     * Adds the items, replacing those already stored.
     */
    public void saveItems(List<CloudEntity> items) {
        replaceAll(items);
    }

    public void updateItems(List<CloudEntity> items) {
        replaceAll(items);
    }

    public void deleteItems(String listType, List<CloudEntity> items) {
        List<String[]> keys = new ArrayList<>();
        for (CloudEntity item : items) {
            keys.add(new String[]{item.getId(), listType});
        }
        deleteWithArgsList("_id=? AND list_type=?", keys);
    }

    public void clearItems(String listType) {
        deleteWhere("list_type=?", new String[]{listType});
    }
}

/*
 * Data access object for the subscribe_event table, whose rows pass through as ContentValues
 * unchanged in both directions. getInstance keeps one instance per user id in the inherited
 * instances map, keyed as uid + "_SubscribeEventDb". It creates that instance under a class lock
 * and returns null when no user id is available.
 */
package subscribe;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import account2.AccountManager2;
import app.db.BaseDao;

/**
 * Rows of the user's "subscribe_event" table; one instance per signed-in user id.
 */
public class SubscribeEventDb extends BaseDao<ContentValues> {

    public static final String TAG = "SubscribeEventDb";

    public SubscribeEventDb(String uid) {
        super(uid);
    }

    public static SubscribeEventDb getInstance() {
        String uid = AccountManager2.getInstance().getUserIdString();
        // Callers must handle null when no user id is available.
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        String key = uid + "_" + TAG;
        // The lock makes the lookup and creation one step, so two threads can't store separate
        // instances under the same key.
        synchronized (SubscribeEventDb.class) {
            SubscribeEventDb db = (SubscribeEventDb) instances.get(key);
            if (db == null) {
                db = new SubscribeEventDb(uid);
                instances.put(key, db);
            }
            return db;
        }
    }

    @Override
    public ContentValues fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        // Copies every column of the cursor's current row, keyed by column name.
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    @Override
    public ContentValues toContentValues(ContentValues value) {
        // Rows are already ContentValues, so the same object is written as is.
        return value;
    }

    @Override
    public String getTableName() {
        return "subscribe_event";
    }

    @Override
    public String[] getColumns() {
        return null;
    }

    public void clearAll() {
        deleteAll();
    }
}

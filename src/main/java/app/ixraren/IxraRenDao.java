/*
 * Maps IxraRen records to and from the network_res table for the current user. getInstance keys
 * the shared instances map by user id plus TAG, so each logged-in user gets a DAO built on their
 * own id. fromCursor and toContentValues convert rows by column name, and getColumns and
 * getTableName give the base class its projection and table.
 */
package app.ixraren;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.logic.ixraren.IxraRen;

import app.db.BaseDao;
import account2.AccountManager2;

/**
 * Data access for IxraRen rows, one instance per logged-in user, reading and writing the
 * columns listed in COLUMNS.
 */
public class IxraRenDao extends BaseDao<IxraRen> {

    public static final String TAG = "IxraRenDBUtil";

    public static final String[] COLUMNS = {
            IxraRenColumns.COLUMN_ID,
            IxraRenColumns.COLUMN_BIZ,
            IxraRenColumns.COLUMN_TIME,
            IxraRenColumns.COLUMN_ADDRESS,
            IxraRenColumns.COLUMN_LOCAL_URI
    };

    /**
     * With no user id, instance stays null, is still passed to logNullDbUser and is returned, so
     * callers must check for null.
     */
    public static IxraRenDao getInstance() {
        IxraRenDao instance = null;
        String userId = AccountManager2.getInstance().getUserIdString();
        if (userId != null && !userId.isEmpty()) {
            // For example, user id 123 gives the key "123_IxraRenDBUtil", so after a user switch a
            // different instance is looked up.
            String type = userId + "_" + TAG;
            instance = (IxraRenDao) instances.get(type);
            if (instance == null) {
                synchronized (IxraRenDao.class) {
                    // Checked again under the class lock because another thread may have stored an
                    // instance after the unlocked lookup; without this, two DAOs could be created
                    // for one user.
                    instance = (IxraRenDao) instances.get(type);
                    if (instance == null) {
                        instance = new IxraRenDao(userId);
                        instances.put(type, instance);
                    }
                }
            }
        }

        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    @Override
    public IxraRen fromCursor(Cursor c) {
        IxraRen ixraRen = new IxraRen();
        ixraRen.setBiz(c.getString(c.getColumnIndex(IxraRenColumns.COLUMN_BIZ)));
        ixraRen.setId(c.getString(c.getColumnIndex(IxraRenColumns.COLUMN_ID)));
        ixraRen.setAddress(c.getString(c.getColumnIndex(IxraRenColumns.COLUMN_ADDRESS)));
        ixraRen.setTime(c.getLong(c.getColumnIndex(IxraRenColumns.COLUMN_TIME)));
        ixraRen.setLocalUri(c.getString(c.getColumnIndex(IxraRenColumns.COLUMN_LOCAL_URI)));
        return ixraRen;
    }

    @Override
    public ContentValues toContentValues(IxraRen record) {
        ContentValues values = new ContentValues();
        values.put(IxraRenColumns.COLUMN_BIZ, record.getBiz());
        values.put(IxraRenColumns.COLUMN_ID, record.getId());
        values.put(IxraRenColumns.COLUMN_ADDRESS, record.getAddress());
        values.put(IxraRenColumns.COLUMN_TIME, record.getTime());
        values.put(IxraRenColumns.COLUMN_LOCAL_URI, record.getLocalUri());
        return values;
    }

    public IxraRenDao(String userId) {
        super(userId);
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return IxraRenColumns.TABLE_NAME;
    }
}

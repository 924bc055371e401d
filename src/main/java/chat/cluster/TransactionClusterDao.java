/*
 * Persists TransactionCluster objects in the transaction_cluster table through BaseDao, one DAO
 * per logged-in user. getInstance caches each user's DAO in BaseDao's shared instances map under
 * the user id plus TAG. fromCursor rebuilds a cluster by first loading its ChatInformation through
 * NoteDbLogic and then choosing a download or upload subclass from the type column, while
 * toContentValues writes the fields back without the _id column. queryByMsg and updateState both
 * address rows by message id and message type together.
 */
package chat.cluster;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.notes.logic.NoteDbLogic;

import account2.AccountManager2;

import app.db.BaseDao;

import chat.message.DownloadTransaction;
import chat.message.TransactionCluster;
import chat.message.UploadTransaction;

import java.util.Map;

public class TransactionClusterDao extends BaseDao<TransactionCluster> {
    public static final String TAG = "TransactionClusterDBUtil";

    /**
     * Returned by getColumns; fromCursor looks columns up by name, so reordering this array does
     * not change how rows are read.
     */
    public static final String[] COLUMNS = {
            TransactionClusterColumns.ID,
            TransactionClusterColumns.MSG_ID,
            TransactionClusterColumns.MSG_TYPE,
            TransactionClusterColumns.NEXT_ELEMENT,
            TransactionClusterColumns.ELEMENT_AMOUNT,
            TransactionClusterColumns.VIDEO,
            TransactionClusterColumns.TYPE,
            TransactionClusterColumns.STATE
    };

    public TransactionClusterDao(String userIdString) {
        super(userIdString);
    }

    /**
     * Returns null when the current user id is null or empty; logNullDbUser is called with the
     * result in every case.
     */
    public static TransactionClusterDao getInstance(){
        String userIdString = AccountManager2.getInstance().getUserIdString();
        TransactionClusterDao instance = null;

        if (null != userIdString && !userIdString.isEmpty()) {
            // For example, user id "42" gives the key "42_TransactionClusterDBUtil", so each user
            // gets a separate DAO instance.
            String userKey = userIdString + "_" + TAG;
            Map instances = BaseDao.instances;
            // Double-checked lookup: the first read skips the lock when an instance already
            // exists, and the second read under the class lock keeps two threads from both
            // creating and storing a DAO for the same key.
            instance = (TransactionClusterDao)instances.get(userKey);
            if (instance == null) {
                synchronized (TransactionClusterDao.class) {
                    instance = (TransactionClusterDao)instances.get(userKey);
                    if (instance == null) {
                        instance = new TransactionClusterDao(userIdString);
                        instances.put(userKey, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userIdString, TAG);
        return instance;
    }

    @Override
    public TransactionCluster fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        final int type = cursor.getInt(cursor.getColumnIndex
                (TransactionClusterColumns.TYPE));
        final int msgType = cursor.getInt(cursor.getColumnIndex
                (TransactionClusterColumns.MSG_TYPE));
        final long msgId = cursor.getLong(cursor.getColumnIndex
                (TransactionClusterColumns.MSG_ID));
        // A row whose message cannot be resolved yields null rather than a cluster without its
        // ChatInformation.
        ChatInformation ci = NoteDbLogic.getInstance().getChatInformation(msgId, msgType);
        if (ci == null) {
            return null;
        }
        TransactionCluster tc = null;
        // Type 0 builds a DownloadTransaction and type 1 an UploadTransaction; any other value
        // leaves tc null and the method returns null.
        switch (type) {
            case 0:
                tc = new DownloadTransaction(ci);
                break;
            case 1:
                tc = new UploadTransaction(ci);
                break;
        }
        if (tc == null) {
            return null;
        }

        // The row's _id goes to setResultCode, next_element to setIndex and element_amount to
        // setPriority; toContentValues writes getIndex and getPriority back to those same two
        // columns.
        tc.setResultCode(cursor.getInt(cursor.getColumnIndex
                (TransactionClusterColumns.ID)));
        tc.setIndex(cursor.getInt(cursor.getColumnIndex
                (TransactionClusterColumns.NEXT_ELEMENT)));
        tc.setPriority(cursor.getInt(cursor.getColumnIndex
                (TransactionClusterColumns.ELEMENT_AMOUNT)));
        tc.loadVideoXml(cursor.getString(cursor.getColumnIndex
                (TransactionClusterColumns.VIDEO)));
        tc.setState(cursor.getInt(cursor.getColumnIndex (TransactionClusterColumns.STATE)));
        return tc;
    }

    @Override
    public ContentValues toContentValues(TransactionCluster t) {
        if (t == null) {
            return null;
        }
        // No _id value is put, so the object never supplies the row id on insert or update.
        final ContentValues contentValues = new ContentValues();
        contentValues.put(TransactionClusterColumns.MSG_ID,
                t.getMsgDbId());
        contentValues.put(TransactionClusterColumns.MSG_TYPE,
                t.getMsgType());
        contentValues.put(TransactionClusterColumns.NEXT_ELEMENT,
                t.getIndex());
        contentValues.put(TransactionClusterColumns.ELEMENT_AMOUNT,
                t.getPriority());
        contentValues.put(TransactionClusterColumns.VIDEO,
                t.toXml());
        contentValues.put(TransactionClusterColumns.TYPE,
                t.getType());
        contentValues.put(TransactionClusterColumns.STATE,
                t.getState());
        return contentValues;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return TransactionClusterColumns.TABLE_NAME;
    }

    public TransactionCluster queryByMsg(long msgId, int msgType) {
        // msgId and msgType are passed as selection arguments rather than concatenated into the
        // SQL text; both must match for a row to qualify.
        return this.findFirstBySelection(TransactionClusterColumns.MSG_ID + " = ? AND " + TransactionClusterColumns.MSG_TYPE + " = ? "
                , new String[]{String.valueOf(msgId), String.valueOf(msgType)});
    }

    /**
     * Changes only the state column of rows matching both the message id and the message type;
     * every other column keeps its value.
     */
    public void updateState(long msgId, int msgType, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TransactionClusterColumns.STATE, state);
        this.updateWhere(contentValues, TransactionClusterColumns.MSG_ID + " = ? "
                + " AND " + TransactionClusterColumns.MSG_TYPE + " = ?"
                , new String[]{String.valueOf(msgId), String.valueOf(msgType)});
    }
}

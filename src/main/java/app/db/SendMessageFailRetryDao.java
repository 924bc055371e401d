/*
 * Keeps rows of outgoing send data in sendmessage_failretry, with one cached instance per
 * signed-in user. saveMessage stamps the current time and inserts a row. The query methods find
 * rows by age, by protocol type or by ext1. incrementSendCount bumps a row's count, while
 * deleteById2 and deleteOverMaxRetry remove rows. The single-row writes and the over-limit delete
 * are synchronized on the instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.baidu.hi.entity.SendMessageInfo;

import java.util.List;

import account2.AccountManager2;

public class SendMessageFailRetryDao extends BaseDao<SendMessageInfo> {

    public static final String TAG = "SendMessageFailRetryDBUtil";

    /**
     * deleteOverMaxRetry compares with a strict greater-than, so a row at send_count 15 is kept
     * and is removed only at 16.
     */
    public static final int MAX_SEND_COUNT = 15;// 最大发送15次

    /**
     * Both values are milliseconds compared against send_timestamp. TIME_TIMEOUT sets
     * findStaleByProtocol's 20 s cutoff, and RETRY_DELAY sets getExpired's 2 s cutoff.
     */
    public static final int TIME_TIMEOUT = 20 * 1000;
    public static final int RETRY_DELAY = 2 * 1000;

    /**
     * _id is listed so fromCursor can read it, but toContentValues leaves it out, so written
     * values never carry an id.
     */
    public static final String[] COLUMNS = { SendMessageFailRetryColumns.ID,
            SendMessageFailRetryColumns.SEND_SEQ_ID, SendMessageFailRetryColumns.SEND_PROTOCOL_TYPE,
            SendMessageFailRetryColumns.SEND_DATA_BODY, SendMessageFailRetryColumns.SEND_IS_XP_TYPE,
            SendMessageFailRetryColumns.SEND_TIMESTAMP, SendMessageFailRetryColumns.SEND_COUNT,
            SendMessageFailRetryColumns.SEND_EXT1, SendMessageFailRetryColumns.SEND_EXT2,
            SendMessageFailRetryColumns.SEND_EXT3 };

    public SendMessageFailRetryDao(String userId) {
        super(userId);
    }

    /**
     * Returns null without a signed-in user. Otherwise it reuses or creates, under the class lock,
     * the instance keyed by user id plus TAG.
     */
    public static SendMessageFailRetryDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        SendMessageFailRetryDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            instance = (SendMessageFailRetryDao) instances.get(key);
            if (instance == null) {
                synchronized (SendMessageFailRetryDao.class) {
                    instance = (SendMessageFailRetryDao) instances.get(key);
                    if (instance == null) {
                        instance = new SendMessageFailRetryDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    @Override
    public String getTableName() {
        return SendMessageFailRetryColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public SendMessageInfo fromCursor(Cursor cursor) {
        SendMessageInfo msgInfo = new SendMessageInfo();
        // Every column is looked up by name, so the cursor must carry all ten names in COLUMNS.
        msgInfo.setSendId(cursor.getLong(cursor.getColumnIndex(SendMessageFailRetryColumns.ID)));
        msgInfo.setSendSeqId(cursor.getInt(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_SEQ_ID)));
        msgInfo.setSendProtocolType(cursor.getString(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_PROTOCOL_TYPE)));
        msgInfo.setSendDataBody(cursor.getString(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_DATA_BODY)));
        msgInfo.setSendIsXpType(cursor.getInt(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_IS_XP_TYPE)));
        msgInfo.setSendTimestamp(cursor.getLong(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_TIMESTAMP)));
        msgInfo.setSendCount(cursor.getInt(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_COUNT)));
        msgInfo.setSendExt1(cursor.getString(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_EXT1)));
        msgInfo.setSendExt2(cursor.getString(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_EXT2)));
        msgInfo.setSendExt3(cursor.getString(cursor.getColumnIndex(SendMessageFailRetryColumns.SEND_EXT3)));
        return msgInfo;
    }

    @Override
    public ContentValues toContentValues(SendMessageInfo data) {
        ContentValues values = new ContentValues();
        values.put(SendMessageFailRetryColumns.SEND_SEQ_ID, data.getSendSeqId());
        values.put(SendMessageFailRetryColumns.SEND_PROTOCOL_TYPE, data.getSendProtocolType());
        values.put(SendMessageFailRetryColumns.SEND_DATA_BODY, data.getSendDataBody());
        values.put(SendMessageFailRetryColumns.SEND_TIMESTAMP, data.getSendTimestamp());
        values.put(SendMessageFailRetryColumns.SEND_IS_XP_TYPE, data.getSendIsXpType());
        values.put(SendMessageFailRetryColumns.SEND_COUNT, data.getSendCount());
        values.put(SendMessageFailRetryColumns.SEND_EXT1, data.getSendExt1());
        values.put(SendMessageFailRetryColumns.SEND_EXT2, data.getSendExt2());
        values.put(SendMessageFailRetryColumns.SEND_EXT3, data.getSendExt3());
        return values;
    }

    /**
     * The timestamp set here is what getExpired and findStaleByProtocol later compare against.
     * ext1 is set only when non-empty, so an empty argument leaves the entity's own value. Returns
     * whatever insertEntity returns.
     */
    public long saveMessage(String sendProtoType, int isXpType, int txSequenceId, String dataBody, String sendExt1) {
        SendMessageInfo info = new SendMessageInfo();
        info.setSendProtocolType(sendProtoType);
        info.setSendIsXpType(isXpType);
        info.setSendSeqId(txSequenceId);
        info.setSendDataBody(dataBody);
        info.setSendTimestamp(System.currentTimeMillis());
        if (!TextUtils.isEmpty(sendExt1)) {
            info.setSendExt1(sendExt1);
        }
        return insertEntity(info);
    }

    /**
     * 发送次数加一
     */
    public synchronized boolean incrementSendCount(SendMessageInfo info) {
        StringBuilder sbStr = new StringBuilder();
        // The increment happens in SQL, so no read is needed. For example, send id 42 gives
        // "update sendmessage_failretry set send_count=send_count+1 where _id=42".
        sbStr.append("update ").append(getTableName()).append(" set ").append(SendMessageFailRetryColumns.SEND_COUNT)
                .append("=").append(SendMessageFailRetryColumns.SEND_COUNT).append("+1 ").append("where ")
                .append(SendMessageFailRetryColumns.ID).append("=").append(info.getSendId());
        String sql = sbStr.toString();
        return execSql(sql);
    }

    public synchronized boolean deleteById2(long sendId) {
        // Negative ids return false without touching the database; 0 and above go to deleteWhere.
        if (sendId > -1)
            return deleteWhere(SendMessageFailRetryColumns.ID + "=?", new String[] { String.valueOf(sendId) });
        else
            return false;
    }

    public synchronized boolean deleteOverMaxRetry() {
        return deleteWhere(SendMessageFailRetryColumns.SEND_COUNT + ">?", new String[] { String.valueOf(MAX_SEND_COUNT) });
    }

    public List<SendMessageInfo> getExpired() {
        // Selects rows stamped more than 2 s ago, oldest id first. For example, at now 100000 the
        // limit is 98000, so a row stamped 97999 is returned and one stamped 98000 is not.
        long limitTime = System.currentTimeMillis() - RETRY_DELAY;
        String selection = SendMessageFailRetryColumns.SEND_TIMESTAMP + "<?";
        String[] selectionArgs = { String.valueOf(limitTime) };
        String orderBy = SendMessageFailRetryColumns.ID + " asc";
        return listWhere(selection, selectionArgs, orderBy);
    }

    @VisibleForTesting
    public SendMessageInfo findById(long sendId) {
        String where = SendMessageFailRetryColumns.ID + "=? ";
        String[] args = { String.valueOf(sendId) };
        String orderby = SendMessageFailRetryColumns.ID + " desc";
        // If several rows match, ordering by _id descending makes the highest id the one returned.
        return findFirstOrdered(where, args, orderby);
    }

    public SendMessageInfo findByExt1(String sendExt1) {
        String where = SendMessageFailRetryColumns.SEND_EXT1 + "=?";
        String[] args = { sendExt1 };
        // Returns only the first row found; other rows with the same ext1 are not reported.
        return findFirstBySelection(where, args);
    }

    public List<SendMessageInfo> findStaleByProtocol(String sendProtoType) {
        // Uses a 20 s cutoff and orders newest id first, the reverse of getExpired.
        long limitTime = System.currentTimeMillis() - TIME_TIMEOUT;
        String where = SendMessageFailRetryColumns.SEND_PROTOCOL_TYPE + "=? and " 
                + SendMessageFailRetryColumns.SEND_TIMESTAMP + "<?";
        // String.valueOf turns a null protocol type into the text "null", which is then matched as
        // a literal value.
        String[] args = { String.valueOf(sendProtoType), String.valueOf(limitTime) };
        String orderby = SendMessageFailRetryColumns.ID + " desc";
        return listWhere(where, args, orderby);
    }
}

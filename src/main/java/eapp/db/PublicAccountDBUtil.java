/*
 * Reads and writes public accounts in the pubaccounts table and updates PublicAccountCache
 * alongside its writes. insertEntity, replaceEntity, replaceAll and most update overrides put the
 * entity into the cache and then call the BaseDao write, while the delete overrides remove cache
 * entries before deleting rows. fromCursor and toContentValues translate between PublicAccount and
 * a row by position in COLUMNS, and the query helpers pass their cursors through cursorToMap. One
 * DAO per signed-in user is kept in BaseDao's shared instances map.
 */
package eapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.db.BaseDao;
import app.db.SecureDbHelper;
import account2.AccountManager2;
import com.baidu.hi.cache.PublicAccountCache;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PublicAccountDBUtil extends BaseDao<PublicAccount> {

    public static final String TAG = "PublicAccountDBUtil";

    public static final String TABLE_NAME = "pubaccounts";

    /**
     * Entries are addressed by position (COLUMNS[0] is _id, COLUMNS[12] last_update and so on) in
     * fromCursor, toContentValues and the queries, so inserting or reordering an entry shifts
     * every index in use; new columns belong at the end.
     */
    public static final String[] COLUMNS = new String[]{
            "_id",
            "name",         /* 公众号的名称 */
            "timestamp",    /* 时间戳 */
            "head_url",     /* 公众号图标 */
            "verify_info",  /* 公众号认证信息 */
            "block",        /* 是否屏蔽 */
            "sequnce",      /* 公众号展示顺序 */
            "func",
            "menu",
            "profile",
            "description",  /* 公众号描述*/
            "msg_read_sbmi",
            "last_update",  /* 上次更新时间*/
            "lm",
            "agent_id",
            "corp_id",
            "sort_pinyin",
            "temp_validate",
            "block_scheme",
            "followed",         /* 该公众号是否被关注(1) */
            "message_scheme"
    };

    public PublicAccountDBUtil(String userId) {
        super(userId);
    }

    /**
     * Registers this instance under the current user's key, replacing any DAO stored there, so
     * later getInstance calls return this helper-backed one instead of building a new one.
     */
    public PublicAccountDBUtil(SecureDbHelper secureDbHelper) {
        super(secureDbHelper);
        String ownerKey = AccountManager2.getInstance().getUserIdString() + "_PublicAccountDBUtil";
        instances.put(ownerKey, this);
    }

    /**
     * Same double-checked, per-user lookup as in EmployeeDepartmentDBUtil; returns null when no
     * user id is set.
     */
    public static PublicAccountDBUtil getInstance() {
        PublicAccountDBUtil mInstance = null;
        String userId = AccountManager2.getInstance().getUserIdString();
        if (userId != null && !userId.isEmpty()) {
            String ownerKey = userId + "_PublicAccountDBUtil";
            mInstance = (PublicAccountDBUtil) instances.get(ownerKey);
            if(mInstance == null) {
                synchronized (PublicAccountDBUtil.class) {
                    mInstance = (PublicAccountDBUtil) instances.get(ownerKey);
                    if(mInstance == null) {
                        mInstance = new PublicAccountDBUtil(userId);
                        instances.put(ownerKey, mInstance);
                    }
                }
            }
        }
        logNullDbUser(mInstance, userId, TAG);
        return mInstance;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public void replaceAll(List<PublicAccount> list){
        //将值都放到cache里面
        for(PublicAccount item : list) {
            PublicAccountCache.getInstance().put(item);
        }
        super.replaceAll(list);
    }

    @Override
    public boolean updateWhereLong(ContentValues cv, String where, long value){
        // The cache is refreshed from the row re-read by getById(value) after the update, so it
        // holds what is stored rather than the partial values in cv; value is taken as the account
        // id.
        boolean updateRet = super.updateWhereLong(cv, where, value);
        PublicAccountCache.getInstance().put(getById(value));
        return updateRet;
    }

    @Override
    public boolean deleteById(long id) {
        // The cache entry goes first, so it is gone even when the row delete does not succeed.
        PublicAccountCache.getInstance().remove(id);
        return super.deleteById(id);
    }

    @Override
    public PublicAccount fromCursor(Cursor cursor) {
        PublicAccount account = new PublicAccount();
        account.setAccountId(cursor.getLong(cursor.getColumnIndex(COLUMNS[0])));
        account.setTimestamp(cursor.getInt(cursor.getColumnIndex(COLUMNS[2])));
        account.setDescription(cursor.getString(cursor.getColumnIndex(COLUMNS[10])));
        account.setName(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
        account.setPicURL(cursor.getString(cursor.getColumnIndex(COLUMNS[3])));
        account.setVerify(cursor.getString(cursor.getColumnIndex(COLUMNS[4])));
        account.setBlock(cursor.getInt(cursor.getColumnIndex(COLUMNS[5])));
        account.setBlockScheme(cursor.getInt(cursor.getColumnIndex(COLUMNS[18])));
        account.setScheme(cursor.getInt(cursor.getColumnIndex(COLUMNS[20])));
        account.setOrder(cursor.getInt(cursor.getColumnIndex(COLUMNS[6])));
        account.setAbility(cursor.getInt(cursor.getColumnIndex(COLUMNS[7])));
        account.setEnumJson(cursor.getString(cursor.getColumnIndex(COLUMNS[8])));
        account.setProfileJson(cursor.getString(cursor.getColumnIndex(COLUMNS[9])));
        account.setSbmi(cursor.getLong(cursor.getColumnIndex(COLUMNS[11])));
        account.setUpdateTime(cursor.getInt(cursor.getColumnIndex(COLUMNS[12])));
        account.setLm(cursor.getLong(cursor.getColumnIndex(COLUMNS[13])));
        account.setAgentId(cursor.getLong(cursor.getColumnIndex(COLUMNS[14])));
        account.setCorpId(cursor.getLong(cursor.getColumnIndex(COLUMNS[15])));
        account.setSortPinyin(cursor.getString(cursor.getColumnIndex(COLUMNS[16])));
        account.setTempValidate(cursor.getInt(cursor.getColumnIndex(COLUMNS[17])));
        // followed is stored as an int; only 1 reads as true.
        account.setFollowed(cursor.getInt(cursor.getColumnIndex(COLUMNS[19])) == 1);
        return account;
    }

    /**
     * 根据id数组批量删除
     * @param ids id数组，不用非，null，否则抛出Exception
     */
    @Override
    public boolean deleteByIds(long[] ids) {
        // Cache entries are dropped one by one before the batch delete runs.
        for(long id : ids) {
            PublicAccountCache.getInstance().remove(id);
        }
        return super.deleteByIds(ids);
    }

    /**
     * 根据Long类型id数组批量删除
     * @param ids id数组，不用非，null，否则抛出Exception
     */
    @Override
    public boolean deleteByIdObjects(Long[] ids) {
        for(Long id : ids) {
            PublicAccountCache.getInstance().remove(id);
        }
        return super.deleteByIdObjects(ids);
    }

    /**
     * 将cursor里面得到map对象
     * @param cursor cursor
     */
    public final Map<Long, PublicAccount> cursorToMap(@Nullable Cursor cursor) {

        // Both wall-clock and thread CPU start times are taken so logCost receives the two
        // measures for building the map.
        long startTimeMs = System.currentTimeMillis();
        long startTime = SystemClock.currentThreadTimeMillis();
        // A null cursor gives an immutable empty map; otherwise the Hashtable is sized to the row
        // count with load factor 1.0, so it holds every row without rehashing.
        Map<Long, PublicAccount> accountMap = cursor == null ? Collections.<Long, PublicAccount>emptyMap()
                : new Hashtable<Long, PublicAccount>(cursor.getCount(), 1.0f);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PublicAccount publicAccount = fromCursor(cursor);
                    // Rows are keyed by getImid(), not by the _id read into accountId; two rows
                    // with the same key leave only the later one.
                    accountMap.put(publicAccount.getImid(), publicAccount);

                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so callers hand it over and must not use it afterwards.
            closeCursor(cursor);
        }
        logCost(startTimeMs, startTime, "createFromCursorToMap(Cursor cursor)");
        return accountMap;
    }

    @SuppressWarnings("unused")
    public PublicAccount findById(long id) {
        return findFirstBySelection(
                COLUMNS[0] + "=?",
                new String[]{String.valueOf(id)}
        );
    }

    /**
     * @return pulbicaccount id列表及时间戳
     */
    public List<PublicAccount> findIdsAndUpdateTimes() {
        // Only _id and last_update are read, leaving the other fields of each PublicAccount at
        // their defaults; moveToNext from the initial position visits the first row.
        Cursor cursor = queryColumns(new String[]{COLUMNS[0], COLUMNS[12]}, null, null);
        List<PublicAccount> pList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PublicAccount ac = new PublicAccount();
                    ac.setAccountId(cursor.getLong(cursor.getColumnIndex(COLUMNS[0])));
                    ac.setUpdateTime(cursor.getInt(cursor.getColumnIndex(COLUMNS[12])));
                    pList.add(ac);
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return pList;
    }

    /**
     * 根据Long类型id列表查询
     * <p>
     * 入参id列表不可为NULL
     *
     * @param ids id列表
     * @return 公众号map
     */
    @NonNull
    public Map<Long, PublicAccount> findByIds(Collection<Long> ids) {

        // The ids are joined into the selection as literals, e.g. [3, 8] gives _id in (3,8); the
        // empty argument array matches the lack of placeholders.
        String sql = COLUMNS[0] + " in (" + TextUtils.join(",", ids) + ")";
        return cursorToMap(queryOrdered(getColumns(), sql, new String[]{}, null, null));
    }

    @Override
    public long insertEntity(PublicAccount entity) {
        PublicAccountCache.getInstance().put(entity);
        return super.insertEntity(entity);
    }

    @Override
    public boolean replaceEntity(PublicAccount entity) {
        PublicAccountCache.getInstance().put(entity);
        return super.replaceEntity(entity);
    }

    @Override
    public boolean updateEntityById(PublicAccount entity, long id) {
        PublicAccountCache.getInstance().put(entity);
        return super.updateEntityById(entity, id);
    }

    @Override
    public boolean updateEntityByStringId(PublicAccount entity, String id) {
        PublicAccountCache.getInstance().put(entity);
        return super.updateEntityByStringId(entity, id);
    }

    @Override
    public boolean updateByKey(String key, PublicAccount entity, long value) {
        PublicAccountCache.getInstance().put(entity);
        return super.updateByKey(key, entity, value);
    }



    @NonNull
    public Map<Long, PublicAccount> findLatestByLimit(int n) {
        // Passes n as the LIMIT with no selection or explicit order, so at most n rows come back
        // in whatever order queryWhereOrder uses by default.
        return cursorToMap(queryWhereOrder(null, null, null, String.valueOf(n)));
    }

    @Override
    public ContentValues toContentValues(PublicAccount account) {
        ContentValues values = new ContentValues();
        // _id is always written from getAccountId, so an account written here keeps the id it came
        // with.
        values.put(COLUMNS[0], account.getAccountId());
        values.put(COLUMNS[1], account.getName());
        values.put(COLUMNS[2], account.getTimestamp());
        values.put(COLUMNS[10], account.getDescription());
        values.put(COLUMNS[3], account.getPicURL());
        values.put(COLUMNS[4], account.getVerify());
        values.put(COLUMNS[5], account.getBlock());
        values.put(COLUMNS[18], account.getBlockScheme());
        values.put(COLUMNS[20], account.getScheme());
        values.put(COLUMNS[6], account.getOrder());
        values.put(COLUMNS[7], account.getAbility());

        values.put(COLUMNS[9], account.getProfileJson());
        values.put(COLUMNS[8], account.getEnumJson());
        values.put(COLUMNS[11], account.getMsgReadSbmi());
        values.put(COLUMNS[12], account.getUpdateTime());
        values.put(COLUMNS[13], account.getLm());
        values.put(COLUMNS[14], account.getAgentId());
        values.put(COLUMNS[15], account.getCorpId());
        // sort_pinyin is derived from the name through PinyinUtils.toDisplayName and is an empty
        // string when the name is null or empty; it is not taken from the entity.
        values.put(COLUMNS[16],
                TextUtils.isEmpty(account.getName()) ? "" : PinyinUtils.toDisplayName(account.getName()));
        values.put(COLUMNS[17], account.getTempValidate());
        values.put(COLUMNS[19], account.isFollowed() ? 1 : 0);
        return values;
    }

    /**
     * Sets timestamp to -1 on every row (no where clause) directly through the database, without
     * going through PublicAccountCache, so cached accounts keep their previous timestamps.
     */
    public void resetTimestamps() {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[2], "-1");
        getHelper().getDatabase().update(getTableName(), values, null, null);
    }

    /**
     * Reads the largest msg_read_sbmi among conversation rows with type 7; a failed query or an
     * empty result returns 0.
     */
    public long findMaxSbmi() {
        Cursor cursor;
        try {
            cursor = getHelper().getDatabase().rawQuery(
                    "select max(msg_read_sbmi) as smbi from conversation where type=7", null);
        } catch (Exception e) {
            LogUtil.e(TAG, "findMessageByIds-rawQuery", e);
            return 0L;
        }
        try {
            if ((cursor == null) || (cursor.getCount() <= 0)) {
                return 0L;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Unlike the other update overrides, this and updateWhere pass straight to BaseDao without
     * touching PublicAccountCache.
     */
    @Deprecated
    @Override
    public boolean updateWhereString(ContentValues cv, String where, String key) {
        return super.updateWhereString(cv, where, key);
    }

    @Deprecated
    @Override
    public boolean updateWhere(ContentValues cv, String where, String[] whereCon) {
        return super.updateWhere(cv, where, whereCon);
    }
}

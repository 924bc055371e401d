/*
 * Stores ExpressContent emotion records in the Emotions table for one account through BaseDao and
 * the SecureDbHelper database. Rows with package_id 0 form the custom set: most methods scope to
 * it, order it by seq descending, then order_num ascending, then _id descending, and key it by
 * md5. New and reordered custom rows get seq values above the current maximum. saveAll looks up
 * existing ids by md5 before calling replaceAll. Multi-row writes run inside one transaction, so a
 * failing step rolls back the whole batch and the method returns false.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class EmotionDbUtil extends BaseDao<ExpressContent> {

    public static final String TAG = "EmotionDBUtil";

    public EmotionDbUtil(String account) {
        super(account);
    }

    /**
     * Same per-account cache as DynamicEmotionDbUtil.getInstance, keyed by user id plus
     * "_EmotionDBUtil"; returns null for a null or empty user id.
     */
    public static EmotionDbUtil getInstance() {
        String account = AccountManager2.getInstance().getUserIdString();
        EmotionDbUtil emotionDBUtil = null;
        if (account != null && !account.isEmpty()) {
            String sKey = account + "_" + TAG;
            emotionDBUtil = (EmotionDbUtil) instances.get(sKey);
            if (emotionDBUtil == null) {
                synchronized (EmotionDbUtil.class) {
                    emotionDBUtil = (EmotionDbUtil) instances.get(sKey);
                    if (emotionDBUtil == null) {
                        emotionDBUtil = new EmotionDbUtil(account);
                        instances.put(sKey, emotionDBUtil);
                    }
                }
            }
        }
        logNullDbUser(emotionDBUtil, account, TAG);
        return emotionDBUtil;
    }

    @Override
    public String getTableName() {
        return "Emotions";
    }

    @Override
    public String[] getColumns() {
        // Builds a new array on every call. deleteByIds2 reads index 1 as package_id and both md5
        // deletes read index 4 as md5, so reordering this list changes which column those deletes
        // match.
        return new String[] {
                "_id",
                "package_id",
                "name",
                "type",
                "md5",
                "official",
                "cid",
                "order_num",
                "size",
                "seq",
                "status",
                "fid"
        };
    }

    /**
     * Registers itself in the shared cache under the current user's key, replacing any DAO already
     * there; with no user, string concatenation makes the key "null_EmotionDBUtil".
     */
    public EmotionDbUtil(SecureDbHelper dbHelper) {
        super(dbHelper);
        String account = AccountManager2.getInstance().getUserIdString();
        String sKey = account + "_" + TAG;
        instances.put(sKey, this);
    }

    /**
     * 从cursor中组件ExpressContent
     *
     * @param cursor
     *            表情cursor
     */
    @Override
    public ExpressContent fromCursor(Cursor cursor) {
        // Reads by column name, so any SELECT * on Emotions converts; cid and size are read as
        // long, the other numbers as int.
        ExpressContent content = new ExpressContent();
        content.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        content.setPackageId(cursor.getInt(cursor.getColumnIndex("package_id")));
        content.setName(cursor.getString(cursor.getColumnIndex("name")));
        content.setType(cursor.getString(cursor.getColumnIndex("type")));
        content.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
        content.setOfficial(cursor.getInt(cursor.getColumnIndex("official")));
        content.setCid(cursor.getLong(cursor.getColumnIndex("cid")));
        content.setOrder(cursor.getInt(cursor.getColumnIndex("order_num")));
        content.setSequence(cursor.getInt(cursor.getColumnIndex("seq")));
        content.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        content.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        content.setFid(cursor.getString(cursor.getColumnIndex("fid")));
        return content;
    }

    /**
     * Custom rows only, highest seq first; ties fall back to order_num ascending, then the larger
     * _id first.
     */
    public List<ExpressContent> findCustomEmotions() {
        return listWhere(
                "package_id=?",
                new String[] { String.valueOf(0) },
                "seq DESC , order_num ASC , _id DESC ");
    }

    /**
     * Gives the new emotion a seq one above the current custom maximum so it lists first; if a
     * custom row with the same md5 exists, saveAll gives this entity that row's id.
     */
    public boolean addCustomEmotion(String md5, String fileType, long size) {
        ExpressContent content = new ExpressContent();
        content.setMd5(md5);
        content.setType(fileType);
        content.setSize(size);
        content.setSequence(getMaxCustomSequence() + 1);
        return saveAll(Collections.singletonList(content));
    }

    /** Gives the emotions, in list order, sequences above every other custom emotion. */
    public boolean moveToFront(List<ExpressContent> emotions) {
        // With a current maximum of 10 and three emotions, sequence starts at 13 and they get 13,
        // 12 and 11, so the first list item ranks highest. An empty list saves nothing and saveAll
        // returns false.
        int sequence = getMaxCustomSequence() + emotions.size();
        for (ExpressContent content : emotions) {
            content.setSequence(sequence--);
        }
        return saveAll(emotions);
    }

    private int getMaxCustomSequence() {
        Cursor cursor = rawQuery2("SELECT MAX(seq) FROM Emotions WHERE package_id=?", new String[] { "0" });
        try {
            // Yields 0 when the cursor is null or has no row; the finally block closes the cursor
            // on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Same ordering as the custom list, for any package id.
     */
    public List<ExpressContent> findByPackageId(int packageId) {
        return listWhere(
                "package_id=? ",
                new String[] { String.valueOf(packageId) },
                "seq DESC , order_num ASC , _id DESC ");
    }


    /**
     * Maps md5 to _id for custom rows only. If two rows share an md5, the one the cursor returns
     * last wins. A null cursor or any failure, Errors included, yields an empty unmodifiable map.
     */
    public Map<String, Integer> getIdsByMd5() {
        String sql = "SELECT _id, md5 FROM Emotions WHERE package_id=0";
        Cursor cursor = rawQuery2(sql, null);
        Map<String, Integer> result;
        try {
            if (cursor == null) {
                result = Collections.emptyMap();
            } else {
                result = new HashMap<String, Integer>();
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        result.put(md5, id);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception | Error e) {
            result = Collections.emptyMap();
            LogUtil.e(TAG, e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * The query is ordered, but the HashMap drops that order. With a duplicate md5, the row later
     * in seq DESC order (the lower ranked one) replaces the earlier one.
     */
    public Map<String, ExpressContent> getCustomEmotionsByMd5() {
        String sql = "SELECT * FROM Emotions WHERE package_id=0"
                + " ORDER BY seq DESC , order_num ASC , _id DESC ";
        Cursor cursor = rawQuery2(sql, null);
        Map<String, ExpressContent> result;
        try {
            if (cursor == null) {
                result = Collections.emptyMap();
            } else {
                result = new HashMap<String, ExpressContent>();
                if (cursor.moveToFirst()) {
                    do {
                        ExpressContent content = fromCursor(cursor);
                        if (content != null) {
                            result.put(content.getMd5(), content);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception | Error e) {
            result = Collections.emptyMap();
            LogUtil.e(TAG, e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Leaves out status 1. In SQL a NULL status also fails status<>1, so those rows are left out
     * too.
     */
    public List<ExpressContent> getVisibleCustomEmotions() {
        return listWhere(
                "package_id=? AND status<>1",
                new String[] { String.valueOf(0) },
                "seq DESC , order_num ASC , _id DESC ");
    }

    /**
     * 把表情列表数据保存到数据库
     */
    public boolean saveAll(List<ExpressContent> contents) {
        // Null or empty input returns false without touching the database.
        if (contents == null || contents.size() == 0) {
            return false;
        }
        SQLiteDatabase writableDb = getHelper().getDatabase();
        writableDb.beginTransaction();
        try {
            // Copies the _id of any custom row with the same md5 onto the entity, matching md5 by
            // exact case. Entities without a match keep their own id, and toContentValues omits
            // _id when it is 0 or less.
            Map<String, Integer> idsByMd5 = getIdsByMd5();
            for (ExpressContent content : contents) {
                Integer id = idsByMd5.get(content.getMd5());
                if (id != null) {
                    content.setId(id.intValue());
                }
            }
            replaceAll(contents);
            // Reached only after replaceAll returns; an Exception skips it, so endTransaction
            // rolls back every row of the batch.
            writableDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return false;
        } finally {
            writableDb.endTransaction();
        }
    }

    @Override
    public ContentValues toContentValues(ExpressContent emotionsContent) {
        ContentValues v = new ContentValues();
        // Writes _id only when positive, so an entity with id 0 leaves the column out of the
        // values.
        if (emotionsContent.getId() > 0) {
            v.put("_id", emotionsContent.getId());
        }
        v.put("package_id", emotionsContent.getPackageId());
        v.put("name", emotionsContent.getName());
        v.put("type", emotionsContent.getType());
        v.put("md5", emotionsContent.getMd5());
        v.put("official", emotionsContent.getOfficial());
        v.put("cid", emotionsContent.getCid());
        v.put("order_num", emotionsContent.getOrder());
        v.put("seq", emotionsContent.getSequence());
        v.put("size", emotionsContent.getSize());
        v.put("status", emotionsContent.getStatus());
        v.put("fid", emotionsContent.getFid());
        return v;
    }

    /**
     * Matches md5 in every package, not only custom rows, with exact case; true when at least one
     * row changed.
     */
    public boolean updateFileInfoByMd5(ExpressContent expressContent) {
        ContentValues cv = new ContentValues();
        cv.put("fid", expressContent.getFid());
        cv.put("size", expressContent.getSize());
        cv.put("status", expressContent.getStatus());
        String whereClause = "md5=?";
        String[] whereArgs = new String[] { expressContent.getMd5() };
        return getHelper().getDatabase().update(getTableName(), cv, whereClause, whereArgs) > 0;
    }

    /**
     * Matches md5 ignoring case among custom rows. Returns the first row when several match, and
     * null when none match or the query throws.
     */
    public ExpressContent findCustomByMd5(String md5) {
        String sql = "select * from "
                + getTableName() + " where md5 = ? COLLATE NOCASE"
                + " and package_id = '0'";
        Cursor cursor = null;
        ExpressContent content = null;
        try {
            cursor = getHelper().getDatabase().rawQuery(sql, new String[] { md5 });
        } catch (Exception e) {
            LogUtil.e(TAG, "getCustomStickerByMD5-rawQuery");
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            content = fromCursor(cursor);
        }
        closeCursor(cursor);
        return content;
    }

    /**
     * Changes oldMd5 to md5 and sets size only on custom rows; true when at least one row changed.
     */
    public boolean updateMd5AndSizeByPackage(String oldMd5, String md5, long size) {
        ContentValues cv = new ContentValues();
        cv.put("md5", md5);
        cv.put("size", size);
        String whereClause = "package_id=? AND md5=?";
        String[] whereArgs = new String[] { "0", oldMd5 };
        return getHelper().getDatabase().update(getTableName(), cv, whereClause, whereArgs) > 0;
    }

    /**
     * Moves every custom row in oldStatus to status in one UPDATE, e.g. all rows with status 2 to
     * status 0.
     */
    public boolean updateStatusByPackage(int oldStatus, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        String whereClause = "package_id=? AND status=?";
        String[] whereArgs = new String[] { "0", String.valueOf(oldStatus) };
        return getHelper().getDatabase().update(getTableName(), cv, whereClause, whereArgs) > 0;
    }

    public List<ExpressContent> findByStatus(int status) {
        // status is an int, so concatenating it adds only digits and a possible minus sign to the
        // SQL. A null cursor or any failure gives an empty unmodifiable list.
        String sql = "SELECT * FROM Emotions WHERE package_id=0"
                + " AND status=" + status
                + " ORDER BY seq DESC , order_num ASC , _id DESC ";
        Cursor cursor = rawQuery2(sql, null);
        List<ExpressContent> result;
        try {
            if (cursor == null) {
                result = Collections.emptyList();
            } else {
                result = new ArrayList<ExpressContent>();
                if (cursor.moveToFirst()) {
                    do {
                        ExpressContent content = fromCursor(cursor);
                        if (content != null) {
                            result.add(content);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception | Error e) {
            result = Collections.emptyList();
            LogUtil.e(TAG, e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns an open cursor the caller must close, or null if the query throws. isCustom selects
     * package_id equal to 0 or anything else, both with a case-insensitive md5 match.
     */
    public Cursor getEmotionCursorByMd5(String md5, boolean isCustom) {
        //如果是自定义表情，只找自定义表情部分
        String sql;
        if (isCustom) {
            sql = "select * from "
                    + getTableName() + " where md5 = ? COLLATE NOCASE"
                    + " and package_id = '0'";
        } else {
            sql = "select * from "
                    + getTableName() + " where md5 = ? COLLATE NOCASE"
                    + " and package_id <> '0'";
        }
        Cursor cursor = null;
        try {
            cursor = getHelper().getDatabase().rawQuery(sql, new String[] { md5 });
        } catch (Exception e) {
            LogUtil.e(TAG, "getEmotionInfoByMD5-rawQuery");
        }
        return cursor;
    }

    /**
     * Deletes, in one transaction, rows of packageId whose md5 matches each entry ignoring case.
     * An empty list commits nothing and returns true; a null list throws inside the try, so the
     * method returns false.
     */
    public boolean deleteByMd5List(List<ExpressContent> list, int packageId) {
        SQLiteDatabase writableDb = getHelper().getDatabase();
        String[] columns = getColumns();
        String column = columns[4];
        boolean ok = true;

        writableDb.beginTransaction();
        try {
            for (ExpressContent content : list) {
                String sql = "DELETE FROM Emotions WHERE " + column
                        + "=? COLLATE NOCASE"
                        + " and package_id = '"
                        + packageId
                        + "'";
                writableDb.execSQL(sql, new Object[] { content.getMd5() });
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
            ok = false;
        } finally {
            writableDb.endTransaction();
        }
        return ok;
    }

    /**
     * Same as deleteByMd5List but takes md5 strings directly; a null array likewise returns false.
     */
    public boolean deleteByMd5Array(String[] md5s, int packageId) {
        SQLiteDatabase writableDb = getHelper().getDatabase();
        String[] columns = getColumns();
        String column = columns[4];
        boolean ok = true;

        writableDb.beginTransaction();
        try {
            for (String md5 : md5s) {
                String sql = "DELETE FROM Emotions"
                        + " WHERE "
                        + column
                        + "=? COLLATE NOCASE"
                        + " and "
                        + "package_id = '"
                        + packageId
                        + "'";
                writableDb.execSQL(sql, new Object[] { md5 });
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
            ok = false;
        } finally {
            writableDb.endTransaction();
        }
        return ok;
    }

    /**
     * Matches each value against package_id (column index 1), removing whole packages; all deletes
     * commit together or none do.
     */
    public boolean deleteByIds2(long[] packageIds) {
        SQLiteDatabase writableDb = getHelper().getDatabase();
        boolean ok = true;

        writableDb.beginTransaction();
        try {
            for (long id : packageIds) {
                writableDb.delete(getTableName(), getColumns()[1] + "=?",
                        new String[] { String.valueOf(id) });
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
            ok = false;
        } finally {
            writableDb.endTransaction();
        }
        return ok;
    }


    /**
     * Sets cid and status on every row with each entry's md5, in any package. An empty list
     * returns false, and an Exception rolls back all updates and returns false.
     */
    public boolean updateCidAndStatus(List<ExpressContent> expressContentList) {
        SQLiteDatabase writableDatabase = getHelper().getDatabase();
        boolean ok = false;

        writableDatabase.beginTransaction();
        try {
            for (ExpressContent expressContent : expressContentList) {
                String whereClause = "md5=?";
                String[] whereArgs = { expressContent.getMd5() };
                ContentValues contentValues = new ContentValues();
                contentValues.put("cid", expressContent.getCid());
                contentValues.put("status", expressContent.getStatus());
                int count = writableDatabase.update(getTableName(), contentValues, whereClause, whereArgs);
                // 结果只反映最后一条记录是否更新成功
                ok = count > 0;
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            ok = false;
        } finally {
            writableDatabase.endTransaction();
        }
        return ok;
    }
}

/*
 * Stores emotion packages in the per-user EmotionPackage table and answers queries about which are
 * downloaded or recommended and how they are ordered. getInstance caches one DAO per user id, and
 * fromCursor and toContentValues map every ArModel column to EmotionPackage fields. Each query
 * reads rows through rawQuery2 from the base class. checkPackages ties the table to the disk: it
 * uses getDownloadedList to find candidates and resets rows whose package directory is missing.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import account2.AccountManager2;
import app.config10.StoragePaths;
import com.baidu.hi.expression.market.EmotionPackage;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.util.List;

public class EmotionPackageDBUtil extends BaseDao<EmotionPackage> {

    public static final String TAG = "EmotionPackageDBUtil";

    /**
     * Lists the same thirteen columns that fromCursor reads and toContentValues writes, _id
     * included, so stored rows carry the package's emotionId in _id, the column checkPackages
     * updates by.
     */
    public static final String[] COLUMNS = new String[]
            {
                    ArModel.ID, ArModel.NAME, ArModel.AMOUNT,
                    ArModel.SIZE, ArModel.DESCRIPTION, ArModel.IS_RECOMMENDATION,
                    ArModel.STATUS, ArModel.TYPE, ArModel.DOWNLOAD_URL,
                    ArModel.THUMBNAIL_MD5, ArModel.PRICE, ArModel.RANK,
                    ArModel.ORDER_NUM
             };

    public EmotionPackageDBUtil(final String dbUser) {
        super(dbUser);
    }

    /**
     * 获取实例
     * @return 返回实例
     */
    static public EmotionPackageDBUtil getInstance() {
        // Returns null when no user id is available. Otherwise one DAO per user is created under a
        // lock with a second lookup, so concurrent callers end up with the same instance.
        EmotionPackageDBUtil instance = null;
        String dbUser = AccountManager2.getInstance().getUserIdString();
        if (dbUser != null && !dbUser.isEmpty()) {
            final String key = dbUser + "_EmotionPackageDBUtil";
            instance = (EmotionPackageDBUtil) instances.get(key);
            if (instance == null) {
                synchronized (EmotionPackageDBUtil.class) {
                    instance = (EmotionPackageDBUtil) instances.get(key);
                    if (instance == null) {
                        instance = new EmotionPackageDBUtil(dbUser);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, dbUser, TAG);
        return instance;
    }

    @Override
    public String getTableName() {
        return ArModel.TABLE;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public void replaceAll(final List<EmotionPackage> list) {
        super.replaceAll(list);
    }

    @Override
    public boolean replaceEntity(EmotionPackage entity) {
        return super.replaceEntity(entity);
    }

    @Override
    public EmotionPackage fromCursor(final Cursor cursor) {
        // Reads each column by name, so the mapping works with SELECT * whatever the column order.
        // thumbnail comes from thumbnail_md5 and order from order_num.
        EmotionPackage emotionPackage = new EmotionPackage();
        emotionPackage.emotionId = cursor.getInt(cursor.getColumnIndex(ArModel.ID));
        emotionPackage.name = cursor.getString(cursor.getColumnIndex(ArModel.NAME));
        emotionPackage.amount = cursor.getInt(cursor.getColumnIndex(ArModel.AMOUNT));
        emotionPackage.size = cursor.getLong(cursor.getColumnIndex(ArModel.SIZE));
        emotionPackage.description = cursor.getString(cursor.getColumnIndex(ArModel.DESCRIPTION));
        emotionPackage.isRecommendation = cursor.getInt(cursor.getColumnIndex(ArModel.IS_RECOMMENDATION));
        emotionPackage.status = cursor.getInt(cursor.getColumnIndex(ArModel.STATUS));
        emotionPackage.type = cursor.getInt(cursor.getColumnIndex(ArModel.TYPE));
        emotionPackage.url = cursor.getString(cursor.getColumnIndex(ArModel.DOWNLOAD_URL));
        emotionPackage.thumbnail = cursor.getString(cursor.getColumnIndex(ArModel.THUMBNAIL_MD5));
        emotionPackage.price = cursor.getString(cursor.getColumnIndex(ArModel.PRICE));
        emotionPackage.rank = cursor.getInt(cursor.getColumnIndex(ArModel.RANK));
        emotionPackage.order = cursor.getInt(cursor.getColumnIndex(ArModel.ORDER_NUM));

        return emotionPackage;
    }

    @Override
    public ContentValues toContentValues(final EmotionPackage emotionPackage) {
        ContentValues values = new ContentValues();
        values.put(ArModel.ID, emotionPackage.emotionId);
        values.put(ArModel.NAME, emotionPackage.name);
        values.put(ArModel.AMOUNT, emotionPackage.amount);
        values.put(ArModel.SIZE, emotionPackage.size);
        values.put(ArModel.DESCRIPTION, emotionPackage.description);
        values.put(ArModel.IS_RECOMMENDATION, emotionPackage.isRecommendation);
        values.put(ArModel.STATUS, emotionPackage.status);
        values.put(ArModel.TYPE, emotionPackage.type);
        values.put(ArModel.DOWNLOAD_URL, emotionPackage.url);
        values.put(ArModel.THUMBNAIL_MD5, emotionPackage.thumbnail);
        values.put(ArModel.PRICE, emotionPackage.price);
        values.put(ArModel.RANK, emotionPackage.rank);
        values.put(ArModel.ORDER_NUM, emotionPackage.order);
        return values;
    }

    /**
     * 清空所有的推荐标识
     */
    public void clearRecommendations() {
        // There is no WHERE clause, so isRecommendation is set to 0 on every row and the rows
        // themselves stay in place.
        final String sql = "UPDATE EmotionPackage "
                + "SET isRecommendation = 0 ";
        execSql(sql);
    }

    /**
     * key: id(int型) value: EmotionPackage实体
     * 已下载的表情
     * @return  返回获取到的数据
     */
    public SparseArray<EmotionPackage> getDownloadedMap() {
        // Keyed by emotionId, so a duplicate id keeps only the last row read. A null cursor or an
        // exception yields an empty or partial map instead of an error.
        SparseArray<EmotionPackage> emotionPackageMap = new SparseArray<>();
        final String sql = "SELECT * FROM EmotionPackage "
                + "WHERE status=3";
        Cursor cursor = rawQuery2(sql, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmotionPackage emotionPackage = fromCursor(cursor);
                    emotionPackageMap.put(emotionPackage.emotionId, emotionPackage);
                } while (cursor.moveToNext());
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        closeCursor(cursor);
        return emotionPackageMap;
    }

    /**
     * 已下载的表情
     * @return  返回获取到的数据
     */
    public List<EmotionPackage> getDownloadedList() {
        // Uses the same status filter as getDownloadedMap, but sorts by order_num ascending and
        // returns a list built by listFromCursor.
        final String sql = "SELECT * FROM EmotionPackage "
                + "WHERE status=3"
                + " ORDER BY order_num";
        Cursor cursor = rawQuery2(sql, null);
        return listFromCursor(cursor);
    }

    /**
     * Returns the open cursor, so the caller owns it and must close it. Rows with the higher
     * isRecommendation come first, for example 1 before 0, and ties are broken by ascending rank.
     */
    public Cursor queryRecommendedSorted() {
        final String sql = "SELECT * FROM EmotionPackage "
                + "ORDER BY isRecommendation DESC , rank ASC ";
        return rawQuery2(sql, null);
    }

    /**
     * 获取已下载的表情包个数
     * @return 返回已下载的数量
     */
    public int countDownloaded() {
        // COUNT(*) always yields one row, so no matching packages gives 0 from the query itself,
        // and the 0 fallback only covers a null cursor.
        final String sql = "SELECT COUNT(*) FROM EmotionPackage "
                + "WHERE status=3";
        int count = 0;
        Cursor cursor = rawQuery2(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * 获取EmotionPackage表的总记录
     * @return 返回总数
     */
    public int countAll() {
        final String sql = "SELECT COUNT(*) FROM EmotionPackage";
        int count = 0;
        Cursor cursor = rawQuery2(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * 获取表情包中排序字段的最大值
     * @return 返回最大值
     */
    public int getMaxOrderNum() {
        // MAX over an empty table still returns a single NULL row, so in that case the value comes
        // from getInt reading NULL rather than from the 0 fallback.
        final String sql = "SELECT MAX(order_num) FROM EmotionPackage";
        int maxOrderNum = 0;
        Cursor cursor = rawQuery2(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            maxOrderNum = cursor.getInt(0);
            cursor.close();
        }
        closeCursor(cursor);
        return maxOrderNum;
    }

    /**
     * 校验已下载的表情包：目录已不在磁盘上的包重置为未下载
     */
    public void checkPackages() {
        // Checks each downloaded package against the directory EXPRESSION_DIR + id + "/"; for id
        // 12 that is the path ending in 12/. Each missing directory triggers its own update, keyed
        // on _id.
        for (EmotionPackage emotionPackage : getDownloadedList()) {
            if (!new File(StoragePaths.EXPRESSION_DIR + emotionPackage.emotionId + "/").isDirectory()) {
                ContentValues values = new ContentValues();
                // Status 0 is what the method comment calls not downloaded, so after the reset the
                // package drops out of getDownloadedList and countDownloaded.
                values.put(ArModel.SIZE, 0);
                values.put(ArModel.STATUS, 0);
                updateWhereLong(values, ArModel.ID, emotionPackage.emotionId);
            }
        }
    }

}

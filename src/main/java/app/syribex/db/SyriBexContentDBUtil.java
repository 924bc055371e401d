/*
 * Stores draft cards for the current user in the SyriBexContent table; each row holds a card id, a
 * JSON map of text items and a modify time. toContentValues and fromCursor convert between rows
 * and DraftCard objects, and parseDraftContent turns the JSON back into TextItem objects. After
 * each replaceEntity the table is trimmed to at most twenty rows by deleting those with the oldest
 * modify time, and loadAll returns every row that parses.
 */
package app.syribex.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.card.DraftCard;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyriBexContentDBUtil extends BaseDao<DraftCard> {

    public static final String TAG = "SyriBexContentDBUtil";
    public static final String COL_CARD_ID = "card_id";
    public static final String COL_DRAFT_CONTENT = "draft_content"; // json object: key -> {id, content}
    public static final String COL_MODIFY_TIME = "modify_time";

    private static final String TABLE_NAME = "SyriBexContent";
    private static final int MAX_DRAFTCARDS_COUNT = 20;

    public static final String[] COLUMNS = new String[]{
            COL_CARD_ID,
            COL_DRAFT_CONTENT,
            COL_MODIFY_TIME,
    };

    public SyriBexContentDBUtil(String dbUser) {
        super(dbUser);
    }

    /**
     * Caches one instance per logged-in user under the user id plus the tag and creates it under a
     * class lock after a second lookup; with no user id the result is null.
     */
    public static SyriBexContentDBUtil getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        SyriBexContentDBUtil userDB = null;
        if (dbUser != null && !dbUser.isEmpty()) {
            String key = dbUser + "_" + TAG;
            userDB = (SyriBexContentDBUtil) instances.get(key);
            if (userDB == null) {
                synchronized (SyriBexContentDBUtil.class) {
                    userDB = (SyriBexContentDBUtil) instances.get(key);
                    if (userDB == null) {
                        userDB = new SyriBexContentDBUtil(dbUser);
                        instances.put(key, userDB);
                    }
                }
            }
        }
        logNullDbUser(userDB, dbUser, TAG);
        return userDB;
    }

    /**
     * Each top-level key maps to an object holding id and content strings. A value that is not a
     * JSON object throws ClassCastException, which fromCursor catches; an empty object yields an
     * empty map.
     */
    public static HashMap<String, TextItem> parseDraftContent(@NonNull String content) {
        HashMap<String, TextItem> textItems = new HashMap<>();
        JSONObject json = JSON.parseObject(content);
        if (json.size() > 0) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                String key = entry.getKey();
                JSONObject value = (JSONObject) entry.getValue();
                TextItem textItem = new TextItem();
                textItem.setId(value.getString("id"));
                textItem.setContent(value.getString("content"));
                textItems.put(key, textItem);
            }
        }
        return textItems;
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
    public ContentValues toContentValues(DraftCard draftCard) {
        ContentValues values = new ContentValues();
        values.put(COL_CARD_ID, draftCard.getDraftId());
        values.put(COL_DRAFT_CONTENT, draftCard.toJson());
        values.put(COL_MODIFY_TIME, draftCard.getTimestamp());
        return values;
    }

    @Override
    public DraftCard fromCursor(Cursor cursor) {
        String cardId = cursor.getString(cursor.getColumnIndex(COL_CARD_ID));
        String draftContent = cursor.getString(cursor.getColumnIndex(COL_DRAFT_CONTENT));
        // A null column becomes an empty string so that the NonNull parameter receives a string;
        // parse failures are logged, and the row comes back as null.
        if (draftContent == null) {
            draftContent = "";
        }
        long timestamp = cursor.getLong(cursor.getColumnIndex(COL_MODIFY_TIME));
        try {
            return new DraftCard(cardId, parseDraftContent(draftContent), timestamp);
        } catch (Exception e) {
            LogUtil.e(TAG, "create", e);
        }
        return null;
    }

    @Override
    public boolean replaceEntity(DraftCard draftCard) {
        // Saves first, then trims: with 23 rows after the save, the 3 oldest are deleted, leaving
        // 20.
        boolean bRet = super.replaceEntity(draftCard);
        int count = count2();
        if (count > MAX_DRAFTCARDS_COUNT) {
            deleteOldest(count - MAX_DRAFTCARDS_COUNT);
        }
        return bRet;
    }

    /**
     * Deletes the deleteCount rows with the smallest modify time through a subquery on card id.
     * There is no catch, so a failure propagates after endTransaction rolls back the unmarked
     * transaction.
     */
    public final void deleteOldest(int deleteCount) {
        try {
            getDatabase().beginTransaction();
            StringBuilder sql = new StringBuilder(100);
            sql.append("delete from ").append(TABLE_NAME)
                    .append(" where ").append(COL_CARD_ID)
                    .append(" in (select ").append(COL_CARD_ID).append(" from ").append(TABLE_NAME)
                    .append(" order by ").append(COL_MODIFY_TIME)
                    .append(" limit ").append(deleteCount)
                    .append(")");
            getDatabase().execSQL(sql.toString());
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    @NonNull
    public List<DraftCard> loadAll() {
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = rawQuery2(sql, null);
        List<DraftCard> draftCards;
        try {
            // A null cursor, or any failure while reading, gives an immutable empty list, so
            // callers must not add to the result.
            if (cursor == null) {
                draftCards = Collections.emptyList();
            } else {
                draftCards = new ArrayList<>();
                // When moveToFirst returns false on an empty result, the list stays empty; rows
                // that fail to parse are dropped.
                if (cursor.moveToFirst()) {
                    do {
                        DraftCard draftCard = fromCursor(cursor);
                        if (draftCard != null) {
                            draftCards.add(draftCard);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception | Error e) {
            draftCards = Collections.emptyList();
            LogUtil.e(TAG, e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return draftCards;
    }
}

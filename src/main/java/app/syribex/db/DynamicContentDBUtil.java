/*
 * Persists dynamic content tuples for each user in a SQLCipher database, looked up by content id
 * and agent id, and keeps the highest version of each. saveIfNewer and saveAndGetLatest read the
 * stored row and write the incoming tuple only when none exists or its version is larger;
 * replaceEntity and saveAllIfNewer both go through saveIfNewer. The message methods read tags from
 * parsed message engines and push the stored or newer tuple back into each engine, using one
 * transaction per call.
 */
package app.syribex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.hi.syribex.interactivity.DynamicContentTuple;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.interactivity.content.DynamicContent;

import app.db.BaseDao;

import java.util.Collection;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DynamicContentDBUtil extends BaseDao<DynamicContentTuple> {

    public static final String TAG = "DCContentDBUtil";
    /**
     * These hold the same names as DynamicContentColumns, and the message methods also use them as
     * tag names when reading message engines.
     */
    public static final String COL_CONTENT_ID = "content_id";
    public static final String COL_TYPE = "type";
    public static final String COL_VERSION = "version";
    public static final String COL_AGENT_ID = "agent_id";
    public static final String COL_CONTENTS = "contents";
    private static final String TABLE_NAME = "dc_contents";

    /**
     * This is the column order that getColumns returns; fromCursor looks columns up by name, not
     * by position.
     */
    public static final String[] COLUMNS = new String[]{
            COL_CONTENT_ID,
            COL_TYPE,
            COL_VERSION,
            COL_AGENT_ID,
            COL_CONTENTS
    };

    public DynamicContentDBUtil(String dbUser) {
        super(dbUser);
    }

    /**
     * Caches one instance per logged-in user under the user id plus the tag. It checks again under
     * a class lock, so two threads cannot both create one; with no user id the result is null.
     */
    public static DynamicContentDBUtil getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        DynamicContentDBUtil userDB = null;
        if (dbUser != null && !dbUser.isEmpty()) {
            String key = dbUser + "_" + TAG;
            userDB = (DynamicContentDBUtil) instances.get(key);
            if (userDB == null) {
                synchronized (DynamicContentDBUtil.class) {
                    userDB = (DynamicContentDBUtil) instances.get(key);
                    if (userDB == null) {
                        userDB = new DynamicContentDBUtil(dbUser);
                        instances.put(key, userDB);
                    }
                }
            }
        }
        logNullDbUser(userDB, dbUser, TAG);
        return userDB;
    }

    /**
     * All saves share one transaction, and a throw leaves it unmarked so every write rolls back.
     * The result is true if any saveIfNewer returned true and nothing threw.
     */
    public boolean saveAllIfNewer(List<DynamicContent> dynamicContents) {
        final SQLiteDatabase sqLiteDatabase = getDatabase();
        boolean ret = false;
        sqLiteDatabase.beginTransaction();
        try {
            for (DynamicContent dc : dynamicContents) {
                // saveIfNewer is called before ret is tested, so each item is saved even after an
                // earlier one has returned true.
                if (saveIfNewer(dc.getTuple()) || ret) {
                    ret = true;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            // ret is cleared, so a batch whose writes were rolled back never reports true.
            ret = false;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return ret;
    }

    /**
     * Returns the tuple that wins the version check: the argument when no row exists or its
     * version is strictly larger, otherwise the stored row. For example, with stored version 4 and
     * incoming version 4, the stored tuple is kept and returned.
     */
    public final DynamicContentTuple saveAndGetLatest(DynamicContentTuple dynamicContent) {
        final String selection = COL_CONTENT_ID + "=? and " + COL_AGENT_ID + "=?";
        DynamicContentTuple dc = findFirstBySelection(
                selection,
                new String[]{dynamicContent.getContentId(), Long.toString(dynamicContent.getAgentId())}
        );
        if (dc == null || dynamicContent.getVersion() > dc.getVersion()) {
            LogUtil.d(TAG + "[DC_DB]",
                    "compareVersionAndReplace1: version larger than local: " + dynamicContent);
            // Calls the base replaceEntity directly, which skips this class's override and its
            // second version check.
            super.replaceEntity(dynamicContent);
            return dynamicContent;
        }
        LogUtil.d(TAG + "[DC_DB]", "compareVersionAndReplace1 : version is less than local");
        return dc;
    }

    /**
     * Returns true when the stored version is equal or larger and nothing is written; otherwise it
     * returns the result of the base replaceEntity. For example, stored version 7 and incoming
     * version 3 give true with no write.
     */
    public final boolean saveIfNewer(DynamicContentTuple dynamicContent) {
        final String selection = COL_CONTENT_ID + "=? and " + COL_AGENT_ID + "=?";
        DynamicContentTuple dc = findFirstBySelection(
                selection,
                new String[]{dynamicContent.getContentId(), Long.toString(dynamicContent.getAgentId())}
        );
        if (dc == null || dynamicContent.getVersion() > dc.getVersion()) {
            LogUtil.d(TAG + "[DC_DB]",
                    "compareVersionAndReplace: version larger than local: " + dynamicContent);
            // Calling the base method rather than the override keeps replaceEntity from
            // re-entering saveIfNewer.
            return super.replaceEntity(dynamicContent);
        }
        LogUtil.d(TAG + "[DC_DB]", "compareVersionAndReplace : version is less than local");
        return true;

    }

    @Deprecated
    public void updateFromMessageLists(Collection<List<MessageChat>> messages) {
        final SQLiteDatabase sqLiteDatabase = getDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (List<MessageChat> messageChats : messages) {
                for (MessageChat messageChat : messageChats) {
                    if (!messageChat.isSyriBex()) {
                        continue;
                    }
                    SyriBexEngine dcEngine = (SyriBexEngine)messageChat.getOrParseEngine();
                    DynamicContentTuple dynamicContentTuple = dcEngine.getDynamicContentTuple();
                    if (dynamicContentTuple == null) {
                        dynamicContentTuple = DynamicContentTuple.createDynamicContentsFromMsgEngine(dcEngine);
                    }
                    // Messages whose tags yield no tuple are logged and skipped rather than
                    // aborting the batch.
                    if (dynamicContentTuple == null) {
                        LogUtil.e(TAG + "[DC_PROTOCOL]", "msg tags error!");
                        continue;
                    }
                    dcEngine.updateDynamicContents(saveAndGetLatest(dynamicContentTuple));
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * This only reads. Engines are updated when the database holds a strictly newer version, and
     * messages lacking content id, agent id, version or type are skipped.
     */
    public void updateDynamicContentsFromMessages(List<MessageChat> messages) {
        final SQLiteDatabase sqLiteDatabase = getDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (MessageChat message : messages) {
                if (!message.isSyriBex()) {
                    continue;
                }
                MsgEngine engine = message.getOrParseEngine();
                // Unlike updateFromMessageLists, this method skips an engine that is not a
                // SyriBexEngine instead of casting it.
                if (!(engine instanceof SyriBexEngine)) {
                    continue;
                }
                SyriBexEngine dcEngine = (SyriBexEngine) engine;
                String contentId = message.getOrParseEngine().getTagValue(COL_CONTENT_ID);
                String agentId = message.getOrParseEngine().getTagValue(COL_AGENT_ID);
                String version = message.getOrParseEngine().getTagValue(COL_VERSION);
                String type = message.getOrParseEngine().getTagValue(COL_TYPE);

                if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(agentId) || TextUtils.isEmpty(version)
                        || TextUtils.isEmpty(type)) {
                    continue;
                }

                // Matches the same content id, agent id and type where the stored version compares
                // greater than the message's version tag; all four tag strings are bound as query
                // arguments.
                DynamicContentTuple latestContent = findFirstBySelection(COL_CONTENT_ID + "=? and " + COL_AGENT_ID + "=? and " + COL_VERSION + ">? and " + COL_TYPE + "=?",
                        new String[]{contentId, agentId, version, type});
                if (latestContent != null) {
                    dcEngine.updateDynamicContents(latestContent);
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception | Error e) {
            // Errors are only logged, and engines updated before the throw keep their new
            // contents.
            LogUtil.e(TAG, "", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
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
    public ContentValues toContentValues(DynamicContentTuple dynamicContent) {
        ContentValues values = new ContentValues();
        values.put(COL_CONTENT_ID, dynamicContent.getContentId());
        values.put(COL_TYPE, dynamicContent.getType());
        values.put(COL_VERSION, dynamicContent.getVersion());
        values.put(COL_AGENT_ID, dynamicContent.getAgentId());
        values.put(COL_CONTENTS, dynamicContent.getContents());
        return values;
    }

    @Override
    public DynamicContentTuple fromCursor(Cursor cursor) {
        DynamicContentTuple bean = new DynamicContentTuple();
        bean.setContentId(cursor.getString(cursor.getColumnIndex(COL_CONTENT_ID)));
        bean.setType(cursor.getInt(cursor.getColumnIndex(COL_TYPE)));
        bean.setVersion(cursor.getLong(cursor.getColumnIndex(COL_VERSION)));
        bean.setAgentId(cursor.getLong(cursor.getColumnIndex(COL_AGENT_ID)));
        bean.setContents(cursor.getString(cursor.getColumnIndex(COL_CONTENTS)));
        return bean;
    }

    @Override
    public boolean replaceEntity(DynamicContentTuple entity) {
        boolean ret = false;
        final SQLiteDatabase sqLiteDatabase = getDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            ret = saveIfNewer(entity);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return ret;
    }
}

package app.db;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ConversationManager2 extends SecureDbHelper {
    public static final String TAG = "MsgSQLHelper";
    /**
     * Raising this number triggers onUpgrade on existing databases; a new migration block must be
     * added there for any column added to the CREATE statements.
     */
    public static final int DB_VERSION = 7;
    public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY " +
        "AUTOINCREMENT NOT NULL, base_msg_id LONG, msg_id LONG, msg_sub_id INTEGER,next_sub_id INTEGER, " +
        "msg_key_one LONG, msg_key_two TEXT, msg_body TEXT, thumbnail_url TEXT, in_out BOOL NOT NULL, " +
        "read_or_not BOOL NOT NULL, sent_status INTEGER NOT NULL, opposite_uid LONG NOT NULL, msg_ctime LONG NOT " +
        "NULL, msg_type INTEGER NOT NULL, system_msg_type INTEGER NOT NULL, display_name TEXT, head_url TEXT, " +
        "opposite_owner LONG, display_msg TEXT, display_msg_type INTEGER, display_time TEXT, agree INTEGER, " +
        "isgray INTEGER, display_img_type INTEGER, account TEXT , is_parse INTEGER , share_object TEXT," +
        "s_msg_id_2 LONG, cut_count INTEGER, has_pic INTEGER, xlarge_size LONG, xlarge_url TEXT, raw_msg TEXT, " +
        "cfn_string TEXT, flag LONG, receipt_unread_count INTEGER, version INTEGER, reply TEXT, dynamic_contents " +
        "TEXT, knowledge_link_flag INTEGER, chain_finger TEXT, from_type TEXT,follow_users TEXT " +
        "NULL,recall_time LONG, " +
        "attachments TEXT, taskflow_flag INTEGER)";
    /**
     * Same columns as the message table, plus the group_at_me, group_at_all and group_at_me_2
     * columns.
     */
    public static final String CREATE_GROUP_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS group_message (_id INTEGER" +
        " PRIMARY KEY AUTOINCREMENT NOT NULL, base_msg_id LONG, msg_id LONG,msg_sub_id INTEGER,next_sub_id INTEGER," +
        "msg_key_one LONG, msg_key_two TEXT, msg_body TEXT, thumbnail_url TEXT, in_out BOOL NOT NULL, " +
        "read_or_not BOOL NOT NULL, sent_status INTEGER NOT NULL, opposite_uid LONG NOT NULL, msg_ctime LONG NOT " +
        "NULL, msg_type INTEGER NOT NULL, system_msg_type INTEGER NOT NULL, display_name TEXT, head_url TEXT, " +
        "opposite_owner LONG, display_msg TEXT, display_msg_type INTEGER, display_time TEXT, agree INTEGER, " +
        "isgray INTEGER, display_img_type INTEGER, account TEXT , is_parse INTEGER , share_object TEXT," +
        "s_msg_id_2 LONG, cut_count INTEGER , raw_msg TEXT, has_pic INTEGER, xlarge_size LONG, xlarge_url TEXT, " +
        "cfn_string TEXT, recall_time LONG,group_at_me INTEGER, group_at_all INTEGER, flag LONG, " +
        "receipt_unread_count INTEGER, group_at_me_2 INTEGER, version INTEGER, reply TEXT," +
        " dynamic_contents TEXT, knowledge_link_flag INTEGER, chain_finger TEXT, from_type TEXT," +
        "taskflow_flag INTEGER,follow_users TEXT NULL, attachments TEXT)";
    /**
     * Declares the same column set as group_message.
     */
    public static final String CREATE_TOPIC_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS topic_message (_id INTEGER " +
        "PRIMARY KEY AUTOINCREMENT NOT NULL, base_msg_id LONG, msg_id LONG,msg_sub_id INTEGER,next_sub_id INTEGER," +
        "msg_key_one LONG, msg_key_two TEXT, msg_body TEXT, thumbnail_url TEXT, in_out BOOL NOT NULL, " +
        "read_or_not BOOL NOT NULL, sent_status INTEGER NOT NULL, opposite_uid LONG NOT NULL, msg_ctime LONG NOT " +
        "NULL, msg_type INTEGER NOT NULL, system_msg_type INTEGER NOT NULL, display_name TEXT, head_url TEXT, " +
        "opposite_owner LONG, display_msg TEXT, display_msg_type INTEGER, display_time TEXT, agree INTEGER, " +
        "isgray INTEGER, display_img_type INTEGER, account TEXT , is_parse INTEGER , share_object TEXT," +
        "s_msg_id_2 LONG, cut_count INTEGER, raw_msg TEXT, has_pic INTEGER, xlarge_size LONG, xlarge_url TEXT, " +
        "cfn_string TEXT, recall_time LONG,group_at_me INTEGER, group_at_all INTEGER, flag LONG, " +
        "receipt_unread_count INTEGER, group_at_me_2 INTEGER, version INTEGER, reply TEXT," +
        " dynamic_contents TEXT, knowledge_link_flag INTEGER, chain_finger TEXT, from_type TEXT," +
        "taskflow_flag INTEGER,follow_users TEXT NULL, attachments TEXT)";

    /**
     * Each table gets two indexes: one over the message id columns and time, one over the peer,
     * type and msg_key_one in descending order.
     */
    public static final String INDEX_MESSAGE_1 = "create index if not exists idxMessage1 on message(base_msg_id," +
        "msg_id,opposite_uid,msg_ctime)";
    public static final String INDEX_MESSAGE_2 = "create index if not exists idxMessage2 on message(opposite_uid," +
        "msg_type,msg_key_one DESC )";
    public static final String INDEX_GROUP_MESSAGE_1 = "create index if not exists idxGMessage1 on group_message" +
        "(base_msg_id,msg_id,opposite_uid,msg_ctime,opposite_owner)";
    public static final String INDEX_GROUP_MESSAGE_2 = "create index if not exists idxGMessage2 on group_message" +
        "(opposite_owner,msg_type,msg_key_one DESC )";
    public static final String INDEX_TOPIC_MESSAGE_1 = "create index if not exists idxTMessage1 on topic_message" +
        "(base_msg_id,msg_id,opposite_uid,msg_ctime,opposite_owner)";
    public static final String INDEX_TOPIC_MESSAGE_2 = "create index if not exists idxTMessage2 on topic_message" +
        "(opposite_owner,msg_type,msg_key_one DESC )";

    /**
     * Cached handle set by getDatabase or createTables; close keeps the reference, so getDatabase
     * reopens once it reports closed.
     */
    public SQLiteDatabase database;

    /**
     * 保存一下db到Helper的映射，以便删除db
     **/
    public final static List<SQLiteOpenHelper> OPEN_HELPERS = new ArrayList<SQLiteOpenHelper>();
    /**
     * Shared by every helper; it is passed to the superclass in the constructor.
     */
    public final static SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase sqLiteDatabase) {
            LogUtil.d(TAG, "CipherDB::preKey");
            sqLiteDatabase.rawExecSQL("PRAGMA cipher_default_compatibility=3;");
            sqLiteDatabase.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }

        @Override
        public void postKey(SQLiteDatabase sqLiteDatabase) {
            LogUtil.d(TAG, "CipherDB::postKey");
            sqLiteDatabase.rawExecSQL("PRAGMA journal_mode = WAL;"); //开启wal  后缀3个 -wal -shm -journal
            LogUtil.d(TAG, "CipherDB::journal_mode_WAL");
        }
    };

    public ConversationManager2(String user) {
        super(HiApplication.context, user, null, DB_VERSION, CIPHER_HOOK);
        // Registration happens on every construction, so each new instance adds another entry to
        // the list.
        OPEN_HELPERS.add(this);
        LogUtil.i(TAG, "CipherDB::MsgSQLHelper()");
    }

    /**
     * close all dbHelper
     */
    public static void closeAllDBHelpers() {
        LogUtil.d(TAG, "CipherDB::closeAllDBHelper ");
        for (SQLiteOpenHelper openHelper : OPEN_HELPERS) {
            LogUtil.d(TAG, "CipherDB::close -->   " + openHelper);
            openHelper.close();
        }
        OPEN_HELPERS.clear();
        // Asks SQLCipher to free memory it is caching once all helpers are closed.
        SQLiteDatabase.releaseMemory();
    }

    /**
     * 删除用户database
     *
     * @param userName 用户名
     */
    public static void deleteUserDatabase(Context context, String userName) {
        LogUtil.e(TAG, "CipherDB::deleteDatabase. user start " + userName);
        for (SQLiteOpenHelper openHelper : OPEN_HELPERS) {
            openHelper.close();
        }
        context.deleteDatabase(userName);
        context.deleteDatabase(userName + "-journal");
        context.deleteDatabase(userName + "-wal");
        context.deleteDatabase(userName + "-shm");
        LogUtil.e(TAG, "CipherDB::deleteDatabase end.");

    }


    @Override
    public SQLiteDatabase getDatabase() throws SQLException {
        // 如果数据库已经打开，那么直接返回已经创建的
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase(SqliteCipherLogic.getUserDBEncryptedKey());
            LogUtil.e(TAG, "CipherDB::MSG::getWritableDatabase");
        }
        return database;
    }

    @Override
    public void close() throws SQLException {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "CipherDB::onCreate() ");
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_GROUP_MESSAGE_TABLE);
        db.execSQL(CREATE_TOPIC_MESSAGE_TABLE);
        db.execSQL(INDEX_MESSAGE_1);
        db.execSQL(INDEX_GROUP_MESSAGE_1);
        db.execSQL(INDEX_TOPIC_MESSAGE_1);
        db.execSQL(INDEX_MESSAGE_2);
        db.execSQL(INDEX_GROUP_MESSAGE_2);
        db.execSQL(INDEX_TOPIC_MESSAGE_2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "CipherDB::onUpgrade() oldVersion: " + oldVersion + " newVersion: " + newVersion);

        // Tested with == rather than <=, but version 1 still runs every later block, since 1 is
        // also <= 2 through <= 6.
        if (oldVersion == 1) {
            SqlUtils.addColumnIfMissing(db, "message", "follow_users", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "follow_users", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "follow_users", "TEXT", null);
        }

        if (oldVersion <= 2) {
            SqlUtils.addColumnIfMissing(db, "message", "version", "INTEGER", null);
            SqlUtils.addColumnIfMissing(db, "message", "reply", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "message", "next_sub_id", "INTEGER", null);

            SqlUtils.addColumnIfMissing(db, "group_message", "version", "INTEGER", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "reply", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "next_sub_id", "INTEGER", null);

            SqlUtils.addColumnIfMissing(db, "topic_message", "version", "INTEGER", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "reply", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "next_sub_id", "INTEGER", null);
        }

        if (oldVersion <= 3) {
            SqlUtils.addColumnIfMissing(db, "message", "dynamic_contents", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "dynamic_contents", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "dynamic_contents", "TEXT", null);
        }

        if (oldVersion <= 4) {
            // Rows that exist before the upgrade get 0 as the default here, while the other
            // columns added in these blocks, apart from group_at_all and taskflow_flag, pass null.
            SqlUtils.addColumnIfMissing(db, "message", "recall_time", "LONG", "0");
            SqlUtils.addColumnIfMissing(db, "group_message", "recall_time", "LONG", "0");
            SqlUtils.addColumnIfMissing(db, "topic_message", "recall_time", "LONG", "0");
        }
        if (oldVersion <= 5) {
            // Only the group and topic tables get this column, matching their CREATE statements;
            // the message table has none.
            SqlUtils.addColumnIfMissing(db, "group_message", "group_at_all", "INTEGER", "0");
            SqlUtils.addColumnIfMissing(db, "topic_message", "group_at_all", "INTEGER", "0");
        }
        if (oldVersion <= 6) {
            SqlUtils.addColumnIfMissing(db, "message", "chain_finger", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "message", "knowledge_link_flag", "INTEGER", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "chain_finger", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "knowledge_link_flag", "INTEGER", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "chain_finger", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "knowledge_link_flag", "INTEGER", null);

            SqlUtils.addColumnIfMissing(db, "message", "attachments", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "group_message", "attachments", "TEXT", null);
            SqlUtils.addColumnIfMissing(db, "topic_message", "attachments", "TEXT", null);

            SqlUtils.addColumnIfMissing(db, "message", "taskflow_flag", "INTEGER", "0");
            SqlUtils.addColumnIfMissing(db, "group_message", "taskflow_flag", "INTEGER", "0");
            SqlUtils.addColumnIfMissing(db, "topic_message", "taskflow_flag", "INTEGER", "0");
        }
    }

    @Override
    public void createTables(SQLiteDatabase database) {
        this.database = database;
    }
}

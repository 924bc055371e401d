package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据库创建及版本升级等
 *
 */
public class DatabaseUpgrader extends SecureDbHelper {

    public static final String LOG_TAG = "SQLHelper";
    public static final int DB_VERSION = 121;

    public static final String TYPE_INTEGER = "INTEGER";

    public static final String CREATE_IDX_PIN_INFO_INDEX = "create index if not exists idxPinInfo" +
            " on pin_info(chat_id,chat_type)";
    public static final String CREATE_BLOCK_FRIENDS = "CREATE TABLE IF NOT EXISTS block_friends ( "
            + "im_id LONG PRIMARY KEY NOT NULL)";
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "transaction_cluster (_id INTEGER,msg_id LONG PRIMARY KEY NOT NULL,"
            + "msg_type INTEGER KEY NOT NULL,next_element TEXT,element_amount INTEGER,video TEXT,"
            + "type INTEGER,state INTEGER )";

    /**
     * This produces the same SQL text as CREATE_TEAM below.
     */
    public static final String CREATE_TEAM_COPY =
            new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS team")
                    .append(" (_id LONG PRIMARY KEY NOT NULL")
                    .append(", team_name TEXT")
                    .append(", total_count INTEGER NOT NULL")
                    .append(", online_count INTEGER NOT NULL")
                    .append(", display_name TEXT")
                    .append(", alpha_numeric INTEGER)")
                    .toString();

    public static final String CREATE_TEAM =
            new StringBuilder().append("CREATE TABLE IF NOT EXISTS team").append(
                    " (_id LONG PRIMARY KEY NOT NULL").append(", team_name TEXT").append(
                    ", total_count INTEGER NOT NULL").append(", online_count INTEGER NOT NULL")
                    .append(", display_name TEXT").append(", alpha_numeric INTEGER)").toString();

    public SQLiteDatabase database;

    /**
     * i is the version being upgraded from. Every block whose threshold is at or above i runs, in
     * ascending order, so upgrading from 87 applies every step through 101. New steps belong at
     * the end with the next threshold. Table creation uses IF NOT EXISTS so that a table already
     * present does not abort the chain.
     */
    public final void upgradeTo(SQLiteDatabase db, int i) {
        if (i <= 87) {
            db.execSQL(new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS hi_group_team(_id INTEGER PRIMARY KEY NOT")
                    .append(" NULL,parent_team_id INTEGER,name TEXT,create_timestamp LONG)")
                    .toString());
            addColumnIfMissing(db, "hi_group", "team_id", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "conversation", "user_unread_time", "LONG", "0");
        }


        if (i <= 88) {
            addColumnIfMissing(db, "cyleza", "web_ids", "TEXT", "");
        }

        if (i <= 89) {
            addColumnIfMissing(db, "cyleza", "anonymous_ids", "TEXT", "");
        }

        if (i <= 90) {
            addColumnIfMissing(db, "corp", "corp_navi_menu", "TEXT", "");
            addColumnIfMissing(db, "corp", "corp_plus_menu", "TEXT", "");
            addColumnIfMissing(db, "corp", "corp_cookie_domain", "TEXT", "");
            addColumnIfMissing(db, "corp", "corp_JS_domain", "TEXT", "");
            addColumnIfMissing(db, "file_list", "authority", "TEXT", "0");
            addColumnIfMissing(db, "file_list", "version", "TEXT", "");
            addColumnIfMissing(db, "file_list", "category", "TEXT", "0");
        }

        if (i <= 91) {
            insertDefaultEappEntries(db);
            insertFileAssistantApp(db);
            Utils.sAudioRouteSwitching = true;
        }

        if (i <= 92) {
            addColumnIfMissing(db, "eapp", "ea_search_tags", "TEXT", "");
        }

        if (i <= 93) {
            addColumnIfMissing(db, "employee", "e_email2", "TEXT", "");
        }

        if (i <= 94) {
            db.execSQL("create table IF NOT EXISTS voipfeedback(trace_id"
                    + " TEXT primary key not null"
                    + ", device_info TEXT not null"
                    + ",network_info TEXT not null"
                    + ",cpu_mem_info TEXT not null"
                    + ",conf_info TEXT not null)");
            addColumnIfMissing(db, "corp", "corp_search_placeholder", "TEXT", "");
        }

        if (i <= 95) {
            db.execSQL("CREATE TABLE IF NOT EXISTS recent_exp_reply(expression_id TEXT PRIMARY "
                    + "KEY NOT NULL,expression_type INTEGER,expression_time INTEGER)");
        }

        if (i <= 96) {
            addColumnIfMissing(db, "conversation", "auto_translate", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "conversation", "msg_reply_unread_count", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "conversation", "msg_reply_unread_ids", "TEXT", "");
        }

        if (i <= 97) {
            addColumnIfMissing(db, "friends", "search_feature", "TEXT", null);
        }

        if (i <= 98) {
            db.execSQL("CREATE TABLE IF NOT EXISTS message_center "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "msg_body TEXT,unread_count INTEGER,opposite_uid LONG,"
                    + "opposite_display_name TEXT,head_md5 TEXT,"
                    + "gid LONG,groupName INTEGER,type INTEGER,"
                    + "s_base_msg_id LONG,s_msg_id_2 LONG,is_group_at_all INTEGER,"
                    + "is_group_at_me INTEGER,is_follow_me INTEGER,is_msg_receipt INTEGER,"
                    + "is_reply_me INTEGER,msg_read_id LONG,"
                    + "msg_read_sbmi LONG,flag LONG)");

            addColumnIfMissing(db, "conversation", "msg_is_group_at_me", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "conversation", "msg_is_group_at_all", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "conversation", "msg_group_at_all_ids", TYPE_INTEGER, "");

        }

        if (i <= 99) {
            addColumnIfMissing(db, "employee", "e_person_type", "INTEGER", "0");
            addColumnIfMissing(db, "employee", "e_person_type_desc", "TEXT", "");

            db.execSQL("CREATE TABLE IF NOT EXISTS pin_info "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ",chat_id LONG"
                    + ",chat_type INTEGER"
                    + ",unread_count INTEGER"
                    + ",last_read LONG"
                    + ",max_label_timestamp LONG"
                    + ",label_md5 TEXT"
                    + ",label_timestamp LONG)");

            db.execSQL("CREATE TABLE IF NOT EXISTS label_msg "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ",chat_id LONG"
                    + ",chat_type INTEGER"
                    + ",s_base_msg_id LONG"
                    + ",s_msg_id2 LONG"
                    + ",pin_creator LONG"
                    + ",pin_timestamp LONG"
                    + ",label_type INTEGER"
                    + ",is_blocked INTEGER"
                    + ",msg_body TEXT)");

            // This must run after pin_info is created above, because the index is built on that
            // table.
            db.execSQL(CREATE_IDX_PIN_INFO_INDEX);

            db.execSQL("CREATE TABLE IF NOT EXISTS ab_test"
                    + "(name TEXT PRIMARY KEY NOT NULL"
                    + ",version TEXT"
                    + ",scene TEXT"
                    + ",start LONG"
                    + ",until LONG"
                    + ",content TEXT"
                    + ",env_type TEXT"
                    + ",black_list_version TEXT"
                    + ",effect_type INTEGER)");
        }

        if (i <= 100) {
            addColumnIfMissing(db, "conversation", "taskflow_shortcut_bar_switch",
                    "INTEGER", "1");
            addColumnIfMissing(db, "conversation", "taskflow_shortcut_bars", "TEXT", "");

            // dc_contents is keyed on the pair (content_id, agent_id), so the same content_id may
            // appear once per agent.
            db.execSQL("CREATE TABLE IF NOT EXISTS dc_contents(" +
                    "content_id TEXT NOT NULL," +
                    "type INTEGER," +
                    "version LONG," +
                    "agent_id LONG," +
                    "contents TEXT," +
                    "PRIMARY KEY(content_id, agent_id))");
        }

        // 离线包升级
        if (i <= 101) {
            db.execSQL("CREATE TABLE IF NOT EXISTS offline_package"
                    + "(unique_id TEXT PRIMARY KEY NOT NULL"
                    + ",agent_id LONG"
                    + ",download_resource TEXT"
                    + ",data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS network_res"
                    + "(id TEXT PRIMARY KEY NOT NULL"
                    + ",biz TEXT"
                    + ",time LONG"
                    + ",address TEXT"
                    + ",local_uri TEXT)");
        }
    }


    /**
     * Copies rows using the column names of the new table. Every column in the new table must also
     * exist in the old table, or the insert fails. The rename has to come first because the new
     * table takes the same name. A table named tableName + "_tempt" must not already exist.
     */
    public final void rebuildTable(
            final SQLiteDatabase db, final String tableName,
            final String sqlCreateTable, final String sqlCreateIndex) {
        checkTableReadable(db, tableName);

        // 执行ALTER TABLE命令更名
        db.execSQL("alter table " + tableName + " rename to " + tableName + "_tempt ");

        // 执行CREATE TABLE命令创建新表
        db.execSQL(sqlCreateTable);

        // 执行CREATE INDEX命令创建索引
        db.execSQL(sqlCreateIndex);

        // 根据新表所有字段组成以逗号分割的字符串（不包含末尾的逗号）
        StringBuilder fields = new StringBuilder();
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows; only the column names are read.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                LogUtil.i(LOG_TAG, "db upgrade tabname = " + tableName + " col i = " + i + " name = " + cursor.getColumnName(i) );
                fields.append(cursor.getColumnName(i)).append(",");
            }
        } catch (final Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (0 == fields.length()) {
            // 没有字段，可直接退出
            return;
        }

        // 去掉末尾的逗号，得到所有字段的字符串
        fields = new StringBuilder(fields.substring(0, fields.length() - 1));

        // 拷贝旧表数据到新表
        db.execSQL("insert into " + tableName + "(" + fields + ") " +
                "select " + fields + " from " + tableName + "_tempt ");

        // 删除旧表
        db.execSQL("drop table if exists " + tableName + "_tempt ");

        checkTableReadable(db, tableName);
    }

    /**
     * 重建某一个表，按旧表的字段拷贝数据到新表。
     */
    public final void rebuildTableFromTemp(
            final SQLiteDatabase db,
            final String tableName,
            final String sqlCreateTable,
            final String sqlCreateIndex) {
        checkTableReadable(db, tableName);

        // 执行ALTER TABLE命令更名，旧表变为 tableName + "_tempt"
        db.execSQL("alter table " + tableName + " rename to " + tableName + "_tempt ");

        // 执行CREATE TABLE命令创建新表
        db.execSQL(sqlCreateTable);

        // 执行CREATE INDEX命令创建索引
        db.execSQL(sqlCreateIndex);

        // 根据旧表所有字段组成以逗号分割的字符串（不包含末尾的逗号）
        final StringBuilder fields = new StringBuilder();
        Cursor cursor = null;
        try {
            // This reads the renamed old table, not the newly created one.
            cursor = db.rawQuery("SELECT * FROM " + tableName + "_tempt LIMIT 0", null);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                LogUtil.i(LOG_TAG,
                        "db upgrade tabname = " + tableName + " col i = " + i +
                                " name = " + cursor.getColumnName(i) );
                fields.append(cursor.getColumnName(i)).append(",");
            }
        } catch (final Exception e) {
            LogUtil.e(LOG_TAG, "sqlColumnCHANGEAdd", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (0 == fields.length()) {
            // 旧表没有字段，可直接退出
            return;
        }

        // 去掉末尾的逗号，得到所有字段的字符串
        final StringBuilder fieldsBuild = new StringBuilder(fields.substring(0, fields.length() - 1));

        // 拷贝旧表数据到新表
        db.execSQL("insert into " + tableName + "(" + fieldsBuild + ") "
                + "select " + fieldsBuild + " from " + tableName + "_tempt ");

        // 删除旧表 tableName + "_tempt"
        db.execSQL("drop table if exists " + tableName + "_tempt ");

        checkTableReadable(db, tableName);
    }

    /**
     * 在一个事务中依次替换取值，101 作为中间值
     *
     * @param db 待升级数据库
     */
    public final void runMigrationSteps(SQLiteDatabase db) {
        // Swaps file_list status values in place: 2 becomes 5, 3 becomes 2, and 5 becomes 3. 101
        // is a temporary holding value, so rows moved off 2 cannot be caught by the later 5 -> 3
        // step. For example, a row at 2 goes to 101 and then to 5, and a row at 5 goes to 3 and is
        // never touched again. The four steps must stay in this order. Any row already at 101
        // before this runs also ends up at 5.
        try {
            db.beginTransaction();
            updateFileListStatus(db, 2, 101);
            updateFileListStatus(db, 3, 2);
            updateFileListStatus(db, 5, 3);
            updateFileListStatus(db, 101, 5);
            // If any step throws, this line is skipped, so endTransaction rolls back all four
            // updates together. The exception is only logged and not rethrown.
            db.setTransactionSuccessful();
        } catch (Exception err) {
            LogUtil.e(LOG_TAG, "", err);
            LogUtil.e(LOG_TAG, err.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites the logo only for the eapp row with _id 1. If no such row exists, nothing
     * changes. The URL is built from the current st0Url, so it follows whatever host is configured
     * at call time.
     */
    public final void setEappTodoLogo(SQLiteDatabase db) {
        ContentValues dummy = new ContentValues();
        dummy.put("ea_logo", app.dns.ServerUrls.getInstance().st0Url
                + "/xp/images/todo_2.png");
        db.update("eapp", dummy, "_id=?",
                new String[] {String.valueOf(1)});
    }

    /**
     * Same as above, but for the eapp row with _id 2.
     */
    public final void setEappFileAssistLogo(SQLiteDatabase db) {
        ContentValues dummy = new ContentValues();
        dummy.put("ea_logo", app.dns.ServerUrls.getInstance().st0Url
                + "/xp/images/file_assist_2.png");
        db.update("eapp", dummy, "_id=?",
                new String[] {String.valueOf(2)});
    }

    /**
     * The where clause is null, so ea_lm is reset to 0 on every eapp row.
     */
    public final void resetEappLm(SQLiteDatabase db) {
        ContentValues dummy = new ContentValues();
        dummy.put("ea_lm", 0);
        db.update("eapp", dummy, null, null);
    }

    /*
     * 封装生成添加一个字段的sql
     */
    public static String buildAddColumnSql(final String tableName, final String column,
                                            final String type) {
        // The brackets quote the column name in SQLite, so reserved words such as "version" are
        // accepted. For example, ("corp", "x", "TEXT") gives "alter table corp add [x] TEXT". No
        // default value is added.
        return "alter table " + tableName + " add [" + column + "] " + type;
    }

    @Override
    public void createTables(final SQLiteDatabase db) {
        // This only keeps the reference to db; no table is created in this method.
        this.database = db;
    }

}

package app.db;

import android.content.ContentValues;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Brings an existing SQLCipher database up to the current schema, one version step at a time.
 */
public class DatabaseUpgrader extends SecureDbHelper {

    public static final int DB_VERSION = 121;

    /**
     * In SQLite only the exact type INTEGER PRIMARY KEY aliases the rowid. LONG PRIMARY KEY makes
     * _id a separate unique column with NUMERIC affinity, since LONG matches none of the INT,
     * CHAR/TEXT, BLOB or REAL type rules.
     */
    public static final String CREATE_TEAM = "CREATE TABLE IF NOT EXISTS team (_id LONG PRIMARY KEY NOT NULL, "
            + "team_name TEXT, " + "total_count INTEGER NOT NULL, " + "online_count INTEGER NOT NULL, "
            + "display_name TEXT, " + "alpha_numeric INTEGER" + ")";

    /**
     * Same statement text as CREATE_TEAM, creating the same table team; editing one leaves the
     * other unchanged.
     */
    public static final String CREATE_TEAM_COPY = "CREATE TABLE IF NOT EXISTS team (_id LONG PRIMARY KEY NOT NULL, "
            + "team_name TEXT, " + "total_count INTEGER NOT NULL, " + "online_count INTEGER NOT NULL, "
            + "display_name TEXT, " + "alpha_numeric INTEGER" + ")";

    public static final String TEXT_TYPE = "TEXT";

    /**
     * The primary key is msg_id; _id here is a plain integer column with no uniqueness.
     */
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "transaction_cluster" + " (" + "_id"
            + " INTEGER,"
            + "msg_id" + " LONG PRIMARY KEY NOT NULL,"
            + "msg_type" + " INTEGER KEY NOT NULL,"
            + "next_element" + " " + TEXT_TYPE + ","
            + "element_amount" + " INTEGER,"
            + "video" + " " + TEXT_TYPE + ","
            + "type" + " INTEGER,"
            + "state" + " INTEGER " + ")";

    /**
     * AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
     */
    public static final String CREATE_PIN_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "pin_info" + " (" + "_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "chat_id" + " LONG,"
            + "chat_type" + " INTEGER,"
            + "unread_count" + " INTEGER,"
            + "last_read" + " LONG,"
            + "max_label_timestamp" + " LONG,"
            + "label_md5" + " TEXT,"
            + "label_timestamp" + " LONG" + ")";

    /**
     * Column order matters: SQLite can use this index only for lookups that constrain a leading
     * prefix, such as chat_id alone or chat_id with chat_type.
     */
    public static final String CREATE_IDX_LABEL_MSG_INDEX = "create index if not exists idxLabelMsg1 on "
            + "label_msg"
            + "(" + "chat_id" + ","
            + "chat_type" + ","
            + "label_type" + ","
            + "s_base_msg_id" + ")";

    /**
     * Applies every schema step whose version is not lower than the given old version.
     */
    public final void upgradeFromVersion(SQLiteDatabase db, int oldVersion) {
        // Steps are cumulative and run in ascending order. A database at 57 passes through every
        // block below, and one at 80 only through the blocks from 80 on. Later steps depend on the
        // tables earlier ones leave, so a new step goes at the end and existing blocks keep their
        // order.
        if (oldVersion <= 57) {
            String[] settingColumns = SettingDao.COLUMNS;
            // Picks the column by its position in SettingDao.COLUMNS, so reordering that array
            // changes which column this step adds.
            if (!columnExists(db, "setting",
                settingColumns[8])) {
                addColumnIfMissing(db, "setting",
                        settingColumns[8], "INTEGER", "1");
            }

            if (!columnExists(db, "conversation",
                "group_assistant_status")) {
                addColumnIfMissing(db, "conversation",
                        "group_assistant_status", "INTEGER", "0");
            }

            // This definition lasts only until the step for 83, which drops hi_group again for
            // every version up to 83.
            rebuildTable(db, "hi_group", "DROP TABLE IF EXISTS hi_group",
                    "CREATE TABLE IF NOT EXISTS hi_group (_id LONG PRIMARY KEY NOT NULL,group_name TEXT NOT NULL,owner LONG NOT NULL,remark TEXT,bulletin TEXT,desc TEXT,friendly_level INTEGER NOT NULL,ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1),tag TEXT,head TEXT,timestamp INTEGER NOT NULL,order_name text ,scheme integer not null default 1,chat_opt INTEGER,msg_obtain_all INTEGER,msg_obtain_now INTEGER,msg_read_id LONG,msg_read_sbmi LONG,card_timestamp LONG DEFAULT 0,member_timestamp INTEGER DEFAULT 0,contacts_timestamp LONG DEFAULT 0,corp_id INTEGER DEFAULT 0)");
            addColumnIfMissing(db, "file_list", "progress", "INTEGER", "0");

            runMigrationSteps(db);

            // Set only when upgrading from 57 or below; nothing in this method clears it.
            Utils.groupsNeedSync = true;
        }

        if (oldVersion <= 59) {
            addColumnIfMissing(db, "eapp",
                    "extension", "TEXT", null);
            addColumnIfMissing(db, "Emotions",
                    "cid", "LONG", "0"); // default is 0
            addColumnIfMissing(db, "Emotions",
                    "size", "LONG", "0");// default is 0
            addColumnIfMissing(db, "Emotions",
                    "seq", "INTEGER", "0");// default is 0
            addColumnIfMissing(db, "Emotions",
                    "status", "INTEGER", "0");// default is 0
            addColumnIfMissing(db, "Emotions",
                    "fid", "TEXT", "");// default is ""
            // 云端管理
            db.execSQL("CREATE TABLE IF NOT EXISTS cloud_storage (" + "_id TEXT NOT NULL," + "cid LONG NOT NULL,"
                    + "data TEXT NOT NULL," + "seq INTEGER NOT NULL," + "list_type INTEGER NOT NULL,"
                    + "status INTEGER NOT NULL," + "PRIMARY KEY(_id,list_type)" + ")");
            // 消息回执
            if (!columnExists(db, "message", "flag")) {
                // Added with no default; existing rows get their value from the updates further
                // down.
                db.execSQL(buildAddColumnSql("message", "flag", "LONG"));
            }
            if (!columnExists(db, "message", "receipt_unread_count")) {
                db.execSQL(buildAddColumnSql("message", "receipt_unread_count", "INTEGER"));
            }
            if (!columnExists(db, "group_message", "flag")) {
                db.execSQL(buildAddColumnSql("group_message", "flag", "LONG"));
            }
            if (!columnExists(db, "group_message", "receipt_unread_count")) {
                db.execSQL(buildAddColumnSql("group_message", "receipt_unread_count", "INTEGER"));
            }
            if (!columnExists(db, "topic_message", "flag")) {
                db.execSQL(buildAddColumnSql("topic_message", "flag", "LONG"));
            }
            if (!columnExists(db, "topic_message", "receipt_unread_count")) {
                db.execSQL(buildAddColumnSql("topic_message", "receipt_unread_count", "INTEGER"));
            }
            if (!columnExists(db, "conversation", "msg_receipt_unread_ids")) {
                db.execSQL(buildAddColumnSql("conversation", "msg_receipt_unread_ids", TEXT_TYPE));
            }
            if (!columnExists(db, "conversation", "msg_groupat_unread_ids")) {
                db.execSQL(buildAddColumnSql("conversation",
                        "msg_groupat_unread_ids", TEXT_TYPE));
            }
            if (!columnExists(db, "conversation", "msg_receipt_unread")) {
                db.execSQL(buildAddColumnSql("conversation", "msg_receipt_unread", "INTEGER"));
            }

            // Fill the new columns in every existing row. The column additions above pass no
            // default, so old rows would otherwise hold NULL. With no where clause this also
            // overwrites values in rows whose columns already existed.
            ContentValues updataVal = new ContentValues();
            ContentValues conUpdataVal = new ContentValues();
            updataVal.put("flag", 0);
            updataVal.put("receipt_unread_count", 0);
            db.update("message", updataVal, null, null);
            db.update("group_message", updataVal, null, null);
            db.update("topic_message", updataVal, null, null);
            checkTableReadable(db, "message");
            checkTableReadable(db, "group_message");
            checkTableReadable(db, "topic_message");
            checkTableReadable(db, "conversation");
            checkTableReadable(db, "friends");
            checkTableReadable(db, "topics");
            checkTableReadable(db, "hi_group");
            // Empty strings rather than NULL in both id lists.
            conUpdataVal.put("msg_receipt_unread_ids", "");
            conUpdataVal.put("msg_groupat_unread_ids", "");
            conUpdataVal.put("msg_receipt_unread", 0);
            db.update("conversation", conUpdataVal, null, null);
            // 静默加入离开
            addColumnIfMissing(db, "hi_group", "quiet_join", "INTEGER", "0");
            addColumnIfMissing(db, "hi_group", "quiet_quit", "INTEGER", "0");
        }

        if (oldVersion <= 60) {
            addColumnIfMissing(db, "conversation", "user_unread_count",
                    "INTEGER", "0");
        }

        if (oldVersion <= 63) {
            db.execSQL("DROP TABLE IF EXISTS corp");
            // corp has no primary key or unique constraint, so several rows may share one _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS corp" + "(" + "_id LONG," + "corp_name TEXT,"
                    + "corp_entire_name TEXT," + "corp_logo TEXT," + "corp_is_manager INTEGER,"
                    + "corp_application_url TEXT," + "corp_manager_info TEXT," + "corp_navi_menu TEXT,"
                    + "corp_plus_menu TEXT," + "corp_cookie_domain TEXT," + "corp_JS_domain TEXT,"
                    + "corp_code_path TEXT," + "corp_agent_id TEXT," + "corp_search_placeholder TEXT,"
                    + "corp_qrcode TEXT " + ")");
        }

        if (oldVersion <= 64) {
            // Emptied here; the default categories are inserted at the end of this step, after
            // eapp has its new columns.
            db.execSQL("DROP TABLE IF EXISTS " + "eapp_category");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "eapp_category" + "(" + "_id INTEGER PRIMARY KEY NOT NULL,"
                    + "name TEXT," + "_order INTEGER," + "agent_ids TEXT " + ")");

            addColumnIfMissing(db, "eapp",
                    "class_id", "INTEGER", null);
            addColumnIfMissing(db, "eapp",
                    "spec_class_id", "INTEGER", null);
            addColumnIfMissing(db, "eapp",
                    "is_new", "INTEGER", null);
            insertDefaultEappEntries(db);
            insertFileAssistantApp(db);

            // Runs after the drop above, so these categories go into an empty table.
            insertDefaultCategories(db);
        }

        if (oldVersion <= 65) {
            db.execSQL("DROP TABLE IF EXISTS " + "group_app");
            // Keyed by agent_id, chat_id and chat_type together, so one agent can have one row per
            // chat.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "group_app" + "("
                    + "agent_id" + " INTEGER,"
                    + "ea_app_agentid" + " INTEGER,"
                    + "name" + " TEXT,"
                    + "logo" + " TEXT,"
                    + "app_order" + " INTEGER, "
                    + "descriptions" + " TEXT,"
                    + "group_frame_url" + " TEXT,"
                    + "group_frame_url_param" + " TEXT,"
                    + "mgr_url" + " TEXT,"
                    + "mgr_url_param" + " TEXT,"
                    + "group_app_lm" + " LONG,"
                    + "status" + " INTEGER,"
                    + "ops" + " INTEGER,"
                    + "extension" + " TEXT,"
                    + "robot_imid" + " LONG,"
                    + "robot_type" + " INTEGER,"
                    + "last_update" + " LONG,"
                    + "default_entry" + " INTEGER,"
                    + "last_read" + " LONG,"
                    + "unread_count" + " INTEGER,"
                    + "group_contact_last_read" + " LONG,"
                    + "group_contact_unread_count" + " INTEGER,"
                    + "domain" + " TEXT,"
                    + "at" + " INTEGER,"
                    + "robots" + " TEXT,"
                    + "visiable_scope" + " TEXT,"
                    + "poster" + " TEXT,"
                    + "c_time" + " LONG,"
                    + "chat_id" + " LONG,"
                    + "chat_type" + " INTEGER,"
                    + "cmds" + " TEXT,"
                    + "cmd_order" + " INTEGER,"
                    + " PRIMARY KEY (" + "agent_id" + "," + "chat_id" + "," + "chat_type" + ")"
                    + ")");
            db.execSQL("DROP TABLE IF EXISTS image");

            addColumnIfMissing(db, "group_message",
                    "group_at_me_2", "INTEGER", null);
            addColumnIfMissing(db, "topic_message",
                    "group_at_me_2", "INTEGER", null);
            addColumnIfMissing(db, "topic_message",
                    "from_type", "TEXT", null);
            addColumnIfMissing(db, "group_message",
                    "from_type", "TEXT", null);
            addColumnIfMissing(db, "message",
                    "from_type", "TEXT", null);

        }

        if (oldVersion <= 66) { // 6.5.0 删除全部消息
            // Only a database at exactly 66 has its messages deleted here and older ones skip it.
            // The step for 67 then drops these three tables for every version up to 67.
            if (oldVersion == 66) {
                // delete from message, group_message, topic_message
                db.execSQL("delete from " + "message");
                db.execSQL("delete from " + "group_message");
                db.execSQL("delete from " + "topic_message");
                LogUtil.w("SQLHelper", "CipherDB::v6.5.0 deleted all message.");
            }
        }

        if (oldVersion <= 67) {
            db.execSQL("DROP TABLE IF EXISTS " + "message");
            db.execSQL("DROP TABLE IF EXISTS " + "group_message");
            db.execSQL("DROP TABLE IF EXISTS " + "topic_message");
            addColumnIfMissing(db, "friends",
                    "corp_relation", "INTEGER", "0");
        }

        if (oldVersion <= 68) {
            addColumnIfMissing(db, "eapp",
                    "need_beep_gesture", "INTEGER", null);
            // Set only when upgrading from 68 or below; nothing in this method clears it.
            Utils.appsNeedSync = true;
        }
        if (oldVersion <= 69) {
            addColumnIfMissing(db, "conversation",
                    "follow_msg_ids", "TEXT", null);
            addColumnIfMissing(db, "conversation",
                    "is_follow_me", "INTEGER", "0"); // default is false
            // updated GroupApp
            db.execSQL("DROP TABLE IF EXISTS " + "group_app");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "group_app" + "("
                    + "agent_id" + " INTEGER,"
                    + "ea_app_agentid" + " INTEGER,"
                    + "name" + " TEXT,"
                    + "logo" + " TEXT,"
                    + "app_order" + " INTEGER, "
                    + "descriptions" + " TEXT,"
                    + "group_frame_url" + " TEXT,"
                    + "group_frame_url_param" + " TEXT,"
                    + "mgr_url" + " TEXT,"
                    + "mgr_url_param" + " TEXT,"
                    + "group_app_lm" + " LONG,"
                    + "status" + " INTEGER,"
                    + "ops" + " INTEGER,"
                    + "extension" + " TEXT,"
                    + "robot_imid" + " LONG,"
                    + "robot_type" + " INTEGER,"
                    + "last_update" + " LONG,"
                    + "default_entry" + " INTEGER,"
                    + "last_read" + " LONG,"
                    + "unread_count" + " INTEGER,"
                    + "group_contact_last_read" + " LONG,"
                    + "group_contact_unread_count" + " INTEGER,"
                    + "domain" + " TEXT,"
                    + "at" + " INTEGER,"
                    + "robots" + " TEXT,"
                    + "visiable_scope" + " TEXT,"
                    + "poster" + " TEXT,"
                    + "c_time" + " LONG,"
                    + "chat_id" + " LONG,"
                    + "chat_type" + " INTEGER,"
                    + "cmds" + " TEXT,"
                    + "cmd_order" + " INTEGER,"
                    + " PRIMARY KEY (" + "agent_id" + "," + "chat_id" + "," + "chat_type" + ")"
                    + ")");
        }
        if (oldVersion <= 70) {
            SQLiteDatabase sb = db;
            sb.execSQL("CREATE TABLE IF NOT EXISTS pinevent ("
                    + "uuid" + " TEXT PRIMARY KEY NOT NULL,"
                    + "corp_id" + " LONG NOT NULL,"
                    + "agent_id" + " INTEGER NOT NULL,"
                    + "chat_id" + " LONG NOT NULL,"
                    + "chat_type" + " INTEGER NOT NULL,"
                    + "msg_data_id" + " TEXT ,"
                    + "msg_data" + " TEXT ,"
                    + "msg_data_template" + " TEXT ,"
                    + "msg_data_type" + " INTEGER ,"
                    + "msg_data_tag" + " TEXT ,"
                    + "status" + " INTEGER ,"
                    + "createtime" + " LONG ,"
                    + "timestamp" + " LONG  ,"
                    + "updatetime" + " LONG , "
                    + "agent_name" + " TEXT " + ")");
        }
        if (oldVersion <= 71) {
            addColumnIfMissing(db, "employee", "e_medals", "TEXT", "");
            addColumnIfMissing(db, "topics", "corp_id", "INTEGER", "0");
        }
        if (oldVersion <= 72) {
            addColumnIfMissing(db, "hi_group", "watermark", "INTEGER", "1");
            addColumnIfMissing(db, "topics", "watermark", "INTEGER", "1");
        }
        if (oldVersion <= 73) {
            // Same drop and recreate as in the steps for 65 and 69. A database at 65 or below
            // rebuilds group_app three times and ends with this definition.
            db.execSQL("DROP TABLE IF EXISTS " + "group_app");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "group_app" + "("
                    + "agent_id" + " INTEGER,"
                    + "ea_app_agentid" + " INTEGER,"
                    + "name" + " TEXT,"
                    + "logo" + " TEXT,"
                    + "app_order" + " INTEGER, "
                    + "descriptions" + " TEXT,"
                    + "group_frame_url" + " TEXT,"
                    + "group_frame_url_param" + " TEXT,"
                    + "mgr_url" + " TEXT,"
                    + "mgr_url_param" + " TEXT,"
                    + "group_app_lm" + " LONG,"
                    + "status" + " INTEGER,"
                    + "ops" + " INTEGER,"
                    + "extension" + " TEXT,"
                    + "robot_imid" + " LONG,"
                    + "robot_type" + " INTEGER,"
                    + "last_update" + " LONG,"
                    + "default_entry" + " INTEGER,"
                    + "last_read" + " LONG,"
                    + "unread_count" + " INTEGER,"
                    + "group_contact_last_read" + " LONG,"
                    + "group_contact_unread_count" + " INTEGER,"
                    + "domain" + " TEXT,"
                    + "at" + " INTEGER,"
                    + "robots" + " TEXT,"
                    + "visiable_scope" + " TEXT,"
                    + "poster" + " TEXT,"
                    + "c_time" + " LONG,"
                    + "chat_id" + " LONG,"
                    + "chat_type" + " INTEGER,"
                    + "cmds" + " TEXT,"
                    + "cmd_order" + " INTEGER,"
                    + " PRIMARY KEY (" + "agent_id" + "," + "chat_id" + "," + "chat_type" + ")"
                    + ")");
            addColumnIfMissing(db, "eapp", "domain", "TEXT", "");
        }
        if (oldVersion <= 74) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "webview_cache" + "("
                    + "app_agent_id" + " INTEGER PRIMARY KEY NOT NULL,"
                    + "domain" + " VARCHAR NOT NULL,"
                    + "last_modifield" + " TIMESTAMP,"
                    + "access_frequency" + " INTEGER NOT NULL,"
                    + "main_path" + " VARCHAR NOT NULL,"
                    + "type" + " INTEGER,"
                    + "status" + " INTEGER,"
                    + "exclude" + " TEXT)");
            // Runs after the CREATE above, so the table exists even on databases that never had
            // it.
            insertWebviewCacheEntries(db);
        }

        if (oldVersion <= 75) {
            addColumnIfMissing(db, "employee", "e_card_avatar", "TEXT", "");

            /* 插入字段auth_confirm_status*/
            addColumnIfMissing(db, "eapp",
                    "auth_confirm_status", "INTEGER", "1");
        }
        if (oldVersion <= 76) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "globalsearch" + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "key" + " TEXT NOT NULL,"
                    + "match_type" + " TEXT NOT NULL,"
                    + "map" + " TEXT NOT NULL,"
                    + "search_time" + " LONG )");
        }
        if (oldVersion <= 77) {
            setEappTodoLogo(db);
            setEappFileAssistLogo(db);

            String alterTableName = "system_message";
            db.execSQL("DROP TABLE IF EXISTS " + alterTableName);

            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "system_message" + " ("
                    + "_id" + " LONG PRIMARY KEY NOT NULL, "
                    + "req_type" + " INTEGER, "
                    + "from_account" + " TEXT, "
                    + "to_account" + " TEXT, "
                    + "finisher" + " TEXT, "
                    + "seq_id" + " INTEGER, "
                    + "auto_validate" + " INTEGER, "
                    + "is_bifriends" + " INTEGER, "
                    + "status" + " INTEGER, "
                    + "create_time" + " LONG, "
                    + "finish_time" + " LONG, "
                    + "basemsgid" + " LONG,"
                    + "message" + " TEXT, "
                    + "from_uid" + " LONG,"
                    + "from_name" + " TEXT,"
                    + "to_uid" + " LONG,"
                    + "to_name" + " TEXT,"
                    + "finisher_uid" + " TEXT,"
                    + "finisher_name" + " TEXT,"
                    + "ver_type" + " INTEGER,"
                    + "pic_type" + " INTEGER,"
                    + "picture" + " TEXT,"
                    + "msg_time" + " LONG,"
                    + "display_type" + " INTEGER,"
                    + "display_msg" + " TEXT,"
                    + "operator_uid" + " LONG,"
                    + "operator_name" + " TEXT,"
                    + "operator_pic" + " TEXT,"
                    + "addmember_str" + " TEXT"
                    + ")");

            addColumnIfMissing(db, "hi_group",
                    "validated", "INTEGER", "0");
        }
        if (oldVersion <= 78) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "meeting_info" + " ("
                    + "_id" + " LONG PRIMARY KEY NOT NULL,"
                    + "name" + " TEXT,"
                    + "capacity" + " INTEGER,"
                    + "video" + " INTEGER,"
                    + "meeting_tel" + " TEXT,"
                    + "meetring_email" + " TEXT,"
                    + "model" + " TEXT,"
                    + "serial_number" + " TEXT,"
                    + "location" + " TEXT,"
                    + "device_info" + " TEXT,"
                    + "hibox_imid" + " LONG,"
                    + "timestamp" + " LONG"
                    + ")");

            /*插入草稿内容、回执标记和草稿编辑时间字段。*/
            addColumnIfMissing(db, "conversation",
                    "draft_content", "TEXT", "");
            addColumnIfMissing(db, "conversation", "draft_is_receipt",
                    "INTEGER", "0");
            addColumnIfMissing(db, "conversation", "draft_edit_time",
                    "LONG", "0");
        }
        if (oldVersion <= 79) {
            // ON CONFLICT REPLACE makes an insert with an existing (conf_class, conf_id) pair
            // delete the old row and store the new one. That pair therefore names at most one
            // record, and the replacement gets a new _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "cyleza" + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "conf_class" + " INTEGER,"
                    + "conf_id" + " TEXT NOT NULL,"
                    + "conf_type" + " INTEGER,"
                    + "creator" + " TEXT NOT NULL,"
                    + "imid_members" + " TEXT NOT NULL,"
                    + "begin" + " LONG,"
                    + "end" + " LONG,"
                    + "records" + " TEXT NOT NULL,"
                    + "phone_members" + " TEXT DEFAULT '',"
                    + "room_ids" + " TEXT DEFAULT '',"
                    + "meeting_members" + " TEXT DEFAULT '',"
                    + "web_ids" + " TEXT DEFAULT '',"
                    + "anonymous_ids" + " TEXT DEFAULT '',"
                    + "UNIQUE(" + "conf_class" + ", " + "conf_id" + ") ON CONFLICT REPLACE"
                    + ")");
            // 群消息index表
            db.execSQL("DROP TABLE IF EXISTS group_msg_index");
        }

        if (oldVersion <= 80) {
            // Dropping again leaves eapp_category empty. Unlike the step for 64, this step inserts
            // no default categories; it sets appsNeedSync.
            db.execSQL("DROP TABLE IF EXISTS " + "eapp_category");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "eapp_category" + "(" + "_id INTEGER PRIMARY KEY NOT NULL,"
                    + "name TEXT," + "_order INTEGER," + "agent_ids TEXT " + ")");

            resetEappLm(db);
            Utils.appsNeedSync = true;
        }

        if (oldVersion <= 81) {
            rebuildTableFromTemp(db, "cyleza", "DROP TABLE IF EXISTS " + "cyleza", "CREATE TABLE IF NOT EXISTS "
                    + "cyleza" + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "conf_class" + " INTEGER,"
                    + "conf_id" + " TEXT NOT NULL,"
                    + "conf_type" + " INTEGER,"
                    + "creator" + " TEXT NOT NULL,"
                    + "imid_members" + " TEXT NOT NULL,"
                    + "begin" + " LONG,"
                    + "end" + " LONG,"
                    + "records" + " TEXT NOT NULL,"
                    + "phone_members" + " TEXT DEFAULT '',"
                    + "room_ids" + " TEXT DEFAULT '',"
                    + "meeting_members" + " TEXT DEFAULT '',"
                    + "web_ids" + " TEXT DEFAULT '',"
                    + "anonymous_ids" + " TEXT DEFAULT '',"
                    + "UNIQUE(" + "conf_class" + ", " + "conf_id" + ") ON CONFLICT REPLACE"
                    + ")");
        }
        if (oldVersion <= 82) {
            addColumnIfMissing(db, "employee", "e_topMgr", "INTEGER", "0");
            resetEmployeeCounters(db);
        }
        if (oldVersion <= 83) {
            // Dropping hi_group discards its rows and every column earlier steps added to it
            // (quiet_join, quiet_quit, watermark, validated). The definition below lists those
            // columns again but with no defaults, so new rows hold NULL there unless the insert
            // sets them.
            db.execSQL("DROP TABLE IF EXISTS " + "hi_group");
            db.execSQL("DROP TABLE IF EXISTS " + "group_member");
            db.execSQL("DROP TABLE IF EXISTS " + "topics");
            db.execSQL("DROP TABLE IF EXISTS " + "topic_member");

            // SQLite drops a table's indexes along with the table; IF EXISTS keeps each of these a
            // no-op when the index is already gone.
            db.execSQL("DROP INDEX IF EXISTS idxGroupMem1");
            db.execSQL("DROP INDEX IF EXISTS idxGroupMem2");
            db.execSQL("DROP INDEX IF EXISTS idxGroupMem3");
            db.execSQL("DROP INDEX IF EXISTS idxTopicMember");
            db.execSQL("DROP INDEX IF EXISTS idxGroup1");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + "hi_group" + " ("
                    + "_id" + " LONG PRIMARY KEY NOT NULL,"
                    + "alias_id" + " LONG,"
                    + "owner_id" + " LONG,"
                    + "type" + " INTEGER,"
                    + "group_name" + " TEXT,"
                    + "order_name" + " TEXT,"
                    + "remark" + " TEXT,"
                    + "bulletin" + " TEXT,"
                    + "bulletin_time" + " LONG,"
                    + "desc" + " TEXT,"
                    + "head" + " TEXT,"
                    + "scheme" + " INTEGER,"
                    + "timestamp" + " LONG,"
                    + "member_count" + " INTEGER,"
                    + "member_timestamp" + " LONG,"
                    + "card_timestamp" + " LONG,"
                    + "corp_id" + " INTEGER,"
                    + "watermark" + " INTEGER,"
                    + "validated" + " INTEGER,"
                    + "friendly_level" + " INTEGER,"
                    + "quiet_join" + " INTEGER,"
                    + "quiet_quit" + " INTEGER,"
                    + "msg_read_id" + " LONG,"
                    + "msg_read_sbmi" + " LONG,"
                    + "manage_mode" + " INTEGER,"
                    + "search_ability" + " INTEGER,"
                    + "gen_alias" + " INTEGER,"
                    + "at_all_ability" + " INTEGER,"
                    + "last_active_time" + " LONG,"
                    + "create_time" + " LONG,"
                    + "chat_opt" + " INTEGER,"
                    + "is_auto_name" + " INTEGER,"
                    + "email_ability" + " INTEGER"
                    + ")");
            db.execSQL("create index if not exists idxGroup1 on hi_group("
                    + "_id" + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + "group_member" + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "group_id" + " LONG NOT NULL,"
                    + "friend_id" + " LONG NOT NULL,"
                    + "remark" + " TEXT,"
                    + "identity_type" + " INTEGER,"
                    + "order_num" + " LONG,"
                    + "group_at_freq" + " INTEGER"
                    + ")");
            // group_id leads, so lookups by group_id alone can use this index as well as lookups
            // by group and member.
            db.execSQL("create index if not exists idxHiGroupMember1 on "
                    + "group_member" + "(" + "group_id" + "," + "friend_id" + ")");

        }

        if (oldVersion <= 84) {
            String alterTableName = "system_message";
            db.execSQL("DROP TABLE IF EXISTS " + alterTableName);

            String deleteGlobalsearch = "globalsearch";
            // One placeholder per entry in whereArgs; the two counts must match.
            String whereClause = "match_type" + " in (?,?,?)";
            String[] whereArgs = {"type_groups", "type_search_topics", "type_topics"};
            db.delete(deleteGlobalsearch, whereClause, whereArgs);
        }

        if (oldVersion <= 85) {
            // Databases at 83 or below already got email_ability when hi_group was recreated in
            // the step for 83, so only 84 and 85 need the column added here.
            if (oldVersion > 83) { // 83的时候已经加好
                addColumnIfMissing(db, "hi_group",
                        "email_ability", "INTEGER", "0");
            }
        }

        if (oldVersion <= 86) {
            addColumnIfMissing(db, "hi_group",
                    "see_history_msg", "INTEGER", "1");
            // For databases at 73 or below, the group_app recreated above already has at,
            // robot_type, robots, visiable_scope, poster and c_time, so each of these additions
            // has to cope with a column that is already present.
            addColumnIfMissing(db, "group_app",
                    "at", "INTEGER", "0");
            addColumnIfMissing(db, "group_app",
                    "robot_type", "INTEGER", "0");
            addColumnIfMissing(db, "group_app",
                    "robots", "TEXT", null);
            addColumnIfMissing(db, "group_app",
                    "visiable_scope", "TEXT", null);
            addColumnIfMissing(db, "group_app",
                    "poster", "TEXT", null);
            addColumnIfMissing(db, "group_app",
                    "c_time", "LONG", null);

            // Existing rows get -1 in both read markers, not 0.
            addColumnIfMissing(db, "conversation",
                    "msg_read_id", "LONG", "-1");
            addColumnIfMissing(db, "conversation",
                    "msg_read_sbmi", "LONG", "-1");
        }
    }

}

package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import app.command.GroupAppContactsCommand;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import net.sqlcipher.database.SQLiteDatabase;

// Schema upgrade steps that add columns, rebuild tables and seed default values.
// The column helpers (columnExists, addColumnIfMissing, buildAddColumnSql, checkTableReadable)
// and the other version-range steps are declared elsewhere in this class.
public class DatabaseUpgrader extends SecureDbHelper {

    /**
     * The highest range check in the upgrade steps is oldVersion <= 120. A new step for this
     * version needs a matching check and a raised value here.
     */
    public static final int DB_VERSION = 121;

    public static final String TEXT_TYPE = "TEXT";

    public static final String CREATE_MEETING_INFO_TABLE = "CREATE TABLE IF NOT EXISTS meeting_info (_id LONG PRIMARY KEY NOT NULL,name TEXT,capacity INTEGER,video INTEGER,meeting_tel TEXT,meetring_email TEXT,model TEXT,serial_number TEXT,location TEXT,device_info TEXT,hibox_imid LONG,timestamp LONG)";

    /**
     * One _id may appear once per list_type, because the primary key is the pair.
     */
    public static final String CREATE_CLOUD_STORAGE_TABLE = "CREATE TABLE IF NOT EXISTS cloud_storage (_id TEXT NOT NULL,cid LONG NOT NULL,data TEXT NOT NULL,seq INTEGER NOT NULL,list_type INTEGER NOT NULL,status INTEGER NOT NULL,PRIMARY KEY(_id,list_type))";

    /**
     * Each im_id can appear only once.
     */
    public static final String CREATE_BLOCK_FRIENDS = "CREATE TABLE IF NOT EXISTS block_friends ( im_id LONG PRIMARY KEY NOT NULL)";

    /**
     * msg_id alone is the primary key, so a second row with the same msg_id is rejected.
     */
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS transaction_cluster (_id INTEGER,msg_id LONG PRIMARY KEY NOT NULL,msg_type INTEGER KEY NOT NULL,next_element TEXT,element_amount INTEGER,video TEXT,type INTEGER,state INTEGER )";


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.w("SQLHelper", "CipherDB::onUpgrade() oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // Versions below 1 skip every step, so such a database keeps its schema and only the log
        // line is written.
        if (oldVersion < 1) {
            return;
        }
        // Each step method checks its own oldVersion range, so an old database runs every later
        // step in this order. A step may rely on columns or tables created by an earlier call.
        upgradeDatabase(db, oldVersion);
        upgradeMessageTables(db, oldVersion);
        upgradeSchema(db, oldVersion);
        upgrade(db, oldVersion);
        upgradeFromVersion(db, oldVersion);
        upgradeTo(db, oldVersion);
        upgradeAppAndConversationTables(db, oldVersion);
    }

    /**
     * Covers databases at version 16 or older. The checks use <= and are not else-if, so a version
     * 7 database runs every block from 7 through 16 in order.
     */
    public final void upgradeMessageTables(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 7) {
            LogUtil.i("SQLHelper", "onUpgrade 63");

            // ADD COLUMN fails on a column that already exists, so each addition is guarded. The
            // update after it has no where clause and sets every row, overwriting values already
            // there when the column existed.
            if (!columnExists(db, "message", "base_msg_id")) {
                db.execSQL(buildAddColumnSql("message", "base_msg_id", "LONG"));
            }
            ContentValues upgradeMessage7 = new ContentValues();
            // The string "0" goes into a LONG column. That type name has NUMERIC affinity in
            // SQLite, so it is stored as integer 0.
            upgradeMessage7.put("base_msg_id", "0");
            db.update("message", upgradeMessage7, null, null);
            checkTableReadable(db, "message");


            LogUtil.i("SQLHelper", "onUpgrade 64");

            if (!columnExists(db, "message", "msg_id")) {
                db.execSQL(buildAddColumnSql("message", "msg_id", "LONG"));
            }
            ContentValues upgradeMessage8 = new ContentValues();
            upgradeMessage8.put("msg_id", "0");
            db.update("message", upgradeMessage8, null, null);
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 65");

            if (!columnExists(db, "group_message", "base_msg_id")) {
                db.execSQL(buildAddColumnSql("group_message", "base_msg_id", "LONG"));
            }
            ContentValues upgradeMessage9 = new ContentValues();
            upgradeMessage9.put("base_msg_id", "0");
            db.update("group_message", upgradeMessage9, null, null);
            checkTableReadable(db, "group_message");


            LogUtil.i("SQLHelper", "onUpgrade 66");

            if (!columnExists(db, "group_message", "msg_id")) {
                db.execSQL(buildAddColumnSql("group_message", "msg_id", "LONG"));
            }
            ContentValues upgradeMessage10 = new ContentValues();
            upgradeMessage10.put("msg_id", "0");
            db.update("group_message", upgradeMessage10, null, null);
            checkTableReadable(db, "group_message");


            LogUtil.i("SQLHelper", "onUpgrade 67");

            if (!columnExists(db, "cache_message", "base_msg_id")) {
                db.execSQL(buildAddColumnSql("cache_message", "base_msg_id", "LONG"));
            }
            ContentValues upgradeMessage11 = new ContentValues();
            upgradeMessage11.put("base_msg_id", "0");
            db.update("cache_message", upgradeMessage11, null, null);
            checkTableReadable(db, "cache_message");


            LogUtil.i("SQLHelper", "onUpgrade 68");

            if (!columnExists(db, "cache_message", "message_id")) {
                db.execSQL(buildAddColumnSql("cache_message", "message_id", "LONG"));
            }
            ContentValues upgradeMessage12 = new ContentValues();
            upgradeMessage12.put("message_id", "0");
            db.update("cache_message", upgradeMessage12, null, null);
            checkTableReadable(db, "cache_message");


            LogUtil.i("SQLHelper", "onUpgrade 69");

            if (!columnExists(db, "friends", "msg_obtain_all")) {
                db.execSQL(buildAddColumnSql("friends", "msg_obtain_all", "INTEGER"));
            }
            ContentValues upgradeFriend = new ContentValues();
            // msg_obtain_all starts at -1 on every friend row, unlike the 0 used for
            // msg_obtain_now. The same -1 is used for hi_group below.
            upgradeFriend.put("msg_obtain_all", "-1");
            db.update("friends", upgradeFriend, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 70");

            if (!columnExists(db, "friends", "msg_obtain_now")) {
                db.execSQL(buildAddColumnSql("friends", "msg_obtain_now", "INTEGER"));
            }
            ContentValues upgradeFriend2 = new ContentValues();
            upgradeFriend2.put("msg_obtain_now", "0");
            db.update("friends", upgradeFriend2, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 71");

            if (!columnExists(db, "friends", "msg_first_merge")) {
                db.execSQL(buildAddColumnSql("friends", "msg_first_merge", "INTEGER"));
            }
            ContentValues upgradeFriend3 = new ContentValues();
            // msg_first_merge starts at 1 on every friend row.
            upgradeFriend3.put("msg_first_merge", "1");
            db.update("friends", upgradeFriend3, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 78");

            if (!columnExists(db, "hi_group", "msg_obtain_all")) {
                db.execSQL(buildAddColumnSql("hi_group", "msg_obtain_all", "INTEGER"));
            }
            ContentValues upgradeGroup3 = new ContentValues();
            upgradeGroup3.put("msg_obtain_all", "-1");
            db.update("hi_group", upgradeGroup3, null, null);
            checkTableReadable(db, "hi_group");

            LogUtil.i("SQLHelper", "onUpgrade 79");

            if (!columnExists(db, "hi_group", "msg_obtain_now")) {
                db.execSQL(buildAddColumnSql("hi_group", "msg_obtain_now", "INTEGER"));
            }
            ContentValues upgradeGroup4 = new ContentValues();
            upgradeGroup4.put("msg_obtain_now", "0");
            db.update("hi_group", upgradeGroup4, null, null);
            checkTableReadable(db, "hi_group");

            LogUtil.i("SQLHelper", "onUpgrade 80");
            // Backfill only runs when msg_key_one already exists, since nothing here adds it. Rows
            // still at 0 get the numeric message id shifted left by 20, e.g. id 5 becomes 5 << 20
            // = 5242880. A null or empty id text parses as "0", so that row stays 0. Non-numeric
            // text throws NumberFormatException out of the upgrade.
            if (columnExists(db, "message", "msg_key_one")) {
                Cursor c = db.query("message", MessageDBUtil.BASE_COLUMNS, " msg_key_one=0 ", null, null, null, null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            MessageChat entity = MessageDBUtil.fromCursor2(c);
                            // msg_key_one is the numeric message id shifted left by 20 bits
                            long msgKeyOne = Long.parseLong(entity.getMsgIdText() != null && entity.getMsgIdText().length() != 0 ? entity.getMsgIdText() : "0");
                            entity.setMsgKeyOne(msgKeyOne << 20);
                            // All of buildContentValues(entity) is written back, not only
                            // msg_key_one, so every mapped column is rewritten with what
                            // fromCursor2 read from BASE_COLUMNS. Those two must stay in step or
                            // other columns get overwritten.
                            db.update("message", MessageDBUtil.buildContentValues(entity), " _id=" + entity.getMsgId() + " ", null);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
            }
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 81");
            // Same backfill for group_message, read through COLUMNS_LITE and written back through
            // toValues. The 20-bit shift must match the one used for message.
            if (columnExists(db, "group_message", "msg_key_one")) {
                Cursor c = db.query("group_message", GroupMessageDbUtil.COLUMNS_LITE, " msg_key_one=0 ", null, null, null, null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            MessageChat entity = GroupMessageDbUtil.cursorToMessage(c);
                            long msgKeyOne = Long.parseLong(entity.getMsgIdText() != null && entity.getMsgIdText().length() != 0 ? entity.getMsgIdText() : "0");
                            entity.setMsgKeyOne(msgKeyOne << 20);
                            db.update("group_message", GroupMessageDbUtil.toValues(entity), " _id=" + entity.getMsgId() + " ", null);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
            }
            checkTableReadable(db, "group_message");
        }
        if (oldVersion <= 8) {
            LogUtil.i("SQLHelper", "onUpgrade 82");
            // No schema change here; it stores the current server time from ServerTimeSync through
            // PreferenceUtil, once per upgrade from version 8 or older.
            PreferenceUtil.setUpgradeServerTime(ServerTimeSync.getInstance().getServerTime());
        }

        if (oldVersion <= 9) {
            LogUtil.i("SQLHelper", "onUpgrade 83");

            if (!columnExists(db, "group_message", "msg_sub_id")) {
                // group_message.msg_sub_id is INTEGER while message and cache_message get LONG
                // below.
                db.execSQL(buildAddColumnSql("group_message", "msg_sub_id", "INTEGER"));
            }
            ContentValues upgradeMessage = new ContentValues();
            upgradeMessage.put("msg_sub_id", "0");
            db.update("group_message", upgradeMessage, null, null);
            checkTableReadable(db, "group_message");

            LogUtil.i("SQLHelper", "onUpgrade 84");

            if (!columnExists(db, "message", "msg_sub_id")) {
                db.execSQL(buildAddColumnSql("message", "msg_sub_id", "LONG"));
            }
            ContentValues upgradeMessage1 = new ContentValues();
            upgradeMessage1.put("msg_sub_id", "0");
            db.update("message", upgradeMessage1, null, null);
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 85");

            if (!columnExists(db, "cache_message", "msg_sub_id")) {
                db.execSQL(buildAddColumnSql("cache_message", "msg_sub_id", "LONG"));
            }
            ContentValues upgradeMessage2 = new ContentValues();
            upgradeMessage2.put("msg_sub_id", "0");
            db.update("cache_message", upgradeMessage2, null, null);
            checkTableReadable(db, "cache_message");
        }
        if (oldVersion <= 10) {
            LogUtil.i("SQLHelper", "onUpgrade 86");
            if (!columnExists(db, "setting", "sync_conversation")) {
                db.execSQL(buildAddColumnSql("setting", "sync_conversation", "INTEGER"));
            }
            ContentValues upgradeContactsContentValue = new ContentValues();
            // Both sync flags start at 1 for every settings row.
            upgradeContactsContentValue.put("sync_conversation", "1");
            db.update("setting", upgradeContactsContentValue, null, null);
            checkTableReadable(db, "setting");

            LogUtil.i("SQLHelper", "onUpgrade 87");
            if (!columnExists(db, "setting", "sync_message")) {
                db.execSQL(buildAddColumnSql("setting", "sync_message", "INTEGER"));
            }
            ContentValues upgradeContactsContentValue2 = new ContentValues();
            upgradeContactsContentValue2.put("sync_message", "1");
            db.update("setting", upgradeContactsContentValue2, null, null);
            checkTableReadable(db, "setting");
        }
        if (oldVersion <= 11) {
            LogUtil.i("SQLHelper", "onUpgrade 86");
            if (!columnExists(db, "setting", "multipeer_online")) {
                db.execSQL(buildAddColumnSql("setting", "multipeer_online", "INTEGER"));
            }
            ContentValues upgradeContactsContentValue = new ContentValues();
            upgradeContactsContentValue.put("multipeer_online", "1");
            db.update("setting", upgradeContactsContentValue, null, null);
            checkTableReadable(db, "setting");

            LogUtil.i("SQLHelper", "onUpgrade 88");
            if (!columnExists(db, "friends", "msg_read_id")) {
                db.execSQL(buildAddColumnSql("friends", "msg_read_id", "LONG"));
            }
            ContentValues upgradeFriend1 = new ContentValues();
            upgradeFriend1.put("msg_read_id", "0");
            db.update("friends", upgradeFriend1, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 91");
            if (!columnExists(db, "hi_group", "msg_read_id")) {
                db.execSQL(buildAddColumnSql("hi_group", "msg_read_id", "LONG"));
            }
            ContentValues upgradeGroup7 = new ContentValues();
            upgradeGroup7.put("msg_read_id", "0");
            db.update("hi_group", upgradeGroup7, null, null);
            checkTableReadable(db, "hi_group");

            LogUtil.i("SQLHelper", "onUpgrade 92");
            if (!columnExists(db, "message", "s_msg_id_2")) {
                db.execSQL(buildAddColumnSql("message", "s_msg_id_2", "LONG"));
            }
            ContentValues upgradeMessage3 = new ContentValues();
            upgradeMessage3.put("s_msg_id_2", "0");
            db.update("message", upgradeMessage3, null, null);
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 93");
            if (!columnExists(db, "group_message", "s_msg_id_2")) {
                db.execSQL(buildAddColumnSql("group_message", "s_msg_id_2", "LONG"));
            }
            ContentValues upgradeMessage4 = new ContentValues();
            upgradeMessage4.put("s_msg_id_2", "");
            db.update("group_message", upgradeMessage4, null, null);
            checkTableReadable(db, "group_message");

            LogUtil.i("SQLHelper", "onUpgrade 94");
            if (!columnExists(db, "cache_message", "s_msgid2")) {
                db.execSQL(buildAddColumnSql("cache_message", "s_msgid2", "LONG"));
            }
            ContentValues upgradeMessage5 = new ContentValues();
            upgradeMessage5.put("s_msgid2", 0);
            db.update("cache_message", upgradeMessage5, null, null);
            checkTableReadable(db, "cache_message");

            LogUtil.i("SQLHelper", "onUpgrade 95");
            if (!columnExists(db, "conversation", "msg_key_one")) {
                db.execSQL(buildAddColumnSql("conversation", "msg_key_one", "LONG"));
            }
            ContentValues upgradeConversation = new ContentValues();
            upgradeConversation.put("msg_key_one", 0);
            db.update("conversation", upgradeConversation, null, null);
            checkTableReadable(db, "conversation");

            LogUtil.i("SQLHelper", "onUpgrade 96");
            if (!columnExists(db, "friends", "msg_read_sbmi")) {
                db.execSQL(buildAddColumnSql("friends", "msg_read_sbmi", "LONG"));
            }
            ContentValues upgradeFriend2 = new ContentValues();
            upgradeFriend2.put("msg_read_sbmi", "0");
            db.update("friends", upgradeFriend2, null, null);
            checkTableReadable(db, "friends");


            LogUtil.i("SQLHelper", "onUpgrade 99");
            if (!columnExists(db, "hi_group", "msg_read_sbmi")) {
                db.execSQL(buildAddColumnSql("hi_group", "msg_read_sbmi", "LONG"));
            }
            ContentValues upgradeGroup8 = new ContentValues();
            upgradeGroup8.put("msg_read_sbmi", "0");
            db.update("hi_group", upgradeGroup8, null, null);
            checkTableReadable(db, "hi_group");

            LogUtil.i("SQLHelper", "onUpgrade 100");
            if (!columnExists(db, "conversation", "effective")) {
                db.execSQL(buildAddColumnSql("conversation", "effective", "INTEGER"));
            }
            ContentValues upgradeConversation2 = new ContentValues();
            upgradeConversation2.put("effective", 1);
            db.update("conversation", upgradeConversation2, null, null);
            checkTableReadable(db, "conversation");

        }
        if (oldVersion <= 12) {
            LogUtil.i("SQLHelper", "onUpgrade 102");
            if (!columnExists(db, "conversation", "s_msg_id_2")) {
                db.execSQL(buildAddColumnSql("conversation", "s_msg_id_2", "LONG"));
            }
            ContentValues upgradeConversation = new ContentValues();
            upgradeConversation.put("s_msg_id_2", 0);
            db.update("conversation", upgradeConversation, null, null);
            checkTableReadable(db, "conversation");

            LogUtil.i("SQLHelper", "onUpgrade 103");

            if (!columnExists(db, "conversation", "msg_str_id")) {
                db.execSQL(buildAddColumnSql("conversation", "msg_str_id", TEXT_TYPE));
            }
            ContentValues upgradeMessageMsgStrId = new ContentValues();
            upgradeMessageMsgStrId.put("msg_str_id", "");
            db.update("conversation", upgradeMessageMsgStrId, null, null);
            checkTableReadable(db, "conversation");
        }
        if (oldVersion <= 13) {
        	LogUtil.i("SQLHelper", "onUpgrade 104");
            if (!columnExists(db, "message", "cut_count")) {
                db.execSQL(buildAddColumnSql("message", "cut_count", "INTEGER"));
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("cut_count", 0);
            db.update("message", contentValues, null, null);
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 105");
            if (!columnExists(db, "group_message", "cut_count")) {
                db.execSQL(buildAddColumnSql("group_message", "cut_count", "INTEGER"));
            }
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("cut_count", 0);
            db.update("group_message", contentValues2, null, null);
            checkTableReadable(db, "group_message");

        }
        if (oldVersion <= 14) {
            // Version 14 needs no schema work; only the log line runs.
            LogUtil.i("SQLHelper", "onUpgrade 106");
        }
        if (oldVersion <= 15) {
            LogUtil.v("SQLHelper", "onUpgrade 107");
            if (!columnExists(db, "cache_message", "msg_type")) {
                db.execSQL(buildAddColumnSql("cache_message", "msg_type", "INTEGER"));
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("msg_type", 0);
            db.update("cache_message", contentValues, null, null);
            checkTableReadable(db, "cache_message");
        }

        if (oldVersion <= 16) {
            LogUtil.v("SQLHelper", "onUpgrade 108");
            if (!columnExists(db, "cache_message", "cut_count")) {
                db.execSQL(buildAddColumnSql("cache_message", "cut_count", "INTEGER"));
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("cut_count", 0);
            db.update("cache_message", contentValues, null, null);
            checkTableReadable(db, "cache_message");
        }
    }

    /**
     * Covers versions 102 through 120. Its last range check is oldVersion <= 120, one below
     * DB_VERSION, so a database at DB_VERSION runs none of these steps.
     */
    public final void upgradeAppAndConversationTables(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 102) {
            addColumnIfMissing(db, "conversation", "pa_box_status", "INTEGER", "0");
            addColumnIfMissing(db, "pubaccounts", "message_scheme", "INTEGER", "0");
            // Sets a process-wide static flag as a side effect of upgrading, not a schema change.
            // Databases from 102 and 103 both set it.
            Utils.sAudioRouteSwitching = true;
        }
        if (oldVersion <= 103) {
            Utils.sAudioRouteSwitching = true;
        }
        if (oldVersion <= 104) {
            // Drop then create always leaves offline_package empty, whatever it held before.
            db.execSQL("DROP TABLE IF EXISTS offline_package");
            db.execSQL("CREATE TABLE IF NOT EXISTS offline_package(unique_id TEXT PRIMARY KEY NOT NULL,agent_id LONG,download_resource TEXT,data TEXT)");
            addColumnIfMissing(db, "corp", "corp_code_path", TEXT_TYPE, "");
            addColumnIfMissing(db, "corp", "corp_agent_id", TEXT_TYPE, "");
            // group_app is rebuilt empty here with a composite key (agent_id, chat_id, chat_type).
            // The preference under GroupAppContactsCommand's key is cleared in the same step, so
            // neither keeps state for the dropped rows.
            db.execSQL("DROP TABLE IF EXISTS group_app");
            db.execSQL("CREATE TABLE IF NOT EXISTS group_app(agent_id INTEGER,ea_app_agentid INTEGER,name TEXT,logo TEXT,app_order INTEGER, descriptions TEXT,group_frame_url TEXT,group_frame_url_param TEXT,mgr_url TEXT,mgr_url_param TEXT,group_app_lm LONG,status INTEGER,ops INTEGER,extension TEXT,robot_imid LONG,robot_type INTEGER,last_update LONG,default_entry INTEGER,last_read LONG,unread_count INTEGER,group_contact_last_read LONG,group_contact_unread_count INTEGER,domain TEXT,at INTEGER,robots TEXT,visiable_scope TEXT,poster TEXT,c_time LONG,chat_id LONG,chat_type INTEGER,cmds TEXT,cmd_order INTEGER, PRIMARY KEY (agent_id,chat_id,chat_type))");
            PreferenceUtil.removeKey(GroupAppContactsCommand.getPreferenceKey());
        }
        if (oldVersion <= 105) {
            addColumnIfMissing(db, "ab_test", "env_type", TEXT_TYPE, "");
            addColumnIfMissing(db, "ab_test", "black_list_version", TEXT_TYPE, "");
        }
        if (oldVersion <= 106) {
            addColumnIfMissing(db, "employee", "talent_profile", TEXT_TYPE, "");
        }
        if (oldVersion <= 107) {
            // top_order is added with default 0 before conversations of msg_type 1001 and 1002 are
            // set to type 10.
            addColumnIfMissing(db, "conversation", "top_order", "INTEGER", "0");

            ContentValues uppdatedConversation1 = new ContentValues();
            uppdatedConversation1.put("type", 10);
            // The same values are applied in two updates, one per msg_type. Rows of any other
            // msg_type keep their type.
            db.update("conversation", uppdatedConversation1, "msg_type = 1001", null);
            db.update("conversation", uppdatedConversation1, "msg_type = 1002", null);
            checkTableReadable(db, "conversation");
        }
        if (oldVersion <= 108) {
            addColumnIfMissing(db, "hi_group", "ext_fun", TEXT_TYPE, "");
        }
        if (oldVersion <= 109) {
            addColumnIfMissing(db, "hi_group", "top_msg_ability", "INTEGER", "1");
            addColumnIfMissing(db, "label_msg", "is_blocked", "INTEGER", "0");
            addColumnIfMissing(db, "label_msg", "msg_body", TEXT_TYPE, "");
            // The old index is dropped and replaced by idxLabelMsg1 over four columns. This only
            // works after the label_msg columns above exist.
            db.execSQL("DROP INDEX IF EXISTS idxLabelMsg");
            db.execSQL("create index if not exists idxLabelMsg1 on label_msg(chat_id,chat_type,label_type,s_base_msg_id)");
        }
        if (oldVersion <= 110) {
            addColumnIfMissing(db, "employee", "e_org_chain_name", TEXT_TYPE, "");
            addColumnIfMissing(db, "employee", "e_org_chain_name_lang", TEXT_TYPE, "");
            addColumnIfMissing(db, "conversation", "rich_text_draft_content", TEXT_TYPE, "");
        }
        if (oldVersion <= 111) {
            addColumnIfMissing(db, "friends", "honor", TEXT_TYPE, "");
        }
        if (oldVersion <= 112) {
            db.execSQL("CREATE TABLE IF NOT EXISTS SyriBexContent(card_id TEXT PRIMARY KEY NOT NULL,draft_content TEXT,modify_time LONG )");
        }
        if (oldVersion <= 113) {
            // The column name comes from a position in SettingDao.COLUMNS. Reordering that array
            // changes which column this step adds. Indexes 10 and 11 below have the same rule.
            addColumnIfMissing(db, "setting", SettingDao.COLUMNS[9], "INTEGER", "1");
            addColumnIfMissing(db, "conversation", "capsule_menu", TEXT_TYPE, "");
            addColumnIfMissing(db, "conversation", "capsule_menu_ctag", TEXT_TYPE, "");
        }
        if (oldVersion <= 114) {
            // A database at 104 or older already got cmds and cmd_order from the group_app create
            // above, so these two additions find the columns present and skip them.
            addColumnIfMissing(db, "group_app", "cmds", TEXT_TYPE, "");
        }
        if (oldVersion <= 115) {
            addColumnIfMissing(db, "group_app", "cmd_order", "INTEGER", "0");
        }
        if (oldVersion <= 116) {
            // group_app is dropped and rebuilt again, now keyed by agent_id alone and without the
            // per-chat columns. Per-chat data moves to chat_apps keyed by (chat_id, chat_type).
            // For versions up to 116 every existing group_app row is lost.
            db.execSQL("DROP TABLE IF EXISTS group_app");
            db.execSQL("CREATE TABLE IF NOT EXISTS group_app(agent_id INTEGER PRIMARY KEY NOT NULL,ea_app_agentid INTEGER,name TEXT,logo TEXT,app_order INTEGER, descriptions TEXT,group_frame_url TEXT,group_frame_url_param TEXT,mgr_url TEXT,mgr_url_param TEXT,group_app_lm LONG,status INTEGER,ops INTEGER,extension TEXT,robot_imid LONG,robot_type INTEGER,default_entry INTEGER,domain TEXT,at INTEGER,robots TEXT,visiable_scope TEXT,poster TEXT,c_time LONG,cmds TEXT,cmd_order INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS chat_apps(chat_id LONG,chat_type INTEGER DEFAULT 0,app_info TEXT, PRIMARY KEY (chat_id,chat_type))");
            // Both the command's preference key and the group app preferences are reset along with
            // the rebuilt tables.
            PreferenceUtil.removeKey(GroupAppContactsCommand.getPreferenceKey());
            PreferenceUtil.resetGroupAppPreferences();
        }
        if (oldVersion <= 117) {
            addColumnIfMissing(db, "setting", SettingDao.COLUMNS[10], "INTEGER", "1");
        }
        if (oldVersion <= 118) {
            addColumnIfMissing(db, "ab_test", "effect_type", "INTEGER", "0");
        }
        if (oldVersion <= 119) {
            addColumnIfMissing(db, "setting", SettingDao.COLUMNS[11], "INTEGER", "1");
        }
        if (oldVersion <= 120) {
            // DynamicEmotion ids use AUTOINCREMENT, so ids of deleted rows are not handed out
            // again.
            db.execSQL("CREATE TABLE IF NOT EXISTS DynamicEmotion (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,name TEXT,ids TEXT,path TEXT,deletes TEXT,state INTEGER,sort INTEGER,ctag TEXT,type TEXT,esort INTEGER ) ");
            addColumnIfMissing(db, "conversation", "flag", "LONG", "0");
            addColumnIfMissing(db, "message_center", "flag", "LONG", "0");
        }
    }

}

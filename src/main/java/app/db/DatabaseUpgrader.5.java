package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import net.sqlcipher.database.SQLiteDatabase;

// Upgrades the local database schema step by step from older schema versions.
public class DatabaseUpgrader extends SecureDbHelper {
    private static final String TAG = "SQLHelper";

    public static final int DB_VERSION = 121;

    // Column type names
    public static final String TEXT_TYPE = "TEXT";
    public static final String TYPE_INTEGER = "INTEGER";

    //drop index
    public static final String DROP_EMPL_CORP_ID_INDEX = "drop index if exists idxEmplECorpId";

    /**
     * The column is spelled meetring_email, and queries must use that exact name.
     */
    public static final String CREATE_MEETING_INFO_TABLE = "CREATE TABLE IF NOT EXISTS meeting_info "
            + "(_id LONG PRIMARY KEY NOT NULL,"
            + "name TEXT,"
            + "capacity INTEGER,"
            + "video INTEGER,"
            + "meeting_tel TEXT,"
            + "meetring_email TEXT,"
            + "model TEXT,"
            + "serial_number TEXT,"
            + "location TEXT,"
            + "device_info TEXT,"
            + "hibox_imid LONG,"
            + "timestamp LONG)";

    /**
     * The key is (_id, list_type), so one _id can appear once for each list_type.
     */
    public static final String CREATE_CLOUD_STORAGE_TABLE = "CREATE TABLE IF NOT EXISTS cloud_storage ("
            + "_id TEXT NOT NULL,"
            + "cid LONG NOT NULL,"
            + "data TEXT NOT NULL,"
            + "seq INTEGER NOT NULL,"
            + "list_type INTEGER NOT NULL,"
            + "status INTEGER NOT NULL,"
            + "PRIMARY KEY(_id,list_type))";

    /**
     * msg_id is the primary key; _id here is a plain column with no uniqueness.
     */
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + "transaction_cluster (_id INTEGER,"
            + "msg_id LONG "
            + "PRIMARY KEY NOT NULL,"
            + "msg_type INTEGER KEY NOT NULL,"
            + "next_element TEXT,"
            + "element_amount INTEGER,"
            + "video TEXT,"
            + "type INTEGER,"
            + "state INTEGER )";

    /**
     * Runs the schema steps for a database stored at oldVersion. Steps are cumulative: every block
     * whose bound is at or above oldVersion runs, in file order, so a database at version 37
     * passes through all of them. Later blocks rely on tables and columns made by earlier ones, so
     * a new step belongs at the end with a higher bound. Range lint is suppressed because
     * getColumnIndex can return -1; each cursor here selects exactly the columns it reads, so the
     * index is found.
     */
    @SuppressLint("Range")
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // The numbers in these log messages are trace labels, not schema versions, and some of
        // them repeat across blocks.
        if (oldVersion <= 37) {
            LogUtil.i(TAG, "onUpgrade 161");
            // dynamic emoji
            db.execSQL("CREATE TABLE IF NOT EXISTS EmotionPackage "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "name TEXT,"
                    + "amount INTEGER,"
                    + "size LONG,"
                    + "description TEXT,"
                    + "isRecommendation INTEGER,"
                    + "status INTEGER,"
                    + "type INTEGER,"
                    + "download_url TEXT,"
                    + "thumbnail_md5 TEXT,"
                    + "price TEXT,"
                    + "rank INTEGER,"
                    + "order_num INTEGER ) ");
            db.execSQL("CREATE TABLE IF NOT EXISTS Emotions "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "package_id INTEGER,"
                    + "name TEXT,"
                    + "type TEXT,"
                    + "md5 TEXT,"
                    + "official INTEGER,"
                    + "order_num INTEGER,"
                    + "cid LONG,"
                    + "size LONG,"
                    + "seq INTEGER,"
                    + "status INTEGER,"
                    + "fid TEXT ) ");
        }

        if (oldVersion <= 38) {
            LogUtil.i(TAG, "onUpgrade 162");
            // SQLite's ALTER TABLE ADD COLUMN fails on a name that already exists, so every add is
            // guarded, and a repeat run of the block leaves the schema unchanged instead of
            // throwing.
            if (!columnExists(db, "message", "xlarge_url")) {
                db.execSQL(buildAddColumnSql("message",
                        "xlarge_url", TEXT_TYPE));
            }

            LogUtil.i(TAG, "onUpgrade 163");
            if (!columnExists(db, "group_message", "xlarge_url")) {
                db.execSQL(buildAddColumnSql("group_message", "xlarge_url", TEXT_TYPE));
            }

            LogUtil.i(TAG, "onUpgrade 164");
            if (!columnExists(db, "topic_message",
                    "xlarge_url")) {
                db.execSQL(buildAddColumnSql("topic_message",
                        "xlarge_url", TEXT_TYPE));
            }

            LogUtil.i(TAG, "onUpgrade 165");
            if (!columnExists(db, "message", "xlarge_size")) {
                db.execSQL(buildAddColumnSql("message", "xlarge_size",
                        "LONG"));
            }

            LogUtil.i(TAG, "onUpgrade 166");
            if (!columnExists(db, "group_message", "xlarge_size")) {
                db.execSQL(buildAddColumnSql("group_message", "xlarge_size", "LONG"));
            }

            LogUtil.i(TAG, "onUpgrade 167");
            if (!columnExists(db, "topic_message", "xlarge_size")) {
                db.execSQL(buildAddColumnSql("topic_message", "xlarge_size",
                        "LONG"));
            }
        }
        if (oldVersion <= 39) {
            LogUtil.i(TAG, "onUpgrade 162");
            db.execSQL("CREATE TABLE IF NOT EXISTS oatask (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "tid LONG," + "ctype INTEGER, "
                    + "ctarget LONG," + "cbdtarget TEXT," + "src INTEGER, "
                    + "target INTEGER, title TEXT,"
                    + "description TEXT,"
                    + "location TEXT,"
                    + "start_time LONG,"
                    + "delete_time LONG,"
                    + "archive_time LONG,"
                    + "finish_time LONG,"
                    + "end_time LONG,"
                    + "remind_time LONG,"
                    + "start_timezone TEXT,"
                    + "local_event_id LONG,"
                    + "local_reminder_id LONG,"
                    + "organizer_imid LONG,"
                    + "organizer_bdid TEXT, "
                    + "organizer_name TEXT,"
                    + "organizer_email TEXT,"
                    + "organizer_avatar TEXT,"
                    + "has_alarm INTEGER,"
                    + "status INTEGER,"
                    + "level INTEGER,"
                    + "guests_can_modify INTEGER,"
                    + "guests_can_invite_others INTEGER,"
                    + "guests_can_see_guests INTEGER,"
                    + "duration TEXT,"
                    + "all_day INTEGER,"
                    + "rrule TEXT,"
                    + "rdate TEXT,"
                    + "isrecipient INTEGER ) ");

            db.execSQL("CREATE TABLE IF NOT EXISTS oaattendee (attendee_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "task_id LONG," + "imid LONG,"
                    + "name TEXT,"
                    + "email TEXT,"
                    + "avatar TEXT,"
                    + "relationship INTEGER,"
                    + "type INTEGER,"
                    + "status INTEGER ) ");

            db.execSQL("CREATE TABLE IF NOT EXISTS oatask_activity (id LONG PRIMARY KEY NOT NULL,"
                    + "task_id LONG," + "owner_id LONG,"
                    + "owner_name TEXT,"
                    + "owner_email TEXT,"
                    + "owner_avatar TEXT,"
                    + "type INTEGER,"
                    + "content TEXT,"
                    + "target_ids TEXT," + "target_content TEXT ) ");

            LogUtil.i(TAG, "onUpgrade 163");
            LogUtil.i(TAG, "onUpgrade 164");
            db.execSQL("CREATE TABLE IF NOT EXISTS calendar_map("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "owner_type INTEGER,"
                    + "owner_key TEXT,"
                    + "gen_id TEXT,"
                    + "calendar_id LONG)");
            // The backfills below run only when identity is newly added, so a repeat run does not
            // reset member_timestamp in hi_group and topics a second time. The string "1" is
            // stored as integer 1 through SQLite column affinity.
            if(!columnExists(db, "friends", "identity")) {
                db.execSQL(buildAddColumnSql("friends", "identity", TYPE_INTEGER));
                ContentValues values = new ContentValues();
                values.put("identity", "1");
                db.update("friends", values, null, null);

                ContentValues group_values = new ContentValues();
                group_values.put("member_timestamp", "0");
                db.update("hi_group", group_values, null, null);

                ContentValues topic_values = new ContentValues();
                topic_values.put("member_timestamp", "0");
                db.update("topics", topic_values, null, null);
            }
            LogUtil.i(TAG, "onUpgrade 166");
            db.execSQL("CREATE TABLE IF NOT EXISTS appcenter_app(app_id INTEGER PRIMARY KEY NOT NULL,last_read LONG,last_update Long)");
            // app_id is the primary key, so this unguarded insert needs the table to hold no row
            // with id 1; otherwise execSQL throws.
            db.execSQL("insert into appcenter_app values(1, 0, 0)");

        }
        if (oldVersion <= 40) {
            LogUtil.i(TAG, "onUpgrade 167");
            // COLUMNS[7] ties this step to the order of SettingDao.COLUMNS, and reordering that
            // array changes which column is added. A NOT NULL column can only be added with a
            // non-null default, so existing rows take 1.
            if(!columnExists(db, "setting", SettingDao.COLUMNS[7])) {
                db.execSQL(buildAddColumnSql(
                        "setting", SettingDao.COLUMNS[7],
                        "INTEGER NOT NULL DEFAULT 1"));
            }
            // "LONG" has no INT in its name, so SQLite gives it NUMERIC affinity and the "0" is
            // stored as integer 0. The backfill is tied to the add, so values written later
            // survive a repeat run.
            if (!columnExists(db, "friends", "local_staff_timestamp")) {
                db.execSQL(buildAddColumnSql("friends", "local_staff_timestamp", "LONG"));
                ContentValues values = new ContentValues();
                values.put("local_staff_timestamp", "0");
                db.update("friends", values, null, null);
            }
        }
        if(oldVersion <= 41)
        {
            if (!columnExists(db, "friends",
                    "last_update_staff_timestamp")) {
                db.execSQL(buildAddColumnSql("friends",
                        "last_update_staff_timestamp", "LONG"));
                ContentValues values = new ContentValues();
                values.put("last_update_staff_timestamp", "0");
                db.update("friends", values, null, null);
            }
        }
        if (oldVersion <= 42) {

            db.execSQL("CREATE TABLE IF NOT EXISTS employee(_id LONG PRIMARY KEY NOT NULL," +
                    "e_corp_id LONG," +
                    "e_user_id TEXT," +
                    "e_name TEXT," +
                    "e_position TEXT," +
                    "e_department TEXT," +
                    "e_mobile TEXT," +
                    "e_email TEXT," +
                    "e_card_avatar TEXT," +
                    "e_lm TEXT," +
                    "e_attr TEXT," +
                    "e_data_code LONG," +
                    "e_local_update_time LONG," +
                    "e_status LONG," +
                    "e_order LONG," +
                    "e_contact_tree_flag INTEGER," +
                    "e_medals TEXT," +
                    "e_topMgr INTEGER," +
                    "e_email2 TEXT," +
                    "e_person_type INTEGER," +
                    "e_person_type_desc TEXT," +
                    "talent_profile TEXT," +
                    "e_org_chain_name TEXT," +
                    "e_org_chain_name_lang TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS department_eapp(_id LONG PRIMARY KEY NOT NULL," +
                    "corp_id LONG," +
                    "dept_name TEXT," +
                    "dept_displayname TEXT," +
                    "dept_pid INTEGER," +
                    "dept_path TEXT," +
                    "dept_count_emp INTEGER," +
                    "dept_order INTEGER," +
                    "dept_lm LONG," +
                    "dept_version TEXT)");

            // corp has no primary key, so the schema allows two rows with the same _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS corp(_id LONG," +
                    "corp_name TEXT," +
                    "corp_entire_name TEXT," +
                    "corp_logo TEXT," +
                    "corp_is_manager INTEGER," +
                    "corp_application_url TEXT," +
                    "corp_manager_info TEXT," +
                    "corp_navi_menu TEXT," +
                    "corp_plus_menu TEXT," +
                    "corp_cookie_domain TEXT," +
                    "corp_JS_domain TEXT," +
                    "corp_code_path TEXT," +
                    "corp_agent_id TEXT," +
                    "corp_search_placeholder TEXT," +
                    "corp_qrcode TEXT )");

            db.execSQL("CREATE TABLE IF NOT EXISTS employee_department(_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "dept_id LONG," +
                    "employee_id LONG," +
                    "corp_id LONG)");

            db.execSQL("CREATE TABLE IF NOT EXISTS eapp (_id INTEGER PRIMARY KEY NOT NULL," +
                    "ea_alerts INTEGER," +
                    "ea_corp_id LONG," +
                    "ea_description TEXT," +
                    "ea_func INTEGER," +
                    "ea_search_tags TEXT," +
                    "ea_js_permission LONG," +
                    "ea_lm LONG," +
                    "ea_logo TEXT," +
                    "ea_m_install_type INTEGER," +
                    "ea_m_install_ver INTEGER," +
                    "ea_mobile_url TEXT," +
                    "ea_name TEXT," +
                    "ea_order LONG," +
                    "ea_position INTEGER," +
                    "ea_puid LONG," +
                    "ea_state INTEGER," +
                    "ea_type INTEGER," +
                    "ea_path TEXT," +
                    "ea_temp_validate INTEGER," +
                    "ea_msg_unread_count INTEGER," +
                    "ea_lu LONG," +
                    "ea_app_agentid LONG," +
                    "ea_md5 TEXT," +
                    "ea_web_url TEXT," +
                    "auth_confirm_status INTEGER," +
                    "extension TEXT," +
                    "class_id INTEGER," +
                    "spec_class_id INTEGER," +
                    "is_new INTEGER," +
                    "need_beep_gesture INTEGER, " +
                    "domain TEXT)");

            //修改调整  企业帐号处理
            addColumnIfMissing(db, "pubaccounts", "lm", "LONG", "0");
            addColumnIfMissing(db, "pubaccounts", "agent_id", "LONG", "0");
            addColumnIfMissing(db, "pubaccounts", "corp_id", "LONG", "0");
            addColumnIfMissing(db, "pubaccounts", "sort_pinyin", TEXT_TYPE, "");
            addColumnIfMissing(db, "pubaccounts", "temp_validate", TYPE_INTEGER, "0");

            // Fills sort_pinyin for every account: a null or empty name gives "", any other name
            // gives PinyinUtils.toPinyin(name). Exceptions are logged and swallowed, so the
            // upgrade continues with the remaining rows unchanged. Both cursors are closed in
            // finally, even when a query fails.
            Cursor cursor = null, cursor1 = null;
            try {
                cursor = db.rawQuery("select _id,name from pubaccounts", null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        ContentValues cv = new ContentValues();
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String pinyin = TextUtils.isEmpty(name) ? "" : PinyinUtils
                                .toPinyin(name);
                        cv.put("sort_pinyin", pinyin);
                        db.update("pubaccounts", cv,
                                " _id=? ",
                                new String[]{"" + cursor.getInt(cursor.getColumnIndex("_id"))});
                        cursor.moveToNext();
                    }
                }
                // Default entries are inserted only when no eapp row with _id 1 exists.
                cursor1 = db.rawQuery("SELECT * FROM eapp WHERE _id = 1", null);
                if(cursor1 == null || cursor1.getCount() <= 0) {
                    insertDefaultEappEntries(db);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                BaseDao.closeCursor(cursor);
                BaseDao.closeCursor(cursor1);
            }
        }

        // Column order dept_id, corp_id, employee_id lets this index serve filters on dept_id
        // alone or on dept_id with corp_id.
        if (oldVersion <= 43) {

            /**
             * 给部门和员工关系表加索引
             */
            db.execSQL("create index if not exists idxDeptEmplAll on " +
                    "employee_department(dept_id,corp_id,employee_id)");
        }

        if (oldVersion <= 44) {

            //加上拉黑和关注字段
            addColumnIfMissing(db, "pubaccounts", "block_scheme", TYPE_INTEGER,
                    "-1");

            addColumnIfMissing(db, "friends", "friendee_relation", TYPE_INTEGER, "-1");

            addColumnIfMissing(db, "pubaccounts", "followed", TYPE_INTEGER, "1");
        }

        if (oldVersion <= 45) {

            //加上部门显示名字段
            addColumnIfMissing(db, "department_eapp", "dept_displayname", TEXT_TYPE, "");

            // dept_displayname is already in the version 42 CREATE, so the add above is often a
            // no-op. This loop still overwrites it on every row with the pinyin of dept_name, or
            // "" when the name is empty. Errors are logged and the upgrade goes on, leaving later
            // rows unchanged.
            Cursor deptCursor = null;
            try {
                deptCursor = db.rawQuery("select _id,dept_name from department_eapp", null);
                if (deptCursor != null && deptCursor.getCount() > 0) {
                    deptCursor.moveToFirst();
                    while (!deptCursor.isAfterLast()) {
                        ContentValues cv = new ContentValues();
                        long deptId = deptCursor.getLong(deptCursor.getColumnIndex("_id"));
                        String deptName = deptCursor.getString(
                                deptCursor.getColumnIndex("dept_name"));
                        String pinyin = TextUtils.isEmpty(deptName)
                                ? "" : PinyinUtils.toPinyin(deptName);
                        cv.put("dept_displayname", pinyin);
                        db.update("department_eapp", cv,
                                "_id=? ", new String[]{String.valueOf(deptId)});
                        deptCursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                BaseDao.closeCursor(deptCursor);
            }
        }

        // keyvalue has no primary key, so duplicate keys are allowed. Its index leads with key and
        // then type, which serves filters on key alone or on key with type.
        if (oldVersion <= 46) {

            //创建可拓展的key-value表
            db.execSQL("CREATE TABLE IF NOT EXISTS keyvalue(" +
                    "_id LONG," +
                    "key TEXT," +
                    "type TEXT," +
                    "content TEXT," +
                    "ext0 TEXT )");

            //建立索引
            db.execSQL("create index if not exists idxKeyValueBase on " +
                    "keyvalue(key,type,content)");
        }

        //add message表中，添加上raw_msg字段
        if (oldVersion <= 47) {
            if(!columnExists(db, "message", "raw_msg")) {
                db.execSQL(buildAddColumnSql("message", "raw_msg", TEXT_TYPE));
            }
            // Runs whether or not the column was just added, so raw_msg is reset to "" on every
            // message row each time this block executes.
            ContentValues values = new ContentValues();
            values.put("raw_msg", "");
            db.update("message", values, null, null);
            checkTableReadable(db, "message");
        }

        //add hi_group表中，添加上corp_id字段
        if (oldVersion <= 48) {
            if(!columnExists(db, "hi_group", "corp_id")) {
                db.execSQL(buildAddColumnSql(
                        "hi_group", "corp_id", TYPE_INTEGER));
            }
            // Sets corp_id to 0 on every group row, not only on rows that just got the column.
            ContentValues values = new ContentValues();
            values.put("corp_id", 0);
            db.update("hi_group", values, null, null);
            checkTableReadable(db, "hi_group");
        }

        if (oldVersion <= 49) {
            db.execSQL(CREATE_TRANSACTION_CLUSTER_TABLE);
        }

        if (oldVersion <= 50) {
            insertFileAssistantApp(db);
        }

        if (oldVersion <= 51) {
            //会话列表增加 是否置顶字段
            addColumnIfMissing(db, "conversation", "is_top", TYPE_INTEGER, "0");
            //增加 置顶时间戳
            addColumnIfMissing(db, "conversation", "top_timestamp", "LONG", "0");
            //增加 会话列表 显示的消息类型
            addColumnIfMissing(db, "conversation", "display_msg_type", TYPE_INTEGER, "-1");
            //发送消息失败重试表
            db.execSQL("CREATE TABLE IF NOT EXISTS sendmessage_failretry("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "send_seq_id INTEGER NOT NULL,"
                    + "send_protocol_type TEXT NOT NULL,"
                    + "send_data_body TEXT NOT NULL,"
                    + "send_is_xp_type INTEGER NOT NULL,"
                    + "send_timestamp LONG NOT NULL,"
                    + "send_count INTEGER DEFAULT 0,"
                    + "send_ext1 TEXT,"
                    + "send_ext2 TEXT,"
                    + "send_ext3 TEXT)");
            // The key is the triple (file_id, upload_id, pn); _id is a plain column and not
            // unique.
            db.execSQL("CREATE TABLE IF NOT EXISTS file_part("
                    + "_id INTEGER,"
                    + "file_id TEXT,"
                    + "upload_id TEXT,"
                    + "type INTEGER,"
                    + "pn INTEGER,"
                    + "md5 TEXT,"
                    + "sign TEXT,"
                    + "etag TEXT,"
                    + "start LONG,"
                    + "size LONG,"
                    + "PRIMARY KEY( file_id, upload_id, pn))");

            db.execSQL("CREATE TABLE IF NOT EXISTS file("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "md5 TEXT NOT NULL,"
                    + "bmd5 TEXT NOT NULL,"
                    + "file_id TEXT,"
                    + "upload_id TEXT,"
                    + "url TEXT,"
                    + "msg_id TEXT)");

            addColumnIfMissing(db, "message", "cfn_string", TEXT_TYPE, null);
            addColumnIfMissing(db, "group_message", "cfn_string", TEXT_TYPE, null);
            addColumnIfMissing(db, "topic_message", "cfn_string", TEXT_TYPE, null);
        }

        if (oldVersion <= 52) {
            // Emotions as created at version 37 already has official and order_num, so both adds
            // can be no-ops. The update then marks every existing emoji official with order_num 0,
            // overriding the 0 default given for official.
            addColumnIfMissing(db, "Emotions", "official", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "Emotions", "order_num", TYPE_INTEGER, "0");
            ContentValues values = new ContentValues();
            values.put("official", 1);
            values.put("order_num", 0);
            db.update("Emotions", values, null, null);
            checkTableReadable(db, "Emotions");
        }

        if (oldVersion <= 53) {
            // Drop and recreate discards every row of file. For a database at version 51 or below,
            // this removes the table made two steps earlier in the same run.
            db.execSQL("DROP TABLE IF EXISTS file");
            db.execSQL("CREATE TABLE IF NOT EXISTS file("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "md5 TEXT NOT NULL,"
                    + "bmd5 TEXT NOT NULL,"
                    + "file_id TEXT,"
                    + "upload_id TEXT,"
                    + "url TEXT,"
                    + "msg_id TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS file_list("
                    + "_id INTEGER,"
                    + "fid TEXT PRIMARY KEY NOT NULL,"
                    + "path TEXT,"
                    + "name TEXT,"
                    + "suffix TEXT,"
                    + "from_imid LONG,"
                    + "to_imid LONG,"
                    + "gid LONG,"
                    + "status INTEGER,"
                    + "md5 TEXT,"
                    + "bmd5 TEXT,"
                    + "msg_id TEXT,"
                    + "op_type INTEGER,"
                    + "target_type INTEGER,"
                    + "time LONG,"
                    + "size LONG,"
                    + "upload_user_name TEXT,"
                    + "transaction_id INTEGER,"
                    + "download_url TEXT,"
                    + "thumbnail_url TEXT,"
                    + "progress INTEGER,"
                    + "authority INTEGER,"
                    + "version TEXT,"
                    + "category INTEGER)");
        }

        if (oldVersion <= 54) {
            // The three org tables are dropped and rebuilt with the version 42 schema, so every
            // employee and department row is lost here.
            db.execSQL("DROP TABLE IF EXISTS employee");
            db.execSQL("CREATE TABLE IF NOT EXISTS employee(_id LONG PRIMARY KEY NOT NULL," +
                            "e_corp_id LONG," +
                            "e_user_id TEXT," +
                            "e_name TEXT," +
                            "e_position TEXT," +
                            "e_department TEXT," +
                            "e_mobile TEXT," +
                            "e_email TEXT," +
                            "e_card_avatar TEXT," +
                            "e_lm TEXT," +
                            "e_attr TEXT," +
                            "e_data_code LONG," +
                            "e_local_update_time LONG," +
                            "e_status LONG," +
                            "e_order LONG," +
                            "e_contact_tree_flag INTEGER," +
                            "e_medals TEXT," +
                            "e_topMgr INTEGER," +
                            "e_email2 TEXT," +
                            "e_person_type INTEGER," +
                            "e_person_type_desc TEXT," +
                            "talent_profile TEXT," +
                            "e_org_chain_name TEXT," +
                            "e_org_chain_name_lang TEXT)");

            db.execSQL("DROP TABLE IF EXISTS department_eapp");
            db.execSQL("CREATE TABLE IF NOT EXISTS department_eapp(_id LONG PRIMARY KEY NOT NULL," +
                    "corp_id LONG," +
                    "dept_name TEXT," +
                    "dept_displayname TEXT," +
                    "dept_pid INTEGER," +
                    "dept_path TEXT," +
                    "dept_count_emp INTEGER," +
                    "dept_order INTEGER," +
                    "dept_lm LONG," +
                    "dept_version TEXT)");

            db.execSQL("DROP TABLE IF EXISTS employee_department");
            db.execSQL("CREATE TABLE IF NOT EXISTS employee_department(_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "dept_id LONG," +
                    "employee_id LONG," +
                    "corp_id LONG)");
            // Dropping employee_department also dropped its indexes, so idxDeptEmplAll from
            // version 43 has to be made again.
            db.execSQL("create index if not exists idxDeptEmplAll on " +
                    "employee_department(dept_id,corp_id,employee_id)");
            // Called only once all three tables and their index exist again.
            PreferenceUtil.onOrgTablesRecreated();
        }

        if(oldVersion <= 55) {
            //add group_message表中，添加上group_at_me字段
            if(!columnExists(db, "group_message", "group_at_me")) {
                db.execSQL(buildAddColumnSql("group_message", "group_at_me", TYPE_INTEGER));
            }
            // Every group_message row gets group_at_me 0 whether or not the column was new; the
            // topic and member tables below follow the same pattern.
            ContentValues values = new ContentValues();
            values.put("group_at_me", 0);
            db.update("group_message", values, null, null);
            checkTableReadable(db, "group_message");

            //add topic_message表中，添加上group_at_me字段
            if(!columnExists(db, "topic_message", "group_at_me")) {
                db.execSQL(buildAddColumnSql("topic_message", "group_at_me", TYPE_INTEGER));
            }
            ContentValues topicValues = new ContentValues();
            topicValues.put("group_at_me", 0);
            db.update("topic_message", topicValues, null, null);
            checkTableReadable(db, "topic_message");

            //add 群成员表中，添加上群@频率字段
            if(!columnExists(db, "group_member", "group_at_freq")) {
                db.execSQL(buildAddColumnSql("group_member", "group_at_freq", TYPE_INTEGER));
            }
            ContentValues groupMemberValues = new ContentValues();
            groupMemberValues.put("group_at_freq", 0);
            db.update("group_member", groupMemberValues, null, null);
            checkTableReadable(db, "group_member");

            //add topic成员表中，添加上群@频率字段
            if(!columnExists(db, "topic_member", "group_at_freq")) {
                db.execSQL(buildAddColumnSql("topic_member", "group_at_freq", TYPE_INTEGER));
            }
            ContentValues topicMemberValues = new ContentValues();
            topicMemberValues.put("group_at_freq", 0);
            db.update("topic_member", topicMemberValues, null, null);
            checkTableReadable(db, "topic_member");
        }

        if (oldVersion <= 56) {

            //删除friends表上面的索引
            db.execSQL("drop index if exists idxFriends1");
            db.execSQL("drop index if exists idxFriends2");
            db.execSQL("drop index if exists idxFriends3");
            db.execSQL("drop index if exists idxFriends4");
            db.execSQL("drop index if exists idxFriends5");
            db.execSQL("drop index if exists idxFriends6");
            db.execSQL("drop index if exists idxFriends7");

            //加入索引
            db.execSQL("create index if not exists idxNewFriends1 on friends(identity,validated,team_id)");

            //删除部分员工表和部门表上面的索引
            db.execSQL("drop index if exists idxEmplEUid");
            db.execSQL(DROP_EMPL_CORP_ID_INDEX);
            db.execSQL("drop index if exists idxEmplEUidCorpId");

            db.execSQL("drop index if exists idxDeptEappCorpId");

            // file_list as built at version 53 already has both URL columns, so these guards keep
            // the adds from failing.
            if(!columnExists(db, "file_list", "download_url")) {
                db.execSQL(buildAddColumnSql(
                        "file_list", "download_url", TEXT_TYPE));
            }

            if(!columnExists(db, "file_list", "thumbnail_url")) {
                db.execSQL(buildAddColumnSql(
                        "file_list", "thumbnail_url", TEXT_TYPE));
            }
            checkTableReadable(db, "file_list");

            // Each of these is a no-op when department_eapp and employee came from the full CREATE
            // at version 54; they only change tables that lack the columns.
            addColumnIfMissing(db, "department_eapp", "dept_pid", TYPE_INTEGER, "0");

            addColumnIfMissing(db, "department_eapp", "dept_path", TEXT_TYPE, "");

            addColumnIfMissing(db, "department_eapp", "dept_count_emp", TYPE_INTEGER, "0");

            addColumnIfMissing(db, "department_eapp", "dept_order", TYPE_INTEGER, "0");

            addColumnIfMissing(db, "department_eapp", "dept_lm", "LONG", "0");

            addColumnIfMissing(db, "department_eapp", "dept_version", TEXT_TYPE, "");


            addColumnIfMissing(db, "employee", "e_status", "LONG", "0");

            addColumnIfMissing(db, "employee", "e_order", "LONG", "0");

            addColumnIfMissing(db, "employee", "e_contact_tree_flag", TYPE_INTEGER, "0");
        }
    }
}

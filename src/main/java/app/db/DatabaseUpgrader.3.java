package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import app.dns.ServerUrls;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Migration steps and seed rows for the SQLCipher database. Every step is meant to survive a
 * rerun: tables and indexes use IF NOT EXISTS, and added columns are guarded by columnExists,
 * because a table created by an earlier step may already carry the column a later step adds.
 */
public class DatabaseUpgrader extends SecureDbHelper {

	public static final String TYPE_INTEGER = "INTEGER";
	public static final String TEXT_TYPE = "TEXT";
	/**
	 * IF NOT EXISTS leaves an existing table untouched, so a column added to this statement never
	 * reaches a table created from an older form of it; that needs its own ADD COLUMN step.
	 */
	public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS transaction_cluster ("
			+ "_id INTEGER,"
			+ "msg_id LONG PRIMARY KEY NOT NULL,"
			+ "msg_type INTEGER KEY NOT NULL,"
			+ "next_element TEXT,"
			+ "element_amount INTEGER,"
			+ "video TEXT,"
			+ "type INTEGER,"
			+ "state INTEGER )";

	public static final String CREATE_MEETING_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "meeting_info"
			+ " ("
			+ "_id LONG PRIMARY KEY NOT NULL,"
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
			+ "timestamp LONG"
			+ ")";

	/**
	 * Column order matters: SQLite can use this index only for lookups that constrain chat_id
	 * first, then chat_type, and so on from left to right.
	 */
	public static final String CREATE_LABEL_MSG_INDEX =
			"create index if not exists idxLabelMsg1 on label_msg(chat_id,chat_type,label_type,s_base_msg_id)";

	/**
	 * 写入文件互传助手的应用记录
	 */
	public final void insertFileAssistantApp(final SQLiteDatabase db) {
	    // replace() is INSERT OR REPLACE, so a row that conflicts on a unique key is deleted and
	    // this one inserted; calling the method again does not fail on that conflict.
	    final ContentValues values = new ContentValues();
        values.put("_id", 2);
        values.put("ea_alerts", 0);
        values.put("ea_corp_id", 0);
        values.put("ea_description", "多设备间的文件传输工具，可以在手机与电脑间传输文字、图片、音频、视频等文件。");
        values.put("ea_func", 1);
        values.put("ea_js_permission", 1);
        values.put("ea_lm", 0);
        // The logo URL is built from st0Url as it stands when this runs; a later change to that
        // value does not update the stored row.
        values.put("ea_logo", ServerUrls.getInstance().st0Url + "/xp/images/file_assist_2.png");
        values.put("ea_m_install_type", 3);
        values.put("ea_m_install_ver", 0);
        values.put("ea_mobile_url", "");
        values.put("ea_name", "文件互传助手");
        values.put("ea_order", 1);
        values.put("ea_position", 1);
        values.put("ea_puid", 1);
        values.put("ea_state", 5);
        values.put("ea_type", 2);
        // The concatenation stores the path as "com.baidu.hi;com.baidu.hi.activities.Chat;1".
        values.put("ea_path", "com.baidu.hi;com.baidu.hi.activities.Chat;" + 1);
        values.put("ea_temp_validate", 0);
        values.put("ea_msg_unread_count", 1);
        values.put("ea_lu", 0);
        values.put("ea_app_agentid", 2);
        values.put("ea_md5", "");
        values.put("ea_web_url", "http://www.example");
        values.put("spec_class_id", 0);
        values.put("is_new", 0);
        values.put("need_beep_gesture", 0);
        values.put("class_id", 0);
        db.replace("eapp", null, values);
    }

	/**
	 * Seeds four webview_cache rows with plain INSERTs that run in order inside one try. An
	 * SQLException on one of them skips the rest, and the error is only logged. Running the method
	 * again inserts the rows again unless a unique constraint on the table rejects them.
	 */
	public final void insertWebviewCacheEntries(final SQLiteDatabase db) {
		try {
			// Each row makes its own currentTimeMillis call, so the four last_modifield values can
			// differ by a few milliseconds. type and status are stored as the quoted text '1' and
			// '0'.
			db.execSQL("INSERT INTO "
					+ "webview_cache"
					+ " (app_agent_id, domain, last_modifield, access_frequency, main_path, type, status, exclude) VALUES "
					+ "(-1000, 'chat.example', " + System.currentTimeMillis() + ", 864000000,"
					+ " 'https://chat.example/impeach/template/hiDenounce.html', '1', '0', '[]')");
			db.execSQL("INSERT INTO "
					+ "webview_cache"
					+ " (app_agent_id, domain, last_modifield, access_frequency, main_path, type, status, exclude) VALUES "
					+ "(3821, 'portal.chat.example', " + System.currentTimeMillis() + ", 864000000,"
					+ " 'https://portal.chat.example/mobile/pages/mobile.html', '1', '0', '[]')");
			db.execSQL("INSERT INTO "
					+ "webview_cache"
					+ " (app_agent_id, domain, last_modifield, access_frequency, main_path, type, status, exclude) VALUES"
					+ " (6513, 'survey.chat.example', " + System.currentTimeMillis() + ", 864000000,"
					+ " 'https://survey.chat.example/mobile/index.html', '1', '0', '[]')");
			db.execSQL("INSERT INTO "
					+ "webview_cache"
					+ " (app_agent_id, domain, last_modifield, access_frequency, main_path, type, status, exclude) VALUES"
					+ " (65, 'wallet.example', " + System.currentTimeMillis() + ", 864000000,"
					+ " 'https://wallet.example/static/exports/hi/index.html', '1', '0', '[]')");
		} catch (final SQLException e) {
			LogUtil.e("SQLHelper", e.toString());
		}
	}

	/**
	 * 按旧版本号逐级升级表结构
	 */
	public final void upgradeSchema(final SQLiteDatabase db, final int oldVersion)  {
        // These are separate ifs, not else-if, so a database runs every block whose threshold is
        // at or above its old version, top to bottom. Example: oldVersion 23 skips the blocks up
        // to 22 and runs 24 onward. No block exists for 23 or 33, so those versions simply start
        // at the next threshold.
        if (oldVersion <= 17) {
            LogUtil.i("SQLHelper", "onUpgrade 109");

            if (!columnExists(db, "friends", "staff_timestamp")) {
                final String sql = buildAddColumnSql("friends", "staff_timestamp", TYPE_INTEGER);
                db.execSQL(sql);
            }
            // An update with no where clause writes every row, so values already present are
            // overwritten when the column existed before this step.
            final ContentValues vals = new ContentValues();
            vals.put("staff_timestamp", "0");
            db.update("friends", vals, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 112");

            if (!columnExists(db, "friends", "is_baiduer")) {
                final String sql = buildAddColumnSql("friends", "is_baiduer", TYPE_INTEGER);
                db.execSQL(sql);
            }
            final ContentValues vals2 = new ContentValues();
            vals2.put("is_baiduer", "0");
            db.update("friends", vals2, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 115");
            if (!columnExists(db, "friends", "staff_detail")) {
                final String sql = buildAddColumnSql("friends", "staff_detail", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals4 = new ContentValues();
            vals4.put("staff_detail", "");
            db.update("friends", vals4, null, null);
            checkTableReadable(db, "friends");
        }

        // This table already declares func and msg_read_sbmi, so the 20 and 36 steps skip their
        // ALTER when this step created it, but they still rewrite every row.
        if (oldVersion <= 18) {
	        db.execSQL("CREATE TABLE IF NOT EXISTS pubaccounts(_id integer primary key not null,timestamp integer,name text,"
	                + "description text,head_url text,verify_info text,block integer,sequnce integer,func integer,profile text,"
	                + " menu TEXT, msg_read_sbmi LONG NOT NULL, last_update LONG NOT NULL,lm LONG,agent_id LONG,corp_id LONG,"
	                + "sort_pinyin TEXT,temp_validate integer,followed integer,block_scheme integer,message_scheme integer)");
        }

        if (oldVersion <= 19) {
            // app_last_time is already declared here, so the 21 step only resets its value when
            // this step created the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "share_app_info"
                + "(app_id integer primary key autoincrement not null,"
                + "app_key text,"
                + "app_info text,"
                + "app_last_time long )");
        }

        if (oldVersion <= 20) {
            if (!columnExists(db, "pubaccounts", "func")) {
                final String sql = buildAddColumnSql("pubaccounts", "func", TYPE_INTEGER);
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("func", 0);
            db.update("pubaccounts", vals, null, null);
            checkTableReadable(db, "pubaccounts");
        }

        if (oldVersion <= 21) {
            if (!columnExists(db, "share_app_info", "app_last_time")) {
                // LONG is not an SQLite type name with its own affinity; under SQLite's affinity
                // rules this column, like the other LONG columns here, gets NUMERIC affinity.
                final String sql = buildAddColumnSql("share_app_info", "app_last_time", "LONG");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("app_last_time", 0L);
            db.update("share_app_info", vals, null, null);
            checkTableReadable(db, "share_app_info");
        }

        if (oldVersion <= 22) {
            LogUtil.i("SQLHelper", "onUpgrade 118");
            // This table already includes mem_status_timestamp and member_num_timestamp, so when
            // it is created here the 24 and 28 steps skip their ALTER and only reset the values.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "topics"
                + " ( _id LONG PRIMARY KEY NOT NULL, head TEXT, name TEXT, auto_name TEXT, order_name TEXT," +
                " owner_id LONG, is_marked INTEGER, now_num INTEGER, max_num INTEGER, remark TEXT, scheme INTEGER, sticky_on_top INTEGER," +
                " show_nicknames INTEGER, my_nickname TEXT, my_background TEXT, chat_opt INTEGER, read_sid2 LONG, read_sbid LONG," +
                " timestamp INTEGER, member_timestamp INTEGER, member_num_timestamp INTEGER, mem_status_timestamp LONG, validated INTEGER," +
                " last_active_time Long,need_refresh_members INTEGER,corp_id INTEGER," +
                "watermark INTEGER DEFAULT 1)");

            LogUtil.i("SQLHelper", "onUpgrade 119");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "topic_member"
                + " ( _id integer primary key autoincrement not null, topic_id LONG," +
                " friend_id LONG, friend_lid TEXT, moniker TEXT, topic_ability INTEGER," +
                " order_num INTEGER, group_at_freq INTEGER ) ");
            LogUtil.i("SQLHelper", "onUpgrade 120");
        }

        if (oldVersion <= 24) {
            LogUtil.i("SQLHelper", "onUpgrade 121");
            if (!columnExists(db, "topics", "mem_status_timestamp")) {
                final String sql = buildAddColumnSql("topics", "mem_status_timestamp", "LONG");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("mem_status_timestamp", 0);
            db.update("topics", vals, null, null);
            checkTableReadable(db, "topics");
        }

        if (oldVersion <= 25) {
            LogUtil.i("SQLHelper", "onUpgrade 122");
            if (!columnExists(db, "hi_group", "member_timestamp")) {
                // With DEFAULT 0, SQLite fills existing rows with 0 on ADD COLUMN and uses 0 for
                // later inserts that omit the column. Columns added without a DEFAULT get NULL in
                // such inserts.
                final String sql = buildAddColumnSql("hi_group", "member_timestamp", TYPE_INTEGER + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("member_timestamp", 0);
            db.update("hi_group", vals, null, null);
            checkTableReadable(db, "hi_group");

            LogUtil.i("SQLHelper", "onUpgrade 123");
            if (!columnExists(db, "conversation", "msg_groupat_unread")) {
                final String sql =
                        buildAddColumnSql("conversation", "msg_groupat_unread", TYPE_INTEGER + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals1 = new ContentValues();
            vals1.put("msg_groupat_unread", 0);
            db.update("conversation", vals1, null, null);
            checkTableReadable(db, "conversation");

            LogUtil.i("SQLHelper", "onUpgrade 124");
            if (!columnExists(db, "group_message", "raw_msg")) {
                final String sql = buildAddColumnSql("group_message", "raw_msg", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals2 = new ContentValues();
            vals2.put("raw_msg", "");
            db.update("group_message", vals2, null, null);
            checkTableReadable(db, "group_message");

            LogUtil.i("SQLHelper", "onUpgrade 125");
            if (!columnExists(db, "topic_message", "raw_msg")) {
                final String sql = buildAddColumnSql("topic_message", "raw_msg", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals3 = new ContentValues();
            vals3.put("raw_msg", "");
            db.update("topic_message", vals3, null, null);
            checkTableReadable(db, "topic_message");
        }

        if (oldVersion <= 26) {
            LogUtil.i("SQLHelper", "onUpgrade 126");
            if (!columnExists(db, "friends", "first_uflag")) {
                final String sql = buildAddColumnSql("friends", "first_uflag", "LONG"
                + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals5 = new ContentValues();
            vals5.put("first_uflag", 0);
            db.update("friends", vals5, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 127");
            if (!columnExists(db, "friends", "second_uflag")) {
                final String sql = buildAddColumnSql("friends", "second_uflag", "LONG" + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals6 = new ContentValues();
            vals6.put("second_uflag", 0);
            db.update("friends", vals6, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 128");
            if (!columnExists(db, "friends", "third_uflag")) {
                final String sql = buildAddColumnSql("friends", "third_uflag", "LONG" + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals7 = new ContentValues();
            vals7.put("third_uflag", 0);
            db.update("friends", vals7, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 129");
            if (!columnExists(db, "friends", "q_type")) {
                final String sql = buildAddColumnSql("friends", "q_type", TYPE_INTEGER + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals8 = new ContentValues();
            vals8.put("q_type", 0);
            db.update("friends", vals8, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 130");
            if (!columnExists(db, "friends", "timestamp_old")) {
                final String sql = buildAddColumnSql("friends", "timestamp_old", TYPE_INTEGER + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals9 = new ContentValues();
            vals9.put("timestamp_old", 0);
            db.update("friends", vals9, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 141");
            if (!columnExists(db, "system_message", "auto_validate")) {
                final String sql =
                        buildAddColumnSql("system_message", "auto_validate", TYPE_INTEGER + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals10 = new ContentValues();
            vals10.put("auto_validate", 0);
            db.update("system_message", vals10, null, null);
            checkTableReadable(db, "system_message");

            LogUtil.i("SQLHelper", "onUpgrade 142");
            final ContentValues vals12 = new ContentValues();
            db.update("hi_group", vals12, null, null);
            checkTableReadable(db, "hi_group");
            LogUtil.i("SQLHelper", "onUpgrade 143");
        }

        if (oldVersion <= 27) {
            LogUtil.i("SQLHelper", "onUpgrade 144");
            final ContentValues vals = new ContentValues();
            vals.put("last_update", 0);
            db.update("pubaccounts", vals, null, null);
            checkTableReadable(db, "pubaccounts");
        }

        if (oldVersion <= 28) {
            LogUtil.i("SQLHelper", "onUpgrade 145");
            if (!columnExists(db, "topics", "member_num_timestamp")) {
                final String sql = buildAddColumnSql("topics", "member_num_timestamp", TYPE_INTEGER
                + " DEFAULT 0");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("member_num_timestamp", 0);
            db.update("topics", vals, null, null);
            checkTableReadable(db, "topics");
        }

        if (oldVersion <= 29) {
            LogUtil.i("SQLHelper", "onUpgrade 146");
            if (!columnExists(db, "friends", "staff_dept")) {
                final String sql = buildAddColumnSql("friends", "staff_dept", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            // putNull writes SQL NULL into every row, which clears any value present before this
            // step.
            vals.putNull("staff_dept");
            db.update("friends", vals, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 147");
            if (!columnExists(db, "friends", "staff_email")) {
                final String sql = buildAddColumnSql("friends", "staff_email", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals2 = new ContentValues();
            vals2.putNull("staff_email");
            db.update("friends", vals2, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 148");
            if (!columnExists(db, "friends", "staff_mobile")) {
                final String sql = buildAddColumnSql("friends", "staff_mobile", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals3 = new ContentValues();
            vals3.putNull("staff_mobile");
            db.update("friends", vals3, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 149");
            if (!columnExists(db, "friends", "staff_name")) {
                final String sql = buildAddColumnSql("friends", "staff_name", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals4 = new ContentValues();
            vals4.putNull("staff_name");
            db.update("friends", vals4, null, null);
            checkTableReadable(db, "friends");

            LogUtil.i("SQLHelper", "onUpgrade 150");
            if (!columnExists(db, "friends", "staff_seat")) {
                final String sql = buildAddColumnSql("friends", "staff_seat", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals5 = new ContentValues();
            vals5.putNull("staff_seat");
            db.update("friends", vals5, null, null);
            checkTableReadable(db, "friends");
        }

        if (oldVersion <= 30) {
            LogUtil.i("SQLHelper", "onUpgrade 151");
            if (!columnExists(db, "friends", "dept_pinyin")) {
                final String sql = buildAddColumnSql("friends", "dept_pinyin", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("dept_pinyin", "");
            db.update("friends", vals, null, null);
            checkTableReadable(db, "friends");
        }

        if (oldVersion <= 31) {
            // 用备注名、员工名、昵称或 baiduid 的拼音初始化好友表的 display_name 字段
            LogUtil.i("SQLHelper", "onUpgrade 152");
            // This query reads staff_name, which the 29 step adds; placing this step ahead of that
            // one would make the query fail on older databases.
            final String selectClause = "select _id,baiduid,nickname,monickername,staff_name from " + "friends";
            final Cursor cursor = db.rawQuery(selectClause, null);
            if (null != cursor) {
                try {
                    // moveToFirst runs only after a non-empty count, so an empty friends table
                    // writes nothing.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        final int index = cursor.getColumnIndex("_id");
                        final int monikerNameIndex = cursor.getColumnIndex("monickername");
                        final int staffNameIndex = cursor.getColumnIndex("staff_name");
                        final int nameIndex = cursor.getColumnIndex("nickname");
                        final int baiduidNameIndex = cursor.getColumnIndex("baiduid");
                        while (!cursor.isAfterLast()) {
                            // Fallback order is monickername, then staff_name, nickname and
                            // baiduid. A value that is null or only whitespace counts as missing.
                            // Example: if monickername is "  " and staff_name is null, nickname is
                            // used.
                            String displayName = cursor.getString(monikerNameIndex);
                            if (displayName == null || displayName.trim().length() <= 0) {
                                displayName = cursor.getString(staffNameIndex);
                                if (displayName == null || displayName.trim().length() <= 0) {
                                    displayName = cursor.getString(nameIndex);
                                    if (displayName == null || displayName.trim().length() <= 0) {
                                        displayName = cursor.getString(baiduidNameIndex);
                                        if (displayName == null || displayName.trim().length() <= 0) {
                                            displayName = "";
                                        }
                                    }
                                }
                            }
                            final long contactId = cursor.getLong(index);
                            final String pinyin = PinyinUtils.b(displayName);
                            // Only a non-empty result from PinyinUtils.b is written; a row with an
                            // empty result keeps its previous display_name.
                            if (pinyin.length() > 0) {
                                final ContentValues values = new ContentValues();
                                values.put("display_name", pinyin);
                                final String whereClause = "_id" + "=?";
                                db.update("friends", values, whereClause,
                                    new String[]{String.valueOf(contactId)});
                            }
                            cursor.moveToNext();
                        }
                    }
                } finally {
                    // finally closes the cursor even when an update throws partway through the
                    // loop.
                    cursor.close();
                }
            }
        }

        if (oldVersion <= 32) {
            LogUtil.i("SQLHelper", "onUpgrade 153");
            final String createIndex = "create index if not exists idxGroup1 on " + "hi_group" + "("
                + "_id" + ")";
            db.execSQL(createIndex);
        }

        if (oldVersion <= 34) {
            LogUtil.i("SQLHelper", "onUpgrade 154");
            if (!columnExists(db, "message", "has_pic")) {
                final String sql = buildAddColumnSql("message", "has_pic", TYPE_INTEGER);
                db.execSQL(sql);
            }
            // Every row is reset to 0 first, then rows with display_msg_type 1, 3 or 5 are set to
            // 1. Swapping the two updates would wipe out the 1s.
            ContentValues vals = new ContentValues();
            vals.put("has_pic", 0);
            db.update("message", vals, null, null);

            vals = new ContentValues();
            vals.put("has_pic", 1);
            db.update("message", vals, "display_msg_type=? or display_msg_type=? or display_msg_type=?",
                    new String[]{String.valueOf(1), String.valueOf(3), String.valueOf(5)});
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 155");
            if (!columnExists(db, "group_message", "has_pic")) {
                final String sql = buildAddColumnSql("group_message", "has_pic", TYPE_INTEGER);
                db.execSQL(sql);
            }
            // This uses the same two-pass order as message: reset everything, then mark types 1, 3
            // and 5.
            vals = new ContentValues();
            vals.put("has_pic", 0);
            db.update("group_message", vals, null, null);

            vals = new ContentValues();
            vals.put("has_pic", 1);
            db.update("group_message", vals, "display_msg_type=? or display_msg_type=? or display_msg_type=?",
                    new String[]{String.valueOf(1), String.valueOf(3), String.valueOf(5)});
            checkTableReadable(db, "group_message");
            LogUtil.i("SQLHelper", "onUpgrade 156");
            if (!columnExists(db, "topic_message", "has_pic")) {
                final String sql = buildAddColumnSql("topic_message", "has_pic", TYPE_INTEGER);
                db.execSQL(sql);
            }
            // This uses the same two-pass order as message: reset everything, then mark types 1, 3
            // and 5.
            vals = new ContentValues();
            vals.put("has_pic", 0);
            db.update("topic_message", vals, null, null);
            vals = new ContentValues();
            vals.put("has_pic", 1);
            db.update("topic_message", vals, "display_msg_type=? or display_msg_type=? or display_msg_type=?",
                    new String[]{String.valueOf(1), String.valueOf(3), String.valueOf(5)});
            checkTableReadable(db, "topic_message");
        }

        if (oldVersion <= 35) {
            LogUtil.i("SQLHelper", "onUpgrade 157");
            if (!columnExists(db, "cache_message", "toId")) {
                final String sql = buildAddColumnSql("cache_message", "toId", "LONG");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("toId", 0);
            db.update("cache_message", vals, null, null);
            checkTableReadable(db, "cache_message");

            LogUtil.i("SQLHelper", "onUpgrade 159");
            if (!columnExists(db, "cache_message", "display_name")) {
                final String sql = buildAddColumnSql("cache_message", "display_name", TEXT_TYPE);
                db.execSQL(sql);
            }
            final ContentValues vals2 = new ContentValues();
            vals2.put("display_name", 0);
            db.update("cache_message", vals2, null, null);
            checkTableReadable(db, "cache_message");
        }

        if (oldVersion <= 36) {
            LogUtil.i("SQLHelper", "onUpgrade 160");

            if (!columnExists(db, "pubaccounts", "msg_read_sbmi")) {
                final String sql = buildAddColumnSql("pubaccounts", "msg_read_sbmi", "LONG");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            vals.put("msg_read_sbmi", 0);
            db.update("pubaccounts", vals, null, null);
            checkTableReadable(db, "pubaccounts");
        }
    }
}

package app.db;

import com.baidu.hi.utils.LogUtil;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Creates the complete schema of the SQLCipher database, plus its seed rows, in a single onCreate
 * pass.
 */
public class DatabaseUpgrader extends SecureDbHelper {

	/**
	 * SQLite gives a declared type of LONG NUMERIC affinity, in any case, as with "long" and
	 * "Long" below, because it contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB.
	 * Whole numbers are still stored as 64-bit integers. A column declared "_id LONG PRIMARY KEY"
	 * is not the rowid alias, so SQLite never generates its value and each insert must supply it.
	 */
	public static final String LONG_TYPE = "LONG";
	/**
	 * IF NOT EXISTS makes this a no-op on a database that already has pin_info. Columns added to
	 * this string therefore reach only newly created databases.
	 */
	public static final String CREATE_PIN_INFO_TABLE = "CREATE TABLE IF NOT EXISTS pin_info (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "chat_id "
			+ LONG_TYPE
			+ ","
			+ "chat_type INTEGER,"
			+ "unread_count INTEGER,"
			+ "last_read "
			+ LONG_TYPE
			+ ","
			+ "max_label_timestamp "
			+ LONG_TYPE
			+ ","
			+ "label_md5 TEXT,"
			+ "label_timestamp " + LONG_TYPE + ")";

	/**
	 * Column order matters: the index serves lookups by chat_id alone or by chat_id with
	 * chat_type, but not by chat_type alone. IF NOT EXISTS lets the statement run again without
	 * error.
	 */
	public static final String CREATE_IDX_PIN_INFO_INDEX = "create index if not exists idxPinInfo on pin_info(chat_id,chat_type)";

	/**
	 * Targets label_msg, so it can run only once that table exists. Lookups must start from
	 * chat_id to use it, then add chat_type, label_type and s_base_msg_id in that order.
	 */
	public static final String CREATE_IDX_LABEL_MSG_INDEX = "create index if not exists idxLabelMsg1 on label_msg(chat_id,chat_type,label_type,s_base_msg_id)";

	/**
	 * Must run only on a database with no tables yet. Every CREATE uses IF NOT EXISTS and would
	 * pass a second time. The plain inserts into setting and appcenter_app would hit their primary
	 * keys and throw, leaving the run half done.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i("SQLHelper", "CipherDB::onCreate() ");
		db.execSQL("CREATE TABLE IF NOT EXISTS meeting_info (_id LONG PRIMARY KEY NOT NULL,"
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
				+ "timestamp LONG)");

		db.execSQL("CREATE TABLE IF NOT EXISTS pinevent (uuid TEXT PRIMARY KEY NOT NULL,"
				+ "corp_id LONG NOT NULL,"
				+ "agent_id INTEGER NOT NULL,"
				+ "chat_id LONG NOT NULL,"
				+ "chat_type INTEGER NOT NULL,"
				+ "msg_data_id TEXT ,"
				+ "msg_data TEXT ,"
				+ "msg_data_template TEXT ,"
				+ "msg_data_type INTEGER ,"
				+ "msg_data_tag TEXT ,"
				+ "status INTEGER ,"
				+ "createtime LONG ,"
				+ "timestamp LONG  ,"
				+ "updatetime LONG , "
				+ "agent_name TEXT " + ")");

		// The key is the pair, so one _id may appear once under each list_type. Writing the same
		// pair twice fails unless the insert asks SQLite to replace.
		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_storage (_id TEXT NOT NULL," + "cid LONG NOT NULL,"
				+ "data TEXT NOT NULL," + "seq INTEGER NOT NULL," + "list_type INTEGER NOT NULL,"
				+ "status INTEGER NOT NULL," + "PRIMARY KEY(_id,list_type))");

		db.execSQL("CREATE TABLE IF NOT EXISTS team (_id LONG PRIMARY KEY NOT NULL, team_name TEXT, total_count INTEGER NOT NULL, online_count INTEGER NOT NULL, display_name TEXT, alpha_numeric INTEGER)");

		// team_id, timestamp, validated and bad_head are NOT NULL with no default, so every friend
		// insert must set them. identity is the only column here with a default, 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS friends (_id LONG PRIMARY KEY NOT NULL, team_id LONG NOT NULL, timestamp INTEGER NOT NULL, validated INTEGER NOT NULL, baiduid TEXT, nickname TEXT, monickername TEXT, name TEXT, personal_comment TEXT, head_md5 TEXT, bad_head BOOL NOT NULL, birthday DATETIME, personal_description TEXT, gender INTEGER, status INTEGER, terminal_type INTEGER, display_name TEXT, email TEXT, get_latest BOOL, chat_opt INTEGER, phone TEXT, msg_obtain_all INTEGER, msg_obtain_now INTEGER, msg_first_merge INTEGER, msg_read_id LONG, msg_read_sbmi LONG, staff_timestamp INTEGER, is_baiduer INTEGER, staff_detail TEXT, first_uflag LONG,"
				+ "second_uflag LONG, third_uflag LONG, q_type INTEGER, timestamp_old INTEGER,"
				+ "staff_dept TEXT, staff_email TEXT, staff_mobile TEXT, staff_name TEXT, staff_seat TEXT,"
				+ " dept_pinyin TEXT, identity INTEGER DEFAULT 0,"
				+ " local_staff_timestamp LONG, last_update_staff_timestamp LONG,"
				+ "friendee_relation INTEGER," + "corp_relation INTEGER," + "search_feature TEXT,"
				+ "honor TEXT)");

		// One row per blocked im_id. Inserting an id already present fails on the key.
		db.execSQL("CREATE TABLE IF NOT EXISTS block_friends ( im_id LONG PRIMARY KEY NOT NULL)");

		db.execSQL("CREATE TABLE IF NOT EXISTS hi_group_team" + "(_id INTEGER PRIMARY KEY NOT NULL,"
				+ "parent_team_id INTEGER," + "name TEXT," + "create_timestamp " + LONG_TYPE + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS hi_group (_id " + LONG_TYPE + " PRIMARY KEY NOT NULL,"
				+ "alias_id " + LONG_TYPE + "," + "owner_id " + LONG_TYPE + "," + "type INTEGER," + "group_name TEXT,"
				+ "order_name TEXT," + "remark TEXT," + "bulletin TEXT," + "bulletin_time " + LONG_TYPE + ","
				+ "desc TEXT," + "head TEXT," + "scheme INTEGER," + "timestamp " + LONG_TYPE + ","
				+ "member_count INTEGER," + "member_timestamp " + LONG_TYPE + "," + "card_timestamp " + LONG_TYPE + ","
				+ "corp_id INTEGER," + "watermark INTEGER," + "validated INTEGER," + "friendly_level INTEGER,"
				+ "quiet_join INTEGER," + "quiet_quit INTEGER," + "msg_read_id " + LONG_TYPE + "," + "msg_read_sbmi "
				+ LONG_TYPE + "," + "manage_mode INTEGER," + "search_ability INTEGER," + "gen_alias INTEGER,"
				+ "at_all_ability INTEGER," + "last_active_time " + LONG_TYPE + "," + "create_time " + LONG_TYPE + ","
				+ "chat_opt INTEGER," + "is_auto_name INTEGER," + "email_ability INTEGER,"
				+ "see_history_msg INTEGER," + "team_id INTEGER," + "ext_fun TEXT," + "top_msg_ability INTEGER"
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS group_member (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "group_id " + LONG_TYPE + " NOT NULL," + "friend_id " + LONG_TYPE + " NOT NULL," + "remark TEXT,"
				+ "identity_type INTEGER," + "order_num " + LONG_TYPE + "," + "group_at_freq INTEGER" + ")");
		// Four TEXT NOT NULL columns here have no default: msg_receipt_unread_ids,
		// msg_groupat_unread_ids, msg_reply_unread_ids and msg_group_at_all_ids. Every insert must
		// give them a value or SQLite rejects the row, and msg_ctime and msg_type are the same.
		// Note that the read markers and display_msg_type default to -1 and the shortcut bar
		// switch to 1, not 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS conversation (_id INTEGER PRIMARY KEY NOT NULL, "
				+ " msg_body TEXT, unread_count INTEGER , opposite_uid " + LONG_TYPE + "  , msg_ctime " + LONG_TYPE
				+ " NOT NULL, msg_type INTEGER NOT NULL, status INTEGER, head_md5 TEXT, gid " + LONG_TYPE + "  , "
				+ "groupName TEXT  , group_assistant_status INTEGER DEFAULT 0, pa_box_status INTEGER DEFAULT 0, type INTEGER  , "
				+ "opposite_display_name TEXT ,sent_status INTEGER," + "msg_key_one " + LONG_TYPE + ", s_msg_id_2 "
				+ LONG_TYPE + ", " + "effective INTEGER,msg_str_id TEXT,"
				+ "msg_groupat_unread INTEGER DEFAULT 0,is_top INTEGER DEFAULT 0,top_timestamp "
				+ LONG_TYPE
				+ " DEFAULT 0,top_order INTEGER DEFAULT 0,display_msg_type "
				+ LONG_TYPE
				+ " DEFAULT -1,msg_receipt_unread_ids TEXT NOT NULL,"
				+ "msg_groupat_unread_ids TEXT NOT NULL,msg_receipt_unread INTEGER DEFAULT 0,user_unread_count INTEGER DEFAULT 0,"
				+ "follow_msg_ids TEXT NULL,is_follow_me INTEGER DEFAULT 0,msg_reply_unread_count INTEGER DEFAULT 0,msg_reply_unread_ids TEXT NOT NULL,"
				+ "draft_content TEXT,draft_is_receipt INTEGER DEFAULT 0,draft_edit_time LONG DEFAULT 0,msg_read_sbmi "
				+ LONG_TYPE + " DEFAULT -1,msg_read_id " + LONG_TYPE + " DEFAULT -1,user_unread_time "
				+ LONG_TYPE + " DEFAULT 0," + "auto_translate INTEGER DEFAULT 0,"
				+ "msg_group_at_all_ids TEXT NOT NULL," + "msg_is_group_at_me INTEGER DEFAULT 0,"
				+ "msg_is_group_at_all INTEGER DEFAULT 0," + "taskflow_shortcut_bar_switch INTEGER DEFAULT 1,"
				+ "taskflow_shortcut_bars TEXT," + "rich_text_draft_content TEXT,capsule_menu TEXT,capsule_menu_ctag TEXT," + "flag " + LONG_TYPE + ")");

		// groupName has INTEGER affinity here but TEXT in conversation. A name made only of digits
		// is stored and read back as a number; other names stay text.
		db.execSQL("CREATE TABLE IF NOT EXISTS message_center ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "msg_body TEXT," + "unread_count INTEGER,"
				+ "opposite_uid " + LONG_TYPE + "," + "opposite_display_name TEXT," + "head_md5 TEXT," + "gid "
				+ LONG_TYPE + "," + "groupName INTEGER," + "type INTEGER," + "s_base_msg_id " + LONG_TYPE + ","
				+ "s_msg_id_2 " + LONG_TYPE + "," + "is_group_at_all INTEGER," + "is_group_at_me INTEGER,"
				+ "is_follow_me INTEGER," + "is_msg_receipt INTEGER," + "is_reply_me INTEGER,"
				+ "msg_read_id " + LONG_TYPE + "," + "msg_read_sbmi " + LONG_TYPE + "," + "flag " + LONG_TYPE
				+ ")");
		// 操作标签
		db.execSQL(CREATE_PIN_INFO_TABLE);
		// 操作标签的消息
		db.execSQL("CREATE TABLE IF NOT EXISTS label_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "chat_id " + LONG_TYPE + "," + "chat_type INTEGER," + "s_base_msg_id " + LONG_TYPE + ","
				+ "s_msg_id2 " + LONG_TYPE + "," + "pin_creator " + LONG_TYPE + "," + "pin_timestamp " + LONG_TYPE
				+ "," + "label_type INTEGER," + "is_blocked INTEGER," + "msg_body TEXT" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_file ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " file_id TEXT, file_path TEXT, file_name TEXT, file_type TEXT, file_size TEXT,"
				+ " file_cpath TEXT, thumb_data TEXT, file_desc TEXT, file_local TEXT ) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS movie_play ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ " movie_id TEXT, path TEXT, url TEXT, is_cloud INTEGER, cloud_url TEXT, position INTEGER ) ");

		// setting
		db.execSQL("create table IF NOT EXISTS setting("
				+ "_id integer primary key not null,"
				+ " sound integer not null, shock integer not null, push_message integer not null,"
				+ " sync_conversation integer not null, sync_message integer not null, multipeer_online integer not null,"
				+ " use_group_assistant integer not null default 1, show_detail integer not null,"
				+ " unread_summary_switch integer not null default 1, group_chat_tabs_switch integer not null default 1,aiSummary integer not null default 1)");
		// 手机通讯录
		db.execSQL("CREATE TABLE IF NOT EXISTS hi_contact(" +
				"_id integer primary key autoincrement not null," +
				"contact_id text," +
				"contact_imid " + LONG_TYPE + "," +
				"contact_phone text," +
				"contact_original_phone text," +
				"contact_spell text," +
				"contact_is_friend integer," +
				"contact_is_add integer," +
				"contact_name text," +
				"contact_last_add_time long," +
				"contact_update_time integer," +
				"contact_type integer" +
				")");//cache message
		db.execSQL("CREATE TABLE IF NOT EXISTS cache_message" +
				"(_id integer primary key autoincrement not null," +
				"msg_body text," +
				"status integer," +
				"opt_time " + LONG_TYPE + "," +
				"rcv_time " + LONG_TYPE + "," +
				"is_group integer, " +
				"fromId " + LONG_TYPE + ", " +
				"ctime TEXT, " +
				"msg_key_one " + LONG_TYPE + ", " +
				"msg_key_two TEXT," +
				"base_msg_id " + LONG_TYPE + "," +
				"message_id " + LONG_TYPE + ", " +
				"msg_sub_id INTEGER, " +
				"s_msgid2 " + LONG_TYPE + ", " +
				"msg_type integer, " +
				"cut_count integer, " +
				"toId long, " +
				"display_name text) ");
		//将默认的设置写入数据库
		db.execSQL("insert into setting values(1,1,1,1,1,1,1,1,1,1,1,1)");

		// The setting insert just above is positional and fills _id plus all eleven flags with 1.
		// A column added to setting needs one more value there, or the insert fails. In
		// pubaccounts, msg_read_sbmi and last_update are NOT NULL with no default, so every insert
		// must set both.
		db.execSQL("CREATE TABLE IF NOT EXISTS pubaccounts(" +
				"_id integer primary key not null," +
				"timestamp integer," +
				"name text," +
				"description text," +
				"head_url text," +
				"verify_info text," +
				"block integer," +
				"sequnce integer," +
				"func integer," +
				"profile text, " +
				"menu TEXT, " +
				"msg_read_sbmi " + LONG_TYPE + " NOT NULL, " +
				"last_update " + LONG_TYPE + " NOT NULL," +
				"lm " + LONG_TYPE + "," +
				"agent_id " + LONG_TYPE + "," +
				"corp_id " + LONG_TYPE + "," +
				"sort_pinyin TEXT," +
				"temp_validate integer," +
				"followed integer," +
				"block_scheme integer," +
				"message_scheme integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS share_app_info(" + "" +
				"app_id integer primary key autoincrement not null," +
				"app_key text," +
				"app_info text," +
				"app_last_time long )");

		db.execSQL("CREATE TABLE IF NOT EXISTS EmotionPackage " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"name TEXT," +
				"amount INTEGER," +
				"size " + LONG_TYPE + "," +
				"description TEXT," +
				"isRecommendation INTEGER," +
				"status INTEGER," +
				"type INTEGER," +
				"download_url TEXT," +
				"thumbnail_md5 TEXT," +
				"price TEXT," +
				"rank INTEGER," +
				"order_num INTEGER ) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS Emotions (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"package_id INTEGER," +
				"name TEXT," +
				"type TEXT," +
				"md5 TEXT," +
				"official INTEGER," +
				"order_num INTEGER," +
				"cid " + LONG_TYPE + "," +
				"size " + LONG_TYPE + "," +
				"seq INTEGER," +
				"status INTEGER," +
				"fid TEXT ) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS DynamicEmotion " +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"key TEXT," +
				"name TEXT," +
				"ids TEXT," +
				"path TEXT," +
				"deletes TEXT," +
				"state INTEGER," +
				"sort INTEGER," +
				"ctag TEXT," +
				"type TEXT," +
				"esort INTEGER ) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS oatask " +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"tid " + LONG_TYPE + "," +
				"ctype INTEGER, " +
				"ctarget " + LONG_TYPE + "," +
				"cbdtarget TEXT," +
				"src INTEGER, " +
				"target INTEGER, " +
				"title TEXT," +
				"description TEXT," +
				"location TEXT," +
				"start_time " + LONG_TYPE + "," +
				"delete_time " + LONG_TYPE + "," +
				"archive_time " + LONG_TYPE + "," +
				"finish_time " + LONG_TYPE + "," +
				"end_time " + LONG_TYPE + "," +
				"remind_time " + LONG_TYPE + "," +
				"start_timezone TEXT," +
				"local_event_id " + LONG_TYPE + "," +
				"local_reminder_id " + LONG_TYPE + "," +
				"organizer_imid " + LONG_TYPE + "," +
				"organizer_bdid TEXT, " +
				"organizer_name TEXT," +
				"organizer_email TEXT," +
				"organizer_avatar TEXT," +
				"has_alarm INTEGER," +
				"status INTEGER," +
				"level INTEGER," +
				"guests_can_modify INTEGER," +
				"guests_can_invite_others INTEGER," +
				"guests_can_see_guests INTEGER," +
				"duration TEXT," +
				"all_day INTEGER," +
				"rrule TEXT," +
				"rdate TEXT," +
				"isrecipient INTEGER ) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS oaattendee " +
				"(attendee_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"task_id " + LONG_TYPE + "," +
				"imid " + LONG_TYPE + "," +
				"name TEXT," +
				"email TEXT," +
				"avatar TEXT," +
				"relationship INTEGER," +
				"type INTEGER," +
				"status INTEGER ) ");

		// id must come from the caller. LONG PRIMARY KEY NOT NULL is neither autoincrement nor a
		// rowid alias, so an insert without it fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS oatask_activity " +
				"(id " + LONG_TYPE + " PRIMARY KEY NOT NULL," +
				"task_id " + LONG_TYPE + "," +
				"owner_id " + LONG_TYPE + "," +
				"owner_name TEXT," +
				"owner_email TEXT," +
				"owner_avatar TEXT," +
				"type INTEGER," +
				"content TEXT," +
				"target_ids TEXT," +
				"target_content TEXT ) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS calendar_map(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"owner_type INTEGER," +
				"owner_key TEXT," +
				"gen_id TEXT," +
				"calendar_id " + LONG_TYPE + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS appcenter_app("
				+ "app_id INTEGER PRIMARY KEY NOT NULL,"
				+ "last_read " + LONG_TYPE + ","
				+ "last_update Long)");
		// Seeds the single row with app_id 1 and both times 0. Like the setting insert, it depends
		// on the column count and order of appcenter_app.
		db.execSQL("insert into appcenter_app values(1, 0, 0)");
		// 员工
		db.execSQL("CREATE TABLE IF NOT EXISTS employee(" + "_id " + LONG_TYPE + " PRIMARY KEY NOT NULL,"
				+ "e_corp_id " + LONG_TYPE + "," + "e_user_id TEXT," + "e_name TEXT," + "e_position TEXT,"
				+ "e_department TEXT," + "e_mobile TEXT," + "e_email TEXT," + "e_card_avatar TEXT," + "e_lm TEXT,"
				+ "e_attr TEXT," + "e_data_code " + LONG_TYPE + "," + "e_local_update_time " + LONG_TYPE + ","
				+ "e_status " + LONG_TYPE + "," + "e_order " + LONG_TYPE + ","
				+ "e_contact_tree_flag INTEGER," + "e_medals TEXT," + "e_topMgr INTEGER," + "e_email2 TEXT,"
				+ "e_person_type INTEGER," + "e_person_type_desc TEXT," + "talent_profile TEXT,"
				+ "e_org_chain_name TEXT,"
				+ "e_org_chain_name_lang TEXT" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS department_eapp(" + "_id " + LONG_TYPE + " PRIMARY KEY NOT NULL,"
				+ "corp_id " + LONG_TYPE + "," + "dept_name TEXT," + "dept_displayname TEXT," + "dept_pid INTEGER,"
				+ "dept_path TEXT," + "dept_count_emp INTEGER," + "dept_order INTEGER," + "dept_lm " + LONG_TYPE + ","
				+ "dept_version TEXT" + ")");

		// corp declares no key, and neither does keyvalue below, so repeated _id values are
		// accepted. Nothing in the schema keeps one row per id.
		db.execSQL("CREATE TABLE IF NOT EXISTS corp(" + "_id " + LONG_TYPE + "," + "corp_name TEXT,"
				+ "corp_entire_name TEXT," + "corp_logo TEXT," + "corp_is_manager INTEGER,"
				+ "corp_application_url TEXT," + "corp_manager_info TEXT," + "corp_navi_menu TEXT,"
				+ "corp_plus_menu TEXT," + "corp_cookie_domain TEXT," + "corp_JS_domain TEXT,"
				+ "corp_code_path TEXT," + "corp_agent_id TEXT," + "corp_search_placeholder TEXT,"
				+ "corp_qrcode TEXT )");

		db.execSQL("CREATE TABLE IF NOT EXISTS employee_department("
				+ "_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "dept_id " + LONG_TYPE + "," + "employee_id "
				+ LONG_TYPE + "," + "corp_id " + LONG_TYPE + ")");

		// e app
		db.execSQL("CREATE TABLE IF NOT EXISTS eapp ("
				+ "_id INTEGER PRIMARY KEY NOT NULL,"
				+ "ea_alerts INTEGER," + "ea_corp_id " + LONG_TYPE + "," + "ea_description TEXT," + "ea_func INTEGER,"
				+ "ea_search_tags TEXT," + "ea_js_permission " + LONG_TYPE + "," + "ea_lm " + LONG_TYPE + ","
				+ "ea_logo TEXT," + "ea_m_install_type INTEGER," + "ea_m_install_ver INTEGER," + "ea_mobile_url TEXT,"
				+ "ea_name TEXT," + "ea_order " + LONG_TYPE + "," + "ea_position INTEGER," + "ea_puid " + LONG_TYPE + ","
				+ "ea_state INTEGER," + "ea_type INTEGER," + "ea_path TEXT," + "ea_temp_validate INTEGER,"
				+ "ea_msg_unread_count INTEGER,"
				+ "ea_lu " + LONG_TYPE + ","
				+ "ea_app_agentid " + LONG_TYPE + "," + "ea_md5 TEXT," + "ea_web_url TEXT," + "auth_confirm_status INTEGER,"
				+ "extension TEXT,"
				+ "class_id INTEGER,"
				+ "spec_class_id INTEGER,"
				+ "is_new INTEGER,"
				+ "need_beep_gesture INTEGER," + " domain TEXT)");

		insertDefaultEappEntries(db);

		insertFileAssistantApp(db);

		// SQLite reads "INTEGER KEY" as a two-word type name, not a constraint, so msg_type gets
		// INTEGER affinity and may repeat. msg_id alone is the key. _id is a plain column that is
		// never filled in automatically.
		db.execSQL("CREATE TABLE IF NOT EXISTS transaction_cluster "
				+ "(_id INTEGER,"
				+ "msg_id " + LONG_TYPE + " PRIMARY KEY NOT NULL,"
				+ "msg_type INTEGER KEY NOT NULL," + "next_element TEXT," + "element_amount INTEGER," + "video TEXT,"
				+ "type INTEGER," + "state INTEGER )");

		db.execSQL("CREATE TABLE IF NOT EXISTS keyvalue(" + "_id " + LONG_TYPE + "," + "key TEXT," + "type TEXT,"
				+ "content TEXT," + "ext0 TEXT )");

		// One row per part number of an upload. file_id and upload_id are not NOT NULL. SQLite
		// allows NULL in non-INTEGER primary key columns, and NULLs never conflict there, so rows
		// lacking either value are not deduplicated.
		db.execSQL("CREATE TABLE IF NOT EXISTS file_part(" + "_id INTEGER,"
				+ "file_id TEXT," + "upload_id TEXT," + "type INTEGER," + "pn INTEGER," + "md5 TEXT," + "sign TEXT,"
				+ "etag TEXT," + "start " + LONG_TYPE + "," + "size " + LONG_TYPE + ","
				+ "PRIMARY KEY( file_id, upload_id, pn))");

		db.execSQL("CREATE TABLE IF NOT EXISTS file(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "md5 TEXT NOT NULL," + "bmd5 TEXT NOT NULL," + "file_id TEXT," + "upload_id TEXT," + "url TEXT,"
				+ "msg_id TEXT)");
		// 失败消息写入数据库,待联网后重新发送
		db.execSQL("CREATE TABLE IF NOT EXISTS sendmessage_failretry("
				 + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				 + "send_seq_id INTEGER NOT NULL,"
				 + "send_protocol_type TEXT NOT NULL,"
				 + "send_data_body TEXT NOT NULL,"
				 + "send_is_xp_type INTEGER NOT NULL,"
				 + "send_timestamp " + LONG_TYPE + " NOT NULL,"
				 + "send_count INTEGER DEFAULT 0,"
				 + "send_ext1 TEXT,"
				 + "send_ext2 TEXT,"
				 + "send_ext3 TEXT)");

		// fid is the key. _id is a plain INTEGER column that SQLite does not fill in.
		db.execSQL("CREATE TABLE IF NOT EXISTS file_list(_id INTEGER,fid TEXT PRIMARY KEY NOT NULL,"
				+ "path TEXT,name TEXT,suffix TEXT,from_imid "
				+ LONG_TYPE
				+ ",to_imid "
				+ LONG_TYPE
				+ ",gid "
				+ LONG_TYPE
				+ ",status INTEGER,md5 TEXT,bmd5 TEXT,msg_id TEXT,op_type INTEGER,target_type INTEGER,time "
				+ LONG_TYPE
				+ ",size "
				+ LONG_TYPE
				+ ",upload_user_name TEXT,transaction_id INTEGER,download_url TEXT,thumbnail_url TEXT,"
				+ "progress INTEGER,authority INTEGER,version TEXT,category INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS eapp_category(_id INTEGER PRIMARY KEY NOT NULL,name TEXT,_order INTEGER,agent_ids TEXT )");
		insertDefaultCategories(db);
		db.execSQL("CREATE TABLE IF NOT EXISTS group_app(agent_id INTEGER PRIMARY KEY NOT NULL,"
				+ "ea_app_agentid INTEGER,name TEXT,logo TEXT,app_order INTEGER, descriptions TEXT,"
				+ "group_frame_url TEXT,group_frame_url_param TEXT,mgr_url TEXT,mgr_url_param TEXT,"
				+ "group_app_lm "
				+ LONG_TYPE
				+ ",status INTEGER,ops INTEGER,extension TEXT,"
				+ "robot_imid LONG,robot_type INTEGER,default_entry INTEGER,"
				+ "domain TEXT,at INTEGER,robots TEXT,visiable_scope TEXT,poster TEXT,"
				+ "c_time LONG,cmds TEXT,cmd_order INTEGER)");

		// 存聊天界面应用信息
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_apps"
				+ "(chat_id "
				+ LONG_TYPE
				+ ",chat_type INTEGER DEFAULT 0,"
				+ "app_info TEXT, PRIMARY KEY (chat_id,chat_type))");

		// webview缓存
		db.execSQL("CREATE TABLE IF NOT EXISTS webview_cache" + "(app_agent_id INTEGER PRIMARY KEY NOT NULL,"
				+ "domain VARCHAR NOT NULL,last_modifield TIMESTAMP,access_frequency INTEGER NOT NULL,"
				+ "main_path VARCHAR NOT NULL,type INTEGER,status INTEGER,exclude TEXT)");
		insertWebviewCacheEntries(db);
		// 全局搜索历史
		db.execSQL("CREATE TABLE IF NOT EXISTS globalsearch (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"key TEXT NOT NULL," +
				"match_type TEXT NOT NULL," +
				"map TEXT NOT NULL," +
				"search_time " + LONG_TYPE +
				" )");
		// cyleza
		db.execSQL("CREATE TABLE IF NOT EXISTS cyleza ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "conf_class INTEGER," + "conf_id TEXT NOT NULL," + "conf_type INTEGER," + "creator TEXT NOT NULL,"
				+ "imid_members TEXT NOT NULL," + "begin " + LONG_TYPE + "," + "end " + LONG_TYPE + ","
				+ "records TEXT NOT NULL," + "phone_members TEXT DEFAULT ''," + "room_ids TEXT DEFAULT '',"
				+ "meeting_members TEXT DEFAULT '',"
				+ "web_ids TEXT DEFAULT ''," + "anonymous_ids TEXT DEFAULT '',"
				+ "UNIQUE(conf_class, conf_id) ON CONFLICT REPLACE)");

		// 语音会议、视频会议反馈
		db.execSQL("create table IF NOT EXISTS voipfeedback("
				+ "trace_id TEXT primary key not null, device_info TEXT not null,"
				+ "network_info TEXT not null,cpu_mem_info TEXT not null,conf_info TEXT not null)");

		db.execSQL("CREATE TABLE IF NOT EXISTS recent_exp_reply(" +
				   "expression_id TEXT PRIMARY KEY NOT NULL," +
				   "expression_type INTEGER," +
				   "expression_time INTEGER)");

		//ab test
		db.execSQL("CREATE TABLE IF NOT EXISTS ab_test("
				+ "name TEXT PRIMARY KEY NOT NULL,"
				+ "version TEXT," + "scene TEXT,"
				+ "start " + LONG_TYPE + ","
				+ "until " + LONG_TYPE + ","
				+ "content TEXT," + "env_type TEXT,"
				+ "black_list_version TEXT," +
				"effect_type INTEGER)");

		//个性化卡片内容
		db.execSQL("CREATE TABLE IF NOT EXISTS dc_contents("
				+ "content_id TEXT NOT NULL,"
				+ "type INTEGER,"
				+ "version " + LONG_TYPE + ","
				+ "agent_id " + LONG_TYPE + ","
				+ "contents TEXT,"
				+ "PRIMARY KEY(content_id, agent_id))");

		// 离线包配置
		db.execSQL("CREATE TABLE IF NOT EXISTS offline_package("
				+ "unique_id TEXT PRIMARY KEY NOT NULL,"
				+ "agent_id " + LONG_TYPE + ","
				+ "download_resource TEXT,"
				+ "data TEXT)");

		// 缓存网络资源
		db.execSQL("CREATE TABLE IF NOT EXISTS network_res(" +
				"id TEXT PRIMARY KEY NOT NULL," +
				"biz TEXT," +
				"time " + LONG_TYPE + "," +
				"address TEXT," +
				"local_uri TEXT)");

		//动态卡片草稿内容
		db.execSQL("CREATE TABLE IF NOT EXISTS SyriBexContent(" +
				"card_id TEXT PRIMARY KEY NOT NULL," +
				"draft_content TEXT," +
				"modify_time " + LONG_TYPE + " )");


		// Indexes are built only after every table exists, because CREATE INDEX on a missing table
		// fails. A new table must be created above this point before any index on it is added.
		LogUtil.i("SQLHelper", "onCreateIndex");
		// 创建所有表的index
		createIndexes(db);
		// Left until the end, so every statement above runs with the database object's own locking
		// still on. From here on that locking is off, and threads sharing this object get no
		// serialisation from it.
		db.setLockingEnabled(false);

	}
}

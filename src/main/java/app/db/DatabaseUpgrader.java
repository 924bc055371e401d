package app.db;

/**
 * Every CREATE here uses IF NOT EXISTS and every DROP uses IF EXISTS, so each of those statements
 * can run again without error. INSERT_DEFAULT_SETTING and INSERT_DEFAULT_APPCENTER_APP are the
 * exceptions.
 */
public class DatabaseUpgrader extends SecureDbHelper {
    
    
    
    
    
    /**
     * _id is declared LONG, not INTEGER, so SQLite treats it as an ordinary primary key with
     * numeric affinity, not as an alias of the rowid. The NOT NULL is what keeps null keys out,
     * since SQLite otherwise admits them in such keys. Every insert has to supply _id.
     */
    public static final String CREATE_SYSTEM_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS system_message ("
        + "_id LONG PRIMARY KEY NOT NULL, " + "req_type INTEGER, " + "from_account TEXT, " + "to_account TEXT, "
        + "finisher TEXT, " + "seq_id INTEGER, " + "auto_validate INTEGER, " + "is_bifriends INTEGER, "
        + "status INTEGER, " + "create_time LONG, " + "finish_time LONG, " + "basemsgid LONG," + "message TEXT, "
        + "from_uid LONG," + "from_name TEXT," + "to_uid LONG," + "to_name TEXT," + "finisher_uid TEXT,"
        + "finisher_name TEXT," + "ver_type INTEGER," + "pic_type INTEGER," + "picture TEXT," + "msg_time LONG,"
        + "display_type INTEGER," + "display_msg TEXT," + "operator_uid LONG," + "operator_name TEXT,"
        + "operator_pic TEXT," + "addmember_str TEXT" + ")";
        
        
    /**
     * IF EXISTS turns a missing table into a no-op, so the drop can repeat without error. The
     * table's rows are gone afterwards.
     */
    public static final String DROP_BLOCK_FRIENDS_TABLE = "DROP TABLE IF EXISTS block_friends";
    
    
    
    
    
    /**
     * Same column list as CREATE_SYSTEM_MESSAGE_TABLE. With IF NOT EXISTS, whichever of the two
     * runs first fixes the table and the other has no effect.
     */
    public static final String CREATE_SYSTEM_MESSAGE_TABLE_LEGACY = "CREATE TABLE IF NOT EXISTS system_message ("
        + "_id LONG PRIMARY KEY NOT NULL, " + "req_type INTEGER, " + "from_account TEXT, " + "to_account TEXT, "
        + "finisher TEXT, " + "seq_id INTEGER, " + "auto_validate INTEGER, " + "is_bifriends INTEGER, "
        + "status INTEGER, " + "create_time LONG, " + "finish_time LONG, " + "basemsgid LONG," + "message TEXT, "
        + "from_uid LONG," + "from_name TEXT," + "to_uid LONG," + "to_name TEXT," + "finisher_uid TEXT,"
        + "finisher_name TEXT," + "ver_type INTEGER," + "pic_type INTEGER," + "picture TEXT," + "msg_time LONG,"
        + "display_type INTEGER," + "display_msg TEXT," + "operator_uid LONG," + "operator_name TEXT,"
        + "operator_pic TEXT," + "addmember_str TEXT" + ")";
        
        
    public static final String DROP_TEAM_TABLE = "DROP TABLE IF EXISTS team";
    
    
    
    /**
     * AUTOINCREMENT keeps _id rising past deleted rows by recording the highest value in
     * sqlite_sequence, so ids are never reused.
     */
    public static final String CREATE_CLOUD_FILE_TABLE = "CREATE TABLE IF NOT EXISTS cloud_file ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "file_id TEXT, " + "file_path TEXT, " + "file_name TEXT, " + "file_type TEXT, "
        + "file_size TEXT, " + "file_cpath TEXT, " + "thumb_data TEXT, " + "file_desc TEXT, " + "file_local TEXT " + ") ";
        
    public static final String DROP_CONVERSATION_TABLE = "DROP TABLE IF EXISTS conversation";
    
    
    public static final String CREATE_MOVIE_PLAY_TABLE = "CREATE TABLE IF NOT EXISTS movie_play ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "movie_id TEXT, " + "path TEXT, " + "url TEXT, " + "is_cloud INTEGER, "
        + "cloud_url TEXT, " + "position INTEGER " + ") ";
        
    public static final String DROP_MESSAGE_TABLE = "DROP TABLE IF EXISTS message";
    
    
    

    /**
     * group_id and friend_id are required. Only _id is unique, so the same group_id and friend_id
     * pair can appear twice.
     */
    public static final String CREATE_GROUP_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS group_member ("
    	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "group_id LONG NOT NULL," + "friend_id LONG NOT NULL,"
        + "remark TEXT," + "identity_type INTEGER," + "order_num LONG," + "group_at_freq INTEGER" + ")";
	
    public static final String DROP_HI_GROUP_TABLE = "DROP TABLE IF EXISTS hi_group";
    
    
    
    /**
     * Four constants build hi_group with different columns, and each uses IF NOT EXISTS. Only the
     * first one run on a given database shapes the table; the later ones do nothing and add no
     * columns. Moving to another shape needs DROP_HI_GROUP_TABLE first, which discards the rows.
     */
    public static final String CREATE_HI_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS hi_group ("
        + "_id LONG PRIMARY KEY NOT NULL," + "alias_id LONG," + "owner_id LONG," + "type INTEGER,"
        + "group_name TEXT," + "order_name TEXT," + "remark TEXT," + "bulletin TEXT," + "bulletin_time LONG,"
        + "desc TEXT," + "head TEXT," + "scheme INTEGER," + "timestamp LONG," + "member_count INTEGER,"
        + "member_timestamp LONG," + "card_timestamp LONG," + "corp_id INTEGER," + "watermark INTEGER,"
        + "validated INTEGER," + "friendly_level INTEGER," + "quiet_join INTEGER," + "quiet_quit INTEGER,"
        + "msg_read_id LONG," + "msg_read_sbmi LONG," + "manage_mode INTEGER," + "search_ability INTEGER,"
        + "gen_alias INTEGER," + "at_all_ability INTEGER," + "last_active_time LONG," + "create_time LONG,"
        + "chat_opt INTEGER," + "is_auto_name INTEGER," + "email_ability INTEGER"
        + ")";
    public static final String DROP_GROUP_MESSAGE_TABLE = "DROP TABLE IF EXISTS group_message";
    
    /**
     * Same columns as CREATE_HI_GROUP_TABLE, plus see_history_msg, team_id, ext_fun and
     * top_msg_ability after email_ability.
     */
    public static final String CREATE_HI_GROUP_EXTENDED_TABLE = "CREATE TABLE IF NOT EXISTS hi_group ("
            + "_id LONG PRIMARY KEY NOT NULL," + "alias_id LONG," + "owner_id LONG," + "type INTEGER,"
            + "group_name TEXT," + "order_name TEXT," + "remark TEXT," + "bulletin TEXT," + "bulletin_time LONG,"
            + "desc TEXT," + "head TEXT," + "scheme INTEGER," + "timestamp LONG," + "member_count INTEGER,"
            + "member_timestamp LONG," + "card_timestamp LONG," + "corp_id INTEGER," + "watermark INTEGER,"
            + "validated INTEGER," + "friendly_level INTEGER," + "quiet_join INTEGER," + "quiet_quit INTEGER,"
            + "msg_read_id LONG," + "msg_read_sbmi LONG," + "manage_mode INTEGER," + "search_ability INTEGER,"
            + "gen_alias INTEGER," + "at_all_ability INTEGER," + "last_active_time LONG," + "create_time LONG,"
            + "chat_opt INTEGER," + "is_auto_name INTEGER," + "email_ability INTEGER," + "see_history_msg INTEGER" 
            + "," + "team_id INTEGER" + "," + "ext_fun TEXT" + "," + "top_msg_ability INTEGER" + ")";  
    
    public static final String DROP_OFFLINE_PACKAGE_TABLE = "DROP TABLE IF EXISTS offline_package";
    
    
    
    
    
    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. An insert without
     * _id gets the current maximum plus one, and the id of a deleted last row can be handed out
     * again.
     */
    public static final String CREATE_HI_GROUP_TEAM_TABLE="CREATE TABLE IF NOT EXISTS hi_group_team("
        		+ "_id INTEGER PRIMARY KEY NOT NULL,"+"parent_team_id INTEGER,"+"name TEXT,"+"create_timestamp LONG"+")";
    public static final String DROP_GROUP_MEMBER_TABLE = "DROP TABLE IF EXISTS group_member";
    
    /**
     * group_name, owner, friendly_level and timestamp are NOT NULL with no default, so every
     * insert must supply them. ban defaults to 0 and accepts only 0 or 1; any other value fails
     * the CHECK.
     */
    public static final String CREATE_HI_GROUP_COMPACT_TABLE = "CREATE TABLE IF NOT EXISTS hi_group (" + "_id LONG PRIMARY KEY NOT NULL,"
        + "group_name TEXT NOT NULL," + "owner LONG NOT NULL," + "remark TEXT," + "bulletin TEXT," + "desc TEXT,"
        + "friendly_level INTEGER NOT NULL," + "ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1),"
        + "tag TEXT," + "head TEXT," + "timestamp INTEGER NOT NULL," + "order_name text ,"
        + "scheme integer not null default 1," + "chat_opt INTEGER," + "msg_obtain_all INTEGER,"
        + "msg_obtain_now INTEGER," + "msg_read_id LONG," + "msg_read_sbmi LONG,"
        + "card_timestamp LONG DEFAULT 0," + "member_timestamp INTEGER DEFAULT 0,"
        + "contacts_timestamp LONG DEFAULT 0," + "corp_id INTEGER DEFAULT 0" + ")";
        
    public static final String DROP_SYSTEM_MESSAGE_TABLE = "DROP TABLE IF EXISTS system_message";
    
    
    
    
    
    /**
     * Unlike the compact shape, scheme is limited here by CHECK to 1 through 4, so a row with
     * scheme 0 or 5 is rejected. The default of 1 lies inside that range.
     */
    public static final String CREATE_HI_GROUP_MINIMAL_TABLE = "CREATE TABLE IF NOT EXISTS hi_group (" + "_id LONG PRIMARY KEY NOT NULL,"
        + "group_name TEXT NOT NULL," + "owner LONG NOT NULL," + "remark TEXT," + "bulletin TEXT," + "desc TEXT,"
        + "friendly_level INTEGER NOT NULL," + "ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1),"
        + "tag TEXT," + "head TEXT," + "timestamp INTEGER NOT NULL," + "order_name text ,"
        + "scheme integer not null default 1 CHECK(scheme >=1 and scheme <= 4)," + "chat_opt INTEGER" + ")";
        
    public static final String DROP_HI_CONTACT_TABLE = "DROP TABLE IF EXISTS hi_contact";
    
    
    
    public static final String CREATE_SETTING_TABLE = "create table IF NOT EXISTS setting("
        + "_id integer primary key not null, " + "sound integer not null, " + "shock integer not null, "
        + "push_message integer not null, " + "sync_conversation integer not null, "
        + "sync_message integer not null, " + "multipeer_online integer not null, "
        + "use_group_assistant integer not null default 1, " + "show_detail integer not null, "
        + "unread_summary_switch integer not null default 1, "
        + "group_chat_tabs_switch integer not null default 1,"
        + "aiSummary integer not null default 1)";
        
    public static final String DROP_CLOUD_FILE_TABLE = "DROP TABLE IF EXISTS cloud_file";
    
    
    /**
     * Positional insert with twelve values for the twelve columns of setting, _id first. Adding a
     * column to setting without adding a value here makes the insert fail on a column count
     * mismatch. Because _id 1 is the primary key, a second run fails on the unique constraint
     * instead of resetting the row.
     */
    public static final String INSERT_DEFAULT_SETTING = "insert into setting values(1,1,1,1,1,1,1,1,1,1,1,1)";
    public static final String DROP_MOVIE_PLAY_TABLE = "DROP TABLE IF EXISTS movie_play";
    
    
    
    /**
     * Positional insert matching the three columns of appcenter_app: app_id 1, last_read 0,
     * last_update 0. As with the setting insert, it fails when a row with app_id 1 already exists.
     */
    public static final String INSERT_DEFAULT_APPCENTER_APP = "insert into appcenter_app values(1, 0, 0)";
    
    
    
    
    
    public static final String DROP_CACHE_MESSAGE_TABLE = "DROP TABLE IF EXISTS cache_message";
    public static final String CREATE_HI_CONTACT_TABLE = "CREATE TABLE IF NOT EXISTS hi_contact("
        + "_id integer primary key autoincrement not null," + "contact_id text," + "contact_imid LONG,"
        + "contact_phone text," + "contact_original_phone text," + "contact_spell text," + "contact_is_friend integer,"
        + "contact_is_add integer," + "contact_name text," + "contact_last_add_time long,"
        + "contact_update_time integer," + "contact_type integer" + ")";
        
    public static final String DROP_CYLEZA_TABLE = "DROP TABLE IF EXISTS cyleza";
    
    
    /**
     * Adds s_msgid2, msg_type, cut_count, toId and display_name to the columns of
     * CREATE_CACHE_MESSAGE_MINIMAL_TABLE. Both target cache_message with IF NOT EXISTS, so the one
     * run first decides the columns.
     */
    public static final String CREATE_CACHE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS cache_message("
    		+ "_id integer primary key autoincrement not null,"
    		+ "msg_body text,"
    		+ "status integer,"
    		+ "opt_time LONG,"
    		+ "rcv_time LONG,"
    		+ "is_group integer, fromId LONG, "
    		+ "ctime TEXT, msg_key_one LONG, msg_key_two TEXT,base_msg_id LONG,"
    		+ "message_id LONG, msg_sub_id INTEGER, s_msgid2 LONG, msg_type integer,"
    		+ " cut_count integer, toId long, display_name text) ";
            
    public static final String DROP_FILE_TABLE = "DROP TABLE IF EXISTS file";
    public static final String CREATE_CACHE_MESSAGE_MINIMAL_TABLE = "CREATE TABLE IF NOT EXISTS cache_message("
        + "_id integer primary key autoincrement not null," + "msg_body text," + "status integer," + "opt_time LONG,"
        + "rcv_time LONG," + "is_group integer, fromId LONG, "
        + "ctime TEXT, msg_key_one LONG, msg_key_two TEXT,base_msg_id LONG," + "message_id LONG, msg_sub_id INTEGER "
        + ") ";
        
        
    public static final String DROP_GROUP_APP_TABLE = "DROP TABLE IF EXISTS group_app";
    
    
    public static final String DROP_GROUP_MSG_INDEX_TABLE = "DROP TABLE IF EXISTS group_msg_index";
    
    public static final String CREATE_TOPICS_TABLE = "CREATE TABLE IF NOT EXISTS topics ( "
        + "_id LONG PRIMARY KEY NOT NULL, " + "head TEXT, " + "name TEXT, " + "auto_name TEXT, " + "order_name TEXT, "
        + "owner_id LONG, " + "is_marked INTEGER, " + "now_num INTEGER, " + "max_num INTEGER, " + "remark TEXT, "
        + "scheme INTEGER, " + "sticky_on_top INTEGER, " + "show_nicknames INTEGER, " + "my_nickname TEXT, "
        + "my_background TEXT, " + "chat_opt INTEGER, " + "read_sid2 LONG, " + "read_sbid LONG, "
        + "timestamp INTEGER, " + "member_timestamp INTEGER, " + "member_num_timestamp INTEGER, "
        + "mem_status_timestamp LONG, " + "validated INTEGER, " + "last_active_time Long," + "need_refresh_members INTEGER,"
        + "corp_id INTEGER," + "watermark INTEGER DEFAULT 1"+ ")";
        
    /**
     * Leads with identity, so it helps queries that filter on identity, optionally narrowed by
     * validated and then by team_id.
     */
    public static final String CREATE_IDX_NEW_FRIENDS_INDEX = "create index if not exists idxNewFriends1 on "
        + "friends(identity,"
        + "validated," + "team_id)";
        
    public static final String CREATE_TOPIC_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS topic_member ( "
        + "_id integer primary key autoincrement not null, " + "topic_id LONG, " + "friend_id LONG, "
        + "friend_lid TEXT, " + "moniker TEXT, " + "topic_ability INTEGER, " + "order_num INTEGER, "
        + "group_at_freq INTEGER " + ") ";
        
        
    public static final String CREATE_IDX_GROUP_INDEX = "create index if not exists idxGroup1 on hi_group" + "("
        + "_id" + ")";
        
    /**
     * msg_read_sbmi and last_update are NOT NULL without a default, so every insert must carry
     * both.
     */
    public final static String CREATE_PUBACCOUNTS_TABLE = "CREATE TABLE IF NOT EXISTS pubaccounts("+
		"_id integer primary key not null," +
		"timestamp integer," +
		"name text," +
				"description text," +
				"head_url text," +
				"verify_info text,"+
				"block integer,"+
				"sequnce integer,"+
				"func integer,"+ 
				"profile text, "+ 
				"menu TEXT, " +
				"msg_read_sbmi LONG NOT NULL, " +
				"last_update LONG NOT NULL,"+
				"lm LONG," +
				"agent_id LONG," +
				"corp_id LONG," +
				"sort_pinyin TEXT," +
				"temp_validate integer," +
				"followed integer," +
				"block_scheme integer," +
				"message_scheme integer" +
				")";
				
	/**
	 * Column order matters. The index serves lookups by group_id, or by group_id with friend_id,
	 * but not by friend_id alone.
	 */
	public static final String CREATE_IDX_HI_GROUP_MEMBER_INDEX =
	        "create index if not exists idxHiGroupMember1 on " +
	        "group_member" + "(" +
	        "group_id" + "," +
	        "friend_id" + ")";
	public static final String CREATE_SHARE_APP_INFO_TABLE = "CREATE TABLE IF NOT EXISTS share_app_info("
	        + "app_id integer primary key autoincrement not null," + "app_key text,"
	        + "app_info text," + "app_last_time long " + ")";
	
	/**
	 * Usable for filters that start with dept_id. A query on employee_id or corp_id alone cannot
	 * use it.
	 */
	public static final String CREATE_IDX_DEPT_EMPL_ALL_INDEX =
        "create index if not exists idxDeptEmplAll on " +
        "employee_department" + "(" +
        "dept_id" + "," +
        "corp_id" + "," +
        "employee_id" + ")";
	
	public static final String CREATE_EMOTION_PACKAGE_TABLE="CREATE TABLE IF NOT EXISTS EmotionPackage (" +
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
    		"name TEXT," +
    		"amount INTEGER," +
    		"size LONG," +
    		"description TEXT," +
    		"isRecommendation INTEGER," +
    		"status INTEGER," +
    		"type INTEGER," +
    		"download_url TEXT," +
    		"thumbnail_md5 TEXT," +
    		"price TEXT," +
    		"rank INTEGER,"+
    		"order_num INTEGER "+
    		") ";
    		
    /**
     * The prefix is key, then type, then content. Lookups by type or content alone do not use it.
     */
    public static final String CREATE_IDX_KEY_VALUE_BASE_INDEX = "create index if not exists idxKeyValueBase on " + 
    "keyvalue" +
    "(" +
    "key," +
    "type," +
    "content" +
    ")";
    
    public static final String CREATE_DYNAMIC_EMOTION_TABLE="CREATE TABLE IF NOT EXISTS DynamicEmotion (" +
    		"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
    		"key TEXT," +
    		"name TEXT," +
    		"ids TEXT," +
    		"path TEXT," +
    		"deletes TEXT," +
    		"state INTEGER," +
    		"sort INTEGER," +
    		"ctag TEXT," +
    		"type TEXT," +
    		"esort INTEGER "+
    		") ";
    		
    /**
     * IF EXISTS makes dropping an absent index a no-op, so the index drops in this group can run
     * on databases that never had the index.
     */
    public static final String DROP_IDX_FRIENDS1_INDEX = "drop index if exists idxFriends1";
    
    
    public static final String CREATE_EMOTIONS_TABLE="CREATE TABLE IF NOT EXISTS Emotions (" +
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
    		"package_id INTEGER," +
    		"name TEXT," +
    		"type TEXT," +
    		"md5 TEXT," +
    		"official INTEGER," +
    		"order_num INTEGER," +
    		"cid LONG,"+
    		"size LONG," +
    		"seq INTEGER," +
    		"status INTEGER," +
			"fid TEXT "+
    		") ";
    public static final String DROP_IDX_FRIENDS2_INDEX = "drop index if exists idxFriends2";
    
    
    
    public static final String CREATE_OATASK_TABLE = "CREATE TABLE IF NOT EXISTS oatask (" +
		"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
		"tid LONG," +
		"ctype INTEGER, " +
		"ctarget LONG," +
		"cbdtarget TEXT," +
		"src INTEGER, " +
		"target INTEGER, " +
		"title TEXT," +
		"description TEXT," +
		"location TEXT," +
		"start_time LONG," +
		"delete_time LONG," +
		"archive_time LONG," +
		"finish_time LONG," +
		"end_time LONG," +
		"remind_time LONG," +
		"start_timezone TEXT," +
		"local_event_id LONG," +
		"local_reminder_id LONG," +
		"organizer_imid LONG," +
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
		"all_day INTEGER," +		// boolean
		"rrule TEXT," +
		"rdate TEXT," +
		"isrecipient INTEGER " +
		") ";
		
	public static final String DROP_IDX_FRIENDS3_INDEX = "drop index if exists idxFriends3";
	
	
	public static final String CREATE_OAATTENDEE_TABLE = "CREATE TABLE IF NOT EXISTS oaattendee (" +
		"attendee_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
		"task_id LONG," +
		"imid LONG," +
		"name TEXT," +
		"email TEXT," +
		"avatar TEXT," +
		"relationship INTEGER," +
		"type INTEGER," +
		"status INTEGER " +
		") ";
		
	public static final String DROP_IDX_FRIENDS4_INDEX = "drop index if exists idxFriends4";
	
	
	public static final String CREATE_OATASK_ACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS oatask_activity (" +
		"id LONG PRIMARY KEY NOT NULL," +
		"task_id LONG," +
		"owner_id LONG," +
		"owner_name TEXT," +
		"owner_email TEXT," +
		"owner_avatar TEXT," +
		"type INTEGER," +
		"content TEXT," +
		"target_ids TEXT," +
		"target_content TEXT " +
		") ";
		
	public static final String DROP_IDX_FRIENDS5_INDEX = "drop index if exists idxFriends5";
	public static final int DB_VERSION = 121;
	public static final String LOG_TAG = "SQLHelper";
	
    public static final String CREATE_CALENDAR_MAP_TABLE = "CREATE TABLE IF NOT EXISTS calendar_map(_id " +
    		"INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,owner_type INTEGER,owner_key TEXT,gen_id TEXT," +
    		"calendar_id LONG)";
    		
    public static final String DROP_IDX_FRIENDS6_INDEX = "drop index if exists idxFriends6";
			    
    public final static String CREATE_EMPLOYEE_TABLE = "CREATE TABLE IF NOT EXISTS employee("+
		"_id LONG PRIMARY KEY NOT NULL," +
			"e_corp_id LONG," +
			"e_user_id TEXT," +			// userid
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
			"e_org_chain_name_lang TEXT" +
		")";
	public static final String DROP_IDX_FRIENDS7_INDEX = "drop index if exists idxFriends7";	
	public final static String TEXT_TYPE =  "TEXT";
	public final static String CREATE_DEPARTMENT_EAPP_TABLE = "CREATE TABLE IF NOT EXISTS department_eapp("+
		"_id LONG PRIMARY KEY NOT NULL," +
		"corp_id LONG," +
		"dept_name TEXT," +
		"dept_displayname TEXT," +
		"dept_pid INTEGER," +
		"dept_path TEXT," +
		"dept_count_emp INTEGER," +        
		"dept_order INTEGER," +
		"dept_lm LONG," +
		"dept_version TEXT" +
		")";
	public static final String DROP_IDX_EMPL_EUID_INDEX = "drop index if exists idxEmplEUid";
	public final static String TYPE_INTEGER = "INTEGER";
	
	/**
	 * _id has no key or uniqueness constraint, so inserting the same corp twice stores two rows.
	 * Replacing a corp needs an update, or a delete on _id before the insert.
	 */
	public final static String CREATE_CORP_TABLE = "CREATE TABLE IF NOT EXISTS corp(" +
		"_id LONG," +
		"corp_name TEXT,"+
		"corp_entire_name TEXT," +
		"corp_logo TEXT," +
		"corp_is_manager INTEGER,"+
		"corp_application_url TEXT," +
		"corp_manager_info TEXT," + 
		"corp_navi_menu TEXT," +
		"corp_plus_menu TEXT," +
		"corp_cookie_domain TEXT," +
		"corp_JS_domain TEXT," + 
		"corp_code_path TEXT," +	// code front path
		"corp_agent_id TEXT," +
		"corp_search_placeholder TEXT," +
		"corp_qrcode TEXT " +
		")";
	public static final String DROP_EMPL_CORP_ID_INDEX = "drop index if exists idxEmplECorpId";
	/**
	 * Spliced into CREATE_EMPLOYEE_DEPARTMENT_TABLE for dept_id, employee_id and corp_id, so
	 * changing it changes their declared type. LONG is not a SQLite type name, and columns
	 * declared with it get numeric affinity.
	 */
	public final static String LONG_TYPE = "LONG";
	public final static String CREATE_EAPP_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS eapp_category(" +
		"_id INTEGER PRIMARY KEY NOT NULL," +
		"name TEXT," +
		"_order INTEGER," +
		"agent_ids TEXT " +
		")";
	public static final String DROP_IDX_EMPL_EUID_CORP_ID_INDEX = "drop index if exists idxEmplEUidCorpId";
	
	// 消息中心的表
	public static final String CREATE_MESSAGE_CENTER_TABLE = "CREATE TABLE IF NOT EXISTS message_center ("
    	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "msg_body TEXT," + "unread_count INTEGER," 
    	+ "opposite_uid LONG," + "opposite_display_name TEXT," + "head_md5 TEXT," + "gid LONG," 
    	+ "groupName INTEGER," + "type INTEGER," + "s_base_msg_id LONG,"
    	+ "s_msg_id_2 LONG," + "is_group_at_all INTEGER," + "is_group_at_me INTEGER," + "is_follow_me INTEGER," 
    	+ "is_msg_receipt INTEGER," + "is_reply_me INTEGER," + "msg_read_id LONG,"
    	+ "msg_read_sbmi LONG," + "flag LONG" + ")";	
	/**
	 * Keyed on the triple agent_id, chat_id and chat_type, so one agent may have one row per chat.
	 * CREATE_GROUP_APP_V2_TABLE builds the same table name keyed on agent_id alone. Switching
	 * between the two needs DROP_GROUP_APP_TABLE first.
	 */
	public static final String CREATE_GROUP_APP_TABLE = "CREATE TABLE IF NOT EXISTS group_app"
            + "(agent_id INTEGER," + "ea_app_agentid INTEGER," + "name TEXT," + "logo TEXT," + "app_order INTEGER, "
            + "descriptions TEXT," + "group_frame_url TEXT," + "group_frame_url_param TEXT," + "mgr_url TEXT,"
            + "mgr_url_param TEXT," + "group_app_lm LONG," + "status INTEGER," + "ops INTEGER," + "extension TEXT," 
            + "robot_imid LONG," + "robot_type INTEGER," + "last_update LONG," + "default_entry INTEGER," 
            + "last_read LONG," + "unread_count INTEGER," + "group_contact_last_read LONG,"
            + "group_contact_unread_count INTEGER," + "domain TEXT," + "at INTEGER," + "robots TEXT,"
            + "visiable_scope TEXT," + "poster TEXT," + "c_time LONG," + "chat_id LONG," + "chat_type INTEGER," 
            + "cmds TEXT," + "cmd_order INTEGER," 
            + " PRIMARY KEY (agent_id,chat_id,chat_type)" + ")";
	public static final String DROP_IDX_DEPT_EAPP_CORP_ID_INDEX = "drop index if exists idxDeptEappCorpId";
	
	
	public static final String CREATE_PIN_INFO_TABLE = "CREATE TABLE IF NOT EXISTS pin_info (" + 
	    "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
	    + "chat_id LONG," + "chat_type INTEGER," + "unread_count INTEGER," + "last_read LONG,"
	    + "max_label_timestamp LONG," + "label_md5 TEXT," + "label_timestamp LONG" + ")";
	    
	/**
	 * agent_id alone is the key here, declared INTEGER PRIMARY KEY, so it aliases the rowid. A
	 * second row for the same agent fails the unique constraint.
	 */
	public static final String CREATE_GROUP_APP_V2_TABLE = "CREATE TABLE IF NOT EXISTS group_app"
            + "(agent_id INTEGER PRIMARY KEY NOT NULL," + "ea_app_agentid INTEGER," + "name TEXT," 
            + "logo TEXT," + "app_order INTEGER, "
            + "descriptions TEXT," + "group_frame_url TEXT," + "group_frame_url_param TEXT," 
            + "mgr_url TEXT," + "mgr_url_param TEXT," + "group_app_lm LONG," 
            + "status INTEGER," + "ops INTEGER," + "extension TEXT," + "robot_imid LONG,"
            + "robot_type INTEGER," + "default_entry INTEGER," + "domain TEXT," + "at INTEGER,"
            + "robots TEXT," + "visiable_scope TEXT," + "poster TEXT," + "c_time LONG," + "cmds TEXT,"
            + "cmd_order INTEGER" + ")";
            
    /**
     * The key is chat_id plus chat_type, and chat_type defaults to 0. Two inserts for the same
     * chat_id that both omit chat_type therefore collide.
     */
    public final static String CREATE_CHAT_APPS_TABLE = "CREATE TABLE IF NOT EXISTS chat_apps" 
        + "(chat_id LONG,"
        + "chat_type INTEGER DEFAULT 0," + "app_info TEXT, PRIMARY KEY (chat_id,chat_type)"
        + ")";
        
    /**
     * Not unique, so pin_info can hold several rows for one chat_id and chat_type pair.
     */
    public static final String CREATE_IDX_PIN_INFO_INDEX = "create index if not exists idxPinInfo"
        + " on pin_info(chat_id,chat_type)";
    
    
    public final static String CREATE_LABEL_MSG_TABLE = "CREATE TABLE IF NOT EXISTS label_msg"
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "chat_id LONG," + "chat_type INTEGER," + "s_base_msg_id LONG," 
        + "s_msg_id2 LONG,"
        + "pin_creator LONG," + "pin_timestamp LONG," + "label_type INTEGER,"
        + "is_blocked INTEGER," + "msg_body TEXT" + ")";
        
    /**
     * Like corp, keyvalue has no primary key and no unique constraint. Repeated inserts of the
     * same key and type add rows rather than replacing one.
     */
    public final static String CREATE_KEYVALUE_TABLE = "CREATE TABLE IF NOT EXISTS keyvalue" 
        + "(_id LONG," + "key TEXT,"
        + "type TEXT," + "content TEXT," + "ext0 TEXT " + ")";
        
    //标注消息表的索引
    public static final String CREATE_IDX_LABEL_MSG_INDEX = "create index if not exists idxLabelMsg1"
        + " on label_msg(" + "chat_id,chat_type,label_type,s_base_msg_id)";
        
    //用户部门表   
    public final static String CREATE_EMPLOYEE_DEPARTMENT_TABLE = "CREATE TABLE IF NOT EXISTS employee_department("+
			"_id "+" INTEGER" +" PRIMARY KEY AUTOINCREMENT NOT NULL,"+
		    "dept_id "+LONG_TYPE+","+
		    "employee_id "+LONG_TYPE+","+
		    "corp_id "+LONG_TYPE+""+
	    ")";
    
    public final static String CREATE_MEETING_INFO_TABLE = "CREATE TABLE IF NOT EXISTS meeting_info (" 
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
        
    public final static String CREATE_APPCENTER_APP_TABLE = "CREATE TABLE IF NOT EXISTS appcenter_app("
        + "app_id INTEGER PRIMARY KEY NOT NULL," 
        + "last_read LONG," 
        + "last_update Long" 
        + ")";
        
    /**
     * uuid is the key and must be given. corp_id, agent_id, chat_id and chat_type are NOT NULL
     * with no default, so an insert missing any of them fails.
     */
    public static final String CREATE_PINEVENT_TABLE = 
		"CREATE TABLE IF NOT EXISTS pinevent (" 
        +"uuid TEXT PRIMARY KEY NOT NULL," 
        +"corp_id LONG NOT NULL," 
        +"agent_id INTEGER NOT NULL," 
        +"chat_id LONG NOT NULL," 
        + "chat_type INTEGER NOT NULL," 
        +"msg_data_id TEXT ," 
        +"msg_data TEXT ," 
        +"msg_data_template TEXT ," 
        +"msg_data_type INTEGER ," 
        +"msg_data_tag TEXT ," 
        +"status INTEGER ," 
        +"createtime LONG ," 
        +"timestamp LONG  ," 
        +"updatetime LONG ," 
        + " agent_name TEXT " 
        +")";
    	
}

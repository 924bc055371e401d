/*
 * Creates and migrates the app's encrypted SQLite store through SQLCipher's SQLiteOpenHelper. Each
 * constructed helper registers itself in OPEN_HELPERS and opens with CIPHER_HOOK, which sets the
 * key-derivation iteration count before keying and switches to write-ahead logging after it;
 * getDatabase opens the file on demand with a per-user key. A new file goes through onCreate,
 * which builds every table at DB_VERSION and seeds default rows. An older file goes through
 * onUpgrade, which calls seven step methods in rising version bands, each block guarded by a test
 * on the stored version. Shared helpers probe columns, add and backfill missing ones, and rebuild
 * tables by rename, create and copy.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;
import java.util.ArrayList;
import java.util.List;
import app.dns.ServerUrls;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;
import com.baidu.hi.utils.PinyinUtils;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.Utils;
import app.command.GroupAppContactsCommand;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ServerTimeSync;

public class DatabaseUpgrader extends SecureDbHelper {
    
    
    
    
    
    /**
     * Shape of system_message with its full column list. Its _id is declared LONG PRIMARY KEY, and
     * SQLite treats only the exact type INTEGER PRIMARY KEY as a rowid alias, so _id here is an
     * ordinary unique key that every insert must fill. Inserting an _id that is already present
     * fails unless the caller uses replace. The version-77 step in upgradeFromVersion drops
     * system_message and recreates it with this same column list, so no rows survive that step.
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
     * IF EXISTS turns this into a no-op on a file that never had block_friends, so it can run at
     * any stored version without raising an error.
     */
    public static final String DROP_BLOCK_FRIENDS_TABLE = "DROP TABLE IF EXISTS block_friends";
    
    
    
    
    
    /**
     * Same column list and statement text as CREATE_SYSTEM_MESSAGE_TABLE, so either one yields the
     * same table. Because both use IF NOT EXISTS, running one after the other leaves the table
     * made by the first one untouched.
     */
    public static final String CREATE_SYSTEM_MESSAGE_TABLE_LEGACY = "CREATE TABLE IF NOT EXISTS system_message ("
        + "_id LONG PRIMARY KEY NOT NULL, " + "req_type INTEGER, " + "from_account TEXT, " + "to_account TEXT, "
        + "finisher TEXT, " + "seq_id INTEGER, " + "auto_validate INTEGER, " + "is_bifriends INTEGER, "
        + "status INTEGER, " + "create_time LONG, " + "finish_time LONG, " + "basemsgid LONG," + "message TEXT, "
        + "from_uid LONG," + "from_name TEXT," + "to_uid LONG," + "to_name TEXT," + "finisher_uid TEXT,"
        + "finisher_name TEXT," + "ver_type INTEGER," + "pic_type INTEGER," + "picture TEXT," + "msg_time LONG,"
        + "display_type INTEGER," + "display_msg TEXT," + "operator_uid LONG," + "operator_name TEXT,"
        + "operator_pic TEXT," + "addmember_str TEXT" + ")";
        
        
    /**
     * Drop statement for team. The rebuild steps in upgradeDatabase build this same text inline
     * and then recreate team from CREATE_TEAM, copying the old rows back through rebuildTable.
     */
    public static final String DROP_TEAM_TABLE = "DROP TABLE IF EXISTS team";
    
    
    
    /**
     * cloud_file as onCreate builds it and as the version-2 block of upgradeDatabase recreates it.
     * That block drops the old table first with no copy step, so cached rows are lost. file_size
     * is TEXT, so a SQL comparison or ORDER BY on it compares strings, e.g. '9' sorts after '10'.
     */
    public static final String CREATE_CLOUD_FILE_TABLE = "CREATE TABLE IF NOT EXISTS cloud_file ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "file_id TEXT, " + "file_path TEXT, " + "file_name TEXT, " + "file_type TEXT, "
        + "file_size TEXT, " + "file_cpath TEXT, " + "thumb_data TEXT, " + "file_desc TEXT, " + "file_local TEXT " + ") ";
        
    /**
     * Drop statement for conversation; the rebuilds in upgradeDatabase write the same text inline
     * before handing it to rebuildTable, whose rename has already moved the old table aside.
     */
    public static final String DROP_CONVERSATION_TABLE = "DROP TABLE IF EXISTS conversation";
    
    
    /**
     * movie_play keeps one playback position per row as INTEGER, with is_cloud as an INTEGER flag.
     * onCreate builds the same shape, and the version-2 block drops and recreates it, discarding
     * existing rows.
     */
    public static final String CREATE_MOVIE_PLAY_TABLE = "CREATE TABLE IF NOT EXISTS movie_play ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "movie_id TEXT, " + "path TEXT, " + "url TEXT, " + "is_cloud INTEGER, "
        + "cloud_url TEXT, " + "position INTEGER " + ") ";
        
    /**
     * Drop statement for message. upgradeFromVersion drops message for files at version 67 or
     * below with the same inline text.
     */
    public static final String DROP_MESSAGE_TABLE = "DROP TABLE IF EXISTS message";
    
    
    

    /**
     * group_member uses an autoincrement surrogate _id, so the same (group_id, friend_id) pair can
     * be stored more than once. The idxHiGroupMember1 index on those two columns is not UNIQUE, so
     * it speeds lookups by group and friend but does not reject duplicate pairs.
     */
    public static final String CREATE_GROUP_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS group_member ("
    	+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "group_id LONG NOT NULL," + "friend_id LONG NOT NULL,"
        + "remark TEXT," + "identity_type INTEGER," + "order_num LONG," + "group_at_freq INTEGER" + ")";
	
    /**
     * Drop statement for hi_group; version 83 and below runs the same drop inline before creating
     * hi_group again with CREATE_HI_GROUP_TABLE's columns.
     */
    public static final String DROP_HI_GROUP_TABLE = "DROP TABLE IF EXISTS hi_group";
    
    
    
    /**
     * hi_group as version 83 and below recreates it after dropping the old group tables. Later
     * steps add see_history_msg at 86, team_id at 87, ext_fun at 108 and top_msg_ability at 109
     * through addColumnIfMissing, which brings an upgraded file to the same columns as
     * CREATE_HI_GROUP_EXTENDED_TABLE.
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
    /**
     * Drop statement for group_message; upgradeFromVersion drops group_message for files at 67 or
     * below using the same text inline.
     */
    public static final String DROP_GROUP_MESSAGE_TABLE = "DROP TABLE IF EXISTS group_message";
    
    /**
     * The current hi_group shape, identical in columns to the statement onCreate runs:
     * CREATE_HI_GROUP_TABLE plus see_history_msg, team_id, ext_fun and top_msg_ability at the end.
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
    
    /**
     * Version 104 and below runs this drop and then creates offline_package again, so any cached
     * offline_package rows are cleared by that step.
     */
    public static final String DROP_OFFLINE_PACKAGE_TABLE = "DROP TABLE IF EXISTS offline_package";
    
    
    
    
    
    /**
     * hi_group_team declares _id INTEGER PRIMARY KEY, which SQLite makes the rowid alias, so an
     * insert without _id gets the next rowid. parent_team_id holds another team's _id as a plain
     * value; no foreign key is declared. upgradeTo creates this table at 87 and adds
     * hi_group.team_id with fill 0 in the same block.
     */
    public static final String CREATE_HI_GROUP_TEAM_TABLE="CREATE TABLE IF NOT EXISTS hi_group_team("
        		+ "_id INTEGER PRIMARY KEY NOT NULL,"+"parent_team_id INTEGER,"+"name TEXT,"+"create_timestamp LONG"+")";
    /**
     * Drop statement for group_member; version 83 and below drops group_member with the same
     * inline text and then recreates it.
     */
    public static final String DROP_GROUP_MEMBER_TABLE = "DROP TABLE IF EXISTS group_member";
    
    /**
     * hi_group shape that rebuildTableFromTemp installs at version 57 and below. Compared with
     * CREATE_HI_GROUP_MINIMAL_TABLE, scheme loses its 1..4 CHECK and eight columns are appended
     * after chat_opt, four with DEFAULT 0, so copied rows that lacked those four read 0. ban keeps
     * CHECK(ban >= 0 and ban <= 1), so writing 2 raises a constraint error.
     */
    public static final String CREATE_HI_GROUP_COMPACT_TABLE = "CREATE TABLE IF NOT EXISTS hi_group (" + "_id LONG PRIMARY KEY NOT NULL,"
        + "group_name TEXT NOT NULL," + "owner LONG NOT NULL," + "remark TEXT," + "bulletin TEXT," + "desc TEXT,"
        + "friendly_level INTEGER NOT NULL," + "ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1),"
        + "tag TEXT," + "head TEXT," + "timestamp INTEGER NOT NULL," + "order_name text ,"
        + "scheme integer not null default 1," + "chat_opt INTEGER," + "msg_obtain_all INTEGER,"
        + "msg_obtain_now INTEGER," + "msg_read_id LONG," + "msg_read_sbmi LONG,"
        + "card_timestamp LONG DEFAULT 0," + "member_timestamp INTEGER DEFAULT 0,"
        + "contacts_timestamp LONG DEFAULT 0," + "corp_id INTEGER DEFAULT 0" + ")";
        
    /**
     * Drop statement for system_message; upgradeFromVersion drops system_message at 77 and below
     * and again at 84 and below with the same text inline.
     */
    public static final String DROP_SYSTEM_MESSAGE_TABLE = "DROP TABLE IF EXISTS system_message";
    
    
    
    
    
    /**
     * Oldest hi_group shape, the one the version-4 and version-6 rebuilds use. Its CHECK clauses
     * limit ban to 0..1 and scheme to 1..4, and scheme defaults to 1: an insert that omits scheme
     * passes with 1, while one with scheme 5 is rejected.
     */
    public static final String CREATE_HI_GROUP_MINIMAL_TABLE = "CREATE TABLE IF NOT EXISTS hi_group (" + "_id LONG PRIMARY KEY NOT NULL,"
        + "group_name TEXT NOT NULL," + "owner LONG NOT NULL," + "remark TEXT," + "bulletin TEXT," + "desc TEXT,"
        + "friendly_level INTEGER NOT NULL," + "ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1),"
        + "tag TEXT," + "head TEXT," + "timestamp INTEGER NOT NULL," + "order_name text ,"
        + "scheme integer not null default 1 CHECK(scheme >=1 and scheme <= 4)," + "chat_opt INTEGER" + ")";
        
    /**
     * Drop statement for hi_contact; the version-2 block and the rebuilds at 4 and 6 all begin
     * with this same text.
     */
    public static final String DROP_HI_CONTACT_TABLE = "DROP TABLE IF EXISTS hi_contact";
    
    
    
    /**
     * setting holds one row of switches. The columns without a DEFAULT are NOT NULL, so any insert
     * must give each of them a value. There are twelve columns, matching the twelve positional
     * values of INSERT_DEFAULT_SETTING; adding a column here means adding a value there, or the
     * positional insert fails with a column-count error.
     */
    public static final String CREATE_SETTING_TABLE = "create table IF NOT EXISTS setting("
        + "_id integer primary key not null, " + "sound integer not null, " + "shock integer not null, "
        + "push_message integer not null, " + "sync_conversation integer not null, "
        + "sync_message integer not null, " + "multipeer_online integer not null, "
        + "use_group_assistant integer not null default 1, " + "show_detail integer not null, "
        + "unread_summary_switch integer not null default 1, "
        + "group_chat_tabs_switch integer not null default 1,"
        + "aiSummary integer not null default 1)";
        
    /**
     * Drop statement for cloud_file; the version-2 block runs the same drop before recreating the
     * table empty.
     */
    public static final String DROP_CLOUD_FILE_TABLE = "DROP TABLE IF EXISTS cloud_file";
    
    
    /**
     * Positional insert into all twelve setting columns: _id 1 and every switch 1. Because _id is
     * the primary key, running it a second time on the same table fails on the duplicate key
     * instead of adding a row.
     */
    public static final String INSERT_DEFAULT_SETTING = "insert into setting values(1,1,1,1,1,1,1,1,1,1,1,1)";
    /**
     * Drop statement for movie_play; the version-2 block runs the same text before recreating
     * movie_play empty.
     */
    public static final String DROP_MOVIE_PLAY_TABLE = "DROP TABLE IF EXISTS movie_play";
    
    
    
    /**
     * Seeds appcenter_app with app_id 1 and zero last_read and last_update. The three values line
     * up with the three columns of CREATE_APPCENTER_APP_TABLE, and a second run fails on the
     * app_id primary key.
     */
    public static final String INSERT_DEFAULT_APPCENTER_APP = "insert into appcenter_app values(1, 0, 0)";
    
    
    
    
    
    /**
     * Drop statement for cache_message; the blocks for versions 4 and 6 drop it with the same text
     * and recreate it, so cached rows do not survive.
     */
    public static final String DROP_CACHE_MESSAGE_TABLE = "DROP TABLE IF EXISTS cache_message";
    /**
     * hi_contact shape built by onCreate, by the version-2 block after its drop, and by the
     * rebuilds at 4 and 6. Those rebuilds copy each column of this list out of the renamed old
     * table.
     */
    public static final String CREATE_HI_CONTACT_TABLE = "CREATE TABLE IF NOT EXISTS hi_contact("
        + "_id integer primary key autoincrement not null," + "contact_id text," + "contact_imid LONG,"
        + "contact_phone text," + "contact_original_phone text," + "contact_spell text," + "contact_is_friend integer,"
        + "contact_is_add integer," + "contact_name text," + "contact_last_add_time long,"
        + "contact_update_time integer," + "contact_type integer" + ")";
        
    /**
     * Drop statement for cyleza; version 81 and below rebuilds cyleza through rebuildTableFromTemp
     * instead of a plain drop, so its rows are kept there.
     */
    public static final String DROP_CYLEZA_TABLE = "DROP TABLE IF EXISTS cyleza";
    
    
    /**
     * Current cache_message shape, as onCreate builds it: CREATE_CACHE_MESSAGE_MINIMAL_TABLE plus
     * s_msgid2, msg_type, cut_count, toId and display_name, which the steps for versions 11, 15,
     * 16 and 35 add to an upgraded file.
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
            
    /**
     * Drop statement for file; version 53 and below drops file and recreates it with CREATE_FILE's
     * columns, discarding rows.
     */
    public static final String DROP_FILE_TABLE = "DROP TABLE IF EXISTS file";
    /**
     * cache_message as the version-4 and version-6 blocks recreate it. Both drop the old table
     * first, so cached rows are discarded rather than copied.
     */
    public static final String CREATE_CACHE_MESSAGE_MINIMAL_TABLE = "CREATE TABLE IF NOT EXISTS cache_message("
        + "_id integer primary key autoincrement not null," + "msg_body text," + "status integer," + "opt_time LONG,"
        + "rcv_time LONG," + "is_group integer, fromId LONG, "
        + "ctime TEXT, msg_key_one LONG, msg_key_two TEXT,base_msg_id LONG," + "message_id LONG, msg_sub_id INTEGER "
        + ") ";
        
        
    /**
     * Drop statement for group_app; versions 65, 69, 73, 104 and 116 each drop and recreate
     * group_app inline, losing its rows every time.
     */
    public static final String DROP_GROUP_APP_TABLE = "DROP TABLE IF EXISTS group_app";
    
    
    /**
     * Drop statement for group_msg_index; version 79 and below drops it with the same text and
     * creates no replacement.
     */
    public static final String DROP_GROUP_MSG_INDEX_TABLE = "DROP TABLE IF EXISTS group_msg_index";
    
    /**
     * topics as version 22 and below creates it. watermark defaults to 1, while the timestamp
     * columns have no default and read NULL unless filled. Version 83 and below drops topics
     * together with topic_member.
     */
    public static final String CREATE_TOPICS_TABLE = "CREATE TABLE IF NOT EXISTS topics ( "
        + "_id LONG PRIMARY KEY NOT NULL, " + "head TEXT, " + "name TEXT, " + "auto_name TEXT, " + "order_name TEXT, "
        + "owner_id LONG, " + "is_marked INTEGER, " + "now_num INTEGER, " + "max_num INTEGER, " + "remark TEXT, "
        + "scheme INTEGER, " + "sticky_on_top INTEGER, " + "show_nicknames INTEGER, " + "my_nickname TEXT, "
        + "my_background TEXT, " + "chat_opt INTEGER, " + "read_sid2 LONG, " + "read_sbid LONG, "
        + "timestamp INTEGER, " + "member_timestamp INTEGER, " + "member_num_timestamp INTEGER, "
        + "mem_status_timestamp LONG, " + "validated INTEGER, " + "last_active_time Long," + "need_refresh_members INTEGER,"
        + "corp_id INTEGER," + "watermark INTEGER DEFAULT 1"+ ")";
        
    /**
     * Composite index on friends(identity, validated, team_id). SQLite can use it for a filter on
     * identity, or on identity plus validated, but not for team_id alone, because a composite
     * index only serves its leading-column prefixes.
     */
    public static final String CREATE_IDX_NEW_FRIENDS_INDEX = "create index if not exists idxNewFriends1 on "
        + "friends(identity,"
        + "validated," + "team_id)";
        
    /**
     * topic_member uses an autoincrement _id; topic_id and friend_id link by value only. The
     * version-22 block creates this shape and the version-55 block adds group_at_freq when an
     * older copy lacks it.
     */
    public static final String CREATE_TOPIC_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS topic_member ( "
        + "_id integer primary key autoincrement not null, " + "topic_id LONG, " + "friend_id LONG, "
        + "friend_lid TEXT, " + "moniker TEXT, " + "topic_ability INTEGER, " + "order_num INTEGER, "
        + "group_at_freq INTEGER " + ") ";
        
        
    /**
     * Index on hi_group(_id). Version 83 drops idxGroup1 along with hi_group and creates it again
     * on the new table, and createIndexes creates it for a fresh file.
     */
    public static final String CREATE_IDX_GROUP_INDEX = "create index if not exists idxGroup1 on hi_group" + "("
        + "_id" + ")";
        
    /**
     * pubaccounts as version 18 and onCreate build it. msg_read_sbmi and last_update are NOT NULL
     * without a default, so every insert must supply both. The version-42 block fills sort_pinyin
     * from name for existing rows.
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
	 * Non-unique index on group_member(group_id, friend_id); version 83 recreates it after
	 * rebuilding group_member, and createIndexes builds it on a fresh file.
	 */
	public static final String CREATE_IDX_HI_GROUP_MEMBER_INDEX =
	        "create index if not exists idxHiGroupMember1 on " +
	        "group_member" + "(" +
	        "group_id" + "," +
	        "friend_id" + ")";
	/**
	 * app_id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never hands out an app_id that was
	 * used before, even after the row holding the highest one is deleted.
	 */
	public static final String CREATE_SHARE_APP_INFO_TABLE = "CREATE TABLE IF NOT EXISTS share_app_info("
	        + "app_id integer primary key autoincrement not null," + "app_key text,"
	        + "app_info text," + "app_last_time long " + ")";
	
	/**
	 * Index on employee_department(dept_id, corp_id, employee_id); version 43 creates it, and
	 * version 54 creates it again because dropping employee_department removed it.
	 */
	public static final String CREATE_IDX_DEPT_EMPL_ALL_INDEX =
        "create index if not exists idxDeptEmplAll on " +
        "employee_department" + "(" +
        "dept_id" + "," +
        "corp_id" + "," +
        "employee_id" + ")";
	
	/**
	 * EmotionPackage shape, created by version 37 and below and by onCreate with IF NOT EXISTS, so
	 * an existing table keeps its rows.
	 */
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
     * Index on keyvalue(key, type, content); version 46 creates it right after the table, and
     * createIndexes builds it on a fresh file.
     */
    public static final String CREATE_IDX_KEY_VALUE_BASE_INDEX = "create index if not exists idxKeyValueBase on " + 
    "keyvalue" +
    "(" +
    "key," +
    "type," +
    "content" +
    ")";
    
    /**
     * DynamicEmotion names its key column id, not _id. onCreate and the version-120 block both
     * create it with IF NOT EXISTS, so rows already present survive that block.
     */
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
     * The seven idxFriendsN drops are all run at version 56 and below, before idxNewFriends1 is
     * created; IF EXISTS keeps each drop from failing on a file that never had that index.
     */
    public static final String DROP_IDX_FRIENDS1_INDEX = "drop index if exists idxFriends1";
    
    
    /**
     * Emotions shape; version 52 adds official and order_num and version 59 adds cid, size, seq,
     * status and fid to older copies, each through addColumnIfMissing.
     */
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
    /**
     * Second of the idxFriendsN drops; the version-56 block runs the same text inline.
     */
    public static final String DROP_IDX_FRIENDS2_INDEX = "drop index if exists idxFriends2";
    
    
    
    /**
     * oatask uses an autoincrement id. Times are LONG columns with start_timezone stored
     * separately as TEXT, and all_day is an INTEGER holding a boolean.
     */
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
		
	/**
	 * Third of the idxFriendsN drops, matched by inline text in the version-56 block.
	 */
	public static final String DROP_IDX_FRIENDS3_INDEX = "drop index if exists idxFriends3";
	
	
	/**
	 * attendee_id is the key; task_id links an attendee to an oatask row by value only, with no
	 * foreign key declared.
	 */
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
		
	/**
	 * Fourth of the idxFriendsN drops, matched by inline text in the version-56 block.
	 */
	public static final String DROP_IDX_FRIENDS4_INDEX = "drop index if exists idxFriends4";
	
	
	/**
	 * id is LONG PRIMARY KEY, which SQLite does not make a rowid alias, so every insert must
	 * supply its own id.
	 */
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
		
	/**
	 * Fifth of the idxFriendsN drops, matched by inline text in the version-56 block.
	 */
	public static final String DROP_IDX_FRIENDS5_INDEX = "drop index if exists idxFriends5";

    // Upgrades the local database schema step by step from older schema versions.
    private static final String TAG = "SQLHelper";
    /**
     * Version handed to the open helper. A file stored at 120 runs only the last block of
     * upgradeAppAndConversationTables. A new migration needs this raised and a block guarded by
     * oldVersion <= the old value, together with the same column in onCreate, so that fresh and
     * upgraded files end with the same tables.
     */
    public static final int DB_VERSION = 121;
	/**
	 * Same text as TAG; rebuildTable, rebuildTableFromTemp and runMigrationSteps log under this
	 * name, while most other methods pass the literal.
	 */
	public static final String LOG_TAG = "SQLHelper";
	
    /**
     * calendar_map shape, created at version 39 and by onCreate with an autoincrement _id.
     */
    public static final String CREATE_CALENDAR_MAP_TABLE = "CREATE TABLE IF NOT EXISTS calendar_map(_id " +
    		"INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,owner_type INTEGER,owner_key TEXT,gen_id TEXT," +
    		"calendar_id LONG)";
    		
    /**
     * Sixth of the idxFriendsN drops, matched by inline text in the version-56 block.
     */
    public static final String DROP_IDX_FRIENDS6_INDEX = "drop index if exists idxFriends6";
			    
    /**
     * Current employee shape. Version 42 creates it with IF NOT EXISTS, and version 54 drops and
     * recreates it with this list, discarding rows; for such files the later addColumnIfMissing
     * calls for e_medals, e_card_avatar, e_topMgr, e_email2, e_person_type and the rest find the
     * columns present and change nothing.
     */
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
	/**
	 * Seventh and last of the idxFriendsN drops, matched by inline text in the version-56 block.
	 */
	public static final String DROP_IDX_FRIENDS7_INDEX = "drop index if exists idxFriends7";

    // Column type names
    public final static String TEXT_TYPE =  "TEXT";
	/**
	 * department_eapp shape; version 45 fills dept_displayname from dept_name, and version 54
	 * drops and recreates the table with these columns.
	 */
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
	/**
	 * Drop statement for idxEmplEUid, run inline at version 56 with the other employee index
	 * drops.
	 */
	public static final String DROP_IDX_EMPL_EUID_INDEX = "drop index if exists idxEmplEUid";
	/**
	 * Compile-time constant, so every CREATE statement that concatenates it is folded at compile
	 * time and its position in the file does not change the value.
	 */
	public final static String TYPE_INTEGER = "INTEGER";
	
	/**
	 * corp declares _id LONG with no PRIMARY KEY, so two rows may share an _id. Version 63 drops
	 * and recreates corp with this shape, discarding rows.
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

    //drop index
    public static final String DROP_EMPL_CORP_ID_INDEX = "drop index if exists idxEmplECorpId";
	/**
	 * SQLite gives a column declared LONG NUMERIC affinity, since the name contains none of INT,
	 * CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB; a text value such as '0' written into it is
	 * stored as the integer 0.
	 */
	public final static String LONG_TYPE = "LONG";
	/**
	 * insertDefaultCategories writes _id 1 and 2 with replace, so after the drop-and-create at 64
	 * or 80 this table holds exactly those two rows until other code adds more.
	 */
	public final static String CREATE_EAPP_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS eapp_category(" +
		"_id INTEGER PRIMARY KEY NOT NULL," +
		"name TEXT," +
		"_order INTEGER," +
		"agent_ids TEXT " +
		")";
	/**
	 * Drop statement for idxEmplEUidCorpId, run inline at version 56.
	 */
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
	 * group_app keyed on (agent_id, chat_id, chat_type): the same agent may appear once per chat.
	 * Versions 65, 69, 73 and 104 create this shape after dropping the old table.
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
	/**
	 * Drop statement for idxDeptEappCorpId, run inline at version 56.
	 */
	public static final String DROP_IDX_DEPT_EAPP_CORP_ID_INDEX = "drop index if exists idxDeptEappCorpId";

    /**
     * pin_info shape used directly by onCreate; upgradeTo creates the same table at 99 and indexes
     * it on (chat_id, chat_type).
     */
    public static final String CREATE_PIN_INFO_TABLE = "CREATE TABLE IF NOT EXISTS pin_info (" + 
	    "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
	    + "chat_id LONG," + "chat_type INTEGER," + "unread_count INTEGER," + "last_read LONG,"
	    + "max_label_timestamp LONG," + "label_md5 TEXT," + "label_timestamp LONG" + ")";
	    
	/**
	 * group_app keyed on agent_id alone, one row per agent. Version 116 drops the composite-key
	 * table and creates this shape with chat_apps beside it; no rows are copied.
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
     * chat_apps keys on (chat_id, chat_type), and chat_type defaults to 0, so an insert that omits
     * chat_type lands on the (chat_id, 0) key.
     */
    public final static String CREATE_CHAT_APPS_TABLE = "CREATE TABLE IF NOT EXISTS chat_apps" 
        + "(chat_id LONG,"
        + "chat_type INTEGER DEFAULT 0," + "app_info TEXT, PRIMARY KEY (chat_id,chat_type)"
        + ")";
        
    /**
     * Index on pin_info(chat_id, chat_type); upgradeTo at 99 and createIndexes run this constant
     * directly.
     */
    public static final String CREATE_IDX_PIN_INFO_INDEX = "create index if not exists idxPinInfo"
        + " on pin_info(chat_id,chat_type)";

    /*
     * SQLCipher-backed database helper. Holds the table and index SQL, the registry of open
     * helpers, the cipher hook, and helpers that check, create and alter tables.
     */
    public static final String CREATE_FILE_PART = "CREATE TABLE IF NOT EXISTS file_part(" +
            "_id INTEGER," +
            "file_id " + TEXT_TYPE + "," +
            "upload_id " + TEXT_TYPE + "," +
            "type " + TYPE_INTEGER + "," +
            "pn " + TYPE_INTEGER + "," +
            "md5 " + TEXT_TYPE + "," +
            "sign " + TEXT_TYPE + "," +
            "etag " + TEXT_TYPE + "," +
            "start " + LONG_TYPE + "," +
            "size " + LONG_TYPE + "," +
            "PRIMARY KEY( file_id, upload_id, pn)" +
            ")";

    /**
     * Composite key (_id, list_type) with every column NOT NULL, so the same _id may appear once
     * per list_type and each insert must fill all six columns.
     */
    public static final String CREATE_CLOUD_STORAGE_TABLE = "CREATE TABLE IF NOT EXISTS cloud_storage (" +
			"_id " + TEXT_TYPE + " NOT NULL," +
			"cid " + LONG_TYPE + " NOT NULL," +
			"data " + TEXT_TYPE + " NOT NULL," +
			"seq " + TYPE_INTEGER + " NOT NULL," +
			"list_type " + TYPE_INTEGER + " NOT NULL," +
			"status " + TYPE_INTEGER + " NOT NULL," +
			"PRIMARY KEY(_id,list_type)" +
			")";
    
	/**
	 * md5 and bmd5 are NOT NULL with no default; version 53 drops file and recreates it with these
	 * columns.
	 */
	public static final String CREATE_FILE = "CREATE TABLE IF NOT EXISTS file(" +
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"md5 "+TEXT_TYPE + " NOT NULL," +
    		"bmd5 " + TEXT_TYPE + " NOT NULL," +
    		"file_id " + TEXT_TYPE + "," +
    		"upload_id " + TEXT_TYPE + "," +
    		"url " + TEXT_TYPE + "," +
            "msg_id " + TEXT_TYPE +
            ")";
    
    /**
     * Current friends shape, as onCreate builds it. identity defaults to 0 for rows inserted here,
     * while the version-39 step sets every existing row to 1 when it adds the column.
     */
    public static final String CREATE_FRIENDS_FULL = "CREATE TABLE IF NOT EXISTS friends (" +
            "_id "+LONG_TYPE+" PRIMARY KEY NOT NULL, " +
            "team_id "+LONG_TYPE+" NOT NULL, " +
            "timestamp "+TYPE_INTEGER+" NOT NULL, " +
            "validated "+TYPE_INTEGER+" NOT NULL, " +
            "baiduid " + TEXT_TYPE + ", " +
            "nickname " + TEXT_TYPE + ", " +
            "monickername " + TEXT_TYPE + ", " +
            "name " + TEXT_TYPE + ", " +
            "personal_comment " + TEXT_TYPE + ", " +
            "head_md5 " + TEXT_TYPE + ", " +
            "bad_head BOOL NOT NULL, " +
            "birthday DATETIME, " +
            "personal_description " + TEXT_TYPE + ", " +
            "gender "+TYPE_INTEGER+", " +
            "status "+TYPE_INTEGER+", " +
            "terminal_type "+TYPE_INTEGER+", " +
            "display_name " + TEXT_TYPE + ", " +
            "email " + TEXT_TYPE + ", " +
            "get_latest BOOL, " +
            "chat_opt "+TYPE_INTEGER+", " +
            "phone " + TEXT_TYPE + ", " +
            "msg_obtain_all "+TYPE_INTEGER+", " +
            "msg_obtain_now "+TYPE_INTEGER+", " +
            "msg_first_merge "+TYPE_INTEGER+", " +
            "msg_read_id "+LONG_TYPE+", " +
            "msg_read_sbmi "+LONG_TYPE+", " +
            "staff_timestamp "+TYPE_INTEGER+", " +
            "is_baiduer "+TYPE_INTEGER+", " +
            "staff_detail " + TEXT_TYPE + ", " +
            "first_uflag "+LONG_TYPE+"," +
            "second_uflag "+LONG_TYPE+", " +
            "third_uflag "+LONG_TYPE+", " +
            "q_type "+TYPE_INTEGER+", " +
            "timestamp_old "+TYPE_INTEGER+"," +
            "staff_dept " + TEXT_TYPE + ", " +
            "staff_email " + TEXT_TYPE + ", " +
            "staff_mobile " + TEXT_TYPE + ", " +
            "staff_name " + TEXT_TYPE + ", " +
            "staff_seat " + TEXT_TYPE + ", " +
            "dept_pinyin " + TEXT_TYPE + ", " +
            "identity "+ TYPE_INTEGER +" DEFAULT 0, "+
            "local_staff_timestamp "+ LONG_TYPE +", "+
            "last_update_staff_timestamp "+ LONG_TYPE +","+
            "friendee_relation "+ TYPE_INTEGER +","+
            "corp_relation "+ TYPE_INTEGER +","+
            "search_feature "+ TEXT_TYPE + ","+
            "honor "+ TEXT_TYPE +
            ")";

    /**
     * friends shape that the version-6 rebuild picks when the old table already has phone.
     * rebuildTable copies the new table's column list from the renamed table, so choosing by the
     * old table's phone column keeps the copy list inside the old columns.
     */
    public static final String CREATE_FRIENDS_WITH_PHONE = "CREATE TABLE IF NOT EXISTS friends (" +
            "_id "+LONG_TYPE+" PRIMARY KEY NOT NULL, " +
            "team_id "+LONG_TYPE+" NOT NULL, " +
            "timestamp "+TYPE_INTEGER+" NOT NULL, " +
            "validated "+TYPE_INTEGER+" NOT NULL, " +
            "baiduid " + TEXT_TYPE + ", " +
            "nickname " + TEXT_TYPE + ", " +
            "monickername " + TEXT_TYPE + ", " +
            "name " + TEXT_TYPE + ", " +
            "personal_comment " + TEXT_TYPE + ", " +
            "head_md5 " + TEXT_TYPE + ", " +
            "bad_head BOOL NOT NULL, " +
            "birthday DATETIME, " +
            "personal_description " + TEXT_TYPE + ", " +
            "gender "+TYPE_INTEGER+", " +
            "status "+TYPE_INTEGER+", " +
            "terminal_type "+TYPE_INTEGER+", " +
            "display_name " + TEXT_TYPE + ", " +
            "email " + TEXT_TYPE + ", " +
            "get_latest BOOL, " +
            "chat_opt "+TYPE_INTEGER+", " +
            "phone " + TEXT_TYPE +
            ")";

    /**
     * friends shape that the version-4 rebuild uses and that the version-6 rebuild uses when phone
     * is absent; the version-5 block and the end of the version-6 block add phone afterwards.
     */
    public static final String CREATE_FRIENDS_BASE = "CREATE TABLE IF NOT EXISTS friends (" +
            "_id "+LONG_TYPE+" PRIMARY KEY NOT NULL, " +
            "team_id "+LONG_TYPE+" NOT NULL, " +
            "timestamp "+TYPE_INTEGER+" NOT NULL, " +
            "validated "+TYPE_INTEGER+" NOT NULL, " +
            "baiduid " + TEXT_TYPE + ", " +
            "nickname " + TEXT_TYPE + ", " +
            "monickername " + TEXT_TYPE + ", " +
            "name " + TEXT_TYPE + ", " +
            "personal_comment " + TEXT_TYPE + ", " +
            "head_md5 " + TEXT_TYPE + ", " +
            "bad_head BOOL NOT NULL, " +
            "birthday DATETIME, " +
            "personal_description " + TEXT_TYPE + ", " +
            "gender "+TYPE_INTEGER+", " +
            "status "+TYPE_INTEGER+", " +
            "terminal_type "+TYPE_INTEGER+", " +
            "display_name " + TEXT_TYPE + ", " +
            "email " + TEXT_TYPE + ", " +
            "get_latest BOOL, " +
            "chat_opt "+TYPE_INTEGER+" " +
            ")";

    /**
     * Drop statement for friends, the same text the rebuilds build inline.
     */
    public static final String DROP_FRIENDS = "DROP TABLE IF EXISTS friends";
    
    
    /**
     * send_count defaults to 0; every other send field apart from the three ext columns is NOT
     * NULL, so a queued entry must carry sequence id, protocol type, body, type flag and
     * timestamp.
     */
    public static final String CREATE_SENDMESSAGE_FAILRETRY = "CREATE TABLE IF NOT EXISTS sendmessage_failretry(" +
        	"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        	"send_seq_id "+TYPE_INTEGER+" NOT NULL," +
        	"send_protocol_type " + TEXT_TYPE + " NOT NULL," +
        	"send_data_body " + TEXT_TYPE + " NOT NULL," +
        	"send_is_xp_type "+TYPE_INTEGER+" NOT NULL," +
        	"send_timestamp " + LONG_TYPE + " NOT NULL," +
        	"send_count "+TYPE_INTEGER+" DEFAULT 0," + 
        	"send_ext1 " + TEXT_TYPE + "," +
        	"send_ext2 " + TEXT_TYPE + "," +
        	"send_ext3 " + TEXT_TYPE +
        	")";

    /**
     * fid is the primary key; the status column is remapped by runMigrationSteps during the
     * version-57 step.
     */
    public static final String CREATE_FILE_LIST = "CREATE TABLE IF NOT EXISTS file_list(" +
            "_id INTEGER," +
            "fid " + TEXT_TYPE + " PRIMARY KEY NOT NULL," +
            "path " + TEXT_TYPE + "," +
            "name " + TEXT_TYPE + "," +
            "suffix " + TEXT_TYPE + "," +
            "from_imid " + LONG_TYPE + "," +
            "to_imid " + LONG_TYPE + "," +
            "gid " + LONG_TYPE + "," +
            "status " + TYPE_INTEGER + "," +
            "md5 " + TEXT_TYPE + "," +
            "bmd5 " + TEXT_TYPE + "," +
            "msg_id " + TEXT_TYPE + "," +
            "op_type " + TYPE_INTEGER + "," +
            "target_type " + TYPE_INTEGER + "," +
            "time " + LONG_TYPE + "," +
            "size " + LONG_TYPE + "," +
            "upload_user_name " + TEXT_TYPE + "," +
            "transaction_id " + TYPE_INTEGER + "," +
            "download_url " + TEXT_TYPE + "," +
            "thumbnail_url " + TEXT_TYPE + "," +
            "progress " + TYPE_INTEGER + "," +
            "authority " + TYPE_INTEGER + "," +
            "version " + TEXT_TYPE + "," +
            "category " + TYPE_INTEGER +
            ")";

    /**
     * app_agent_id is the primary key, so each of the four rows insertWebviewCacheEntries adds can
     * be inserted only once into a given table.
     */
    public static final String CREATE_WEBVIEW_CACHE = "CREATE TABLE IF NOT EXISTS webview_cache(" +
            "app_agent_id " + TYPE_INTEGER + " PRIMARY KEY NOT NULL," +
            "domain VARCHAR NOT NULL," +
            "last_modifield TIMESTAMP," +
            "access_frequency " + TYPE_INTEGER + " NOT NULL," +
            "main_path VARCHAR NOT NULL," +
            "type " + TYPE_INTEGER + "," +
            "status " + TYPE_INTEGER + "," +
            "exclude " + TEXT_TYPE +
            ")";

    /**
     * block_friends stores one column, im_id, as a LONG primary key, so blocking the same id twice
     * fails unless the caller replaces.
     */
    public static final String CREATE_BLOCK_FRIENDS = "CREATE TABLE IF NOT EXISTS block_friends (" +
            " im_id " + LONG_TYPE + " PRIMARY KEY NOT NULL" +
            ")";
    
	/**
	 * recent_exp_reply keys on expression_id text, so one row per expression.
	 */
	public static final String CREATE_RECENT_EXP_REPLY = "CREATE TABLE IF NOT EXISTS recent_exp_reply(" +
			"expression_id "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
			"expression_type "+TYPE_INTEGER+"," +
			"expression_time "+TYPE_INTEGER+"" +
			")";
    
    /**
     * ab_test keys on name; env_type, black_list_version and effect_type were added to older
     * copies at 105 and 118.
     */
    public static final String CREATE_AB_TEST = "CREATE TABLE IF NOT EXISTS ab_test(" +
            "name "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
            "version "+TEXT_TYPE+"," +
            "scene "+TEXT_TYPE+"," +
            "start "+LONG_TYPE+"," +
            "until "+LONG_TYPE+"," +
            "content "+TEXT_TYPE+"," +
            "env_type "+TEXT_TYPE+"," +
            "black_list_version "+TEXT_TYPE+"," +
            "effect_type "+TYPE_INTEGER+"" +
            ")";
    
    /**
     * msg_id is the key while _id is a plain INTEGER. The version-49 block runs this constant
     * directly.
     */
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS transaction_cluster" + " ("
            + "_id INTEGER," + "msg_id "+LONG_TYPE+" PRIMARY KEY NOT NULL," + "msg_type "+TYPE_INTEGER+" KEY NOT NULL,"
            + "next_element "+TEXT_TYPE+","+ "element_amount "+TYPE_INTEGER+","
            + "video "+TEXT_TYPE+"," + "type "+TYPE_INTEGER+"," + "state "+TYPE_INTEGER+" )";

    // Schema upgrade steps that add columns, rebuild tables and seed default values.
    // The column helpers (columnExists, addColumnIfMissing, buildAddColumnSql, checkTableReadable)
    // and the other version-range steps are declared elsewhere in this class.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both versions before any step runs, at warning level.
        LogUtil.w("SQLHelper", "CipherDB::onUpgrade() oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // A stored version below 1 skips every step; the open helper still records the new version
        // once onUpgrade returns.
        if (oldVersion < 1) {
            return;
        }
        // The seven calls cover rising version bands: 1-6 here, then 7-16, 17-36, 37-56, 57-86,
        // 87-101 and 102-120. Order matters because later bands alter tables that earlier bands
        // create. For example, oldVersion 50 matches no block in the first three methods and
        // starts inside upgrade at its version-50 block.
        upgradeDatabase(db, oldVersion);
        upgradeMessageTables(db, oldVersion);
        upgradeSchema(db, oldVersion);
        upgrade(db, oldVersion);
        upgradeFromVersion(db, oldVersion);
        upgradeTo(db, oldVersion);
        upgradeAppAndConversationTables(db, oldVersion);
    }

    /**
     * Handles stored versions 7 through 16. Most steps add a column when columnExists reports it
     * missing, overwrite it in every row with a fixed value, then run checkTableReadable. Unlike
     * addColumnIfMissing, the overwrite runs even when the column was already there, so a second
     * pass resets it; e.g. friends.msg_obtain_all goes back to -1 each time.
     */
    public final void upgradeMessageTables(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 7) {
            LogUtil.i("SQLHelper", "onUpgrade 63");

            if (!columnExists(db, "message", "base_msg_id")) {
                db.execSQL(buildAddColumnSql("message", "base_msg_id", "LONG"));
            }
            ContentValues upgradeMessage7 = new ContentValues();
            // The value is put as the string '0'; the column is declared LONG, so NUMERIC affinity
            // stores it as the integer 0.
            upgradeMessage7.put("base_msg_id", "0");
            // A null where clause updates every row of message, including rows that already had a
            // base_msg_id.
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
            // Every existing friend starts at -1 here, while msg_obtain_now below gets 0 and
            // msg_first_merge gets 1.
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
            // The backfill runs only when msg_key_one exists. columnExists also returns false when
            // message cannot be queried, which skips the loop.
            if (columnExists(db, "message", "msg_key_one")) {
                // Only rows whose key is still 0 are read, so rows already carrying a key are not
                // rewritten.
                Cursor c = db.query("message", MessageDBUtil.BASE_COLUMNS, " msg_key_one=0 ", null, null, null, null);
                if (c != null) {
                    // The count check guards an empty result; with no matching rows moveToFirst
                    // and the loop are skipped.
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            MessageChat entity = MessageDBUtil.fromCursor2(c);
                            // msg_key_one is the numeric message id shifted left by 20 bits
                            long msgKeyOne = Long.parseLong(entity.getMsgIdText() != null && entity.getMsgIdText().length() != 0 ? entity.getMsgIdText() : "0");
                            // Example: message id text '5' gives 5 << 20 = 5242880. Null or empty
                            // text falls back to '0', which gives 0 and leaves the row still
                            // matching msg_key_one=0. Text that is not a decimal number makes
                            // Long.parseLong throw NumberFormatException, which nothing in this
                            // method catches.
                            entity.setMsgKeyOne(msgKeyOne << 20);
                            // Writes back the values MessageDBUtil.toBasicContentValues builds
                            // from the entity, with the entity's message id concatenated into the
                            // where clause as the _id.
                            db.update("message", MessageDBUtil.toBasicContentValues(entity), " _id=" + entity.getMsgId() + " ", null);
                            c.moveToNext();
                        }
                    }
                    // The cursor is closed after the loop, whether or not any row matched.
                    c.close();
                }
            }
            checkTableReadable(db, "message");

            LogUtil.i("SQLHelper", "onUpgrade 81");
            if (columnExists(db, "group_message", "msg_key_one")) {
                // Same backfill for group_message, reading the COLUMNS_LITE projection and writing
                // through GroupMessageDbUtil.toValues.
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
            // Stores the current server time from ServerTimeSync in preferences. This is outside
            // the database, so it stays written even if a later step throws and the helper's
            // upgrade transaction is rolled back.
            PreferenceUtil.setUpgradeServerTime(ServerTimeSync.getInstance().getServerTime());
        }

        if (oldVersion <= 9) {
            LogUtil.i("SQLHelper", "onUpgrade 83");

            if (!columnExists(db, "group_message", "msg_sub_id")) {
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
            // The fill here is an empty string. NUMERIC affinity cannot turn '' into a number, so
            // group_message rows hold the text '' in this LONG column, unlike the 0 written to
            // message above.
            upgradeMessage4.put("s_msg_id_2", "");
            db.update("group_message", upgradeMessage4, null, null);
            checkTableReadable(db, "group_message");

            LogUtil.i("SQLHelper", "onUpgrade 94");
            if (!columnExists(db, "cache_message", "s_msgid2")) {
                db.execSQL(buildAddColumnSql("cache_message", "s_msgid2", "LONG"));
            }
            ContentValues upgradeMessage5 = new ContentValues();
            // An Integer 0 rather than the string '0'; either way the LONG column stores the
            // integer 0.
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
            // Every existing conversation is marked effective = 1 once the column exists.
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
            // Version 14 only logs; no schema change belongs to it.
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
     * Handles stored versions 102 through 120, mostly through addColumnIfMissing, which fills a
     * column only on the pass that adds it. The blocks for 104 and 116 drop and recreate group_app
     * without copying rows, and each removes the preference key named by
     * GroupAppContactsCommand.getPreferenceKey().
     */
    public final void upgradeAppAndConversationTables(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 102) {
            addColumnIfMissing(db, "conversation", "pa_box_status", "INTEGER", "0");
            addColumnIfMissing(db, "pubaccounts", "message_scheme", "INTEGER", "0");
            // Sets a static flag on Utils. It lives in memory only and is not stored, so it holds
            // for the rest of this process and nowhere else.
            Utils.sAudioRouteSwitching = true;
        }
        if (oldVersion <= 103) {
            // Files at 102 or 103 set the same flag; a file at 102 sets it twice, which leaves the
            // same value.
            Utils.sAudioRouteSwitching = true;
        }
        if (oldVersion <= 104) {
            // Dropping first clears offline_package; the create text that follows matches
            // CREATE_OFFLINE_PACKAGE.
            db.execSQL("DROP TABLE IF EXISTS offline_package");
            db.execSQL("CREATE TABLE IF NOT EXISTS offline_package(unique_id TEXT PRIMARY KEY NOT NULL,agent_id LONG,download_resource TEXT,data TEXT)");
            addColumnIfMissing(db, "corp", "corp_code_path", TEXT_TYPE, "");
            addColumnIfMissing(db, "corp", "corp_agent_id", TEXT_TYPE, "");
            // group_app is replaced by the composite-key shape (agent_id, chat_id, chat_type);
            // rows from the old table are not copied.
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
            addColumnIfMissing(db, "conversation", "top_order", "INTEGER", "0");

            ContentValues uppdatedConversation1 = new ContentValues();
            uppdatedConversation1.put("type", 10);
            // Conversations whose msg_type is 1001 or 1002 get type 10; the same values object
            // serves both updates.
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
            // The old idxLabelMsg is dropped and idxLabelMsg1 created on (chat_id, chat_type,
            // label_type, s_base_msg_id), the same index createIndexes builds for a fresh file.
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
            // Same table text as CREATE_DYNAMIC_CARD_CONTENT; IF NOT EXISTS keeps an existing
            // table and its rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS SyriBexContent(card_id TEXT PRIMARY KEY NOT NULL,draft_content TEXT,modify_time LONG )");
        }
        if (oldVersion <= 113) {
            // Column names come from SettingDao.COLUMNS by position (9 here, 10 at 117, 11 at 119,
            // and 7 and 8 in earlier bands), so reordering that array changes which setting column
            // each step adds.
            addColumnIfMissing(db, "setting", SettingDao.COLUMNS[9], "INTEGER", "1");
            addColumnIfMissing(db, "conversation", "capsule_menu", TEXT_TYPE, "");
            addColumnIfMissing(db, "conversation", "capsule_menu_ctag", TEXT_TYPE, "");
        }
        if (oldVersion <= 114) {
            // cmds here and cmd_order at 115 are added to the composite-key group_app; the
            // version-116 block just below drops that table, so for files at 114 or 115 these
            // additions do not last.
            addColumnIfMissing(db, "group_app", "cmds", TEXT_TYPE, "");
        }
        if (oldVersion <= 115) {
            addColumnIfMissing(db, "group_app", "cmd_order", "INTEGER", "0");
        }
        if (oldVersion <= 116) {
            // group_app becomes the agent_id-keyed shape and chat_apps is created next to it; the
            // two preference resets run only after the table swap.
            db.execSQL("DROP TABLE IF EXISTS group_app");
            db.execSQL("CREATE TABLE IF NOT EXISTS group_app(agent_id INTEGER PRIMARY KEY NOT NULL,ea_app_agentid INTEGER,name TEXT,logo TEXT,app_order INTEGER, descriptions TEXT,group_frame_url TEXT,group_frame_url_param TEXT,mgr_url TEXT,mgr_url_param TEXT,group_app_lm LONG,status INTEGER,ops INTEGER,extension TEXT,robot_imid LONG,robot_type INTEGER,default_entry INTEGER,domain TEXT,at INTEGER,robots TEXT,visiable_scope TEXT,poster TEXT,c_time LONG,cmds TEXT,cmd_order INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS chat_apps(chat_id LONG,chat_type INTEGER DEFAULT 0,app_info TEXT, PRIMARY KEY (chat_id,chat_type))");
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
            // DynamicEmotion is created with IF NOT EXISTS, so a file that already has it keeps
            // its rows; conversation and message_center gain flag with 0 filled in.
            db.execSQL("CREATE TABLE IF NOT EXISTS DynamicEmotion (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT,name TEXT,ids TEXT,path TEXT,deletes TEXT,state INTEGER,sort INTEGER,ctag TEXT,type TEXT,esort INTEGER ) ");
            addColumnIfMissing(db, "conversation", "flag", "LONG", "0");
            addColumnIfMissing(db, "message_center", "flag", "LONG", "0");
        }
    }

    @SuppressLint("Range")
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // Most blocks in this method create tables with IF NOT EXISTS, so a table already present
        // keeps its rows and its older column set; the addColumnIfMissing calls further down cover
        // columns an older copy lacks.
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
            // The xlarge columns are added without a backfill, so existing message rows read NULL
            // in them.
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
            // All three updates sit inside the identity check, so they run only on the pass that
            // adds identity: existing friends get identity 1, and every hi_group and topics row
            // has member_timestamp reset to 0.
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
            // A plain insert, not replace, so it relies on app_id 1 being absent; if the table
            // already held that row the primary key would reject it and the exception would leave
            // onUpgrade.
            db.execSQL("insert into appcenter_app values(1, 0, 0)");

        }
        if (oldVersion <= 40) {
            LogUtil.i(TAG, "onUpgrade 167");
            // The type string carries NOT NULL DEFAULT 1. SQLite accepts NOT NULL on an added
            // column only with a non-null default, and existing rows then read that default 1.
            if(!columnExists(db, "setting", SettingDao.COLUMNS[7])) {
                db.execSQL(buildAddColumnSql(
                        "setting", SettingDao.COLUMNS[7],
                        "INTEGER NOT NULL DEFAULT 1"));
            }
            // local_staff_timestamp is filled with 0 only on the pass that adds it, unlike the
            // unconditional fills in upgradeMessageTables.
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

            // employee is created with IF NOT EXISTS, so an existing copy keeps its rows here;
            // version 54 later drops and recreates it.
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

            Cursor cursor = null, cursor1 = null;
            try {
                // Every pubaccount's sort_pinyin is set from its name through
                // PinyinUtils.toPinyin; a null or empty name gives ''. The update binds _id as a
                // string argument built from the row's long value.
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
                                new String[]{"" + cursor.getLong(cursor.getColumnIndex("_id"))});
                        cursor.moveToNext();
                    }
                }
                // eapp row 1 is looked up separately; insertDefaultEappEntries runs only when this
                // query gives a null cursor or no row, so an existing row 1 is kept as it is.
                cursor1 = db.rawQuery("SELECT * FROM eapp WHERE _id = 1", null);
                if(cursor1 == null || cursor1.getCount() <= 0) {
                    insertDefaultEappEntries(db);
                }
            } catch (Exception e) {
                // Any exception from the pinyin pass or the eapp check is logged and swallowed, so
                // the upgrade goes on with whatever rows were already updated.
                LogUtil.e(TAG, "", e);
            } finally {
                // Both cursors go to BaseDao.closeCursor in the finally block, including the
                // second one when the first query failed and it was never assigned.
                BaseDao.closeCursor(cursor);
                BaseDao.closeCursor(cursor1);
            }
        }

        // Version 43 only adds the composite index over department, corp and employee ids.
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

            Cursor deptCursor = null;
            try {
                // Each department row is read by _id and dept_name; an empty result skips the
                // loop.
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
                        // dept_displayname receives the pinyin of dept_name, not the name itself;
                        // an empty or null name gives ''.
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

        // keyvalue has no primary key, so the table and its index are created without any
        // uniqueness rule.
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
            // raw_msg is added if missing, then every message row gets '' whether or not the
            // column was just added.
            if(!columnExists(db, "message", "raw_msg")) {
                db.execSQL(buildAddColumnSql("message", "raw_msg", TEXT_TYPE));
            }
            ContentValues values = new ContentValues();
            values.put("raw_msg", "");
            db.update("message", values, null, null);
            checkTableReadable(db, "message");
        }

        //add hi_group表中，添加上corp_id字段
        if (oldVersion <= 48) {
            // corp_id is added to hi_group and set to 0 for every row; the fill uses the Integer
            // 0, stored as a number under INTEGER affinity.
            if(!columnExists(db, "hi_group", "corp_id")) {
                db.execSQL(buildAddColumnSql(
                        "hi_group", "corp_id", TYPE_INTEGER));
            }
            ContentValues values = new ContentValues();
            values.put("corp_id", 0);
            db.update("hi_group", values, null, null);
            checkTableReadable(db, "hi_group");
        }

        if (oldVersion <= 49) {
            // Runs the class constant directly; IF NOT EXISTS keeps an existing
            // transaction_cluster and its rows.
            db.execSQL(CREATE_TRANSACTION_CLUSTER_TABLE);
        }

        if (oldVersion <= 50) {
            // insertFileAssistantApp writes eapp _id 2 with replace, so calling it here and again
            // at 64 and 91 still leaves one row with that id.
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

            // cfn_string is added with a null fill, so existing rows read NULL in each of the
            // three message tables.
            addColumnIfMissing(db, "message", "cfn_string", TEXT_TYPE, null);
            addColumnIfMissing(db, "group_message", "cfn_string", TEXT_TYPE, null);
            addColumnIfMissing(db, "topic_message", "cfn_string", TEXT_TYPE, null);
        }

        if (oldVersion <= 52) {
            addColumnIfMissing(db, "Emotions", "official", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "Emotions", "order_num", TYPE_INTEGER, "0");
            // Unlike the fills in addColumnIfMissing, this update sets official = 1 and order_num
            // = 0 on every Emotions row, overwriting values rows already had.
            ContentValues values = new ContentValues();
            values.put("official", 1);
            values.put("order_num", 0);
            db.update("Emotions", values, null, null);
            checkTableReadable(db, "Emotions");
        }

        if (oldVersion <= 53) {
            // file is dropped and recreated, discarding its rows; file_list is only created when
            // missing.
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
            // employee, department_eapp and employee_department are dropped and recreated empty,
            // and idxDeptEmplAll is created again because dropping employee_department removed its
            // index.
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
            db.execSQL("create index if not exists idxDeptEmplAll on " +
                    "employee_department(dept_id,corp_id,employee_id)");
            // PreferenceUtil.onOrgTablesRecreated is called only after all three tables and the
            // index exist again.
            PreferenceUtil.onOrgTablesRecreated();
        }

        if(oldVersion <= 55) {
            //add group_message表中，添加上group_at_me字段
            if(!columnExists(db, "group_message", "group_at_me")) {
                // group_at_me is added if missing and then set to 0 on every group_message row;
                // topic_message, group_member and topic_member get the same treatment for their
                // columns below.
                db.execSQL(buildAddColumnSql("group_message", "group_at_me", TYPE_INTEGER));
            }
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
            // These drops run before idxNewFriends1 is created, so friends ends this block with
            // the composite index alone among the idxFriends names.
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
            // The constant holds the same drop the neighbouring lines write out inline.
            db.execSQL(DROP_EMPL_CORP_ID_INDEX);
            db.execSQL("drop index if exists idxEmplEUidCorpId");

            db.execSQL("drop index if exists idxDeptEappCorpId");

            // download_url and thumbnail_url get no backfill, so existing file_list rows read NULL
            // in them; checkTableReadable then probes file_list.
            if(!columnExists(db, "file_list", "download_url")) {
                db.execSQL(buildAddColumnSql(
                        "file_list", "download_url", TEXT_TYPE));
            }

            if(!columnExists(db, "file_list", "thumbnail_url")) {
                db.execSQL(buildAddColumnSql(
                        "file_list", "thumbnail_url", TEXT_TYPE));
            }
            checkTableReadable(db, "file_list");

            // department_eapp and employee columns are added with fills; files at 54 or below got
            // these columns from the recreate at 54, so for them these calls change nothing.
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


    /**
     * Stored versions 1 through 6, the oldest band; the parameter receives onUpgrade's oldVersion.
     * The first block tests == 1, and since onUpgrade returns early below 1 that matches the same
     * files as <= 1. A file at 4 or below runs both the version-4 and version-6 blocks, so the
     * column checks skip the second ALTER while each rebuild copies rows into a fresh table again.
     */
    public final void upgradeDatabase(SQLiteDatabase db, int currentVersion) {
        if (currentVersion == 1) {
            String tableName = "friends";
            String coloumnName = "get_latest";
            // get_latest is added when missing and then set to 0 for every friend, even when it
            // already existed.
            if (!columnExists(db, tableName, coloumnName)) {
                String sql = buildAddColumnSql(tableName, coloumnName, "INTEGER");
                db.execSQL(sql);
            }
            ContentValues cv = new ContentValues();
            cv.put(coloumnName, 0);
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);
        }
        if (currentVersion <= 2) {
            String tableName = "message";
            String coloumnName = "share_object";
            if (!columnExists(db, tableName, coloumnName)) {
                String sql = buildAddColumnSql(tableName, coloumnName, TEXT_TYPE);
                db.execSQL(sql);
            }
            ContentValues cv = new ContentValues();
            cv.put(coloumnName, "");
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);

            String groupMessageTable = "group_message";
            if (!columnExists(db, groupMessageTable, coloumnName)) {
                String sql = buildAddColumnSql(groupMessageTable, coloumnName, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(coloumnName, "");
            db.update(groupMessageTable, cv, null, null);
            checkTableReadable(db, groupMessageTable);

            // hi_contact, cloud_file and movie_play are dropped and recreated here, so their rows
            // are lost; nothing is copied back.
            db.execSQL("DROP TABLE IF EXISTS " + "hi_contact");
            db.execSQL("CREATE TABLE IF NOT EXISTS hi_contact" + "("
                    + "_id integer primary key autoincrement not null" + ","
                    + "contact_id text" + ","
                    + "contact_imid LONG" + ","
                    + "contact_phone text" + ","
                    + "contact_original_phone text" + ","
                    + "contact_spell text" + ","
                    + "contact_is_friend integer" + ","
                    + "contact_is_add integer" + ","
                    + "contact_name text" + ","
                    + "contact_last_add_time long" + ","
                    + "contact_update_time integer" + ","
                    + "contact_type integer" + ")");

            /* 新增云盘的database */
            db.execSQL("DROP TABLE IF EXISTS " + "cloud_file");
            db.execSQL("CREATE TABLE IF NOT EXISTS cloud_file "
                    + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", file_id TEXT"
                    + ", file_path TEXT"
                    + ", file_name TEXT"
                    + ", file_type TEXT"
                    + ", file_size TEXT"
                    + ", file_cpath TEXT"
                    + ", thumb_data TEXT"
                    + ", file_desc TEXT"
                    + ", file_local TEXT"
                    + " ) ");

            db.execSQL("DROP TABLE IF EXISTS " + "movie_play");
            db.execSQL("CREATE TABLE IF NOT EXISTS movie_play "
                    + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", movie_id TEXT"
                    + ", path TEXT"
                    + ", url TEXT"
                    + ", is_cloud INTEGER"
                    + ", cloud_url TEXT"
                    + ", position INTEGER"
                    + " ) ");
        }

        if (currentVersion <= 4) {
            String tableName = "conversation";
            String column = "sent_status";
            // 增加中会话表的状态字段
            LogUtil.i("SQLHelper", "onUpgrade 1");
            // sent_status is added if missing and every conversation is set to 1.
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            ContentValues cv = new ContentValues();
            cv.put(column, 1);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 2");
            tableName = "group_message";
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 3");
            column = "msg_key_two";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 4");
            tableName = "message";
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 5");
            column = "msg_key_two";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 6");
            tableName = "friends";
            column = "chat_opt";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 9");
            tableName = "hi_group";
            column = "chat_opt";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 10");
            tableName = "hi_contact";
            column = "contact_original_phone";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 11");
            // cache_message is dropped and recreated in the minimal shape, so any cached rows are
            // discarded.
            db.execSQL("DROP TABLE IF EXISTS cache_message");
            db.execSQL("CREATE TABLE IF NOT EXISTS cache_message("
                            + "_id integer primary key autoincrement not null" + ","
                            + "msg_body text" + ","
                            + "status integer" + ","
                            + "opt_time LONG" + ","
                            + "rcv_time LONG" + ","
                            + "is_group integer" + ","
                            + " fromId LONG" + ","
                            + " ctime TEXT" + ","
                            + " msg_key_one LONG" + ","
                            + " msg_key_two TEXT" + ","
                            + "base_msg_id LONG" + ","
                            + "message_id LONG" + ","
                            + " msg_sub_id INTEGER"
                            + " ) "
            );

            LogUtil.i("SQLHelper", "onUpgrade 12");
            String TABLE_NAME = "hi_contact";

            String deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            String createTableSql = "CREATE TABLE IF NOT EXISTS hi_contact" + "("
                    + "_id integer primary key autoincrement not null" + ","
                    + "contact_id text" + ","
                    + "contact_imid LONG" + ","
                    + "contact_phone text" + ","
                    + "contact_original_phone text" + ","
                    + "contact_spell text" + ","
                    + "contact_is_friend integer" + ","
                    + "contact_is_add integer" + ","
                    + "contact_name text" + ","
                    + "contact_last_add_time long" + ","
                    + "contact_update_time integer" + ","
                    + "contact_type integer" + ")";

            // rebuildTable runs its third argument right after renaming, so this DROP names a
            // table that no longer exists under that name and does nothing; the fourth argument
            // then creates the new table and the old rows are copied in.
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 13");
            TABLE_NAME = "friends";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // This friends shape has no phone; the version-5 block adds it next. rebuildTable
            // copies by this column list, so each name here has to exist in the old friends table;
            // chat_opt was added a few steps above and get_latest at version 1.
            createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + "_id LONG PRIMARY KEY NOT NULL"
                    + ", team_id LONG NOT NULL"
                    + ", timestamp INTEGER NOT NULL"
                    + ", validated INTEGER NOT NULL"
                    + ", baiduid TEXT"
                    + ", nickname TEXT"
                    + ", monickername TEXT"
                    + ", name TEXT"
                    + ", personal_comment TEXT"
                    + ", head_md5 TEXT"
                    + ", bad_head BOOL NOT NULL"
                    + ", birthday DATETIME"
                    + ", personal_description TEXT"
                    + ", gender INTEGER"
                    + ", status INTEGER"
                    + ", terminal_type INTEGER"
                    + ", display_name TEXT"
                    + ", email TEXT"
                    + ", get_latest BOOL"
                    + ", chat_opt INTEGER"
                    + " )";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 14");
            TABLE_NAME = "block_friends";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + " im_id LONG PRIMARY KEY NOT NULL)";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 17");
            TABLE_NAME = "team";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // team is rebuilt from CREATE_TEAM; its NOT NULL counters come across from the old
            // rows in the copy.
            createTableSql = CREATE_TEAM;
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 18");
            TABLE_NAME = "hi_group";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // The CHECK clauses apply to the copied rows too: an old row with scheme outside 1..4
            // or ban outside 0..1 makes the insert-select fail with a constraint error, which ends
            // the upgrade.
            createTableSql = "CREATE TABLE IF NOT EXISTS hi_group"
                    + " ("
                    + "_id LONG PRIMARY KEY NOT NULL"
                    + ",group_name TEXT NOT NULL"
                    + ",owner LONG NOT NULL"
                    + ",remark TEXT"
                    + ",bulletin TEXT"
                    + ",desc TEXT"
                    + ",friendly_level INTEGER NOT NULL"
                    + ",ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1)"
                    + ",tag TEXT"
                    + ",head TEXT"
                    + ",timestamp INTEGER NOT NULL"
                    + ",order_name text "
                    + ",scheme integer not null default 1 CHECK(scheme >=1 and scheme <= 4)"
                    + ",chat_opt INTEGER"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 19");
            TABLE_NAME = "group_member";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS group_member"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ",group_id LONG NOT NULL"
                    + ",friend_id LONG NOT NULL"
                    + ",remark TEXT"
                    + ",identity_type INTEGER"
                    + ",order_num LONG"
                    + ",group_at_freq INTEGER"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 20");
            TABLE_NAME = "group_message";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS group_message"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", msg_key_one LONG"
                    + ", msg_key_two TEXT"
                    + ", msg_body TEXT"
                    + ", thumbnail_url TEXT"
                    + ", in_out BOOL NOT NULL"
                    + ", read_or_not BOOL NOT NULL"
                    + ", sent_status INTEGER NOT NULL"
                    + ", opposite_uid LONG NOT NULL"
                    + ", msg_ctime LONG NOT NULL"
                    + ", msg_type INTEGER NOT NULL"
                    + ", system_msg_type INTEGER NOT NULL"
                    + ", display_name TEXT"
                    + ", head_url TEXT"
                    + ", opposite_owner LONG"
                    + ", display_msg TEXT"
                    + ", display_msg_type INTEGER"
                    + ", display_time TEXT"
                    + ", agree INTEGER"
                    + ", isgray INTEGER"
                    + ", display_img_type INTEGER"
                    + ", account TEXT "
                    + ", is_parse INTEGER "
                    + ", share_object TEXT"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 21");
            TABLE_NAME = "conversation";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // conversation gets the short CREATE_CONVERSATION_V2 shape; sent_status was added
            // earlier in this block, so the copy finds it in the old table.
            createTableSql = "CREATE TABLE IF NOT EXISTS conversation"
                    + " ("
                    + "_id INTEGER PRIMARY KEY NOT NULL"
                    + ",  msg_body TEXT"
                    + ", unread_count INTEGER "
                    + ", opposite_uid LONG  "
                    + ", msg_ctime LONG NOT NULL"
                    + ", msg_type INTEGER NOT NULL"
                    + ", status INTEGER"
                    + ", head_md5 TEXT"
                    + ", gid LONG  "
                    + ", groupName TEXT  "
                    + ", type INTEGER  "
                    + ", opposite_display_name TEXT "
                    + ",sent_status INTEGER"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 22");
            TABLE_NAME = "message";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS message"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", msg_key_one LONG"
                    + ", msg_key_two TEXT"
                    + ", msg_body TEXT"
                    + ", thumbnail_url TEXT"
                    + ", in_out BOOL NOT NULL"
                    + ", read_or_not BOOL NOT NULL"
                    + ", sent_status INTEGER NOT NULL"
                    + ", opposite_uid LONG NOT NULL"
                    + ", msg_ctime LONG NOT NULL"
                    + ", msg_type INTEGER NOT NULL"
                    + ", system_msg_type INTEGER NOT NULL"
                    + ", display_name TEXT"
                    + ", head_url TEXT"
                    + ", opposite_owner LONG"
                    + ", display_msg TEXT"
                    + ", display_msg_type INTEGER"
                    + ", display_time TEXT"
                    + ", agree INTEGER"
                    + ", isgray INTEGER"
                    + ", display_img_type INTEGER"
                    + ", account TEXT "
                    + ", is_parse INTEGER "
                    + ", share_object TEXT"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 23");
            TABLE_NAME = "system_message";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + " ("
                    + "_id LONG PRIMARY KEY NOT NULL"
                    + ", req_type INTEGER"
                    + ", from_account TEXT"
                    + ", to_account TEXT"
                    + ", finisher TEXT"
                    + ", seq_id INTEGER"
                    + ", auto_validate INTEGER"
                    + ", is_bifriends INTEGER"
                    + ", status INTEGER"
                    + ", create_time LONG"
                    + ", finish_time LONG"
                    + ", basemsgid LONG"
                    + ",message TEXT"
                    + ", from_uid LONG"
                    + ",from_name TEXT"
                    + ",to_uid LONG"
                    + ",to_name TEXT"
                    + ",finisher_uid TEXT"
                    + ",finisher_name TEXT"
                    + ",ver_type INTEGER"
                    + ",pic_type INTEGER"
                    + ",picture TEXT"
                    + ",msg_time LONG"
                    + ",display_type INTEGER"
                    + ",display_msg TEXT"
                    + ",operator_uid LONG"
                    + ",operator_name TEXT"
                    + ",operator_pic TEXT"
                    + ",addmember_str TEXT"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);
        }

        if (currentVersion <= 5) {

            // phone is added if missing and set to '' for every friend.
            String tableName = "friends";
            String column = "phone";
            LogUtil.i("SQLHelper", "onUpgrade 25");

            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "TEXT");
                db.execSQL(sql);
            }

            ContentValues cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 28");
            // cache_message was just recreated with fromId, ctime, msg_key_one and msg_key_two, so
            // for files that ran the version-4 block these checks find the columns and only the
            // fills run.
            tableName = "cache_message";
            column = "fromId";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 29");

            tableName = "cache_message";
            column = "ctime";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 30");

            tableName = "cache_message";
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 31");
            tableName = "cache_message";
            column = "msg_key_two";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);
        }

        // Repeats the version-4 steps for files at 5 or 6, and runs them a second time for files
        // at 4 or below.
        if (currentVersion <= 6) {
            String tableName = "conversation";
            String column = "sent_status";
            // 增加中会话表的状态字段
            LogUtil.i("SQLHelper", "onUpgrade 32");
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            ContentValues cv = new ContentValues();
            cv.put(column, 1);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 33");
            tableName = "group_message";
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 34");
            column = "msg_key_two";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 35");
            tableName = "message";
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 36");
            column = "msg_key_two";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 37");
            tableName = "friends";
            column = "chat_opt";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 40");
            tableName = "hi_group";
            column = "chat_opt";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 41");
            tableName = "hi_contact";
            column = "contact_original_phone";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);


            LogUtil.i("SQLHelper", "onUpgrade 42");
            db.execSQL("DROP TABLE IF EXISTS cache_message");
            // cache_message is dropped and recreated in the minimal shape, discarding cached rows
            // again.
            db.execSQL("CREATE TABLE IF NOT EXISTS cache_message("
                            + "_id integer primary key autoincrement not null" + ","
                            + "msg_body text" + ","
                            + "status integer" + ","
                            + "opt_time LONG" + ","
                            + "rcv_time LONG" + ","
                            + "is_group integer" + ","
                            + " fromId LONG" + ","
                            + " ctime TEXT" + ","
                            + " msg_key_one LONG" + ","
                            + " msg_key_two TEXT" + ","
                            + "base_msg_id LONG" + ","
                            + "message_id LONG" + ","
                            + " msg_sub_id INTEGER"
                            + " ) "
            );


            LogUtil.i("SQLHelper", "onUpgrade 43");
            String TABLE_NAME = "hi_contact";

            String deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            String createTableSql = "CREATE TABLE IF NOT EXISTS hi_contact" + "("
                    + "_id integer primary key autoincrement not null" + ","
                    + "contact_id text" + ","
                    + "contact_imid LONG" + ","
                    + "contact_phone text" + ","
                    + "contact_original_phone text" + ","
                    + "contact_spell text" + ","
                    + "contact_is_friend integer" + ","
                    + "contact_is_add integer" + ","
                    + "contact_name text" + ","
                    + "contact_last_add_time long" + ","
                    + "contact_update_time integer" + ","
                    + "contact_type integer" + ")";

            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 44");
            TABLE_NAME = "friends";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // The new friends shape follows the old table: with phone present the rebuild keeps
            // phone, without it the version-4 shape is used. Either way every listed column exists
            // in the renamed table, which rebuildTable's copy needs.
            if (!columnExists(db, TABLE_NAME, "phone")) {
                createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + "_id LONG PRIMARY KEY NOT NULL"
                        + ", team_id LONG NOT NULL"
                        + ", timestamp INTEGER NOT NULL"
                        + ", validated INTEGER NOT NULL"
                        + ", baiduid TEXT"
                        + ", nickname TEXT"
                        + ", monickername TEXT"
                        + ", name TEXT"
                        + ", personal_comment TEXT"
                        + ", head_md5 TEXT"
                        + ", bad_head BOOL NOT NULL"
                        + ", birthday DATETIME"
                        + ", personal_description TEXT"
                        + ", gender INTEGER"
                        + ", status INTEGER"
                        + ", terminal_type INTEGER"
                        + ", display_name TEXT"
                        + ", email TEXT"
                        + ", get_latest BOOL"
                        + ", chat_opt INTEGER"
                        + " )";
            } else
                createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + "_id LONG PRIMARY KEY NOT NULL"
                        + ", team_id LONG NOT NULL"
                        + ", timestamp INTEGER NOT NULL"
                        + ", validated INTEGER NOT NULL"
                        + ", baiduid TEXT"
                        + ", nickname TEXT"
                        + ", monickername TEXT"
                        + ", name TEXT"
                        + ", personal_comment TEXT"
                        + ", head_md5 TEXT"
                        + ", bad_head BOOL NOT NULL"
                        + ", birthday DATETIME"
                        + ", personal_description TEXT"
                        + ", gender INTEGER"
                        + ", status INTEGER"
                        + ", terminal_type INTEGER"
                        + ", display_name TEXT"
                        + ", email TEXT"
                        + ", get_latest BOOL"
                        + ", chat_opt INTEGER"
                        + ", phone TEXT"
                        + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 45");
            TABLE_NAME = "block_friends";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + " im_id LONG PRIMARY KEY NOT NULL)";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 48");
            TABLE_NAME = "team";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = CREATE_TEAM;
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 49");
            TABLE_NAME = "hi_group";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS hi_group"
                    + " ("
                    + "_id LONG PRIMARY KEY NOT NULL"
                    + ",group_name TEXT NOT NULL"
                    + ",owner LONG NOT NULL"
                    + ",remark TEXT"
                    + ",bulletin TEXT"
                    + ",desc TEXT"
                    + ",friendly_level INTEGER NOT NULL"
                    + ",ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1)"
                    + ",tag TEXT"
                    + ",head TEXT"
                    + ",timestamp INTEGER NOT NULL"
                    + ",order_name text "
                    + ",scheme integer not null default 1 CHECK(scheme >=1 and scheme <= 4)"
                    + ",chat_opt INTEGER"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 50");
            TABLE_NAME = "group_member";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS group_member"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ",group_id LONG NOT NULL"
                    + ",friend_id LONG NOT NULL"
                    + ",remark TEXT"
                    + ",identity_type INTEGER"
                    + ",order_num LONG"
                    + ",group_at_freq INTEGER"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 51");
            TABLE_NAME = "group_message";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS group_message"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", msg_key_one LONG"
                    + ", msg_key_two TEXT"
                    + ", msg_body TEXT"
                    + ", thumbnail_url TEXT"
                    + ", in_out BOOL NOT NULL"
                    + ", read_or_not BOOL NOT NULL"
                    + ", sent_status INTEGER NOT NULL"
                    + ", opposite_uid LONG NOT NULL"
                    + ", msg_ctime LONG NOT NULL"
                    + ", msg_type INTEGER NOT NULL"
                    + ", system_msg_type INTEGER NOT NULL"
                    + ", display_name TEXT"
                    + ", head_url TEXT"
                    + ", opposite_owner LONG"
                    + ", display_msg TEXT"
                    + ", display_msg_type INTEGER"
                    + ", display_time TEXT"
                    + ", agree INTEGER"
                    + ", isgray INTEGER"
                    + ", display_img_type INTEGER"
                    + ", account TEXT "
                    + ", is_parse INTEGER "
                    + ", share_object TEXT"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 52");
            TABLE_NAME = "conversation";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS conversation"
                    + " ("
                    + "_id INTEGER PRIMARY KEY NOT NULL"
                    + ",  msg_body TEXT"
                    + ", unread_count INTEGER "
                    + ", opposite_uid LONG  "
                    + ", msg_ctime LONG NOT NULL"
                    + ", msg_type INTEGER NOT NULL"
                    + ", status INTEGER"
                    + ", head_md5 TEXT"
                    + ", gid LONG  "
                    + ", groupName TEXT  "
                    + ", type INTEGER  "
                    + ", opposite_display_name TEXT "
                    + ",sent_status INTEGER"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 53");
            TABLE_NAME = "message";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS message"
                    + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                    + ", msg_key_one LONG"
                    + ", msg_key_two TEXT"
                    + ", msg_body TEXT"
                    + ", thumbnail_url TEXT"
                    + ", in_out BOOL NOT NULL"
                    + ", read_or_not BOOL NOT NULL"
                    + ", sent_status INTEGER NOT NULL"
                    + ", opposite_uid LONG NOT NULL"
                    + ", msg_ctime LONG NOT NULL"
                    + ", msg_type INTEGER NOT NULL"
                    + ", system_msg_type INTEGER NOT NULL"
                    + ", display_name TEXT"
                    + ", head_url TEXT"
                    + ", opposite_owner LONG"
                    + ", display_msg TEXT"
                    + ", display_msg_type INTEGER"
                    + ", display_time TEXT"
                    + ", agree INTEGER"
                    + ", isgray INTEGER"
                    + ", display_img_type INTEGER"
                    + ", account TEXT "
                    + ", is_parse INTEGER "
                    + ", share_object TEXT"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 54");
            TABLE_NAME = "system_message";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + " ("
                    + "_id LONG PRIMARY KEY NOT NULL"
                    + ", req_type INTEGER"
                    + ", from_account TEXT"
                    + ", to_account TEXT"
                    + ", finisher TEXT"
                    + ", seq_id INTEGER"
                    + ", auto_validate INTEGER"
                    + ", is_bifriends INTEGER"
                    + ", status INTEGER"
                    + ", create_time LONG"
                    + ", finish_time LONG"
                    + ", basemsgid LONG"
                    + ",message TEXT"
                    + ", from_uid LONG"
                    + ",from_name TEXT"
                    + ",to_uid LONG"
                    + ",to_name TEXT"
                    + ",finisher_uid TEXT"
                    + ",finisher_name TEXT"
                    + ",ver_type INTEGER"
                    + ",pic_type INTEGER"
                    + ",picture TEXT"
                    + ",msg_time LONG"
                    + ",display_type INTEGER"
                    + ",display_msg TEXT"
                    + ",operator_uid LONG"
                    + ",operator_name TEXT"
                    + ",operator_pic TEXT"
                    + ",addmember_str TEXT"
                    + ")";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            // phone is then added if still missing and every friend gets ''.
            LogUtil.i("SQLHelper", "onUpgrade 56");
            tableName = "friends";
            column = "phone";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);
            checkTableReadable(db, tableName);

            // cache_message was recreated a few steps above with fromId, ctime and both key
            // columns, so these checks find them and only the fills run.
            LogUtil.i("SQLHelper", "onUpgrade 59");
            tableName = "cache_message";
            column = "fromId";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 60");
            column = "ctime";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 61");
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "LONG");
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, 0);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 62");
            column = "msg_key_two";
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, TEXT_TYPE);
                db.execSQL(sql);
            }
            cv = new ContentValues();
            cv.put(column, "");
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);
        }

    }
    
    /**
     * Composite key (content_id, agent_id): the same content id may be stored once per agent.
     * upgradeTo creates this shape at 100.
     */
    public static final String CREATE_DC_CONTENTS = "CREATE TABLE IF NOT EXISTS dc_contents(" +
			"content_id " + TEXT_TYPE + " NOT NULL," +
			"type "+TYPE_INTEGER+"," +
			"version "+LONG_TYPE+"," +
			"agent_id "+LONG_TYPE+"," +
			"contents "+TEXT_TYPE+"," +
			"PRIMARY KEY(content_id, agent_id)" +
			")";
    /**
     * team rows carry total_count and online_count as NOT NULL with no default. The version-4 and
     * version-6 rebuilds recreate team from this text and copy every one of its columns from the
     * old team table.
     */
    public static final String CREATE_TEAM = "CREATE TABLE IF NOT EXISTS team (" +
            "_id "+LONG_TYPE+" PRIMARY KEY NOT NULL, " +
            "team_name " + TEXT_TYPE + ", " +
            "total_count "+TYPE_INTEGER+" NOT NULL, " +
            "online_count "+TYPE_INTEGER+" NOT NULL, " +
            "display_name " + TEXT_TYPE + ", " +
            "alpha_numeric " + TYPE_INTEGER +
            ")";
    
    /**
     * Same text as CREATE_TEAM; IF NOT EXISTS means running either one after the other leaves the
     * first table in place.
     */
    public static final String CREATE_TEAM_COPY = "CREATE TABLE IF NOT EXISTS team (" +
            "_id "+LONG_TYPE+" PRIMARY KEY NOT NULL, " +
            "team_name " + TEXT_TYPE + ", " +
            "total_count "+TYPE_INTEGER+" NOT NULL, " +
            "online_count "+TYPE_INTEGER+" NOT NULL, " +
            "display_name " + TEXT_TYPE + ", " +
            "alpha_numeric " + TYPE_INTEGER +
            ")";
    
    /**
     * Same eapp columns as onCreate builds; insertDefaultEappEntries and insertFileAssistantApp
     * fill rows 1 and 2 of this table with replace.
     */
    public static final String CREATE_EAPP = "CREATE TABLE IF NOT EXISTS eapp (" +
    		"_id "+TYPE_INTEGER+" PRIMARY KEY NOT NULL," +
    		"ea_alerts "+TYPE_INTEGER+"," +
    		"ea_corp_id "+LONG_TYPE+"," +
    		"ea_description " + TEXT_TYPE + "," +
    		"ea_func "+TYPE_INTEGER+"," +
    		"ea_search_tags " + TEXT_TYPE + "," +
    		"ea_js_permission "+LONG_TYPE+"," +
    		"ea_lm "+LONG_TYPE+"," +
    		"ea_logo " + TEXT_TYPE + "," +
    		"ea_m_install_type "+TYPE_INTEGER+"," +
    		"ea_m_install_ver "+TYPE_INTEGER+"," +
    		"ea_mobile_url " + TEXT_TYPE + "," +
    		"ea_name " + TEXT_TYPE + "," +
    		"ea_order "+LONG_TYPE+"," +
    		"ea_position "+TYPE_INTEGER+"," +
    		"ea_puid "+LONG_TYPE+"," +
    		"ea_state "+TYPE_INTEGER+"," +
    		"ea_type "+TYPE_INTEGER+"," +
    		"ea_path " + TEXT_TYPE + "," +
    		"ea_temp_validate "+TYPE_INTEGER+"," +
    		"ea_msg_unread_count "+TYPE_INTEGER+"," +
    		"ea_lu "+LONG_TYPE+"," +
    		"ea_app_agentid "+LONG_TYPE+"," +
    		"ea_md5 " + TEXT_TYPE + "," +
    		"ea_web_url " + TEXT_TYPE + "," +
    		"auth_confirm_status "+TYPE_INTEGER+"," +
    		"extension " + TEXT_TYPE + "," +
    		"class_id "+TYPE_INTEGER+"," +
    		"spec_class_id "+TYPE_INTEGER+"," +
    		"is_new "+TYPE_INTEGER+"," +
    		"need_beep_gesture "+TYPE_INTEGER+", "+
    		"domain "+TEXT_TYPE+
    		")";
    
    /**
     * trace_id is the key, and every other column is NOT NULL, so a feedback row must carry all
     * four info fields.
     */
    public static final String CREATE_VOIPFEEDBACK="create table IF NOT EXISTS voipfeedback"+"("
    		+"trace_id TEXT primary key not null, "
    		+"device_info TEXT not null,"
     		+"network_info TEXT not null,"
     		+"cpu_mem_info TEXT not null,"
     		+"conf_info TEXT not null"
            +")";

    /**
     * offline_package keys on unique_id text; version 104 drops and recreates it with this shape,
     * clearing rows.
     */
    public static final String CREATE_OFFLINE_PACKAGE = "CREATE TABLE IF NOT EXISTS offline_package(" +
            "unique_id " + TEXT_TYPE + " PRIMARY KEY NOT NULL," +
            "agent_id " + LONG_TYPE + "," +
            "download_resource " + TEXT_TYPE + "," +
            "data " + TEXT_TYPE +
            ")";
    
    /**
     * network_res keys on id text; upgradeTo creates it at 101 and onCreate builds the same shape.
     */
    public static final String CREATE_NETWORK_RES = "CREATE TABLE IF NOT EXISTS network_res(" +
            "id "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
            "biz "+TEXT_TYPE+"," +
            "time "+LONG_TYPE+"," +
            "address "+ TEXT_TYPE +"," +
            "local_uri "+ TEXT_TYPE +
            ")";
	
	/**
	 * Current conversation shape, matching onCreate. msg_receipt_unread_ids,
	 * msg_groupat_unread_ids, msg_reply_unread_ids and msg_group_at_all_ids are TEXT NOT NULL with
	 * no default, so every insert must supply all four; msg_read_sbmi and msg_read_id default to
	 * -1.
	 */
	public static final String CREATE_CONVERSATION_FULL = "CREATE TABLE IF NOT EXISTS conversation (" +
            "_id INTEGER PRIMARY KEY NOT NULL, " +
	            " msg_body " + TEXT_TYPE + ", " +
	            "unread_count "+TYPE_INTEGER+" , " +
	            "opposite_uid "+LONG_TYPE+"  , " +
	            "msg_ctime "+LONG_TYPE+" NOT NULL, " +
	            "msg_type "+TYPE_INTEGER+" NOT NULL, " +
	            "status "+TYPE_INTEGER+", " +
	            "head_md5 " + TEXT_TYPE + ", " +
	            "gid "+LONG_TYPE+"  , " +
	            "groupName " + TEXT_TYPE + "  , "  +
	            "group_assistant_status "+TYPE_INTEGER+" DEFAULT 0, " +
	            "pa_box_status "+TYPE_INTEGER+" DEFAULT 0, " +
	            "type "+TYPE_INTEGER+"  " +
	            ", opposite_display_name " + TEXT_TYPE + " ," +
                "sent_status "+TYPE_INTEGER+"," +
	            "msg_key_one "+LONG_TYPE+"," +
	            " s_msg_id_2 "+LONG_TYPE+"," +
	            " effective "+TYPE_INTEGER+"," +
                "msg_str_id " + TEXT_TYPE + "," +
                "msg_groupat_unread " + TYPE_INTEGER + " DEFAULT 0" + "," +
                "is_top " + TYPE_INTEGER + " DEFAULT 0" + "," +
                "top_timestamp " + LONG_TYPE + " DEFAULT 0" + "," +
                "top_order " + TYPE_INTEGER + " DEFAULT 0" + "," +
                "display_msg_type " + LONG_TYPE + " DEFAULT -1"+","+
                "msg_receipt_unread_ids " + TEXT_TYPE + " NOT NULL"+","+
                "msg_groupat_unread_ids " + TEXT_TYPE + " NOT NULL"+","+
                "msg_receipt_unread "+TYPE_INTEGER+" DEFAULT 0"+","+
                "user_unread_count "+TYPE_INTEGER+" DEFAULT 0"+","+
                "follow_msg_ids " + TEXT_TYPE + " NULL"+","+
                "is_follow_me "+TYPE_INTEGER+" DEFAULT 0"+","+
                "msg_reply_unread_count "+TYPE_INTEGER+" DEFAULT 0"+","+
                "msg_reply_unread_ids " + TEXT_TYPE + " NOT NULL"+","+
                "draft_content "+ TEXT_TYPE +","+
                "draft_is_receipt "+TYPE_INTEGER+" DEFAULT 0"+","+
                "draft_edit_time "+LONG_TYPE+" DEFAULT 0"+","+
                "msg_read_sbmi "+LONG_TYPE+" DEFAULT -1"+","+
                "msg_read_id "+LONG_TYPE+" DEFAULT -1"+","+
                "user_unread_time "+LONG_TYPE+" DEFAULT 0"+","+
                "auto_translate "+TYPE_INTEGER+" DEFAULT 0,"+
                "msg_group_at_all_ids " + TEXT_TYPE + " NOT NULL"+","+
                "msg_is_group_at_me "+TYPE_INTEGER+" DEFAULT 0,"+
                "msg_is_group_at_all "+TYPE_INTEGER+" DEFAULT 0,"+
                "taskflow_shortcut_bar_switch "+TYPE_INTEGER+" DEFAULT 1,"+
                "taskflow_shortcut_bars "+TEXT_TYPE+","+
                "rich_text_draft_content "+ TEXT_TYPE +","+
                "capsule_menu "+ TEXT_TYPE +","+
                "capsule_menu_ctag "+ TEXT_TYPE +","+
                "flag "+ LONG_TYPE +
				")";

	
	/**
	 * Short conversation shape used by the rebuilds at versions 4 and 6; the later bands add every
	 * other column of CREATE_CONVERSATION_FULL.
	 */
	public static final String CREATE_CONVERSATION_V2 = "CREATE TABLE IF NOT EXISTS conversation (" +
            "_id INTEGER PRIMARY KEY NOT NULL, " +
	            " msg_body " + TEXT_TYPE + ", " +
	            "unread_count "+TYPE_INTEGER+" , " +
	            "opposite_uid "+LONG_TYPE+"  , " +
	            "msg_ctime "+LONG_TYPE+" NOT NULL, " +
	            "msg_type "+TYPE_INTEGER+" NOT NULL, " +
	            "status "+TYPE_INTEGER+", " +
	            "head_md5 " + TEXT_TYPE + ", " +
	            "gid "+LONG_TYPE+"  , " +
	            "groupName " + TEXT_TYPE + "  , "  +
	            "type "+TYPE_INTEGER+"  " +
	            ", opposite_display_name " + TEXT_TYPE + " ," +
                "sent_status "+TYPE_INTEGER+"" +
	            ")";
	 /**
	  * SyriBexContent keys on card_id; version 112 creates it with the same text.
	  */
	 public static final String CREATE_DYNAMIC_CARD_CONTENT = "CREATE TABLE IF NOT EXISTS SyriBexContent(" +
	            "card_id "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
	            "draft_content "+TEXT_TYPE+","+
	            "modify_time "+LONG_TYPE+" "+
	            ")";

	@Deprecated
	public static final String CREATE_MESSAGE = "CREATE TABLE IF NOT EXISTS message (" +
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
				"msg_key_one "+LONG_TYPE+", " +
				"msg_key_two " + TEXT_TYPE + ", " +
				"msg_body " + TEXT_TYPE + ", " +
				"thumbnail_url " + TEXT_TYPE + ", " +
				"in_out BOOL NOT NULL, " +
				"read_or_not BOOL NOT NULL, " +
				"sent_status "+TYPE_INTEGER+" NOT NULL, " +
				"opposite_uid "+LONG_TYPE+" NOT NULL, " +
				"msg_ctime "+LONG_TYPE+" NOT NULL, " +
				"msg_type "+TYPE_INTEGER+" NOT NULL, " +
				"system_msg_type "+TYPE_INTEGER+" NOT NULL, " +
				"display_name " + TEXT_TYPE + ", " +
				"head_url " + TEXT_TYPE + ", " +
				"opposite_owner "+LONG_TYPE+", " +
				"display_msg " + TEXT_TYPE + ", " +
				"display_msg_type "+TYPE_INTEGER+", " +
				"display_time " + TEXT_TYPE + ", " +
				"agree "+TYPE_INTEGER+", " +
				"isgray "+TYPE_INTEGER+", " +
				"display_img_type "+TYPE_INTEGER+", " +
				"account " + TEXT_TYPE + " " +
				", is_parse "+TYPE_INTEGER+" " +
				", share_object "+TEXT_TYPE +
    		")";
    
    
    /**
     * Same text as DROP_HI_GROUP_TABLE.
     */
    public static final String DROP_HI_GROUP = "DROP TABLE IF EXISTS hi_group";
    
    @Deprecated
    public static final String CREATE_GROUP_MESSAGE = "CREATE TABLE IF NOT EXISTS group_message (" +
    		"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
				"msg_key_one "+LONG_TYPE+", " +
				"msg_key_two " + TEXT_TYPE + ", " +
				"msg_body " + TEXT_TYPE + ", " +
				"thumbnail_url " + TEXT_TYPE + ", " +
				"in_out BOOL NOT NULL, " +
				"read_or_not BOOL NOT NULL, " +
				"sent_status "+TYPE_INTEGER+" NOT NULL, " +
				"opposite_uid "+LONG_TYPE+" NOT NULL, " +
				"msg_ctime "+LONG_TYPE+" NOT NULL, " +
				"msg_type "+TYPE_INTEGER+" NOT NULL, " +
				"system_msg_type "+TYPE_INTEGER+" NOT NULL, " +
				"display_name " + TEXT_TYPE + ", " +
				"head_url " + TEXT_TYPE + ", " +
				"opposite_owner "+LONG_TYPE+", " +
				"display_msg " + TEXT_TYPE + ", " +
				"display_msg_type "+TYPE_INTEGER+", " +
				"display_time " + TEXT_TYPE + ", " +
				"agree "+TYPE_INTEGER+", " +
				"isgray "+TYPE_INTEGER+", " +
				"display_img_type "+TYPE_INTEGER+", " +
				"account " + TEXT_TYPE + " " +
				", is_parse "+TYPE_INTEGER+" " +
				", share_object "+TEXT_TYPE +
    		")";
    
    
    
    /**
     * Every constructed helper is appended here. closeAllDBHelper closes and then clears the list,
     * while deleteDatabase closes the helpers but leaves them listed.
     */
    public static final List<SQLiteOpenHelper> OPEN_HELPERS = new ArrayList<SQLiteOpenHelper>();

    // Enables WAL after keying and sets the KDF iteration count before keying.
    public static final SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        // Runs after the key is applied, once the file can be read. WAL mode keeps -wal and -shm
        // files beside the database, which deleteDatabase removes as well.
        @Override
        public void postKey(SQLiteDatabase database) {
            LogUtil.d("SQLHelper", "CipherDB::postKey");
            database.rawExecSQL("PRAGMA journal_mode = WAL;");
            LogUtil.d("SQLHelper", "CipherDB::journal_mode_WAL");
        }

        // Runs before the key is applied, because cipher_default_kdf_iter affects only key
        // derivation done after it. 4000 is the PBKDF2 iteration count for databases keyed from
        // then on; changing it makes files keyed under 4000 derive a different key and fail to
        // open.
        @Override
        public void preKey(SQLiteDatabase database) {
            LogUtil.d("SQLHelper", "CipherDB::preKey");
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }
    };

    /**
     * Holds the connection handed to createTables or opened by getDatabase; close() closes it. It
     * is public, so code that reads it directly skips the reopen check in getDatabase.
     */
    public SQLiteDatabase database;

    /*
     * 数据库创建及版本升级等
     *
     */
    public final void upgradeTo(SQLiteDatabase db, int i) {
        // Stored versions 87 through 101; the parameter i is onUpgrade's oldVersion. hi_group_team
        // is created and hi_group gains team_id with 0, and conversation gains user_unread_time
        // with 0.
        if (i <= 87) {
            db.execSQL(new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS hi_group_team(_id INTEGER PRIMARY KEY NOT")
                    .append(" NULL,parent_team_id INTEGER,name TEXT,create_timestamp LONG)")
                    .toString());
            addColumnIfMissing(db, "hi_group", "team_id", TYPE_INTEGER, "0");
            addColumnIfMissing(db, "conversation", "user_unread_time", "LONG", "0");
        }


        if (i <= 88) {
            // cyleza gains web_ids at 88 and anonymous_ids at 89; files at 81 or below already got
            // both columns from the cyleza rebuild, so for them these calls change nothing.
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
            // file_list built at version 53 or below already has authority, version and category,
            // so for such files these three calls add nothing.
            addColumnIfMissing(db, "file_list", "authority", "TEXT", "0");
            addColumnIfMissing(db, "file_list", "version", "TEXT", "");
            addColumnIfMissing(db, "file_list", "category", "TEXT", "0");
        }

        if (i <= 91) {
            // Both default eapp rows are rewritten through replace, so their logo URLs take the
            // value ServerUrls holds at this moment.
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
            // voipfeedback is created with every info column NOT NULL; IF NOT EXISTS keeps an
            // existing table.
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
            // search_feature is added with a null fill, so existing friends read NULL in it.
            addColumnIfMissing(db, "friends", "search_feature", "TEXT", null);
        }

        if (i <= 98) {
            // message_center is created here with no flag fill; version 120 adds flag with 0 to
            // copies that lack it.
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

            // Uses CREATE_IDX_PIN_INFO_INDEX, the composite index on pin_info(chat_id, chat_type)
            // just created above.
            db.execSQL(CREATE_IDX_PIN_INFO_INDEX);

            // ab_test is created already holding env_type, black_list_version and effect_type, so
            // the additions at 105 and 118 change nothing for files that ran this block.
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

            // dc_contents is created with the composite key (content_id, agent_id), matching
            // CREATE_DC_CONTENTS.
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
            // offline_package and network_res are created if missing; for files at 104 or below
            // the next band drops and recreates offline_package anyway.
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
     * Rebuilds one table while keeping its rows: probe it, rename it to tableName_tempt, run
     * sqlCreateTable then sqlCreateIndex as plain statements, read the new table's column names,
     * copy those columns from the renamed table, and drop it. The two SQL arguments run in that
     * order whatever they hold; callers in upgradeDatabase pass a DROP then a CREATE. Each column
     * of the new table must exist in the old one, or the insert-select fails.
     */
    public final void rebuildTable(
            final SQLiteDatabase db, final String tableName,
            final String sqlCreateTable, final String sqlCreateIndex) {
        // Probes the table before the rename; a failure is only logged, and the rename below would
        // then raise its own error.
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
            // LIMIT 0 reads no rows; only the column list of the result is used. Because this
            // queries the new table, the copy list follows the new shape rather than the old one.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                LogUtil.i(LOG_TAG, "db upgrade tabname = " + tableName + " col i = " + i + " name = " + cursor.getColumnName(i) );
                // Example: columns _id and name build '_id,name,' here; the trailing comma is cut
                // below, giving '_id,name'.
                fields.append(cursor.getColumnName(i)).append(",");
            }
        } catch (final Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // An empty list means the column query failed or returned no columns; the method returns
        // with tableName_tempt still in place and the new table empty.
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

        // Final probe on the rebuilt table; any error is logged, not thrown.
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
        // Same flow as rebuildTable, but the copy list comes from the renamed old table, so every
        // old column must exist in the new shape, and new columns the old table lacked get their
        // DEFAULT or NULL. upgradeFromVersion uses it for hi_group at 57 and cyleza at 81; the
        // third argument, a DROP there, runs after the rename and finds nothing.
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
            // Reads the column names of tableName_tempt, the old table under its temporary name,
            // with LIMIT 0 so no rows are fetched.
            cursor = db.rawQuery("SELECT * FROM " + tableName + "_tempt LIMIT 0", null);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                LogUtil.i(LOG_TAG,
                        "db upgrade tabname = " + tableName + " col i = " + i +
                                " name = " + cursor.getColumnName(i) );
                fields.append(cursor.getColumnName(i)).append(",");
            }
        } catch (final Exception e) {
            // A failed column query is logged under this tag and leaves the list empty, which the
            // check below turns into an early return.
            LogUtil.e(LOG_TAG, "sqlColumnCHANGEAdd", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // On an empty list the method returns with the renamed table kept and the new table empty.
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
        // Traced: status 2 goes to 101, then 3 to 2, 5 to 3, and 101 to 5, so an old 2 ends as 5,
        // an old 3 as 2 and an old 5 as 3. Parking the old 2 rows at 101 keeps the 3-to-2 step
        // from mixing them with the rows it moves.
        try {
            db.beginTransaction();
            updateFileListStatus(db, 2, 101);
            updateFileListStatus(db, 3, 2);
            updateFileListStatus(db, 5, 3);
            updateFileListStatus(db, 101, 5);
            // All four updates commit together. If one throws, the exception is logged,
            // setTransactionSuccessful is skipped and endTransaction rolls them back; inside
            // onUpgrade this nests in the helper's transaction, and an unsuccessful inner
            // transaction marks the enclosing one as failed.
            db.setTransactionSuccessful();
        } catch (Exception err) {
            LogUtil.e(LOG_TAG, "", err);
            LogUtil.e(LOG_TAG, err.toString());
        } finally {
            db.endTransaction();
        }
    }

    public final void setEappTodoLogo(SQLiteDatabase db) {
        ContentValues dummy = new ContentValues();
        dummy.put("ea_logo", app.dns.ServerUrls.getInstance().st0Url
                + "/xp/images/todo_2.png");
        db.update("eapp", dummy, "_id=?",
                new String[] {String.valueOf(1)});
    }

    /**
     * Same rewrite for eapp row 2 with the file-assist image path; other columns of the row are
     * untouched.
     */
    public final void setEappFileAssistLogo(SQLiteDatabase db) {
        ContentValues dummy = new ContentValues();
        dummy.put("ea_logo", app.dns.ServerUrls.getInstance().st0Url
                + "/xp/images/file_assist_2.png");
        db.update("eapp", dummy, "_id=?",
                new String[] {String.valueOf(2)});
    }

    /**
     * Sets ea_lm to 0 on every eapp row; version 80 pairs it with setting Utils.appsNeedSync.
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
        // Example: ("friends", "honor", "TEXT") gives "alter table friends add [honor] TEXT". The
        // brackets quote the column name, so names that clash with SQL keywords still work, and
        // the type string may carry extra clauses such as "INTEGER NOT NULL DEFAULT 1".
        return "alter table " + tableName + " add [" + column + "] " + type;
    }

    /**
     * Only stores the database handed in; no tables are created here, so getDatabase returns this
     * handle while it stays open.
     */
    @Override
    public void createTables(final SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Passes DB_VERSION and CIPHER_HOOK to the superclass, so every helper opens with the same
     * key-derivation setting and WAL mode, using the application-wide context. Each construction
     * appends the new helper to OPEN_HELPERS, which is emptied only by closeAllDBHelper.
     */
    public DatabaseUpgrader(final String dbName) {
        super(HiApplication.context, dbName, null, DB_VERSION, CIPHER_HOOK);
        OPEN_HELPERS.add(this);
        LogUtil.i("SQLHelper", "CipherDB::SQLHelper()");
    }

	/**
	 * Returns true only when the column name appears in the table's result columns. Any exception,
	 * such as a missing table, is logged and gives false, so addColumnIfMissing then issues an
	 * ALTER TABLE whose error comes straight from SQLite.
	 */
	public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean isExist = false;
		Cursor res = null;
		try {
			checkTableReadable(db, tableName);
			res = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			// getColumnIndex returns -1 when no result column has that name.
			isExist = (res != null && res.getColumnIndex(columnName) != -1);
		} catch (Exception exception) {
			LogUtil.e("SQLHelper", "", exception);
		} finally {
			if (res != null && !res.isClosed()) {
				res.close();
			}

		}
		return isExist;
	}

    /**
     * Closes each registered helper, which for this class runs the close override on its held
     * database, then clears the list and asks SQLCipher to release memory it can spare.
     */
    public static void closeAllDBHelper() {
        LogUtil.d("SQLHelper", "CipherDB::closeAllDBHelper ");
        for (SQLiteOpenHelper helper : OPEN_HELPERS) {
            LogUtil.d("SQLHelper", "CipherDB::close -->   " + helper);
            helper.close();
        }
        OPEN_HELPERS.clear();
        SQLiteDatabase.releaseMemory();
    }

    // Closes every open helper, then removes the database and its journal, WAL and shared-memory files.
    public static void deleteDatabase(Context context, String dbName) {
        // The helpers are closed but stay in OPEN_HELPERS, unlike in closeAllDBHelper; a later
        // getDatabase on one of them opens the name again, which builds a fresh file through
        // onCreate.
        LogUtil.e("SQLHelper", "CipherDB::deleteDatabase. user start " + dbName);
        for (SQLiteOpenHelper helper : OPEN_HELPERS) {
            helper.close();
        }
        // The database file and the -journal, -wal and -shm names each go to
        // Context.deleteDatabase, which resolves them inside the app's database directory.
        context.deleteDatabase(dbName);
        context.deleteDatabase(dbName + "-journal");
        context.deleteDatabase(dbName + "-wal");
        context.deleteDatabase(dbName + "-shm");
        LogUtil.e("SQLHelper", "CipherDB::deleteDatabase end.");
    }

    // Reads one row from the table so that an unreadable table is logged before it is used.
    public static void checkTableReadable(SQLiteDatabase db, String tableName) {
        // Failure is only reported as a log entry; the method returns normally either way, so
        // callers never see an exception from it.
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1 OFFSET 0", null);
        } catch (Exception exception) {
            LogUtil.e("SQLHelper", "", exception);
            return;
        }
        // The cursor is closed right away; no row is read from it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

	/**
	 * Writes 0 into e_lm and e_local_update_time on every employee row; e_lm is declared TEXT, so
	 * SQLite stores it as '0'. Version 82 runs this right after adding e_topMgr.
	 */
	public final void resetEmployeeCounters(SQLiteDatabase database) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("e_lm",0);
		contentValues.put("e_local_update_time",0);
		database.update("employee", contentValues, null, null);
	}

    /**
     * The old status is concatenated into the where text: (2, 101) runs UPDATE file_list SET
     * status = 101 WHERE status = 2. Both arguments are ints, so the text is always a plain
     * number.
     */
    public final void updateFileListStatus(SQLiteDatabase database, int oldStatus, int newStatus) {
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(newStatus));
        database.update("file_list", values, "status = " + oldStatus, null);
    }

    /**
     * Opens the database writable when the field is empty or the handle was closed; the first open
     * of an older file runs onUpgrade, and a missing file runs onCreate. The declared SQLException
     * is SQLCipher's.
     */
    @Override
    public SQLiteDatabase getDatabase() throws SQLException {
        SQLiteDatabase current = database;
        if (current == null || !current.isOpen()) {
            // The key comes from SqliteCipherLogic.getUserDBEncryptedKey() on each reopen, so the
            // same per-user key must be returned every time for the file to open.
            database = getWritableDatabase(SqliteCipherLogic.getUserDBEncryptedKey());
            LogUtil.e("SQLHelper", "CipherDB::getWritableDatabase");
        }
        return database;
    }

    // Adds the column when it is missing and fills every existing row with the given value.
    public final void addColumnIfMissing(SQLiteDatabase database, String table, String column, String type,
            String defaultValue) {
        // Example: ("friends", "honor", "TEXT", "") runs "alter table friends add [honor] TEXT"
        // and then sets honor to '' on every row. When the column already exists nothing runs, so
        // existing values stay; a null defaultValue writes NULL.
        if (!columnExists(database, table, column)) {
            database.execSQL(buildAddColumnSql(table, column, type));
            ContentValues values = new ContentValues();
            values.put(column, defaultValue);
            database.update(table, values, null, null);
        }
    }

    /**
     * Closes only the held database, without calling the superclass; an exception from close is
     * logged rather than thrown, despite the throws clause.
     */
    @Override
    public void close() throws SQLException {
        SQLiteDatabase current = database;
        if (current != null && current.isOpen()) {
            try {
                database.close();
            } catch (Exception exception) {
                LogUtil.e("SQLHelper", "", exception);
            }
        }
    }

	/**
	 * All seven statements use IF NOT EXISTS, so running this on a file that already has the
	 * indexes changes nothing. onCreate calls it last, after every indexed table exists, because
	 * an index on a missing table fails.
	 */
	public final void createIndexes(SQLiteDatabase database) {
		database.execSQL("create index if not exists idxNewFriends1 on friends(identity,validated,team_id)");
		database.execSQL("create index if not exists idxGroup1 on hi_group(_id)");
		database.execSQL("create index if not exists idxHiGroupMember1 on group_member(group_id,friend_id)");
		database.execSQL("create index if not exists idxDeptEmplAll on employee_department(dept_id,corp_id,employee_id)");
		database.execSQL("create index if not exists idxKeyValueBase on keyvalue(key,type,content)");
		database.execSQL(CREATE_IDX_PIN_INFO_INDEX);
        database.execSQL("create index if not exists idxLabelMsg1 on label_msg(chat_id,chat_type,label_type,s_base_msg_id)");
	}

	/**
	 * replace on _id 1 and 2 deletes a conflicting row and inserts a new one, so agent_ids on
	 * those rows becomes NULL; both rows get _order 0.
	 */
	public final void insertDefaultCategories(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("name", "\u5e38\u7528");
        values.put("_order", 0);
        database.replace("eapp_category", null, values);
        values = new ContentValues();
        values.put("_id", 2);
        values.put("name", "\u9690\u85cf");
        values.put("_order", 0);
        database.replace("eapp_category", null, values);
	}

	/**
	 * Writes eapp row 1 with replace, so calls from onCreate and the steps at 42, 64 and 91 keep
	 * one row. Columns not listed here, namely ea_search_tags, auth_confirm_status, extension and
	 * domain, become NULL on each call.
	 */
	public final void insertDefaultEappEntries(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("ea_alerts", 0);
        values.put("ea_corp_id", 0);
        values.put("ea_description",
                "\u9488\u5bf9\u5f85\u529e\u4e8b\u9879\uff08Todo\uff09\u3001\u65e5\u7a0b\u7ba1\u7406\uff08GTD\uff09\u548c\u4e8b\u9879\u63d0\u9192\u7684\u8f7b\u4fbf\u5de5\u5177\u3002");
        values.put("ea_func", 1);
        values.put("ea_js_permission", 1);
        values.put("ea_lm", 0);
        // The logo URL is built from ServerUrls at call time, so it follows whatever st0Url holds
        // then.
        values.put("ea_logo", ServerUrls.getInstance().st0Url+"/xp/images/todo_2.png");
        values.put("ea_m_install_type", 3);
        values.put("ea_m_install_ver", 0);
        values.put("ea_mobile_url", "");
        values.put("ea_name", "\u5f85\u529e");
        values.put("ea_order", 0);
        values.put("ea_position", 0);
        values.put("ea_puid", 1);
        values.put("ea_state", 5);
        values.put("ea_type", 2);
        values.put("ea_path", "com.baidu.hi;com.baidu.hi.task.views.TaskListActivity;1");
        values.put("ea_temp_validate", 0);
        values.put("ea_msg_unread_count", 0);
        values.put("ea_lu", 0);
        values.put("ea_app_agentid", 1);
        values.put("ea_md5", "");
        values.put("ea_web_url", "http://www.baidu.com");
        values.put("spec_class_id",0);
        values.put("is_new",0);
        values.put("need_beep_gesture",0);
        values.put("class_id", 0);
        database.replace("eapp", null, values);
	}
    
    
    /**
     * label_msg shape, matching upgradeTo at 99 and onCreate; is_blocked and msg_body were added
     * to older copies at 109.
     */
    public final static String CREATE_LABEL_MSG_TABLE = "CREATE TABLE IF NOT EXISTS label_msg"
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "chat_id LONG," + "chat_type INTEGER," + "s_base_msg_id LONG," 
        + "s_msg_id2 LONG,"
        + "pin_creator LONG," + "pin_timestamp LONG," + "label_type INTEGER,"
        + "is_blocked INTEGER," + "msg_body TEXT" + ")";
        
    /**
     * keyvalue has no primary key; _id is a plain LONG, so repeated (key, type, content) rows are
     * allowed and idxKeyValueBase only speeds lookups.
     */
    public final static String CREATE_KEYVALUE_TABLE = "CREATE TABLE IF NOT EXISTS keyvalue" 
        + "(_id LONG," + "key TEXT,"
        + "type TEXT," + "content TEXT," + "ext0 TEXT " + ")";
        
    //标注消息表的索引
    public static final String CREATE_IDX_LABEL_MSG_INDEX = "create index if not exists idxLabelMsg1"
        + " on label_msg(" + "chat_id,chat_type,label_type,s_base_msg_id)";

	/**
	 * Builds the whole current schema in one pass: every table with IF NOT EXISTS, default rows in
	 * setting, appcenter_app, eapp, eapp_category and webview_cache, then the indexes. Columns
	 * added by onUpgrade steps are already listed here, such as conversation.flag and
	 * hi_group.top_msg_ability, so fresh and upgraded files end with the same columns.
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

		// pinevent keys on uuid text; corp_id, agent_id, chat_id and chat_type are NOT NULL with
		// no default, so every insert must supply them.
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

		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_storage (_id TEXT NOT NULL," + "cid LONG NOT NULL,"
				+ "data TEXT NOT NULL," + "seq INTEGER NOT NULL," + "list_type INTEGER NOT NULL,"
				+ "status INTEGER NOT NULL," + "PRIMARY KEY(_id,list_type))");

		db.execSQL("CREATE TABLE IF NOT EXISTS team (_id LONG PRIMARY KEY NOT NULL, team_name TEXT, total_count INTEGER NOT NULL, online_count INTEGER NOT NULL, display_name TEXT, alpha_numeric INTEGER)");

		// friends at its current shape; identity defaults to 0 for rows inserted after creation.
		db.execSQL("CREATE TABLE IF NOT EXISTS friends (_id LONG PRIMARY KEY NOT NULL, team_id LONG NOT NULL, timestamp INTEGER NOT NULL, validated INTEGER NOT NULL, baiduid TEXT, nickname TEXT, monickername TEXT, name TEXT, personal_comment TEXT, head_md5 TEXT, bad_head BOOL NOT NULL, birthday DATETIME, personal_description TEXT, gender INTEGER, status INTEGER, terminal_type INTEGER, display_name TEXT, email TEXT, get_latest BOOL, chat_opt INTEGER, phone TEXT, msg_obtain_all INTEGER, msg_obtain_now INTEGER, msg_first_merge INTEGER, msg_read_id LONG, msg_read_sbmi LONG, staff_timestamp INTEGER, is_baiduer INTEGER, staff_detail TEXT, first_uflag LONG,"
				+ "second_uflag LONG, third_uflag LONG, q_type INTEGER, timestamp_old INTEGER,"
				+ "staff_dept TEXT, staff_email TEXT, staff_mobile TEXT, staff_name TEXT, staff_seat TEXT,"
				+ " dept_pinyin TEXT, identity INTEGER DEFAULT 0,"
				+ " local_staff_timestamp LONG, last_update_staff_timestamp LONG,"
				+ "friendee_relation INTEGER," + "corp_relation INTEGER," + "search_feature TEXT,"
				+ "honor TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS block_friends ( im_id LONG PRIMARY KEY NOT NULL)");

		db.execSQL("CREATE TABLE IF NOT EXISTS hi_group_team" + "(_id INTEGER PRIMARY KEY NOT NULL,"
				+ "parent_team_id INTEGER," + "name TEXT," + "create_timestamp " + LONG_TYPE + ")");
		// hi_group at its current shape, the same columns as CREATE_HI_GROUP_EXTENDED_TABLE.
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
		// conversation at its current shape; the four id-list TEXT columns are NOT NULL with no
		// default, so each insert has to name them.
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

		// pubaccounts at its current shape; msg_read_sbmi and last_update have to be supplied on
		// insert.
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
		// Seeds row 1 right after the table is created; a second call on the same file fails on
		// the primary key.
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

		// Both default eapp rows are written once eapp exists; their logos read ServerUrls when
		// onCreate runs.
		insertDefaultEappEntries(db);

		insertFileAssistantApp(db);

		db.execSQL("CREATE TABLE IF NOT EXISTS transaction_cluster "
				+ "(_id INTEGER,"
				+ "msg_id " + LONG_TYPE + " PRIMARY KEY NOT NULL,"
				+ "msg_type INTEGER KEY NOT NULL," + "next_element TEXT," + "element_amount INTEGER," + "video TEXT,"
				+ "type INTEGER," + "state INTEGER )");

		db.execSQL("CREATE TABLE IF NOT EXISTS keyvalue(" + "_id " + LONG_TYPE + "," + "key TEXT," + "type TEXT,"
				+ "content TEXT," + "ext0 TEXT )");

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
		// The two default categories go in right after eapp_category is created.
		insertDefaultCategories(db);
		// group_app is created in the agent_id-keyed shape, the same one version 116 installs.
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
		// The four webview_cache rows are inserted right after the table exists; a SQL error there
		// is logged inside the called method and onCreate goes on.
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


		LogUtil.i("SQLHelper", "onCreateIndex");
		// 创建所有表的index
		createIndexes(db);
		// Stops this handle from taking its internal locks around each access; concurrent use of
		// the handle then depends on the callers.
		db.setLockingEnabled(false);

	}

    /**
     * Applies every schema step whose version is not lower than the given old version.
     */
    public final void upgradeFromVersion(SQLiteDatabase db, int oldVersion) {
        // Stored versions 57 through 86. The setting column is taken by position 8 in
        // SettingDao.COLUMNS, and the columnExists test before each addColumnIfMissing repeats the
        // check that method makes.
        if (oldVersion <= 57) {
            String[] settingColumns = SettingDao.COLUMNS;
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

            // The hi_group copy list comes from the old table, so every old hi_group column has to
            // be in the compact shape; newly listed columns such as contacts_timestamp start at
            // their DEFAULT 0.
            rebuildTableFromTemp(db, "hi_group", "DROP TABLE IF EXISTS hi_group",
                    "CREATE TABLE IF NOT EXISTS hi_group (_id LONG PRIMARY KEY NOT NULL,group_name TEXT NOT NULL,owner LONG NOT NULL,remark TEXT,bulletin TEXT,desc TEXT,friendly_level INTEGER NOT NULL,ban INTEGER not null default 0 CHECK(ban >=0 and ban <= 1),tag TEXT,head TEXT,timestamp INTEGER NOT NULL,order_name text ,scheme integer not null default 1,chat_opt INTEGER,msg_obtain_all INTEGER,msg_obtain_now INTEGER,msg_read_id LONG,msg_read_sbmi LONG,card_timestamp LONG DEFAULT 0,member_timestamp INTEGER DEFAULT 0,contacts_timestamp LONG DEFAULT 0,corp_id INTEGER DEFAULT 0)");
            addColumnIfMissing(db, "file_list", "progress", "INTEGER", "0");

            // runMigrationSteps opens its own transaction for the four file_list status updates,
            // nested inside the upgrade.
            runMigrationSteps(db);

            // Static flag on Utils, kept in memory for this process only.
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
                // flag and receipt_unread_count are added here without a fill; the shared values
                // object below fills both on all three message tables.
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

            // The same values are written to message, group_message and topic_message whether the
            // columns were just added or were already there.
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
            // conversation's three receipt columns are filled with '', '' and 0 on every row.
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
            // corp is dropped and recreated, discarding rows.
            db.execSQL("DROP TABLE IF EXISTS corp");
            db.execSQL("CREATE TABLE IF NOT EXISTS corp" + "(" + "_id LONG," + "corp_name TEXT,"
                    + "corp_entire_name TEXT," + "corp_logo TEXT," + "corp_is_manager INTEGER,"
                    + "corp_application_url TEXT," + "corp_manager_info TEXT," + "corp_navi_menu TEXT,"
                    + "corp_plus_menu TEXT," + "corp_cookie_domain TEXT," + "corp_JS_domain TEXT,"
                    + "corp_code_path TEXT," + "corp_agent_id TEXT," + "corp_search_placeholder TEXT,"
                    + "corp_qrcode TEXT " + ")");
        }

        if (oldVersion <= 64) {
            // eapp_category is dropped and recreated, then refilled with the two default
            // categories at the end of this block.
            db.execSQL("DROP TABLE IF EXISTS " + "eapp_category");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "eapp_category" + "(" + "_id INTEGER PRIMARY KEY NOT NULL,"
                    + "name TEXT," + "_order INTEGER," + "agent_ids TEXT " + ")");

            // class_id, spec_class_id and is_new are added with null fills, so existing eapp rows
            // read NULL until the replace calls below rewrite rows 1 and 2.
            addColumnIfMissing(db, "eapp",
                    "class_id", "INTEGER", null);
            addColumnIfMissing(db, "eapp",
                    "spec_class_id", "INTEGER", null);
            addColumnIfMissing(db, "eapp",
                    "is_new", "INTEGER", null);
            insertDefaultEappEntries(db);
            insertFileAssistantApp(db);

            insertDefaultCategories(db);
        }

        if (oldVersion <= 65) {
            // group_app is replaced with the composite-key shape and its rows are lost; the image
            // table is dropped outright.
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
            db.execSQL("DROP TABLE IF EXISTS image");

            // The group_at_me_2 and from_type columns are added with null fills on the message
            // tables.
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
            // Only a file stored at exactly 66 has its message rows deleted; the block below then
            // drops all three tables for every file at 67 or below, 66 included.
            if (oldVersion == 66) {
                // delete from message, group_message, topic_message
                db.execSQL("delete from " + "message");
                db.execSQL("delete from " + "group_message");
                db.execSQL("delete from " + "topic_message");
                LogUtil.w("SQLHelper", "CipherDB::v6.5.0 deleted all message.");
            }
        }

        if (oldVersion <= 67) {
            // message, group_message and topic_message are dropped with all their rows; no step in
            // this method recreates them.
            db.execSQL("DROP TABLE IF EXISTS " + "message");
            db.execSQL("DROP TABLE IF EXISTS " + "group_message");
            db.execSQL("DROP TABLE IF EXISTS " + "topic_message");
            addColumnIfMissing(db, "friends",
                    "corp_relation", "INTEGER", "0");
        }

        if (oldVersion <= 68) {
            addColumnIfMissing(db, "eapp",
                    "need_beep_gesture", "INTEGER", null);
            // Static flag on Utils, set only in memory for this process.
            Utils.appsNeedSync = true;
        }
        if (oldVersion <= 69) {
            addColumnIfMissing(db, "conversation",
                    "follow_msg_ids", "TEXT", null);
            addColumnIfMissing(db, "conversation",
                    "is_follow_me", "INTEGER", "0"); // default is false
            // updated GroupApp
            db.execSQL("DROP TABLE IF EXISTS " + "group_app");
            // group_app is replaced again with the composite-key shape, losing its rows.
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
            // sb is only a second name for db; the create runs on the same connection.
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
            // watermark starts at 1 on existing hi_group and topics rows, matching the DEFAULT 1
            // in CREATE_TOPICS_TABLE.
            addColumnIfMissing(db, "hi_group", "watermark", "INTEGER", "1");
            addColumnIfMissing(db, "topics", "watermark", "INTEGER", "1");
        }
        if (oldVersion <= 73) {
            // group_app is dropped and recreated again, then eapp gains domain with ''.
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
            // insertWebviewCacheEntries uses plain INSERTs; if webview_cache already held one of
            // those ids, the primary key rejects it and that method logs the error.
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
            // Both eapp logo rewrites run before system_message is replaced.
            setEappTodoLogo(db);
            setEappFileAssistLogo(db);

            String alterTableName = "system_message";
            // system_message is dropped with its rows and recreated empty with the full column
            // list.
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

            // validated starts at 0 on existing hi_group rows.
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
            // draft_is_receipt and draft_edit_time start at 0 on existing conversations, after
            // draft_content starts at ''.
            addColumnIfMissing(db, "conversation", "draft_is_receipt",
                    "INTEGER", "0");
            addColumnIfMissing(db, "conversation", "draft_edit_time",
                    "LONG", "0");
        }
        if (oldVersion <= 79) {
            // UNIQUE(conf_class, conf_id) ON CONFLICT REPLACE: inserting a row with a pair already
            // present deletes the old row and keeps the new one, so two inserts for the same pair
            // leave one row.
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
            db.execSQL("DROP TABLE IF EXISTS " + "eapp_category");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "eapp_category" + "(" + "_id INTEGER PRIMARY KEY NOT NULL,"
                    + "name TEXT," + "_order INTEGER," + "agent_ids TEXT " + ")");

            // Every eapp row has ea_lm reset to 0, and the static Utils.appsNeedSync flag is set.
            resetEappLm(db);
            Utils.appsNeedSync = true;
        }

        if (oldVersion <= 81) {
            // cyleza is rebuilt with rows kept; the copy list comes from the old cyleza, and new
            // columns it lacked read '' from their DEFAULT.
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
            // Resets e_lm and e_local_update_time on every employee right after adding e_topMgr.
            resetEmployeeCounters(db);
        }
        if (oldVersion <= 83) {
            // hi_group, group_member, topics and topic_member are dropped with their rows; only
            // hi_group and group_member come back, and their indexes are created again because
            // dropping the tables removed them.
            db.execSQL("DROP TABLE IF EXISTS " + "hi_group");
            db.execSQL("DROP TABLE IF EXISTS " + "group_member");
            db.execSQL("DROP TABLE IF EXISTS " + "topics");
            db.execSQL("DROP TABLE IF EXISTS " + "topic_member");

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
            // idxGroup1 is created again on the new hi_group.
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
            // idxHiGroupMember1 is created again on the new group_member.
            db.execSQL("create index if not exists idxHiGroupMember1 on "
                    + "group_member" + "(" + "group_id" + "," + "friend_id" + ")");

        }

        if (oldVersion <= 84) {
            String alterTableName = "system_message";
            db.execSQL("DROP TABLE IF EXISTS " + alterTableName);

            String deleteGlobalsearch = "globalsearch";
            String whereClause = "match_type" + " in (?,?,?)";
            String[] whereArgs = {"type_groups", "type_search_topics", "type_topics"};
            // Deletes globalsearch rows whose match_type is one of the three bound values; other
            // history rows stay.
            db.delete(deleteGlobalsearch, whereClause, whereArgs);
        }

        if (oldVersion <= 85) {
            // > 83 limits this to files at 84 or 85; files at 83 or below already got
            // email_ability in the hi_group recreated at that step.
            if (oldVersion > 83) { // 83的时候已经加好
                addColumnIfMissing(db, "hi_group",
                        "email_ability", "INTEGER", "0");
            }
        }

        if (oldVersion <= 86) {
            // see_history_msg starts at 1 on existing groups; the group_app columns below use null
            // fills except at and robot_type, which start at 0.
            addColumnIfMissing(db, "hi_group",
                    "see_history_msg", "INTEGER", "1");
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

            // conversation's msg_read_id and msg_read_sbmi start at -1, matching their DEFAULT -1
            // in the current conversation shape.
            addColumnIfMissing(db, "conversation",
                    "msg_read_id", "LONG", "-1");
            addColumnIfMissing(db, "conversation",
                    "msg_read_sbmi", "LONG", "-1");
        }
    }
        
    //用户部门表   
    public final static String CREATE_EMPLOYEE_DEPARTMENT_TABLE = "CREATE TABLE IF NOT EXISTS employee_department("+
			"_id "+" INTEGER" +" PRIMARY KEY AUTOINCREMENT NOT NULL,"+
		    "dept_id "+LONG_TYPE+","+
		    "employee_id "+LONG_TYPE+","+
		    "corp_id "+LONG_TYPE+""+
	    ")";

    /**
     * meeting_info shape, created at version 78 and by onCreate with the same column names.
     */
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

	/**
	 * Same text as CREATE_IDX_LABEL_MSG_INDEX and as the statement createIndexes runs.
	 */
	public static final String CREATE_LABEL_MSG_INDEX =
			"create index if not exists idxLabelMsg1 on label_msg(chat_id,chat_type,label_type,s_base_msg_id)";

	/**
	 * 写入文件互传助手的应用记录
	 */
	public final void insertFileAssistantApp(final SQLiteDatabase db) {
	    // Builds eapp row _id 2 and writes it with replace, so each call overwrites that row.
	    // Compared with row 1 it has ea_order and ea_position 1, ea_msg_unread_count 1 and
	    // ea_app_agentid 2; columns not listed become NULL.
	    final ContentValues values = new ContentValues();
        values.put("_id", 2);
        values.put("ea_alerts", 0);
        values.put("ea_corp_id", 0);
        values.put("ea_description", "多设备间的文件传输工具，可以在手机与电脑间传输文字、图片、音频、视频等文件。");
        values.put("ea_func", 1);
        values.put("ea_js_permission", 1);
        values.put("ea_lm", 0);
        // The logo URL is taken from ServerUrls at call time.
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
        // replace resolves a clash on _id 2 by deleting the old row before inserting this one.
        db.replace("eapp", null, values);
    }

	/**
	 * Inserts four fixed rows, each stamped with System.currentTimeMillis() at that moment. A
	 * SQLException from any insert, such as a duplicate app_agent_id, is logged and skips the
	 * remaining inserts, while the rows inserted before it stay.
	 */
	public final void insertWebviewCacheEntries(final SQLiteDatabase db) {
		try {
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
			// The SQLException is logged as text only, without its stack trace.
			LogUtil.e("SQLHelper", e.toString());
		}
	}

	/**
	 * 按旧版本号逐级升级表结构
	 */
	public final void upgradeSchema(final SQLiteDatabase db, final int oldVersion)  {
        // Stored versions 17 through 36, with no block for 23 or 33; a file at 23 starts at the
        // version-24 block. The first block adds three friend columns, each filled on every row
        // afterwards.
        if (oldVersion <= 17) {
            LogUtil.i("SQLHelper", "onUpgrade 109");

            if (!columnExists(db, "friends", "staff_timestamp")) {
                final String sql = buildAddColumnSql("friends", "staff_timestamp", TYPE_INTEGER);
                db.execSQL(sql);
            }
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

        if (oldVersion <= 18) {
	        // pubaccounts is created with IF NOT EXISTS at its current shape, so the steps at 20,
	        // 27 and 36 find their columns already present on files created here.
	        db.execSQL("CREATE TABLE IF NOT EXISTS pubaccounts(_id integer primary key not null,timestamp integer,name text,"
	                + "description text,head_url text,verify_info text,block integer,sequnce integer,func integer,profile text,"
	                + " menu TEXT, msg_read_sbmi LONG NOT NULL, last_update LONG NOT NULL,lm LONG,agent_id LONG,corp_id LONG,"
	                + "sort_pinyin TEXT,temp_validate integer,followed integer,block_scheme integer,message_scheme integer)");
        }

        if (oldVersion <= 19) {
            // share_app_info is created with IF NOT EXISTS; the version-21 step then finds
            // app_last_time present and only fills it.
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
                final String sql = buildAddColumnSql("share_app_info", "app_last_time", "LONG");
                db.execSQL(sql);
            }
            final ContentValues vals = new ContentValues();
            // 0L is a Long, stored as integer 0 in the LONG column.
            vals.put("app_last_time", 0L);
            db.update("share_app_info", vals, null, null);
            checkTableReadable(db, "share_app_info");
        }

        if (oldVersion <= 22) {
            LogUtil.i("SQLHelper", "onUpgrade 118");
            // topics and topic_member are created with IF NOT EXISTS, so files that already have
            // them keep their rows.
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
                // TYPE_INTEGER plus " DEFAULT 0" yields "alter table hi_group add
                // [member_timestamp] INTEGER DEFAULT 0", so rows read 0 even before the fill.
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
                // The three uflag columns, q_type and timestamp_old are each added with DEFAULT 0
                // and then filled with 0 on every friend.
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
            // auto_validate is added to system_message with DEFAULT 0 and every row set to 0.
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
            if (vals12.size() > 0) {
                db.update("hi_group", vals12, null, null);
            }
            checkTableReadable(db, "hi_group");
            LogUtil.i("SQLHelper", "onUpgrade 143");
        }

        if (oldVersion <= 27) {
            LogUtil.i("SQLHelper", "onUpgrade 144");
            final ContentValues vals = new ContentValues();
            // Every pubaccount's last_update goes to 0; no column is added, since last_update is
            // part of the version-18 create.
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
            // putNull writes SQL NULL to staff_dept on every friend, unlike the '' used for
            // dept_pinyin at version 30.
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
            final String selectClause = "select _id,baiduid,nickname,monickername,staff_name from " + "friends";
            // The query takes the id and four name columns of every friend; a null cursor skips
            // the block.
            final Cursor cursor = db.rawQuery(selectClause, null);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        final int index = cursor.getColumnIndex("_id");
                        final int monikerNameIndex = cursor.getColumnIndex("monickername");
                        final int staffNameIndex = cursor.getColumnIndex("staff_name");
                        final int nameIndex = cursor.getColumnIndex("nickname");
                        final int baiduidNameIndex = cursor.getColumnIndex("baiduid");
                        while (!cursor.isAfterLast()) {
                            // Fallback order: moniker name, then staff_name, then nickname, then
                            // the account column selected second; a value counts only if non-blank
                            // after trim, and all blank gives ''.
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
                            // PinyinUtils.toDisplayName turns the chosen name into the stored
                            // display value.
                            final String pinyin = PinyinUtils.toDisplayName(displayName);
                            // Only a non-empty result is written, so a friend whose names are all
                            // blank keeps its current display_name.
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
                    // The cursor is closed in finally, so it is released even if an update throws.
                    cursor.close();
                }
            }
        }

        if (oldVersion <= 32) {
            LogUtil.i("SQLHelper", "onUpgrade 153");
            // idxGroup1 on hi_group(_id) is created for files at 32 or below; version 83 drops and
            // recreates it with its table.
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
            // Every message first gets has_pic 0, then rows whose display_msg_type is 1, 3 or 5
            // get 1. Example: a row with type 3 ends at 1 and a row with type 2 stays at 0.
            // Reversing the two updates would leave every row at 0.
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
            // Same two-pass has_pic fill for group_message, then for topic_message below.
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
            // toId and display_name are added to cache_message if missing and filled with 0 and ''
            // on every row.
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
            vals2.put("display_name", "");
            db.update("cache_message", vals2, null, null);
            checkTableReadable(db, "cache_message");
        }

        if (oldVersion <= 36) {
            LogUtil.i("SQLHelper", "onUpgrade 160");

            // msg_read_sbmi is added to pubaccounts if missing and set to 0 on every row, which
            // also satisfies its NOT NULL in the current shape.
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
        
    /**
     * appcenter_app shape with app_id as INTEGER PRIMARY KEY; INSERT_DEFAULT_APPCENTER_APP fills
     * its three columns in order.
     */
    public final static String CREATE_APPCENTER_APP_TABLE = "CREATE TABLE IF NOT EXISTS appcenter_app("
        + "app_id INTEGER PRIMARY KEY NOT NULL," 
        + "last_read LONG," 
        + "last_update Long" 
        + ")";
        
    /**
     * pinevent shape matching onCreate and the version-70 create: uuid is the key and corp_id,
     * agent_id, chat_id and chat_type are NOT NULL.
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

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

/*
 * SQLCipher-backed database helper. Holds the table and index SQL, the registry of open
 * helpers, the cipher hook, and helpers that check, create and alter tables.
 */
public class DatabaseUpgrader extends SecureDbHelper {
    /**
     * SQLiteOpenHelper compares this with the user_version stored in the file on open. A higher
     * value runs onUpgrade, so any schema change in the statements below needs a matching upgrade
     * step and a bump here.
     */
    public static final int DB_VERSION = 121;
    public static final String TEXT_TYPE = "TEXT";
    public static final String TYPE_INTEGER = "INTEGER";
    /**
     * LONG is not a native SQLite type. Its name contains none of INT, CHAR, CLOB, TEXT, BLOB,
     * REAL, FLOA or DOUB, so such columns get NUMERIC affinity, as do BOOL and DATETIME. VARCHAR
     * gets TEXT affinity.
     */
    public static final String LONG_TYPE = "LONG";

    /**
     * idxPinInfo is a plain index, not a unique one. It speeds lookups by chat but does not stop
     * two pin_info rows for the same chat_id and chat_type.
     */
    public static final String CREATE_PIN_INFO_TABLE = "CREATE TABLE IF NOT EXISTS pin_info (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "chat_id " + LONG_TYPE + "," +
            "chat_type " + TYPE_INTEGER + "," +
            "unread_count " + TYPE_INTEGER + "," +
            "last_read " + LONG_TYPE + "," +
            "max_label_timestamp " + LONG_TYPE + "," +
            "label_md5 " + TEXT_TYPE + "," +
            "label_timestamp " + LONG_TYPE +
            ")";

    public static final String CREATE_IDX_PIN_INFO_INDEX = "create index if not exists idxPinInfo on pin_info(chat_id,chat_type)";

    /**
     * _id is an ordinary column here; the row identity is the triple (file_id, upload_id, pn), one
     * row per part number of an upload. These key columns are not NOT NULL, so SQLite treats rows
     * with a null in them as distinct, and such rows never collide.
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
     * The same _id may appear once per list_type. Every column is NOT NULL, so each insert must
     * set all six.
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
	 * Only md5 and bmd5 are required, and neither is unique, so the same content can be recorded
	 * more than once.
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
     * The friends table has three shapes, with WITH_PHONE and BASE below as shorter prefixes of
     * this one. Every variant is CREATE IF NOT EXISTS, so running one against an existing friends
     * table changes nothing. A different shape needs DROP_FRIENDS first, which loses every row, or
     * ALTER TABLE.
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

    public static final String DROP_FRIENDS = "DROP TABLE IF EXISTS friends";
    
    
    /**
     * Inserts that omit send_count start at zero. The five send_* columns before it are NOT NULL
     * and have no default.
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
     * fid is the key and _id is a plain column. updateFileListStatus selects rows by the status
     * column.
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
     * An INTEGER PRIMARY KEY column is the rowid alias, so each app_agent_id holds exactly one
     * cache row.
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
     * The table holds only im_id, so a row's presence is the whole record, and a second insert of
     * the same id conflicts.
     */
    public static final String CREATE_BLOCK_FRIENDS = "CREATE TABLE IF NOT EXISTS block_friends (" +
            " im_id " + LONG_TYPE + " PRIMARY KEY NOT NULL" +
            ")";
    
	public static final String CREATE_RECENT_EXP_REPLY = "CREATE TABLE IF NOT EXISTS recent_exp_reply(" +
			"expression_id "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
			"expression_type "+TYPE_INTEGER+"," +
			"expression_time "+TYPE_INTEGER+"" +
			")";
    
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
     * msg_id is the key, so each message has one cluster row. _id is an ordinary column.
     */
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS transaction_cluster" + " ("
            + "_id INTEGER," + "msg_id "+LONG_TYPE+" PRIMARY KEY NOT NULL," + "msg_type "+TYPE_INTEGER+" KEY NOT NULL,"
            + "next_element "+TEXT_TYPE+","+ "element_amount "+TYPE_INTEGER+","
            + "video "+TEXT_TYPE+"," + "type "+TYPE_INTEGER+"," + "state "+TYPE_INTEGER+" )";
    
    /**
     * One row per (content_id, agent_id) pair; the same content_id may appear under several
     * agents.
     */
    public static final String CREATE_DC_CONTENTS = "CREATE TABLE IF NOT EXISTS dc_contents(" +
			"content_id " + TEXT_TYPE + " NOT NULL," +
			"type "+TYPE_INTEGER+"," +
			"version "+LONG_TYPE+"," +
			"agent_id "+LONG_TYPE+"," +
			"contents "+TEXT_TYPE+"," +
			"PRIMARY KEY(content_id, agent_id)" +
			")";

    public static final String CREATE_TEAM = "CREATE TABLE IF NOT EXISTS team (" +
            "_id "+LONG_TYPE+" PRIMARY KEY NOT NULL, " +
            "team_name " + TEXT_TYPE + ", " +
            "total_count "+TYPE_INTEGER+" NOT NULL, " +
            "online_count "+TYPE_INTEGER+" NOT NULL, " +
            "display_name " + TEXT_TYPE + ", " +
            "alpha_numeric " + TYPE_INTEGER +
            ")";
    
    /**
     * This is the same statement text as CREATE_TEAM. A column change made to only one of the two
     * lets the paths using them create different team tables.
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
     * Only _id is NOT NULL. It is the rowid alias that insertDefaultEappEntries replaces at 1.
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
     * All five columns are NOT NULL with no default, so every insert must supply each of them.
     */
    public static final String CREATE_VOIPFEEDBACK="create table IF NOT EXISTS voipfeedback"+"("
    		+"trace_id TEXT primary key not null, "
    		+"device_info TEXT not null,"
     		+"network_info TEXT not null,"
     		+"cpu_mem_info TEXT not null,"
     		+"conf_info TEXT not null"
            +")";

    public static final String CREATE_OFFLINE_PACKAGE = "CREATE TABLE IF NOT EXISTS offline_package(" +
            "unique_id " + TEXT_TYPE + " PRIMARY KEY NOT NULL," +
            "agent_id " + LONG_TYPE + "," +
            "download_resource " + TEXT_TYPE + "," +
            "data " + TEXT_TYPE +
            ")";
    
    public static final String CREATE_NETWORK_RES = "CREATE TABLE IF NOT EXISTS network_res(" +
            "id "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
            "biz "+TEXT_TYPE+"," +
            "time "+LONG_TYPE+"," +
            "address "+ TEXT_TYPE +"," +
            "local_uri "+ TEXT_TYPE +
            ")";
	
	/**
	 * The TEXT NOT NULL columns msg_receipt_unread_ids, msg_groupat_unread_ids,
	 * msg_reply_unread_ids and msg_group_at_all_ids have no default. An insert that leaves any of
	 * them null fails, so callers must pass at least an empty string. A NOT NULL column without a
	 * default cannot be added later with ALTER TABLE ADD COLUMN.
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
	 * This shorter shape ends at sent_status. It is also IF NOT EXISTS, so it has no effect on a
	 * conversation table that already exists in the full shape.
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
	 public static final String CREATE_DYNAMIC_CARD_CONTENT = "CREATE TABLE IF NOT EXISTS SyriBexContent(" +
	            "card_id "+TEXT_TYPE+" PRIMARY KEY NOT NULL," +
	            "draft_content "+TEXT_TYPE+","+
	            "modify_time "+LONG_TYPE+" "+
	            ")";

	/**
	 * in_out, read_or_not, sent_status, opposite_uid, msg_ctime, msg_type and system_msg_type are
	 * NOT NULL with no default, so each insert must set them. group_message below has the
	 * identical column list.
	 */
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
     * createIndexes builds idxGroup1 on hi_group. After this drop, hi_group must exist again
     * before that call, or the execSQL throws.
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
     * Every constructed helper adds itself here. closeAllDBHelper closes and empties the list.
     * deleteDatabase closes the helpers but leaves them listed, so a later closeAllDBHelper closes
     * them a second time.
     */
    public static final List<SQLiteOpenHelper> OPEN_HELPERS = new ArrayList<SQLiteOpenHelper>();

    // Enables WAL after keying and sets the KDF iteration count before keying.
    public static final SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        @Override
        public void postKey(SQLiteDatabase database) {
            LogUtil.d("SQLHelper", "CipherDB::postKey");
            database.rawExecSQL("PRAGMA journal_mode = WAL;");
            LogUtil.d("SQLHelper", "CipherDB::journal_mode_WAL");
        }

        @Override
        public void preKey(SQLiteDatabase database) {
            LogUtil.d("SQLHelper", "CipherDB::preKey");
            // This must be set before keying because it changes how the key is derived from the
            // password. A file written under one iteration count does not open under another, even
            // with the same password.
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }
    };

    public SQLiteDatabase database;

    public DatabaseUpgrader(final String dbName) {
        // The null argument is the cursor factory. The file is not opened here; that happens on
        // the first getWritableDatabase call in getDatabase.
        super(HiApplication.context, dbName, null, DB_VERSION, CIPHER_HOOK);
        OPEN_HELPERS.add(this);
        LogUtil.i("SQLHelper", "CipherDB::SQLHelper()");
    }

	/**
	 * Returns false both when the column is absent and when the query throws, for example on a
	 * missing table. tableName is spliced into the SQL as is, so it must be a bare table name.
	 */
	public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean isExist = false;
		Cursor res = null;
		try {
			checkTableReadable(db, tableName);
			// LIMIT 0 fetches no rows, but the cursor still carries the column names, so the check
			// also works on an empty table.
			res = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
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
     * Closes every registered helper and then empties the list. Helpers constructed afterwards
     * register again.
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
        LogUtil.e("SQLHelper", "CipherDB::deleteDatabase. user start " + dbName);
        for (SQLiteOpenHelper helper : OPEN_HELPERS) {
            helper.close();
        }
        // Each call returns false when that file is absent, and the results are not checked.
        // Closing the helpers first keeps an open connection from holding or recreating the -wal
        // and -shm files.
        context.deleteDatabase(dbName);
        context.deleteDatabase(dbName + "-journal");
        context.deleteDatabase(dbName + "-wal");
        context.deleteDatabase(dbName + "-shm");
        LogUtil.e("SQLHelper", "CipherDB::deleteDatabase end.");
    }

    // Reads one row from the table so that an unreadable table is logged before it is used.
    public static void checkTableReadable(SQLiteDatabase db, String tableName) {
        Cursor cursor;
        try {
            // A missing or unreadable table makes this call throw. The exception is only logged,
            // so callers carry on without knowing the check failed.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1 OFFSET 0", null);
        } catch (Exception exception) {
            LogUtil.e("SQLHelper", "", exception);
            return;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

	/**
	 * A null where clause updates every row in employee. That table must already have the e_lm and
	 * e_local_update_time columns, or update throws.
	 */
	public final void resetEmployeeCounters(SQLiteDatabase database) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("e_lm",0);
		contentValues.put("e_local_update_time",0);
		database.update("employee", contentValues, null, null);
	}

    /**
     * Moves every row with oldStatus to newStatus. For example, calling it with 3 and 0 sets
     * status 0 on all rows that held 3. The count of changed rows is discarded.
     */
    public final void updateFileListStatus(SQLiteDatabase database, int oldStatus, int newStatus) {
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(newStatus));
        database.update("file_list", values, "status = " + oldStatus, null);
    }

    @Override
    public SQLiteDatabase getDatabase() throws SQLException {
        SQLiteDatabase current = database;
        if (current == null || !current.isOpen()) {
            database = getWritableDatabase(SqliteCipherLogic.getPassword());
            LogUtil.e("SQLHelper", "CipherDB::getWritableDatabase");
        }
        return database;
    }

    // Adds the column when it is missing and fills every existing row with the given value.
    public final void addColumnIfMissing(SQLiteDatabase database, String table, String column, String type,
            String defaultValue) {
        if (!columnExists(database, table, column)) {
            database.execSQL(buildAddColumnSql(table, column, type));
            ContentValues values = new ContentValues();
            values.put(column, defaultValue);
            database.update(table, values, null, null);
        }
    }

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
	 * Needs friends in its full shape, since identity exists only there. It also needs hi_group,
	 * group_member, employee_department, keyvalue, pin_info and label_msg. Any missing table or
	 * column makes execSQL throw, and the indexes after it are not created. IF NOT EXISTS makes a
	 * rerun harmless, but an existing index with the same name keeps its old columns.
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
	 * replace keys on _id, so a rerun overwrites rows 1 and 2 instead of adding duplicates, and
	 * any edits to their name or _order are reset. Both rows get _order 0.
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
	 * replace deletes any existing row with _id 1 and inserts this one. Columns not set here, such
	 * as ea_search_tags, auth_confirm_status, extension and domain, become null in the result.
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
        // The logo URL is built from the server address current at insert time. A later change to
        // that address does not update the stored row.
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

}

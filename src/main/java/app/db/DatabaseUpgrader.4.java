package app.db;
import android.content.ContentValues;
import com.baidu.hi.utils.LogUtil;
import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUpgrader extends SecureDbHelper {
    /**
     * _id is declared LONG rather than INTEGER, so it is not an alias for SQLite's rowid. The id
     * must be given on insert, and NOT NULL rejects a missing one. Under SQLite's type rules a
     * LONG column gets NUMERIC affinity. total_count and online_count have no default, so inserts
     * must supply them too.
     */
    public static final String CREATE_TEAM =
            "CREATE TABLE IF NOT EXISTS team ("
                    + "_id LONG PRIMARY KEY NOT NULL"
                    + ", team_name TEXT"
                    + ", total_count INTEGER NOT NULL"
                    + ", online_count INTEGER NOT NULL"
                    + ", display_name TEXT"
                    + ", alpha_numeric INTEGER)";

    public static final String TEXT_TYPE = "TEXT";

    /**
     * The primary key is msg_id. _id here is an ordinary INTEGER column with no uniqueness, so two
     * rows may share an _id but never an msg_id.
     */
    public static final String CREATE_TRANSACTION_CLUSTER_TABLE = "CREATE TABLE IF NOT EXISTS transaction_cluster "
            + "(" + "_id INTEGER" + "," + "msg_id LONG PRIMARY KEY NOT NULL" + ","
            + "msg_type INTEGER KEY NOT NULL" + ","
            + "next_element TEXT" + ","
            + "element_amount INTEGER" + ","
            + "video TEXT" + ","
            + "type INTEGER" + ","
            + "state INTEGER" + " )";


    /**
     * Version blocks are cumulative: a database runs every block whose test its version passes, in
     * order. Version 1 runs all five blocks. Version 3 runs the <=4, <=5 and <=6 blocks. Version 6
     * runs only the last block, and 7 or higher runs none. A version of 0 or below skips the == 1
     * block but runs all the others. A database at version 4 or lower passes both the <=4 and <=6
     * tests, so most steps run twice, and each step must give the same result when repeated.
     */
    public final void upgradeDatabase(SQLiteDatabase db, int currentVersion) {
        // This uses equality rather than <=, so only a database at exactly version 1 gets
        // get_latest added and set to 0 here.
        if (currentVersion == 1) {
            String tableName = "friends";
            String coloumnName = "get_latest";
            // SQLite raises an error when ALTER TABLE adds a column that already exists, so every
            // add is guarded. This guard is what lets the same step run again in a later block
            // without failing.
            if (!columnExists(db, tableName, coloumnName)) {
                String sql = buildAddColumnSql(tableName, coloumnName, "INTEGER");
                db.execSQL(sql);
            }
            ContentValues cv = new ContentValues();
            cv.put(coloumnName, 0);
            // The null where clause updates every row. A column added by ALTER without a default
            // holds NULL in existing rows, and this update replaces that NULL with 0. It also
            // overwrites any value already stored when the column existed before this step.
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

            // Dropping and then creating means every existing hi_contact row is discarded. The
            // same happens below to cloud_file and movie_play.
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
            // Every column except _id is TEXT, including file_size, so sizes are stored and
            // compared as strings.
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
            // position and is_cloud are plain INTEGER columns with no default, so rows inserted
            // without them hold NULL.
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

        // Each step in this block is repeated in the <=6 block with the same columns and schemas.
        // For a database at version 4 or lower both copies run. The second copy gives the same
        // result because adds are guarded and drops use IF EXISTS.
        if (currentVersion <= 4) {
            String tableName = "conversation";
            String column = "sent_status";
            // 增加中会话表的状态字段
            LogUtil.i("SQLHelper", "onUpgrade 1");
            if (!columnExists(db, tableName, column)) {
                String sql = buildAddColumnSql(tableName, column, "INTEGER");
                db.execSQL(sql);
            }
            ContentValues cv = new ContentValues();
            // Every conversation row gets sent_status 1, including rows that held another value.
            // Step 32 does the same again for databases at version 6 or lower.
            cv.put(column, 1);
            db.update(tableName, cv, null, null);

            checkTableReadable(db, tableName);

            LogUtil.i("SQLHelper", "onUpgrade 2");
            tableName = "group_message";
            column = "msg_key_one";
            if (!columnExists(db, tableName, column)) {
                // LONG is not one of SQLite's type names, so the column gets NUMERIC affinity, and
                // the 0 filled in below is stored as an integer.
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
            // An empty string, not NULL, marks a missing msg_key_two in existing rows, just as 0
            // marks a missing msg_key_one.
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
            db.execSQL("DROP TABLE IF EXISTS cache_message");
            // This schema already holds the columns that the <=5 block adds to cache_message, so
            // on this path those adds become fills alone.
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

            // The schema passed here already contains contact_original_phone, the same column that
            // step 10 added and filled with an empty string.
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 13");
            TABLE_NAME = "friends";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // This schema has no phone column. The <=5 block adds phone, and step 44 then keeps
            // it. team_id, timestamp, validated and bad_head are NOT NULL with no default, so
            // every insert must supply them.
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
            // im_id is the primary key, so a second row with the same id is rejected by the
            // constraint.
            createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + " im_id LONG PRIMARY KEY NOT NULL)";
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);


            LogUtil.i("SQLHelper", "onUpgrade 17");
            TABLE_NAME = "team";
            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            createTableSql = CREATE_TEAM;
            rebuildTable(db, TABLE_NAME, deleteTableSql, createTableSql);

            LogUtil.i("SQLHelper", "onUpgrade 18");
            TABLE_NAME = "hi_group";

            deleteTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            // ban defaults to 0 and must be 0 or 1. scheme defaults to 1 and must lie between 1
            // and 4. Any insert or update outside these ranges fails its CHECK constraint.
            // group_name, owner, friendly_level and timestamp are NOT NULL with no default.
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
            // Nothing makes the pair of group_id and friend_id unique, so the same member can be
            // stored twice. _id comes from AUTOINCREMENT.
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
            // Every insert must supply in_out, read_or_not, sent_status, opposite_uid, msg_ctime,
            // msg_type and system_msg_type, which are NOT NULL without defaults. msg_key_one,
            // msg_key_two and share_object, the columns added earlier to this table, are all part
            // of this schema.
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
            // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid, and
            // SQLite may reuse the id of a deleted highest row. message and group_message use
            // AUTOINCREMENT, which never reuses ids. sent_status here is nullable, unlike the NOT
            // NULL sent_status in message.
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
            // The schema is the same as group_message, column for column, so both tables carry the
            // same NOT NULL rules. It includes msg_key_one, msg_key_two and share_object, which
            // were added earlier in this method.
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
            // _id is LONG PRIMARY KEY, so ids come from the caller rather than from SQLite, and a
            // repeated id is rejected.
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

        // This block only adds and fills columns; it rebuilds no table.
        if (currentVersion <= 5) {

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
            // For a database at version 4 or lower, step 11 has just recreated cache_message empty
            // and with this column. On that path the add is skipped and the fill touches no rows.
            // Only a database at version 5 reaches this step with rows left over from before.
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

        // Every database at version 6 or lower runs this block, and it runs last. Its rebuilds and
        // adds therefore decide the shape each table is left in.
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
            // This drop runs on every upgrade from version 6 or lower, so all cache_message rows
            // are discarded. The table is recreated already holding fromId, ctime, msg_key_one and
            // msg_key_two. As a result, steps 59 to 62 skip their adds, and their fills touch no
            // rows.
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
            // The column check runs on friends as it stands before rebuildTable, so the chosen
            // schema follows the current table. A table that already has phone keeps it. For
            // example, a database at version 5 gained phone at step 25, so the second schema is
            // used. Otherwise phone is left out here and added by step 56.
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


            // After step 44, friends may lack phone, so this guarded add makes sure the column is
            // present. The fill then writes an empty string to phone in every friends row,
            // including rows that already had a value.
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
}

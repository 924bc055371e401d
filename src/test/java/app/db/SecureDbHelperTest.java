/*
 * Builds a small SecureDbHelper with one note table, opened with a fixed passphrase. It writes
 * rows, closes the helper, then reopens a fresh helper under the same name and key to read them
 * back. The upgrade test opens a DatabaseUpgrader, swaps hi_group for its version 57 layout and
 * adds the tables that later steps alter. It then runs onUpgrade from 57 to the current version
 * and checks that hi_group gained card_timestamp.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import com.baidu.hi.HiApplication;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's encrypted-database helper on the SQLCipher stand-in: rows written through a keyed
 * database are read back by SqlQueryUtil, also after the database is closed and opened again; and
 * the app's database of an old version is brought up to the current one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureDbHelperTest {

    /**
     * Database "secure_test" at version 1. onCreate only creates the note table, and onUpgrade
     * does nothing because the version never changes.
     */
    private static SecureDbHelper helper(Context context) {
        return new SecureDbHelper(context, "secure_test", null, 1, null) {
            @Override
            public SQLiteDatabase getDatabase() {
                // Every open uses the same passphrase, so a reopened helper can read what an
                // earlier one wrote.
                return getWritableDatabase("user-key");
            }

            @Override
            public void createTables(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Test
    public void storesAndQueriesThroughTheKeyedDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(context);
        SecureDbHelper helper = helper(context);
        SQLiteDatabase db = helper.getDatabase();
        for (String title : new String[]{"first", "second"}) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            db.insert("note", null, values);
        }
        assertEquals(2, SqlQueryUtil.queryInt(db, "SELECT count(*) FROM note"));
        helper.close();

        SecureDbHelper reopened = helper(context);
        // AUTOINCREMENT gave "first" id 1 and "second" id 2, so sorting by id descending puts
        // "second" first.
        assertEquals("second", SqlQueryUtil.queryString(reopened.getDatabase(), "SELECT title FROM note ORDER BY id DESC"));
        reopened.close();
    }

    @Test
    public void aVersion57DatabaseIsUpgraded() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the upgrader is built, because the upgrade reads the app's context through
        // this static field.
        HiApplication.context = context;
        SQLiteDatabase.loadLibs(context);
        DatabaseUpgrader helper = new DatabaseUpgrader("upgrade_test");
        SQLiteDatabase db = helper.getWritableDatabase("user-key");
        // hi_group as version 57 kept it: without card_timestamp and contacts_timestamp
        db.execSQL("DROP TABLE hi_group");
        db.execSQL("CREATE TABLE hi_group (_id LONG PRIMARY KEY NOT NULL,group_name TEXT NOT NULL,owner LONG NOT NULL,"
                + "remark TEXT,bulletin TEXT,desc TEXT,friendly_level INTEGER NOT NULL,ban INTEGER not null default 0,"
                + "tag TEXT,head TEXT,timestamp INTEGER NOT NULL,order_name text,scheme integer not null default 1,"
                + "chat_opt INTEGER,msg_obtain_all INTEGER,msg_obtain_now INTEGER,msg_read_id LONG,msg_read_sbmi LONG,"
                + "member_timestamp INTEGER DEFAULT 0,corp_id INTEGER DEFAULT 0)");
        // One group row, so the upgrade runs against a table that has data in it.
        db.execSQL("INSERT INTO hi_group (_id,group_name,owner,friendly_level,timestamp) VALUES (1500,'team',1001,0,0)");
        // tables that the later steps alter
        db.execSQL(ConversationManager2.CREATE_MESSAGE_TABLE);
        db.execSQL(ConversationManager2.CREATE_GROUP_MESSAGE_TABLE);
        db.execSQL(ConversationManager2.CREATE_TOPIC_MESSAGE_TABLE);
        db.execSQL(DatabaseUpgrader.CREATE_TOPICS_TABLE);

        // Called directly with version 57, so every upgrade step after 57 up to DB_VERSION runs on
        // this database.
        helper.onUpgrade(db, 57, DatabaseUpgrader.DB_VERSION);

        assertTrue(DatabaseUpgrader.columnExists(db, "hi_group", "card_timestamp"));
        helper.close();
    }
}

package app.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's encrypted-database helper on the SQLCipher stand-in: rows written through a keyed
 * database are read back by SqlQueryUtil, also after the database is closed and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureDbHelperTest {

    private static SecureDbHelper helper(Context context) {
        return new SecureDbHelper(context, "secure_test", null, 1, null) {
            @Override
            public SQLiteDatabase getDatabase() {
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
        assertEquals("second", SqlQueryUtil.queryString(reopened.getDatabase(), "SELECT title FROM note ORDER BY id DESC"));
        reopened.close();
    }
}

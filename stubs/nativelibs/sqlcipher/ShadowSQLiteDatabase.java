package nativelibs.sqlcipher;

import android.database.DatabaseUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Locale;

/**
 * Stand-in for the database natives of libsqlcipher (net.sqlcipher.database.SQLiteDatabase):
 * opens and closes the file through android.database.sqlite and runs statements there (see
 * SqlCipherEngine). Not encrypted on this host: the key is accepted and kept, not applied.
 */
@Implements(SQLiteDatabase.class)
public class ShadowSQLiteDatabase {

    @RealObject
    private SQLiteDatabase realDatabase;

    private long handle() {
        return SqlCipherEngine.getLong(realDatabase, SQLiteDatabase.class, "mNativeHandle");
    }

    @Implementation
    protected void dbopen(String path, int flags) {
        SqlCipherEngine.setLong(realDatabase, SQLiteDatabase.class, "mNativeHandle", SqlCipherEngine.open(path, flags));
    }

    @Implementation
    protected void dbclose() {
        SqlCipherEngine.close(handle());
        SqlCipherEngine.setLong(realDatabase, SQLiteDatabase.class, "mNativeHandle", 0);
    }

    @Implementation
    protected void key(byte[] key) {
        SqlCipherEngine.conn(handle()).key = key.clone();
    }

    @Implementation
    protected void key_mutf8(char[] key) {
        SqlCipherEngine.conn(handle()).key = SQLiteDatabase.getBytes(key);
    }

    /**
     * Unlike SQLCipher, which re-encrypts the database file with the new key, this stub only
     * replaces the key kept with the connection and leaves the file as it was.
     */
    @Implementation
    protected void rekey(byte[] key) {
        SqlCipherEngine.conn(handle()).key = key.clone();
    }

    @Implementation
    protected void native_execSQL(String sql) {
        SqlCipherEngine.exec(SqlCipherEngine.conn(handle()), sql, null);
    }

    @Implementation
    protected void native_rawExecSQL(String sql) {
        SqlCipherEngine.exec(SqlCipherEngine.conn(handle()), sql, null);
    }

    @Implementation
    protected void native_setLocale(String locale, int flags) {
        SqlCipherEngine.conn(handle()).db.setLocale(new Locale.Builder().setLanguageTag(locale.replace('_', '-')).build());
    }

    @Implementation
    protected long lastInsertRow() {
        return DatabaseUtils.longForQuery(SqlCipherEngine.conn(handle()).db, "SELECT last_insert_rowid()", null);
    }

    @Implementation
    protected int lastChangeCount() {
        return (int) DatabaseUtils.longForQuery(SqlCipherEngine.conn(handle()).db, "SELECT changes()", null);
    }
}

package nativelibs.sqlcipher;

import net.sqlcipher.database.SQLiteStatement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for statement execution in libsqlcipher (net.sqlcipher.database.SQLiteStatement): runs
 * the compiled SQL with its bound values through android.database.sqlite (see SqlCipherEngine).
 */
@Implements(SQLiteStatement.class)
public class ShadowSQLiteStatement extends ShadowSQLiteProgram {

    @Implementation
    protected void native_execute() {
        SqlCipherEngine.Stmt stmt = stmt();
        SqlCipherEngine.exec(conn(), stmt.sql, stmt.args());
    }

    @Implementation
    protected long native_1x1_long() {
        SqlCipherEngine.Stmt stmt = stmt();
        return SqlCipherEngine.simpleQueryForLong(conn(), stmt.sql, stmt.args());
    }

    @Implementation
    protected String native_1x1_string() {
        SqlCipherEngine.Stmt stmt = stmt();
        return SqlCipherEngine.simpleQueryForString(conn(), stmt.sql, stmt.args());
    }
}

package nativelibs.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the statement compiler of libsqlcipher (net.sqlcipher.database.SQLiteCompiledSql):
 * checks the SQL against the open database and hands out a statement handle (see SqlCipherEngine).
 */
@Implements(className = "net.sqlcipher.database.SQLiteCompiledSql")
public class ShadowSQLiteCompiledSql {

    @RealObject
    private Object realCompiledSql;

    @Implementation
    protected void native_compile(String sql) {
        long db = SqlCipherEngine.getLong(realCompiledSql, realCompiledSql.getClass(), "nHandle");
        SqlCipherEngine.setLong(realCompiledSql, realCompiledSql.getClass(), "nStatement", SqlCipherEngine.compile(db, sql));
    }

    @Implementation
    protected void native_finalize() {
        SqlCipherEngine.finalizeStatement(SqlCipherEngine.getLong(realCompiledSql, realCompiledSql.getClass(), "nStatement"));
    }
}

package nativelibs.sqlcipher;

import net.sqlcipher.database.SQLiteProgram;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the parameter binding of libsqlcipher (net.sqlcipher.database.SQLiteProgram): keeps
 * the bound values with the compiled statement until it runs (see SqlCipherEngine).
 */
@Implements(SQLiteProgram.class)
public class ShadowSQLiteProgram {

    @RealObject
    private SQLiteProgram realProgram;

    SqlCipherEngine.Stmt stmt() {
        return SqlCipherEngine.stmt(SqlCipherEngine.getLong(realProgram, SQLiteProgram.class, "nStatement"));
    }

    SqlCipherEngine.Conn conn() {
        return SqlCipherEngine.conn(stmt().connHandle);
    }

    @Implementation
    protected void native_bind_null(int index) {
        // Any index is kept here without a range check, whereas the library's native binding fails
        // at once for an index outside the statement's parameters.
        stmt().binds.put(index, SqlCipherEngine.NULL);
    }

    @Implementation
    protected void native_bind_long(int index, long value) {
        stmt().binds.put(index, value);
    }

    @Implementation
    protected void native_bind_double(int index, double value) {
        stmt().binds.put(index, value);
    }

    @Implementation
    protected void native_bind_string(int index, String value) {
        stmt().binds.put(index, value);
    }

    @Implementation
    protected void native_bind_blob(int index, byte[] value) {
        stmt().binds.put(index, value.clone());
    }

    @Implementation
    protected void native_clear_bindings() {
        stmt().binds.clear();
    }
}

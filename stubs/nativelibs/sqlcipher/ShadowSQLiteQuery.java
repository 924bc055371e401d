package nativelibs.sqlcipher;

import android.database.Cursor;

import net.sqlcipher.CursorWindow;
import net.sqlcipher.database.SQLiteQuery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-in for query execution in libsqlcipher (net.sqlcipher.database.SQLiteQuery): runs the
 * compiled SELECT with its bound values through android.database.sqlite and copies the rows into
 * the library's CursorWindow (see SqlCipherEngine, ShadowCursorWindow).
 */
@Implements(SQLiteQuery.class)
public class ShadowSQLiteQuery extends ShadowSQLiteProgram {

    /**
     * Fills the window with up to maxRead rows from startPos on. Returns the number of rows of the
     * result, or -1 when maxRead stopped the reading before the end. With offsetParam > 0 that
     * parameter takes startPos (an OFFSET) and the rows are read from the first.
     */
    @Implementation
    protected int native_fill_window(CursorWindow window, int startPos, int requiredPos, int offsetParam,
            int maxRead, int lastPos) {
        SqlCipherEngine.Stmt stmt = stmt();
        Object[] args = stmt.args();
        int skip = startPos;
        if (offsetParam > 0) {
            args = Arrays.copyOf(args, Math.max(args.length, offsetParam));
            args[offsetParam - 1] = (long) startPos;
            skip = 0;
        }
        try (Cursor cursor = SqlCipherEngine.query(conn(), stmt.sql, args)) {
            int total = cursor.getCount() + (startPos - skip);
            int columns = cursor.getColumnCount();
            window.setNumColumns(columns);
            int read = 0;
            if (cursor.moveToPosition(skip)) {
                do {
                    if (read == maxRead || !window.allocRow()) {
                        break;
                    }
                    int row = startPos + read;
                    for (int column = 0; column < columns; column++) {
                        switch (cursor.getType(column)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                window.putLong(cursor.getLong(column), row, column);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                window.putDouble(cursor.getDouble(column), row, column);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                window.putString(cursor.getString(column), row, column);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                window.putBlob(cursor.getBlob(column), row, column);
                                break;
                            default:
                                window.putNull(row, column);
                                break;
                        }
                    }
                    read++;
                } while (cursor.moveToNext());
            }
            return (read == maxRead && startPos + read < total) ? -1 : total;
        } catch (RuntimeException e) {
            throw SqlCipherEngine.translate(e);
        }
    }

    @Implementation
    protected int native_column_count() {
        return columns().length;
    }

    @Implementation
    protected String native_column_name(int column) {
        return columns()[column];
    }

    /** The result's column names, read once from the prepared statement (no row is stepped). */
    private String[] columns() {
        SqlCipherEngine.Stmt stmt = stmt();
        if (stmt.columns == null) {
            try (Cursor cursor = SqlCipherEngine.query(conn(), stmt.sql, stmt.args())) {
                stmt.columns = cursor.getColumnNames();
            }
        }
        return stmt.columns;
    }
}

package nativelibs.sqlcipher;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SQL engine inside the native library libsqlcipher (net.zetetic
 * android-database-sqlcipher), which exists only for Android devices. The library's Java side
 * (net.sqlcipher.*) runs as written; Robolectric routes its native methods to the Shadow* classes
 * of this package, and they hand the work to android.database.sqlite, which runs under
 * Robolectric. The shadows keep the native handles in the fields the Java side reads
 * (SQLiteDatabase.mNativeHandle, SQLiteCompiledSql/SQLiteProgram.nStatement); this class maps
 * them to the open databases and the compiled statements with their bound values.
 *
 * On this host the data is NOT encrypted: a database key (key, rekey, "ATTACH ... KEY") is
 * accepted and kept with its connection, but the file is plain SQLite, and a wrong key is not
 * detected. PRAGMAs that only SQLCipher knows (cipher_*, kdf_iter, key) are ignored by SQLite.
 * sqlcipher_export('db') copies the schema and rows of main into the attached database.
 */
final class SqlCipherEngine {

    /** An open database: the android connection and the key it was opened with. */
    static final class Conn {
        final SQLiteDatabase db;
        byte[] key;

        Conn(SQLiteDatabase db) {
            this.db = db;
        }
    }

    /** A compiled statement: its SQL, its database and the values bound to its parameters. */
    static final class Stmt {
        final long connHandle;
        final String sql;
        final Map<Integer, Object> binds = new ConcurrentHashMap<>();
        String[] columns;

        Stmt(long connHandle, String sql) {
            this.connHandle = connHandle;
            this.sql = sql;
        }

        /** Bound values by position (1-based in SQL); unbound parameters are NULL. */
        Object[] args() {
            int n = 0;
            for (int index : binds.keySet()) {
                n = Math.max(n, index);
            }
            Object[] args = new Object[n];
            for (Map.Entry<Integer, Object> e : binds.entrySet()) {
                args[e.getKey() - 1] = e.getValue() == NULL ? null : e.getValue();
            }
            return args;
        }
    }

    /** Marks a parameter bound to NULL (the map takes no null values). */
    static final Object NULL = new Object();

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Conn> CONNS = new ConcurrentHashMap<>();
    private static final Map<Long, Stmt> STMTS = new ConcurrentHashMap<>();

    private static final Pattern ATTACH_KEY = Pattern.compile(
            "(?is)^\\s*(ATTACH\\s+(?:DATABASE\\s+)?.+?\\s+AS\\s+\\S+?)\\s+KEY\\s+'((?:[^']|'')*)'\\s*;?\\s*$");
    private static final Pattern EXPORT = Pattern.compile(
            "(?is)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*(?:,\\s*'([^']+)'\\s*)?\\)\\s*;?\\s*$");

    private SqlCipherEngine() {
    }

    static long open(String path, int flags) {
        try {
            // Corruption is left to the library's own error handler, as on a device.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, flags, database -> { });
            long handle = HANDLES.incrementAndGet();
            CONNS.put(handle, new Conn(db));
            return handle;
        } catch (RuntimeException e) {
            throw translate(e);
        }
    }

    static void close(long handle) {
        Conn conn = CONNS.remove(handle);
        if (conn != null) {
            conn.db.close();
        }
        STMTS.values().removeIf(stmt -> stmt.connHandle == handle);
    }

    static Conn conn(long handle) {
        Conn conn = CONNS.get(handle);
        if (conn == null) {
            throw new net.sqlcipher.database.SQLiteMisuseException("database handle " + handle + " is not open");
        }
        return conn;
    }

    static long compile(long connHandle, String sql) {
        Conn conn = conn(connHandle);
        String runnable = withoutKey(sql);
        if (!EXPORT.matcher(sql).matches()) {
            // Prepares it once so that a bad statement fails here, where the device fails.
            try {
                conn.db.compileStatement(runnable).close();
            } catch (RuntimeException e) {
                throw translate(e);
            }
        }
        long handle = HANDLES.incrementAndGet();
        STMTS.put(handle, new Stmt(connHandle, sql));
        return handle;
    }

    static void finalizeStatement(long handle) {
        STMTS.remove(handle);
    }

    static Stmt stmt(long handle) {
        Stmt stmt = STMTS.get(handle);
        if (stmt == null) {
            throw new net.sqlcipher.database.SQLiteMisuseException("statement " + handle + " is not compiled");
        }
        return stmt;
    }

    /** Runs a statement that is not read through a cursor; rows it yields are stepped over. */
    static void exec(Conn conn, String sql, Object[] args) {
        try {
            Matcher export = EXPORT.matcher(sql);
            if (export.matches()) {
                export(conn, export.group(2) != null ? export.group(1) : "main",
                        export.group(2) != null ? export.group(2) : export.group(1));
                return;
            }
            Matcher attach = ATTACH_KEY.matcher(sql);
            if (attach.matches()) {
                conn.key = attach.group(2).replace("''", "'").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            String runnable = withoutKey(sql);
            int type = DatabaseUtils.getSqlStatementType(runnable);
            if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
                try (Cursor cursor = query(conn, runnable, args)) {
                    cursor.moveToLast();
                }
            } else {
                conn.db.execSQL(runnable, args == null ? new Object[0] : args);
            }
        } catch (RuntimeException e) {
            throw translate(e);
        }
    }

    /** A cursor over the statement with its values bound by type (not as strings). */
    static Cursor query(Conn conn, String sql, Object[] args) {
        try {
            return conn.db.rawQueryWithFactory((db, driver, editTable, query) -> {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }, sql, null, null);
        } catch (RuntimeException e) {
            throw translate(e);
        }
    }

    static long simpleQueryForLong(Conn conn, String sql, Object[] args) {
        try (android.database.sqlite.SQLiteStatement statement = conn.db.compileStatement(sql)) {
            bind(statement, args);
            return statement.simpleQueryForLong();
        } catch (RuntimeException e) {
            throw translate(e);
        }
    }

    static String simpleQueryForString(Conn conn, String sql, Object[] args) {
        try (android.database.sqlite.SQLiteStatement statement = conn.db.compileStatement(sql)) {
            bind(statement, args);
            return statement.simpleQueryForString();
        } catch (RuntimeException e) {
            throw translate(e);
        }
    }

    static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Long) {
                program.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) value);
            } else {
                program.bindString(i + 1, value.toString());
            }
        }
    }

    /** The SQL with a trailing "KEY '...'" of an ATTACH removed (SQLite has no such clause). */
    static String withoutKey(String sql) {
        Matcher attach = ATTACH_KEY.matcher(sql);
        return attach.matches() ? attach.group(1) : sql;
    }

    /** sqlcipher_export: creates the tables, indexes, views and triggers of one database in another and copies the rows. */
    private static void export(Conn conn, String from, String to) {
        List<String[]> objects = new ArrayList<>();
        try (Cursor cursor = conn.db.rawQuery("SELECT type, name, sql FROM \"" + from + "\".sqlite_master"
                + " WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%'"
                + " ORDER BY CASE type WHEN 'table' THEN 0 WHEN 'index' THEN 1 ELSE 2 END", null)) {
            while (cursor.moveToNext()) {
                objects.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        Pattern create = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+|VIRTUAL\\s+|TEMP\\s+|TEMPORARY\\s+)?"
                + "(?:TABLE|INDEX|VIEW|TRIGGER)\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)");
        for (String[] object : objects) {
            conn.db.execSQL(create.matcher(object[2]).replaceFirst("$1\"" + to + "\"."));
            if ("table".equals(object[0])) {
                conn.db.execSQL("INSERT INTO \"" + to + "\".\"" + object[1] + "\" SELECT * FROM \""
                        + from + "\".\"" + object[1] + "\"");
            }
        }
    }

    /** The library's exception for an android.database one of the same name. */
    static RuntimeException translate(RuntimeException e) {
        if (!(e instanceof android.database.SQLException)) {
            return e;
        }
        String name = e.getClass().getSimpleName();
        try {
            Class<?> type = Class.forName("net.sqlcipher.database." + name);
            RuntimeException mapped = (RuntimeException) type.getConstructor(String.class).newInstance(e.getMessage());
            mapped.initCause(e);
            return mapped;
        } catch (ReflectiveOperationException | ClassCastException notInLibrary) {
            RuntimeException mapped = e instanceof android.database.sqlite.SQLiteException
                    ? new net.sqlcipher.database.SQLiteException(e.getMessage())
                    : new net.sqlcipher.SQLException(e.getMessage());
            mapped.initCause(e);
            return mapped;
        }
    }

    static long getLong(Object target, Class<?> declaring, String name) {
        try {
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.getLong(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setLong(Object target, Class<?> declaring, String name, long value) {
        try {
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

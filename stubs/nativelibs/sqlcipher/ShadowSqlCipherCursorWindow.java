package nativelibs.sqlcipher;

import android.database.CharArrayBuffer;
import android.database.Cursor;

import net.sqlcipher.CursorWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCursorWindow;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the row store of libsqlcipher (net.sqlcipher.CursorWindow): the rows a query has
 * read, kept in Java (Long, Double, String, byte[] or null per field). Row numbers here are those
 * the library passes, counted from the window's start position. Conversions between types follow
 * SQLite's: a string reads as a number when it parses as one, else 0. The window is also an
 * android.database.CursorWindow, so this extends Robolectric's shadow of that class.
 */
@Implements(CursorWindow.class)
public class ShadowSqlCipherCursorWindow extends ShadowCursorWindow {

    private final List<Object[]> rows = new ArrayList<>();
    private int columns;

    @Implementation
    protected void native_init(boolean localOnly, long initialSize, long growthPaddingSize, long maxSize) {
        rows.clear();
        columns = 0;
    }

    @Implementation
    protected synchronized int getNumRows_native() {
        return rows.size();
    }

    @Implementation
    protected synchronized boolean setNumColumns_native(int columns) {
        if (!rows.isEmpty() && columns != this.columns) {
            return false;
        }
        this.columns = columns;
        return true;
    }

    /**
     * Always succeeds, because the sizes passed to native_init are ignored: unlike the native
     * window, which fails to allocate once it reaches its maximum size, this window never fills
     * up.
     */
    @Implementation
    protected synchronized boolean allocRow_native() {
        rows.add(new Object[columns]);
        return true;
    }

    @Implementation
    protected synchronized void freeLastRow_native() {
        if (!rows.isEmpty()) {
            rows.remove(rows.size() - 1);
        }
    }

    private synchronized boolean put(Object value, int row, int column) {
        if (row < 0 || row >= rows.size() || column < 0 || column >= columns) {
            return false;
        }
        rows.get(row)[column] = value;
        return true;
    }

    private synchronized Object get(int row, int column) {
        if (row < 0 || row >= rows.size() || column < 0 || column >= columns) {
            throw new IllegalStateException("No field at row " + row + ", column " + column
                    + " of a window with " + rows.size() + " rows and " + columns + " columns");
        }
        return rows.get(row)[column];
    }

    @Implementation
    protected boolean putBlob_native(byte[] value, int row, int column) {
        return put(value == null ? null : value.clone(), row, column);
    }

    @Implementation
    protected boolean putString_native(String value, int row, int column) {
        return put(value, row, column);
    }

    @Implementation
    protected boolean putLong_native(long value, int row, int column) {
        return put(value, row, column);
    }

    @Implementation
    protected boolean putDouble_native(double value, int row, int column) {
        return put(value, row, column);
    }

    @Implementation
    protected boolean putNull_native(int row, int column) {
        return put(null, row, column);
    }

    @Implementation
    protected int getType_native(int row, int column) {
        Object value = get(row, column);
        if (value == null) {
            return Cursor.FIELD_TYPE_NULL;
        } else if (value instanceof Long) {
            return Cursor.FIELD_TYPE_INTEGER;
        } else if (value instanceof Double) {
            return Cursor.FIELD_TYPE_FLOAT;
        } else if (value instanceof String) {
            return Cursor.FIELD_TYPE_STRING;
        }
        return Cursor.FIELD_TYPE_BLOB;
    }

    @Implementation
    protected boolean isNull_native(int row, int column) {
        return get(row, column) == null;
    }

    @Implementation
    protected boolean isBlob_native(int row, int column) {
        Object value = get(row, column);
        return value == null || value instanceof byte[];
    }

    @Implementation
    protected boolean isString_native(int row, int column) {
        Object value = get(row, column);
        return value == null || value instanceof String;
    }

    @Implementation
    protected boolean isInteger_native(int row, int column) {
        return get(row, column) instanceof Long;
    }

    @Implementation
    protected boolean isFloat_native(int row, int column) {
        return get(row, column) instanceof Double;
    }

    @Implementation
    protected byte[] getBlob_native(int row, int column) {
        Object value = get(row, column);
        if (value == null || value instanceof byte[]) {
            return value == null ? null : ((byte[]) value).clone();
        } else if (value instanceof String) {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        }
        throw new net.sqlcipher.database.SQLiteException("Unable to convert a number to a BLOB");
    }

    @Implementation
    protected String getString_native(int row, int column) {
        Object value = get(row, column);
        // A BLOB is decoded here as UTF-8 text, whereas the native window throws an
        // SQLiteException when a BLOB is read as a string.
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? null : value.toString();
    }

    @Implementation
    protected long getLong_native(int row, int column) {
        Object value = get(row, column);
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Double) {
            return ((Double) value).longValue();
        } else if (value instanceof String) {
            // A string with text after its number, such as "12abc", reads as 0 here, whereas the
            // native window reads its leading number, 12.
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException notLong) {
                return (long) parse((String) value);
            }
        } else if (value == null) {
            return 0L;
        }
        throw new net.sqlcipher.database.SQLiteException("Unable to convert a BLOB to a long");
    }

    @Implementation
    protected double getDouble_native(int row, int column) {
        Object value = get(row, column);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            return parse((String) value);
        } else if (value == null) {
            return 0.0;
        }
        throw new net.sqlcipher.database.SQLiteException("Unable to convert a BLOB to a double");
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException notNumber) {
            return 0.0;
        }
    }

    /**
     * Copies the field's text into the buffer when it fits and returns null; else returns a new
     * array that the caller puts in the buffer. Either way the buffer's sizeCopied is set.
     */
    @Implementation
    protected char[] copyStringToBuffer_native(int row, int column, int bufferSize, CharArrayBuffer buffer) {
        String text = getString_native(row, column);
        char[] chars = text == null ? new char[0] : text.toCharArray();
        buffer.sizeCopied = chars.length;
        if (chars.length > bufferSize) {
            return chars;
        }
        System.arraycopy(chars, 0, buffer.data, 0, chars.length);
        return null;
    }

    @Implementation
    protected synchronized void native_clear() {
        rows.clear();
        columns = 0;
    }

    @Implementation
    protected synchronized void close_native() {
        rows.clear();
    }
}

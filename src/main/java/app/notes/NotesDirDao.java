/*
 * Maps NotesDirEntity objects to and from rows of the noteDir table. toContentValues writes the
 * eight fields named in COLOUMNS, and fromCursor reads the same eight back, so a cursor passed in
 * must contain all of them.
 */
package app.notes;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.notes.bean.NotesDirEntity;

import app.db.BaseDao;

public class NotesDirDao extends BaseDao<NotesDirEntity>{

    /**
     * The list holds no _id column, and neither mapping method reads or writes one.
     */
    public static final String[] COLOUMNS = new String[]{
            NoteDirColumns.DIR_ID,
            NoteDirColumns.DIR_TYPE,
            NoteDirColumns.NAME,
            NoteDirColumns.NUM,
            NoteDirColumns.CREATE_TIME,
            NoteDirColumns.UPDATE_TIME,
            NoteDirColumns.DELETED,
            NoteDirColumns.SYNCED
    };

    public static NotesDirDao getInstance() {
        return null;
    }

    public NotesDirDao(String userId) {

    }

    @Override
    public String getTableName() {
        return NoteDirColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLOUMNS;
    }

    /**
     * NAME holds the entity's dirName, and the deleted and synced flags are stored from booleans
     * as 1 or 0.
     */
    @Override
    public ContentValues toContentValues(NotesDirEntity entity) {
        ContentValues values = new ContentValues();
        values.put(NoteDirColumns.DIR_ID, entity.getDirId());
        values.put(NoteDirColumns.DIR_TYPE, entity.getDirType());
        values.put(NoteDirColumns.NAME, entity.getDirName());
        values.put(NoteDirColumns.NUM, entity.getNum());
        values.put(NoteDirColumns.CREATE_TIME, entity.getCreateTime());
        values.put(NoteDirColumns.UPDATE_TIME, entity.getUpdateTime());
        values.put(NoteDirColumns.DELETED, entity.isDelete());
        values.put(NoteDirColumns.SYNCED, entity.isSync());
        return values;
    }

    /**
     * The cursor must be non-null and positioned on a row. Each field is found by column name, and
     * the flags read as true only when the stored value is 1.
     */
    @Override
    public NotesDirEntity fromCursor(Cursor cursor) {
        NotesDirEntity entity = new NotesDirEntity();
        entity.setDirId(cursor.getLong(cursor.getColumnIndex(NoteDirColumns.DIR_ID)));
        entity.setDirType(cursor.getInt(cursor.getColumnIndex(NoteDirColumns.DIR_TYPE)));
        entity.setDirName(cursor.getString(cursor.getColumnIndex(NoteDirColumns.NAME)));
        entity.setNum(cursor.getInt(cursor.getColumnIndex(NoteDirColumns.NUM)));
        entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(NoteDirColumns.CREATE_TIME)));
        entity.setUpdateTime(cursor.getLong(cursor.getColumnIndex(NoteDirColumns.UPDATE_TIME)));
        entity.setDelete(cursor.getInt(cursor.getColumnIndex(NoteDirColumns.DELETED))==1);
        entity.setSync(cursor.getInt(cursor.getColumnIndex(NoteDirColumns.SYNCED))==1);
        return entity;
    }
}

/*
 * Base for builders that pair one entity with an Android ContentValues row. Subclasses read entity
 * properties into the map column by column, and both the entity and the map stay reachable through
 * public fields and getters.
 */
package app.values;

import android.content.ContentValues;

/**
 * 用于创建数据库对象的ContentValue.
 *
 * @param <T> 对应数据表对象
 */
public abstract class ContentValueBuilder<T> {

    public T value;
    /**
     * Final, so setValue swaps the entity but keeps every column already staged.
     */
    public final ContentValues contentValues = new ContentValues();

    public ContentValues getContentValues() {
        return contentValues;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public ContentValueBuilder() {
    }

    public ContentValueBuilder(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ContentValueBuilder{" +
                "value=" + value +
                ", values=" + contentValues +
                '}';
    }
}

/*
 * Static helpers for the database layer: turning cursor rows into model objects, stripping null
 * entries from ContentValues, and formatting numbers as selection-argument strings. processCursor
 * and removeNull work on caller-owned objects and keep no state of their own.
 */
package com.baidu.browser.core.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.browser.core.database.BdDbDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库工具包
 */
public final class BdDbUtils {
    /**
     * Creates one model per row via the class's no-arg constructor and lets it read the current
     * row. An empty cursor yields an empty list. If a row fails, the rows already converted are
     * returned. The cursor is left open and positioned wherever iteration stopped.
     */
    public static <T extends BdDbDataModel> List<T> processCursor(
            Class<T> modelk, Cursor cursor) {
        List<T> resultList = new ArrayList<T>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    BdDbDataModel m = modelk.newInstance();
                    if (m != null) {
                        m.convertFromCursor(cursor);
                        @SuppressWarnings("unchecked")
                        T t = (T) m;
                        resultList.add(t);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // 解析失败时返回已读取的部分
        }
        return resultList;
    }

    public static void removeNull(ContentValues values) {
        ArrayList<String> nullKeys = new ArrayList<String>();

        Set<Map.Entry<String, Object>> valueSet;
        valueSet = values.valueSet();

        // Keys are collected first and removed afterwards, so the value set is not modified while
        // it is being iterated.
        for (Map.Entry<String, Object> entry : valueSet) {
            if (entry.getValue() == null) {
                nullKeys.add(entry.getKey());
            }
        }

        int size = nullKeys.size();
        for (int i = 0; i < size; ++i) {
            values.remove(nullKeys.get(i));
        }
    }

    /**
     * Turns numbers into the String form that selection arguments need, e.g. toArgs(42) gives
     * "42".
     */
    public static String toArgs(int v) {
        return String.valueOf(v);
    }

    public static String toArgs(long v) {
        return String.valueOf(v);
    }

    public static String toArgs(String v) {
        return v;
    }

    private BdDbUtils() {

    }
}

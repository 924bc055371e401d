package com.baidu.hi.share;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ContactsSelectSort;

import java.util.List;

/**
 * Parcelable so the callback can travel in an Intent or Bundle to the selecting screen. Each
 * result key is a result type mapped to its items. Implementers handle the plain result; one that
 * ignores the sort order or the extra data gets those results through the plain one.
 */
public interface SelectCallback<T> extends Parcelable {
    /**
     * 选择回调
     *
     * @param clsList 一般情况下只会传一个类
     * @param result  选择结果 <选择结果类型, 选择结果集合>
     */
    void onSelectFinish(Activity[] clsList, SparseArray<List<T>> result);

    /**
     * 选择回调
     *
     * @param clsList 一般情况下只会传一个类
     * @param result  选择结果 <选择结果类型, 选择结果集合>
     */
    default void onSelectFinish(Activity[] clsList, SparseArray<List<T>> result, List<ContactsSelectSort> selectSorts) {
        onSelectFinish(clsList, result);
    }

    /**
     * 选择回调
     *
     * @param clsList 一般情况下只会传一个类
     * @param result  选择结果 <选择结果类型, 选择结果集合>
     * @param extra   extra data,key forwardType
     */
    default void onSelectFinish(Activity[] clsList, SparseArray<List<T>> result, @Nullable SparseArray<List<String>> extra) {
        onSelectFinish(clsList, result);
    }

    /**
     * Variant telling whether the selection is to create a group; by default the plain result.
     */
    default void onSelectFinish(Activity[] clsList, SparseArray<List<T>> result, boolean createGroup) {
        onSelectFinish(clsList, result);
    }

}

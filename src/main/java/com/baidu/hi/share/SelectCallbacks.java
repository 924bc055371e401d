package com.baidu.hi.share;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Static notify helpers. Their raw SparseArray and List parameters take any element type, with no
 * check against the callback's T.
 */
public final class SelectCallbacks<T> {

    /**
     * @param cb           SelectCallback
     * @param targetIntent 目标activities
     * @param result       选择结果
     * @param extra        extra data,key forwardType
     */
    public static void notifySelectFinish(SelectCallback cb, Activity[] targetIntent,
                                          SparseArray result, @Nullable SparseArray extra) {
    }

    /**
     * @param cb           SelectCallback
     * @param targetIntent 目标activities
     * @param result       选择结果
     * @param contactsSort 排序
     */
    public static void notifySelectFinishWithSort(SelectCallback cb, Activity[] targetIntent,
                                                  SparseArray result, List contactsSort) {
    }
}

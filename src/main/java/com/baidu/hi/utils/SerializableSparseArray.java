package com.baidu.hi.utils;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 功能: 可写入Intent的SparseArray
 *
 */
public class SerializableSparseArray<E> extends SparseArray<E> implements Serializable {

    private static final long serialVersionUID = 824056059663678001L;

    public SerializableSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Copies every entry; a key already present takes the value from sparseArray.
     */
    public void add(SparseArray<E> sparseArray) {
        for (int i = 0; i < sparseArray.size(); i++) {
            put(sparseArray.keyAt(i), sparseArray.valueAt(i));
        }
    }
}

/*
 * Lets a SparseArray pass through Java serialization, such as an Intent extra. writeObject writes
 * the entry count, then each int key and its value in index order. readObject reads back that
 * sequence and puts each pair back in. Values must themselves be serializable for writing to
 * succeed.
 */
package com.baidu.hi.utils;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

    public void add(SparseArray<E> sparseArray) {
        for (int i = 0; i < sparseArray.size(); i++) {
            // Existing keys are overwritten with the source's values.
            put(sparseArray.keyAt(i), sparseArray.valueAt(i));
        }
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        int size = size();
        // The count precedes the pairs so readObject knows how many to read.
        oos.writeInt(size);
        for (int i = 0; i < size; i++) {
            oos.writeInt(keyAt(i));
            oos.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        int size = ois.readInt();
        for (int i = 0; i < size; i++) {
            int key = ois.readInt();
            // The cast is unchecked, so a wrong value type only fails later, where the value is
            // used.
            put(key, (E) ois.readObject());
        }
    }
}

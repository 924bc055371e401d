/*
 * Exposes a native sequence of primitive longs as a java.util.List of Long, forwarding every
 * operation through sessionJNI to the container addressed by swigCPtr. Boxed values are unboxed on
 * the way in and boxed with Long.valueOf on the way out, so no element wrappers are involved.
 * Structural changes bump modCount before calling the private do* helpers. The native memory is
 * freed only when swigCMemOwn is set, by delete() or finalize().
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfLong extends AbstractList<Long> implements RandomAccess {
    /**
     * Set when this instance must free the native container; delete() clears it first so the free
     * runs at most once.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * Wraps an existing native container without copying; pass false when something else frees it.
     */
    public ArrayOfLong(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(long value) {
        // Passing this alongside swigCPtr keeps the wrapper reachable, so finalize() cannot free
        // the container during the native call.
        sessionJNI.ArrayOfLong_doAdd__SWIG_0(this.swigCPtr, this, value);
    }

    private void doAdd(int i, long value) {
        sessionJNI.ArrayOfLong_doAdd__SWIG_1(this.swigCPtr, this, i, value);
    }

    private long doGet(int i) {
        return sessionJNI.ArrayOfLong_doGet(this.swigCPtr, this, i);
    }

    private long doRemove(int i) {
        return sessionJNI.ArrayOfLong_doRemove(this.swigCPtr, this, i);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfLong_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private long doSet(int i, long value) {
        return sessionJNI.ArrayOfLong_doSet(this.swigCPtr, this, i, value);
    }

    private int doSize() {
        return sessionJNI.ArrayOfLong_doSize(this.swigCPtr, this);
    }

    /**
     * Null yields pointer zero, the form in which the copy constructor receives an absent source.
     */
    public static long getCPtr(ArrayOfLong arrayOfLong) {
        return arrayOfLong == null ? 0 : arrayOfLong.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfLong_capacity(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public boolean add(Long l) {
        this.modCount++;
        // Unboxing a null Long throws NullPointerException before anything reaches the native
        // side.
        doAdd(l.longValue());
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int i, Long l) {
        this.modCount++;
        doAdd(i, l.longValue());
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfLong_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // Zeroing the pointer afterwards makes repeat calls no-ops; synchronized keeps two threads
        // from both passing the ownership check.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfLong(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override // java.util.AbstractList, java.util.List
    public Long get(int i) {
        // Boxes the native value; Long.valueOf reuses cached instances only for small values, so
        // compare results with equals, not ==.
        return Long.valueOf(doGet(i));
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfLong_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public Long remove(int i) {
        this.modCount++;
        return Long.valueOf(doRemove(i));
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long capacity) {
        sessionJNI.ArrayOfLong_reserve(this.swigCPtr, this, capacity);
    }

    @Override // java.util.AbstractList, java.util.List
    public Long set(int i, Long l) {
        // Returns the value the native call reports as replaced; no modCount bump, because set is
        // not structural.
        return Long.valueOf(doSet(i, l.longValue()));
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public int size() {
        return doSize();
    }

    public ArrayOfLong() {
        this(sessionJNI.new_ArrayOfLong__SWIG_0(), true);
    }

    public ArrayOfLong(Iterable<Long> iterable) {
        this();
        for (Long l : iterable) {
            // The discarded unboxing fails fast with NullPointerException on a null element.
            l.longValue();
            add(l);
        }
    }

    public ArrayOfLong(long[] values) {
        this();
        // Requests capacity for every array value before the per-element adds.
        reserve(values.length);
        for (long value : values) {
            add(Long.valueOf(value));
        }
    }

    public ArrayOfLong(ArrayOfLong arrayOfLong) {
        this(sessionJNI.new_ArrayOfLong__SWIG_1(getCPtr(arrayOfLong), arrayOfLong), true);
    }

    /**
     * Hands i and value to the third native constructor and owns the result.
     */
    public ArrayOfLong(int i, long value) {
        this(sessionJNI.new_ArrayOfLong__SWIG_2(i, value), true);
    }
}

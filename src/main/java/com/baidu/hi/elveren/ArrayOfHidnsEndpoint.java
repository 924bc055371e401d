/*
 * Lets callers use a native vector of HidnsEndpoint through the standard List methods, extending
 * AbstractList and marking random access as cheap. Each method hands the stored native address,
 * together with this object, to a matching static sessionJNI call, so the Java side holds no copy
 * of the elements. Adds and removals raise modCount beforehand, letting AbstractList iterators
 * detect concurrent changes. When this wrapper owns the vector, delete releases it, and finalize
 * invokes delete in case no one did.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHidnsEndpoint extends AbstractList<HidnsEndpoint> implements RandomAccess {
    /**
     * Whether this wrapper is responsible for freeing the native vector; cleared inside delete
     * before the release so it happens only once.
     */
    public transient boolean swigCMemOwn;
    /**
     * Points at the native vector until delete sets it to zero; transient because a raw address
     * cannot be restored from serialized form.
     */
    private transient long swigCPtr;

    public ArrayOfHidnsEndpoint(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(HidnsEndpoint x) {
        sessionJNI.ArrayOfHidnsEndpoint_doAdd__SWIG_0(this.swigCPtr, this, HidnsEndpoint.getCPtr(x), x);
    }

    /**
     * Synchronized, so an explicit delete and one from finalize cannot both free. The zeroed
     * pointer makes second and later calls skip everything. Without ownership, only the pointer is
     * cleared.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfHidnsEndpoint(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        // Structural change, so modCount goes up; AbstractList defines the range as half-open, so
        // (3, 6) covers three endpoints.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int index, HidnsEndpoint x) {
        sessionJNI.ArrayOfHidnsEndpoint_doAdd__SWIG_1(this.swigCPtr, this, index, HidnsEndpoint.getCPtr(x), x);
    }

    @Override // java.util.AbstractList, java.util.List
    public HidnsEndpoint get(int index) {
        return doGet(index);
    }

    @Override // java.util.AbstractList, java.util.List
    public HidnsEndpoint remove(int index) {
        this.modCount++;
        return doRemove(index);
    }

    /**
     * Capacity for the whole array is reserved before adding; with two endpoints, reserve(2)
     * precedes two adds and modCount reaches 2.
     */
    public ArrayOfHidnsEndpoint(HidnsEndpoint[] initialElements) {
        this();
        reserve(initialElements.length);
        for (HidnsEndpoint element : initialElements) {
            add(element);
        }
    }

    public ArrayOfHidnsEndpoint(Iterable<HidnsEndpoint> initialElements) {
        // Adds one by one without reserving, as an Iterable gives no count.
        this();
        for (HidnsEndpoint element : initialElements) {
            add(element);
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public HidnsEndpoint set(int index, HidnsEndpoint e) {
        // Overwriting keeps the size, so no modCount update is needed.
        return doSet(index, e);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfHidnsEndpoint_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.AbstractList, java.util.Collection
    public boolean add(HidnsEndpoint e) {
        // modCount goes up before the native add, so iterators fail fast; the return value is
        // always true.
        this.modCount++;
        doAdd(e);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfHidnsEndpoint_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int index, HidnsEndpoint e) {
        this.modCount++;
        doAdd(index, e);
    }

    public ArrayOfHidnsEndpoint() {
        // Creates an empty native vector and marks it as owned.
        this(sessionJNI.new_ArrayOfHidnsEndpoint__SWIG_0(), true);
    }

    public ArrayOfHidnsEndpoint(ArrayOfHidnsEndpoint other) {
        // Gets an owned native copy of other's vector; passing other keeps it reachable until the
        // call returns.
        this(sessionJNI.new_ArrayOfHidnsEndpoint__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfHidnsEndpoint(int count, HidnsEndpoint value) {
        this(sessionJNI.new_ArrayOfHidnsEndpoint__SWIG_2(count, HidnsEndpoint.getCPtr(value), value), true);
    }

    @Override // java.util.List
    public int size() {
        return doSize();
    }

    private HidnsEndpoint doGet(int index) {
        // The wrapper gets ownership false here, in contrast to the true passed by doRemove and
        // doSet.
        return new HidnsEndpoint(sessionJNI.ArrayOfHidnsEndpoint_doGet(this.swigCPtr, this, index), false);
    }

    private HidnsEndpoint doRemove(int index) {
        // The endpoint taken out is returned with ownership true.
        return new HidnsEndpoint(sessionJNI.ArrayOfHidnsEndpoint_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfHidnsEndpoint_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private HidnsEndpoint doSet(int index, HidnsEndpoint e) {
        // Gives back the displaced endpoint, flagged as owned.
        return new HidnsEndpoint(sessionJNI.ArrayOfHidnsEndpoint_doSet(this.swigCPtr, this, index, HidnsEndpoint.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfHidnsEndpoint_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfHidnsEndpoint obj) {
        // Returns zero for null, the same value a deleted wrapper carries.
        if (obj == null) {
            return 0;
        }
        return obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfHidnsEndpoint_capacity(this.swigCPtr, this);
    }

    @Override // java.lang.Object
    public void finalize() {
        // Frees at garbage collection only if delete has not already cleared the pointer.
        delete();
    }

    public void reserve(long n) {
        // The array constructor calls this ahead of its adds.
        sessionJNI.ArrayOfHidnsEndpoint_reserve(this.swigCPtr, this, n);
    }
}

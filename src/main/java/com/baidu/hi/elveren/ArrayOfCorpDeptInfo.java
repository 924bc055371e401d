/*
 * Backs a List of CorpDeptInfo records with a native vector, so each get, set, add or remove
 * becomes a sessionJNI call on the address in swigCPtr. The RandomAccess marker reflects indexed
 * access through doGet, and AbstractList supplies the remaining collection behaviour from get and
 * size. Ownership of native memory is tracked per wrapper: the list owns its vector when built by
 * its own constructors, and delete or finalize frees it once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpDeptInfo extends AbstractList<CorpDeptInfo> implements RandomAccess {
    /**
     * Native address; zero means the vector has been released through delete.
     */
    private transient long swigCPtr;
    /**
     * True only for wrappers that created, or were handed ownership of, the native vector.
     */
    protected transient boolean swigCMemOwn;

    public ArrayOfCorpDeptInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(CorpDeptInfo x) {
        // Passing the Java wrapper together with its address keeps the element alive during the
        // native append.
        sessionJNI.ArrayOfCorpDeptInfo_doAdd__SWIG_0(this.swigCPtr, this, CorpDeptInfo.getCPtr(x), x);
    }

    private CorpDeptInfo doGet(int index) {
        // Non-owning result, so letting this wrapper be collected does not free the element inside
        // the vector.
        return new CorpDeptInfo(sessionJNI.ArrayOfCorpDeptInfo_doGet(this.swigCPtr, this, index), false);
    }

    private CorpDeptInfo doRemove(int i) {
        // The caller receives ownership of the removed record's native memory.
        return new CorpDeptInfo(sessionJNI.ArrayOfCorpDeptInfo_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfCorpDeptInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private CorpDeptInfo doSet(int index, CorpDeptInfo val) {
        // Old value returned as an owned wrapper; the new value is stored at index.
        return new CorpDeptInfo(sessionJNI.ArrayOfCorpDeptInfo_doSet(this.swigCPtr, this, index, CorpDeptInfo.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfCorpDeptInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfCorpDeptInfo obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfCorpDeptInfo_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfCorpDeptInfo_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // Nothing happens once the pointer is zero, so delete is idempotent.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                // Clearing ownership before the free keeps a racing or repeated call from freeing
                // twice.
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfCorpDeptInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Fallback cleanup when the wrapper becomes unreachable without an explicit delete.
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfCorpDeptInfo_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // A single increment covers the whole range, matching AbstractList's fail-fast rules.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfCorpDeptInfo_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    private void doAdd(int index, CorpDeptInfo val) {
        sessionJNI.ArrayOfCorpDeptInfo_doAdd__SWIG_1(this.swigCPtr, this, index, CorpDeptInfo.getCPtr(val), val);
    }

    @Override
    public CorpDeptInfo get(int index) {
        return doGet(index);
    }

    @Override
    public CorpDeptInfo remove(int index) {
        // Structural change: later elements shift down, so iterators are invalidated through
        // modCount.
        this.modCount++;
        return doRemove(index);
    }

    @Override
    public CorpDeptInfo set(int index, CorpDeptInfo val) {
        return doSet(index, val);
    }

    @Override
    public boolean add(CorpDeptInfo obj) {
        this.modCount++;
        // Appends at the end of the native vector after recording the change.
        doAdd(obj);
        return true;
    }

    public ArrayOfCorpDeptInfo(CorpDeptInfo[] initialElements) {
        this();
        // Reserving up front means an array of 100 records triggers at most one reallocation
        // instead of several.
        reserve(initialElements.length);
        for (CorpDeptInfo element : initialElements) {
            add(element);
        }
    }

    @Override
    public void add(int index, CorpDeptInfo obj) {
        this.modCount++;
        doAdd(index, obj);
    }

    public ArrayOfCorpDeptInfo(Iterable<CorpDeptInfo> initialElements) {
        this();
        // Elements are appended in iteration order; an empty Iterable leaves the list empty.
        for (CorpDeptInfo element : initialElements) {
            add(element);
        }
    }

    public ArrayOfCorpDeptInfo() {
        // Allocates a new empty native vector and takes ownership of it.
        this(sessionJNI.new_ArrayOfCorpDeptInfo__SWIG_0(), true);
    }

    public ArrayOfCorpDeptInfo(ArrayOfCorpDeptInfo other) {
        // Deep copy at the native level, owned by the new wrapper; null other becomes address
        // zero.
        this(sessionJNI.new_ArrayOfCorpDeptInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfCorpDeptInfo(int count, CorpDeptInfo value) {
        // Builds count copies of value in a new owned vector.
        this(sessionJNI.new_ArrayOfCorpDeptInfo__SWIG_2(count, CorpDeptInfo.getCPtr(value), value), true);
    }
}

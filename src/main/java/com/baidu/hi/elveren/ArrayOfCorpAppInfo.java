/*
 * Wraps a native vector of CorpAppInfo records as a random-access List, with every operation
 * passing the stored native address to a static sessionJNI function. Structural changes through
 * add, remove and removeRange raise modCount first, so iterators inherited from AbstractList fail
 * fast when the list changes under them. The wrapper frees the vector in delete only if it was
 * created as the owner.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpAppInfo extends AbstractList<CorpAppInfo> implements RandomAccess {
    /**
     * Address of the native vector, zeroed by delete.
     */
    private transient long swigCPtr;
    /**
     * Ownership flag: only an owning wrapper frees the vector when delete runs.
     */
    protected transient boolean swigCMemOwn;

    public ArrayOfCorpAppInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(CorpAppInfo x) {
        sessionJNI.ArrayOfCorpAppInfo_doAdd__SWIG_0(this.swigCPtr, this, CorpAppInfo.getCPtr(x), x);
    }

    private CorpAppInfo doGet(int index) {
        // The returned record does not own its native memory, so the list stays responsible for
        // freeing it.
        return new CorpAppInfo(sessionJNI.ArrayOfCorpAppInfo_doGet(this.swigCPtr, this, index), false);
    }

    private CorpAppInfo doRemove(int i) {
        // Ownership of the removed record passes to the returned wrapper.
        return new CorpAppInfo(sessionJNI.ArrayOfCorpAppInfo_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfCorpAppInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private CorpAppInfo doSet(int index, CorpAppInfo val) {
        // The displaced record is handed back as an owned wrapper, so the caller's copy frees it.
        return new CorpAppInfo(sessionJNI.ArrayOfCorpAppInfo_doSet(this.swigCPtr, this, index, CorpAppInfo.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfCorpAppInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfCorpAppInfo obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfCorpAppInfo_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfCorpAppInfo_clear(this.swigCPtr, this);
    }

    /**
     * Both the pointer check and the ownership flag guard the free, so repeated or concurrent
     * calls release the vector only once.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfCorpAppInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Runs delete when the garbage collector reclaims the wrapper, covering callers that never
        // call delete themselves.
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfCorpAppInfo_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Raises modCount so an open iterator, for example one that expected 7 and now sees 8,
        // throws instead of reading shifted elements.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfCorpAppInfo_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    private void doAdd(int index, CorpAppInfo val) {
        sessionJNI.ArrayOfCorpAppInfo_doAdd__SWIG_1(this.swigCPtr, this, index, CorpAppInfo.getCPtr(val), val);
    }

    @Override
    public CorpAppInfo get(int index) {
        return doGet(index);
    }

    @Override
    public CorpAppInfo remove(int index) {
        // Removing shifts later elements down one place, so modCount is raised before the native
        // removal.
        this.modCount++;
        return doRemove(index);
    }

    @Override
    public CorpAppInfo set(int index, CorpAppInfo val) {
        return doSet(index, val);
    }

    @Override
    public boolean add(CorpAppInfo obj) {
        this.modCount++;
        doAdd(obj);
        return true;
    }

    public ArrayOfCorpAppInfo(CorpAppInfo[] initialElements) {
        this();
        // Capacity is set once for the whole array before appending; a zero-length array leaves
        // the list empty.
        reserve(initialElements.length);
        for (CorpAppInfo element : initialElements) {
            add(element);
        }
    }

    @Override
    public void add(int index, CorpAppInfo obj) {
        this.modCount++;
        doAdd(index, obj);
    }

    public ArrayOfCorpAppInfo(Iterable<CorpAppInfo> initialElements) {
        this();
        // No reserve here, since an Iterable's size is not known before the loop finishes.
        for (CorpAppInfo element : initialElements) {
            add(element);
        }
    }

    public ArrayOfCorpAppInfo() {
        // A fresh empty vector, owned by this wrapper.
        this(sessionJNI.new_ArrayOfCorpAppInfo__SWIG_0(), true);
    }

    public ArrayOfCorpAppInfo(ArrayOfCorpAppInfo other) {
        // Produces an owned native copy of other; null is passed as address zero.
        this(sessionJNI.new_ArrayOfCorpAppInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfCorpAppInfo(int count, CorpAppInfo value) {
        // Fills a new owned vector with count copies of value.
        this(sessionJNI.new_ArrayOfCorpAppInfo__SWIG_2(count, CorpAppInfo.getCPtr(value), value), true);
    }
}

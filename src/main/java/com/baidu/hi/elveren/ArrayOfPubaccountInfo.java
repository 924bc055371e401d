/*
 * Makes a native container of PubaccountInfo elements usable as a random-access java.util.List.
 * Each method forwards the container pointer and this wrapper to a sessionJNI function of matching
 * name, and AbstractList fills in iteration and searching from get and size. An element fetched by
 * get is returned with ownership false. Elements returned by remove and set carry ownership true.
 * The container itself is released once, through delete or finalize, and only when this wrapper
 * owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfPubaccountInfo extends AbstractList<PubaccountInfo> implements RandomAccess {
    /**
     * Ownership flag for the native container. Constructors that create a new container set it to
     * true; the raw-pointer constructor takes it from the caller.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Native container address; 0 means deleted, and delete then skips all work.
     */
    private transient long swigCPtr;

    private void doAdd(PubaccountInfo value) {
        sessionJNI.ArrayOfPubaccountInfo_doAdd__SWIG_0(this.swigCPtr, this, PubaccountInfo.getCPtr(value), value);
    }

    private PubaccountInfo doGet(int index) {
        // The returned wrapper does not own its element (false), since the element remains in the
        // list.
        return new PubaccountInfo(sessionJNI.ArrayOfPubaccountInfo_doGet(this.swigCPtr, this, index), false);
    }

    private PubaccountInfo doRemove(int index) {
        // The removed element comes back in a wrapper that owns it (true).
        return new PubaccountInfo(sessionJNI.ArrayOfPubaccountInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfPubaccountInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private PubaccountInfo doSet(int index, PubaccountInfo value) {
        // The previous element at index is returned, wrapped as its owner (true).
        return new PubaccountInfo(sessionJNI.ArrayOfPubaccountInfo_doSet(this.swigCPtr, this, index, PubaccountInfo.getCPtr(value), value), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfPubaccountInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfPubaccountInfo obj) {
        // Maps null to 0 so callers can pass a missing list as a zero pointer.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfPubaccountInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfPubaccountInfo_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfPubaccountInfo_clear(this.swigCPtr, this);
    }

    /**
     * Clearing the flag inside this synchronized block means only the first caller frees the
     * memory. Zeroing the pointer afterwards makes every later call a no-op.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfPubaccountInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * A garbage-collected wrapper that still owns its container frees it here through delete.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfPubaccountInfo_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // modCount is raised first so AbstractList iterators and sublists notice that elements
        // shifted.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfPubaccountInfo_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, PubaccountInfo value) {
        sessionJNI.ArrayOfPubaccountInfo_doAdd__SWIG_1(this.swigCPtr, this, index, PubaccountInfo.getCPtr(value), value);
    }

    public PubaccountInfo get(int index) {
        return this.doGet(index);
    }

    public PubaccountInfo remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    public PubaccountInfo set(int index, PubaccountInfo value) {
        return this.doSet(index, value);
    }

    /**
     * Always returns true: appending always changes the list.
     */
    public boolean add(PubaccountInfo value) {
        ++this.modCount;
        this.doAdd(value);
        return true;
    }

    public ArrayOfPubaccountInfo(PubaccountInfo[] initialElements) {
        this();
        // One reserve for the array length precedes the appends. A null array throws
        // NullPointerException at .length.
        this.reserve((long)initialElements.length);
        PubaccountInfo[] elements = initialElements;
        int length = initialElements.length;

        for(int i = 0; i < length; ++i) {
            PubaccountInfo element = elements[i];
            this.add(element);
        }

    }

    /**
     * Iterables report no size, so this constructor appends without reserving.
     */
    public ArrayOfPubaccountInfo(Iterable<PubaccountInfo> initialElements) {
        this();
        Iterator<PubaccountInfo> iterator = initialElements.iterator();

        while(iterator.hasNext()) {
            PubaccountInfo element = iterator.next();
            this.add(element);
        }

    }

    public void add(int index, PubaccountInfo x) {
        ++this.modCount;
        this.doAdd(index, x);
    }

    public ArrayOfPubaccountInfo() {
        this(sessionJNI.new_ArrayOfPubaccountInfo__SWIG_0(), true);
    }

    public ArrayOfPubaccountInfo(ArrayOfPubaccountInfo other) {
        // getCPtr turns a null other into pointer 0 for sessionJNI; the new container belongs to
        // this wrapper.
        this(sessionJNI.new_ArrayOfPubaccountInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfPubaccountInfo(int count, PubaccountInfo value) {
        // value is sent both as its native pointer and as the object itself; the container built
        // from count and value is owned by this wrapper.
        this(sessionJNI.new_ArrayOfPubaccountInfo__SWIG_2(count, PubaccountInfo.getCPtr(value), value), true);
    }
}

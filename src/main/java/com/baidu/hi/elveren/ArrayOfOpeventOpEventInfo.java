/*
 * Presents a native container of OpeventOpEventInfo elements as a Java random-access List, so
 * ordinary collection code can read and change it. Each list operation hands the held native
 * pointer and this wrapper to a matching sessionJNI call. AbstractList builds iteration, contains
 * and equals on top of get and size. Wrappers returned by remove and set are marked as owning
 * their element, while those from get are not. The container is freed by delete or finalize, and
 * only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfOpeventOpEventInfo extends AbstractList<OpeventOpEventInfo> implements RandomAccess {
    /**
     * True when this wrapper must free the native container; delete clears it before freeing, so a
     * second call cannot free the same memory again.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Address of the native container, set to 0 once delete has run; transient, so it is never
     * written by Java serialization.
     */
    private transient long swigCPtr;

    private void doAdd(OpeventOpEventInfo value) {
        sessionJNI.ArrayOfOpeventOpEventInfo_doAdd__SWIG_0(this.swigCPtr, this, OpeventOpEventInfo.getCPtr(value), value);
    }

    private OpeventOpEventInfo doGet(int index) {
        // Wrapped with ownership false, because the element still lives inside the container.
        return new OpeventOpEventInfo(sessionJNI.ArrayOfOpeventOpEventInfo_doGet(this.swigCPtr, this, index), false);
    }

    private OpeventOpEventInfo doRemove(int index) {
        // Ownership true: the removed element now belongs to the returned wrapper rather than to
        // the container.
        return new OpeventOpEventInfo(sessionJNI.ArrayOfOpeventOpEventInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfOpeventOpEventInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private OpeventOpEventInfo doSet(int index, OpeventOpEventInfo value) {
        return new OpeventOpEventInfo(sessionJNI.ArrayOfOpeventOpEventInfo_doSet(this.swigCPtr, this, index, OpeventOpEventInfo.getCPtr(value), value), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfOpeventOpEventInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfOpeventOpEventInfo obj) {
        // A null list maps to pointer 0, which the copy constructor then passes on to sessionJNI.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfOpeventOpEventInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfOpeventOpEventInfo_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfOpeventOpEventInfo_clear(this.swigCPtr, this);
    }

    /**
     * Synchronized so two threads cannot both find the ownership flag set. Once the pointer is 0,
     * later calls skip all work.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfOpeventOpEventInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Calls delete when the garbage collector reclaims this wrapper; if delete already ran, the
     * zero pointer makes this do nothing.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfOpeventOpEventInfo_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // modCount is raised before the native change so iterators from AbstractList fail fast
        // with ConcurrentModificationException instead of reading shifted elements.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfOpeventOpEventInfo_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, OpeventOpEventInfo value) {
        sessionJNI.ArrayOfOpeventOpEventInfo_doAdd__SWIG_1(this.swigCPtr, this, index, OpeventOpEventInfo.getCPtr(value), value);
    }

    public OpeventOpEventInfo get(int index) {
        return this.doGet(index);
    }

    public OpeventOpEventInfo remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    /**
     * modCount is left alone, since replacing an element keeps the size and positions the same.
     */
    public OpeventOpEventInfo set(int index, OpeventOpEventInfo value) {
        return this.doSet(index, value);
    }

    public boolean add(OpeventOpEventInfo value) {
        ++this.modCount;
        this.doAdd(value);
        return true;
    }

    /**
     * Reserves room for the whole array before appending. Example: with three elements, reserve(3)
     * is called, then add runs three times, raising modCount to 3. A null array throws
     * NullPointerException at initialElements.length.
     */
    public ArrayOfOpeventOpEventInfo(OpeventOpEventInfo[] initialElements) {
        this();
        this.reserve((long)initialElements.length);
        OpeventOpEventInfo[] elements = initialElements;
        int length = initialElements.length;

        for(int i = 0; i < length; ++i) {
            OpeventOpEventInfo element = elements[i];
            this.add(element);
        }

    }

    /**
     * An Iterable gives no size up front, so nothing is reserved; elements are appended in
     * iteration order.
     */
    public ArrayOfOpeventOpEventInfo(Iterable<OpeventOpEventInfo> initialElements) {
        this();
        Iterator<OpeventOpEventInfo> iterator = initialElements.iterator();

        while(iterator.hasNext()) {
            OpeventOpEventInfo element = iterator.next();
            this.add(element);
        }

    }

    public void add(int index, OpeventOpEventInfo x) {
        ++this.modCount;
        this.doAdd(index, x);
    }

    public ArrayOfOpeventOpEventInfo() {
        // Creates an empty native container and takes ownership of it, so delete will free it.
        this(sessionJNI.new_ArrayOfOpeventOpEventInfo__SWIG_0(), true);
    }

    public ArrayOfOpeventOpEventInfo(ArrayOfOpeventOpEventInfo other) {
        this(sessionJNI.new_ArrayOfOpeventOpEventInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfOpeventOpEventInfo(int count, OpeventOpEventInfo value) {
        this(sessionJNI.new_ArrayOfOpeventOpEventInfo__SWIG_2(count, OpeventOpEventInfo.getCPtr(value), value), true);
    }
}

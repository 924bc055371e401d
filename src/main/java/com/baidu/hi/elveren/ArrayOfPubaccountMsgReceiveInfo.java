/*
 * Presents a native container of PubaccountMsgReceiveInfo entries as a java.util.List with random
 * access. Each operation calls a sessionJNI function with the native pointer and this wrapper, so
 * all data stays on the native side. AbstractList layers iteration, contains and equals over get
 * and size. add, remove and removeRange raise modCount so iterators can detect changes. The
 * container is freed through delete, called directly or from finalize, and only when this wrapper
 * owns it; delete then zeroes the pointer.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfPubaccountMsgReceiveInfo extends AbstractList<PubaccountMsgReceiveInfo> implements RandomAccess {
    /**
     * True when this wrapper must free the native container. Set by the constructor and cleared by
     * delete before it frees anything.
     */
    protected transient boolean swigCMemOwn;
    /**
     * The native container's address, or 0 after delete; transient, so Java serialization skips
     * it.
     */
    private transient long swigCPtr;

    private void doAdd(PubaccountMsgReceiveInfo value) {
        // getCPtr(value) supplies the element's native pointer, and the wrapper object is passed
        // alongside it.
        sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doAdd__SWIG_0(this.swigCPtr, this, PubaccountMsgReceiveInfo.getCPtr(value), value);
    }

    private PubaccountMsgReceiveInfo doGet(int index) {
        // Wrapped without ownership (false): the element is still stored in the container, so this
        // wrapper is not its owner.
        return new PubaccountMsgReceiveInfo(sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doGet(this.swigCPtr, this, index), false);
    }

    private PubaccountMsgReceiveInfo doRemove(int index) {
        // Ownership true, because the element is no longer held by the container once removed.
        return new PubaccountMsgReceiveInfo(sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private PubaccountMsgReceiveInfo doSet(int index, PubaccountMsgReceiveInfo value) {
        // Returns the replaced element in a wrapper that owns it (true), like doRemove.
        return new PubaccountMsgReceiveInfo(sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doSet(this.swigCPtr, this, index, PubaccountMsgReceiveInfo.getCPtr(value), value), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfPubaccountMsgReceiveInfo obj) {
        // null gives 0, so a null list reaches native code as a zero pointer rather than causing a
        // NullPointerException here.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfPubaccountMsgReceiveInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfPubaccountMsgReceiveInfo_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfPubaccountMsgReceiveInfo_clear(this.swigCPtr, this);
    }

    /**
     * Synchronized, with the flag cleared before the native free, so two calls never both free the
     * container. A wrapper that does not own the container only forgets the pointer.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfPubaccountMsgReceiveInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Frees an owned container when the wrapper is garbage collected. It does nothing if delete
     * was already called, because the pointer is then 0.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfPubaccountMsgReceiveInfo_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // A range removal shifts later elements, so modCount is raised before the native call to
        // make open iterators fail fast.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfPubaccountMsgReceiveInfo_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, PubaccountMsgReceiveInfo value) {
        sessionJNI.ArrayOfPubaccountMsgReceiveInfo_doAdd__SWIG_1(this.swigCPtr, this, index, PubaccountMsgReceiveInfo.getCPtr(value), value);
    }

    public PubaccountMsgReceiveInfo get(int index) {
        return this.doGet(index);
    }

    public PubaccountMsgReceiveInfo remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    public PubaccountMsgReceiveInfo set(int index, PubaccountMsgReceiveInfo value) {
        return this.doSet(index, value);
    }

    /**
     * Marks a structural change and always returns true, as any append changes the list.
     */
    public boolean add(PubaccountMsgReceiveInfo value) {
        ++this.modCount;
        this.doAdd(value);
        return true;
    }

    public ArrayOfPubaccountMsgReceiveInfo(PubaccountMsgReceiveInfo[] initialElements) {
        this();
        // Example: an array of four entries triggers reserve(4), then four add calls in array
        // order, leaving modCount at 4. A null array throws NullPointerException before any
        // element is added.
        this.reserve((long)initialElements.length);
        PubaccountMsgReceiveInfo[] elements = initialElements;
        int length = initialElements.length;

        for(int i = 0; i < length; ++i) {
            PubaccountMsgReceiveInfo element = elements[i];
            this.add(element);
        }

    }

    /**
     * The size of an Iterable is not known in advance, so elements are appended as the iterator
     * yields them, without reserving.
     */
    public ArrayOfPubaccountMsgReceiveInfo(Iterable<PubaccountMsgReceiveInfo> initialElements) {
        this();
        Iterator<PubaccountMsgReceiveInfo> iterator = initialElements.iterator();

        while(iterator.hasNext()) {
            PubaccountMsgReceiveInfo element = iterator.next();
            this.add(element);
        }

    }

    public void add(int index, PubaccountMsgReceiveInfo x) {
        ++this.modCount;
        this.doAdd(index, x);
    }

    public ArrayOfPubaccountMsgReceiveInfo() {
        // Creates an empty native container owned by this wrapper, which every other
        // collection-based constructor starts from.
        this(sessionJNI.new_ArrayOfPubaccountMsgReceiveInfo__SWIG_0(), true);
    }

    public ArrayOfPubaccountMsgReceiveInfo(ArrayOfPubaccountMsgReceiveInfo other) {
        // A null other becomes pointer 0 through getCPtr; the resulting container is owned by this
        // wrapper.
        this(sessionJNI.new_ArrayOfPubaccountMsgReceiveInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfPubaccountMsgReceiveInfo(int count, PubaccountMsgReceiveInfo value) {
        this(sessionJNI.new_ArrayOfPubaccountMsgReceiveInfo__SWIG_2(count, PubaccountMsgReceiveInfo.getCPtr(value), value), true);
    }
}

/*
 * Wraps a KnowledgeSaveToRlwikiInfo sequence, kept behind a long handle, in the java.util.List
 * interface by passing that handle to a sessionJNI call in each method. get, remove and set return
 * KnowledgeSaveToRlwikiInfo wrappers around handles; only the ones from remove and set take
 * ownership. delete frees the list's handle if swigCMemOwn is true and then sets it to 0, and
 * finalize does the same once the object is collected. Methods that add or remove elements
 * increment modCount before forwarding.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfKnowledgeSaveToRlwikiInfo extends AbstractList<KnowledgeSaveToRlwikiInfo>
        implements RandomAccess {
    /**
     * Whether this object frees the handle; delete sets it false before the free call.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Zero means no handle; getCPtr also returns 0 for a null list.
     */
    private transient long swigCPtr;

    /**
     * Keeps the handle and ownership flag exactly as passed, without any copy.
     */
    public ArrayOfKnowledgeSaveToRlwikiInfo(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    private void doAdd(KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doAdd__SWIG_0(this.swigCPtr, this, KnowledgeSaveToRlwikiInfo.getCPtr(knowledgeSaveToRlwikiInfo), knowledgeSaveToRlwikiInfo);
    }

    private KnowledgeSaveToRlwikiInfo doGet(int i) {
        // Built with ownership false, so this wrapper never frees the element it points at.
        return new KnowledgeSaveToRlwikiInfo(sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doGet(this.swigCPtr, this, i), false);
    }

    private KnowledgeSaveToRlwikiInfo doRemove(int i) {
        // Built with ownership true, so deleting the returned wrapper frees the removed element.
        return new KnowledgeSaveToRlwikiInfo(sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private KnowledgeSaveToRlwikiInfo doSet(int i, KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        // Wrapped as owning, like doRemove's result.
        return new KnowledgeSaveToRlwikiInfo(sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doSet(this.swigCPtr, this, i, KnowledgeSaveToRlwikiInfo.getCPtr(knowledgeSaveToRlwikiInfo), knowledgeSaveToRlwikiInfo), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfKnowledgeSaveToRlwikiInfo arrayOfKnowledgeSaveToRlwikiInfo) {
        if (arrayOfKnowledgeSaveToRlwikiInfo == null) {
            return 0;
        }
        return arrayOfKnowledgeSaveToRlwikiInfo.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_clear(this.swigCPtr, this);
    }

    /**
     * Synchronized so that concurrent calls and finalize cannot both reach the free; after the
     * first run the handle is 0 and later calls skip everything.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfKnowledgeSaveToRlwikiInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Runs delete when the object is collected, so an owning list that was never deleted is
        // still freed; after an explicit delete this does nothing.
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // modCount rises before the range is dropped, so iterators obtained earlier throw
        // ConcurrentModificationException when next used.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        // The count comes from sessionJNI each time; no Java-side size is cached.
        return doSize();
    }

    public ArrayOfKnowledgeSaveToRlwikiInfo() {
        this(sessionJNI.new_ArrayOfKnowledgeSaveToRlwikiInfo__SWIG_0(), true);
    }

    public ArrayOfKnowledgeSaveToRlwikiInfo(ArrayOfKnowledgeSaveToRlwikiInfo arrayOfKnowledgeSaveToRlwikiInfo) {
        // A null source gives handle 0 through getCPtr; the new list is owned by this wrapper.
        this(sessionJNI.new_ArrayOfKnowledgeSaveToRlwikiInfo__SWIG_1(getCPtr(arrayOfKnowledgeSaveToRlwikiInfo), arrayOfKnowledgeSaveToRlwikiInfo), true);
    }

    public ArrayOfKnowledgeSaveToRlwikiInfo(int i, KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        this(sessionJNI.new_ArrayOfKnowledgeSaveToRlwikiInfo__SWIG_2(i, KnowledgeSaveToRlwikiInfo.getCPtr(knowledgeSaveToRlwikiInfo), knowledgeSaveToRlwikiInfo), true);
    }

    private void doAdd(int i, KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        sessionJNI.ArrayOfKnowledgeSaveToRlwikiInfo_doAdd__SWIG_1(this.swigCPtr, this, i, KnowledgeSaveToRlwikiInfo.getCPtr(knowledgeSaveToRlwikiInfo), knowledgeSaveToRlwikiInfo);
    }

    @Override
    public KnowledgeSaveToRlwikiInfo get(int i) {
        return doGet(i);
    }

    @Override
    public KnowledgeSaveToRlwikiInfo remove(int i) {
        // Removal is structural, so modCount is bumped before the element is taken out.
        this.modCount++;
        return doRemove(i);
    }

    @Override
    public KnowledgeSaveToRlwikiInfo set(int i, KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        return doSet(i, knowledgeSaveToRlwikiInfo);
    }

    @Override
    public boolean add(KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        this.modCount++;
        doAdd(knowledgeSaveToRlwikiInfo);
        return true;
    }

    public ArrayOfKnowledgeSaveToRlwikiInfo(KnowledgeSaveToRlwikiInfo[] knowledgeSaveToRlwikiInfoArr) {
        this();
        // With an array of 5 elements, reserve(5) runs once and then add runs five times.
        reserve(knowledgeSaveToRlwikiInfoArr.length);
        for (KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo : knowledgeSaveToRlwikiInfoArr) {
            add(knowledgeSaveToRlwikiInfo);
        }
    }

    @Override
    public void add(int i, KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo) {
        this.modCount++;
        doAdd(i, knowledgeSaveToRlwikiInfo);
    }

    public ArrayOfKnowledgeSaveToRlwikiInfo(Iterable<KnowledgeSaveToRlwikiInfo> iterable) {
        // Elements are added one by one in the Iterable's order, with no reserve since the length
        // is unknown.
        this();
        for (KnowledgeSaveToRlwikiInfo knowledgeSaveToRlwikiInfo : iterable) {
            add(knowledgeSaveToRlwikiInfo);
        }
    }
}

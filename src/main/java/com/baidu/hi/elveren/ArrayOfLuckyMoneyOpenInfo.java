/*
 * Presents a native sequence of LuckyMoneyOpenInfo as a java.util.List, routing every operation
 * through sessionJNI to the container behind swigCPtr. The overridden List methods count
 * structural changes in modCount and call private do* helpers that pass each element's pointer
 * along with its wrapper. get() yields non-owning element wrappers; remove() and set() yield
 * owning ones. Whether the container is freed by delete() or finalize() depends on swigCMemOwn.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfLuckyMoneyOpenInfo extends AbstractList<LuckyMoneyOpenInfo> implements RandomAccess {
    /**
     * Records whether freeing the native container is this wrapper's job; delete() resets it
     * before the free so the container is released at most once.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * Takes over a native pointer without copying the data; with cMemoryOwn false, delete() leaves
     * the memory alone.
     */
    public ArrayOfLuckyMoneyOpenInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        // Both this and the element wrapper are passed next to their pointers, so neither can be
        // finalized while native code works with them.
        sessionJNI.ArrayOfLuckyMoneyOpenInfo_doAdd__SWIG_0(this.swigCPtr, this, LuckyMoneyOpenInfo.getCPtr(luckyMoneyOpenInfo), luckyMoneyOpenInfo);
    }

    private void doAdd(int i, LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        sessionJNI.ArrayOfLuckyMoneyOpenInfo_doAdd__SWIG_1(this.swigCPtr, this, i, LuckyMoneyOpenInfo.getCPtr(luckyMoneyOpenInfo), luckyMoneyOpenInfo);
    }

    private LuckyMoneyOpenInfo doGet(int i) {
        // Passes false as the ownership flag, so deleting the returned wrapper does not release
        // the element.
        return new LuckyMoneyOpenInfo(sessionJNI.ArrayOfLuckyMoneyOpenInfo_doGet(this.swigCPtr, this, i), false);
    }

    private LuckyMoneyOpenInfo doRemove(int i) {
        // Passes true, so the wrapper for the removed element owns it from here on.
        return new LuckyMoneyOpenInfo(sessionJNI.ArrayOfLuckyMoneyOpenInfo_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfLuckyMoneyOpenInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private LuckyMoneyOpenInfo doSet(int i, LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        // Returns the replaced element as an owning wrapper.
        return new LuckyMoneyOpenInfo(sessionJNI.ArrayOfLuckyMoneyOpenInfo_doSet(this.swigCPtr, this, i, LuckyMoneyOpenInfo.getCPtr(luckyMoneyOpenInfo), luckyMoneyOpenInfo), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfLuckyMoneyOpenInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfLuckyMoneyOpenInfo arrayOfLuckyMoneyOpenInfo) {
        // Null gives zero, letting the copy constructor hand a missing source to native code.
        return arrayOfLuckyMoneyOpenInfo == null ? 0 : arrayOfLuckyMoneyOpenInfo.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfLuckyMoneyOpenInfo_capacity(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public boolean add(LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        // Counting the change lets AbstractList iterators detect that the list changed under them.
        this.modCount++;
        doAdd(luckyMoneyOpenInfo);
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int i, LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        this.modCount++;
        doAdd(i, luckyMoneyOpenInfo);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfLuckyMoneyOpenInfo_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // Checking for zero makes delete() safe to repeat, including after finalize();
        // synchronized prevents a double free from two threads.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfLuckyMoneyOpenInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Frees an owning container on garbage collection if delete() was never called.
        delete();
    }

    @Override // java.util.AbstractList, java.util.List
    public LuckyMoneyOpenInfo get(int i) {
        return doGet(i);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfLuckyMoneyOpenInfo_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public LuckyMoneyOpenInfo remove(int i) {
        this.modCount++;
        return doRemove(i);
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long capacity) {
        sessionJNI.ArrayOfLuckyMoneyOpenInfo_reserve(this.swigCPtr, this, capacity);
    }

    @Override // java.util.AbstractList, java.util.List
    public LuckyMoneyOpenInfo set(int i, LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        // set leaves modCount alone because it replaces an element without changing the size.
        return doSet(i, luckyMoneyOpenInfo);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public int size() {
        return doSize();
    }

    public ArrayOfLuckyMoneyOpenInfo() {
        this(sessionJNI.new_ArrayOfLuckyMoneyOpenInfo__SWIG_0(), true);
    }

    public ArrayOfLuckyMoneyOpenInfo(Iterable<LuckyMoneyOpenInfo> iterable) {
        this();
        // Each element is appended through add(), costing one native call apiece.
        for (LuckyMoneyOpenInfo luckyMoneyOpenInfo : iterable) {
            add(luckyMoneyOpenInfo);
        }
    }

    public ArrayOfLuckyMoneyOpenInfo(LuckyMoneyOpenInfo[] luckyMoneyOpenInfoArr) {
        this();
        // Capacity for the array's length is requested up front, before the loop adds each
        // element.
        reserve(luckyMoneyOpenInfoArr.length);
        for (LuckyMoneyOpenInfo luckyMoneyOpenInfo : luckyMoneyOpenInfoArr) {
            add(luckyMoneyOpenInfo);
        }
    }

    public ArrayOfLuckyMoneyOpenInfo(ArrayOfLuckyMoneyOpenInfo arrayOfLuckyMoneyOpenInfo) {
        // Builds a new native container from the given list and owns it.
        this(sessionJNI.new_ArrayOfLuckyMoneyOpenInfo__SWIG_1(getCPtr(arrayOfLuckyMoneyOpenInfo), arrayOfLuckyMoneyOpenInfo), true);
    }

    public ArrayOfLuckyMoneyOpenInfo(int i, LuckyMoneyOpenInfo luckyMoneyOpenInfo) {
        // Sends i and the element's pointer to the third native constructor and owns what it
        // returns.
        this(sessionJNI.new_ArrayOfLuckyMoneyOpenInfo__SWIG_2(i, LuckyMoneyOpenInfo.getCPtr(luckyMoneyOpenInfo), luckyMoneyOpenInfo), true);
    }
}

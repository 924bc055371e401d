/*
 * Gives Java code List access to a vector of EmojiItem held in native memory, building on
 * AbstractList and RandomAccess. The stored address is forwarded, with this wrapper, to a static
 * sessionJNI function for each read, write and size query. modCount is raised before every
 * structural change so that live iterators throw instead of walking stale data. An owned vector is
 * released through delete, which finalize also calls.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfEmojiItem extends AbstractList<EmojiItem> implements RandomAccess {
    /**
     * Says whether this wrapper owns the native vector; delete clears it before freeing, so there
     * is a single release.
     */
    public transient boolean swigCMemOwn;
    /**
     * Native vector address; zero after delete. Transient because it cannot survive serialization.
     */
    private transient long swigCPtr;

    public ArrayOfEmojiItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(EmojiItem x) {
        sessionJNI.ArrayOfEmojiItem_doAdd__SWIG_0(this.swigCPtr, this, EmojiItem.getCPtr(x), x);
    }

    /**
     * The synchronized body lets only one caller release the vector. Once the pointer is zero,
     * repeat calls return at once. A non-owned vector is unlinked rather than freed.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfEmojiItem(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        // Raises modCount for the removal; the range is half-open per AbstractList, so (1, 3)
        // covers two items.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int index, EmojiItem x) {
        sessionJNI.ArrayOfEmojiItem_doAdd__SWIG_1(this.swigCPtr, this, index, EmojiItem.getCPtr(x), x);
    }

    @Override // java.util.AbstractList, java.util.List
    public EmojiItem get(int index) {
        return doGet(index);
    }

    @Override // java.util.AbstractList, java.util.List
    public EmojiItem remove(int index) {
        this.modCount++;
        return doRemove(index);
    }

    /**
     * Pre-sizing with reserve avoids regrowth during the loop; four items give reserve(4), four
     * adds and modCount 4.
     */
    public ArrayOfEmojiItem(EmojiItem[] initialElements) {
        this();
        reserve(initialElements.length);
        for (EmojiItem element : initialElements) {
            add(element);
        }
    }

    public ArrayOfEmojiItem(Iterable<EmojiItem> initialElements) {
        // Cannot reserve, as the Iterable's count is unknown before the loop.
        this();
        for (EmojiItem element : initialElements) {
            add(element);
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public EmojiItem set(int index, EmojiItem e) {
        // set leaves modCount untouched, since the list length stays the same.
        return doSet(index, e);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfEmojiItem_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.AbstractList, java.util.Collection
    public boolean add(EmojiItem e) {
        // Counting the change before the native add makes iterators fail fast; the method returns
        // true always.
        this.modCount++;
        doAdd(e);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfEmojiItem_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int index, EmojiItem e) {
        this.modCount++;
        doAdd(index, e);
    }

    public ArrayOfEmojiItem() {
        // Starts with an empty, owned native vector.
        this(sessionJNI.new_ArrayOfEmojiItem__SWIG_0(), true);
    }

    public ArrayOfEmojiItem(ArrayOfEmojiItem other) {
        // Builds an owned native copy of other; other rides along so it is not collected mid-call.
        this(sessionJNI.new_ArrayOfEmojiItem__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfEmojiItem(int count, EmojiItem value) {
        this(sessionJNI.new_ArrayOfEmojiItem__SWIG_2(count, EmojiItem.getCPtr(value), value), true);
    }

    @Override // java.util.List
    public int size() {
        return doSize();
    }

    private EmojiItem doGet(int index) {
        // Built with ownership false, while removal and replacement pass true.
        return new EmojiItem(sessionJNI.ArrayOfEmojiItem_doGet(this.swigCPtr, this, index), false);
    }

    private EmojiItem doRemove(int index) {
        // Returns the removed item with ownership handed to the new wrapper.
        return new EmojiItem(sessionJNI.ArrayOfEmojiItem_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfEmojiItem_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private EmojiItem doSet(int index, EmojiItem e) {
        // Returns the replaced item, marked as owned.
        return new EmojiItem(sessionJNI.ArrayOfEmojiItem_doSet(this.swigCPtr, this, index, EmojiItem.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfEmojiItem_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfEmojiItem obj) {
        // Null gives zero, matching the address of a deleted list.
        if (obj == null) {
            return 0;
        }
        return obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfEmojiItem_capacity(this.swigCPtr, this);
    }

    @Override // java.lang.Object
    public void finalize() {
        // Safety net at collection time; it is a no-op after an explicit delete.
        delete();
    }

    public void reserve(long n) {
        // The array constructor calls this before adding elements.
        sessionJNI.ArrayOfEmojiItem_reserve(this.swigCPtr, this, n);
    }
}

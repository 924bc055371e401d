/*
 * Wraps a native vector of EmojiGroup in the java.util.List interface by extending AbstractList,
 * keeping the data in native memory. Reads, writes and size queries each go through one static
 * sessionJNI call that takes the stored address and this wrapper. modCount rises before every
 * structural change so that iterators notice it. Freeing happens in delete, with finalize as a
 * backstop, and only for an owned vector.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfEmojiGroup extends AbstractList<EmojiGroup> implements RandomAccess {
    /**
     * Ownership flag; when true, delete must release the native vector, and it is reset first so
     * the release is never repeated.
     */
    public transient boolean swigCMemOwn;
    /**
     * Address of the native vector, set to zero by delete; excluded from serialization since it is
     * meaningless outside this process.
     */
    private transient long swigCPtr;

    public ArrayOfEmojiGroup(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(EmojiGroup x) {
        sessionJNI.ArrayOfEmojiGroup_doAdd__SWIG_0(this.swigCPtr, this, EmojiGroup.getCPtr(x), x);
    }

    /**
     * Locking keeps a finalizer and a direct call from racing to free. After the first call the
     * pointer is zero and later calls do nothing. A borrowed vector is dropped without a native
     * free.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfEmojiGroup(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        // Structural, so modCount rises; the AbstractList contract makes the range half-open, so
        // (0, 4) covers indices 0 to 3.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int index, EmojiGroup x) {
        sessionJNI.ArrayOfEmojiGroup_doAdd__SWIG_1(this.swigCPtr, this, index, EmojiGroup.getCPtr(x), x);
    }

    @Override // java.util.AbstractList, java.util.List
    public EmojiGroup get(int index) {
        return doGet(index);
    }

    @Override // java.util.AbstractList, java.util.List
    public EmojiGroup remove(int index) {
        this.modCount++;
        return doRemove(index);
    }

    /**
     * Capacity is reserved for every array element before any add; five groups mean reserve(5),
     * then five adds and a modCount of 5.
     */
    public ArrayOfEmojiGroup(EmojiGroup[] initialElements) {
        this();
        reserve(initialElements.length);
        for (EmojiGroup element : initialElements) {
            add(element);
        }
    }

    public ArrayOfEmojiGroup(Iterable<EmojiGroup> initialElements) {
        // Iterates without reserving, since the size of an Iterable is unknown in advance.
        this();
        for (EmojiGroup element : initialElements) {
            add(element);
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public EmojiGroup set(int index, EmojiGroup e) {
        // No modCount change, because overwriting a slot leaves the length as it was.
        return doSet(index, e);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfEmojiGroup_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.AbstractList, java.util.Collection
    public boolean add(EmojiGroup e) {
        // The increment comes before the native call so iterators fail fast on their next step;
        // true is returned in every case.
        this.modCount++;
        doAdd(e);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfEmojiGroup_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int index, EmojiGroup e) {
        this.modCount++;
        doAdd(index, e);
    }

    public ArrayOfEmojiGroup() {
        // Allocates an empty native vector owned by the new wrapper.
        this(sessionJNI.new_ArrayOfEmojiGroup__SWIG_0(), true);
    }

    public ArrayOfEmojiGroup(ArrayOfEmojiGroup other) {
        // Copies other's native vector into one owned here; passing other itself keeps it alive
        // during the native call.
        this(sessionJNI.new_ArrayOfEmojiGroup__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfEmojiGroup(int count, EmojiGroup value) {
        this(sessionJNI.new_ArrayOfEmojiGroup__SWIG_2(count, EmojiGroup.getCPtr(value), value), true);
    }

    @Override // java.util.List
    public int size() {
        return doSize();
    }

    private EmojiGroup doGet(int index) {
        // Ownership false here, unlike the true used by doRemove and doSet.
        return new EmojiGroup(sessionJNI.ArrayOfEmojiGroup_doGet(this.swigCPtr, this, index), false);
    }

    private EmojiGroup doRemove(int index) {
        // The detached element is returned with ownership true.
        return new EmojiGroup(sessionJNI.ArrayOfEmojiGroup_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfEmojiGroup_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private EmojiGroup doSet(int index, EmojiGroup e) {
        // The previous occupant of the slot is returned, marked as owned.
        return new EmojiGroup(sessionJNI.ArrayOfEmojiGroup_doSet(this.swigCPtr, this, index, EmojiGroup.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfEmojiGroup_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfEmojiGroup obj) {
        // Null yields zero, the same address held by a deleted list.
        if (obj == null) {
            return 0;
        }
        return obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfEmojiGroup_capacity(this.swigCPtr, this);
    }

    @Override // java.lang.Object
    public void finalize() {
        // Runs at garbage collection and frees only what delete has not already released.
        delete();
    }

    public void reserve(long n) {
        // Invoked by the array constructor ahead of its adds.
        sessionJNI.ArrayOfEmojiGroup_reserve(this.swigCPtr, this, n);
    }
}

/*
 * Exposes a native sequence of LuckyMoneyFinishInfo as a java.util.List, with every call forwarded
 * through sessionJNI to the container addressed by swigCPtr. Public List methods record structural
 * changes in modCount, then delegate to private do* helpers that pass each element both as its
 * native pointer and as its Java wrapper. Elements read with get() come back as non-owning
 * wrappers, while removed or replaced ones come back owning. The container itself is freed only
 * when swigCMemOwn is set, by an explicit delete() or from finalize().
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfLuckyMoneyFinishInfo extends AbstractList<LuckyMoneyFinishInfo> implements RandomAccess {
    /**
     * Whether this wrapper is responsible for freeing the native container; cleared just before
     * that free happens.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * Adopts an existing native pointer as is; cMemoryOwn true hands responsibility for freeing it
     * to this wrapper.
     */
    public ArrayOfLuckyMoneyFinishInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        // The wrapper argument rides along with its pointer so the element cannot be finalized and
        // freed while the native call still uses it.
        sessionJNI.ArrayOfLuckyMoneyFinishInfo_doAdd__SWIG_0(this.swigCPtr, this, LuckyMoneyFinishInfo.getCPtr(luckyMoneyFinishInfo), luckyMoneyFinishInfo);
    }

    private void doAdd(int i, LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        sessionJNI.ArrayOfLuckyMoneyFinishInfo_doAdd__SWIG_1(this.swigCPtr, this, i, LuckyMoneyFinishInfo.getCPtr(luckyMoneyFinishInfo), luckyMoneyFinishInfo);
    }

    private LuckyMoneyFinishInfo doGet(int i) {
        // Ownership false marks the returned wrapper as not owning the element, whereas doRemove
        // and doSet pass true.
        return new LuckyMoneyFinishInfo(sessionJNI.ArrayOfLuckyMoneyFinishInfo_doGet(this.swigCPtr, this, i), false);
    }

    private LuckyMoneyFinishInfo doRemove(int i) {
        // The removed element is returned as an owning wrapper, making the caller responsible for
        // its release.
        return new LuckyMoneyFinishInfo(sessionJNI.ArrayOfLuckyMoneyFinishInfo_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfLuckyMoneyFinishInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private LuckyMoneyFinishInfo doSet(int i, LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        // The previous element comes back owning, as List.set requires returning the replaced
        // value.
        return new LuckyMoneyFinishInfo(sessionJNI.ArrayOfLuckyMoneyFinishInfo_doSet(this.swigCPtr, this, i, LuckyMoneyFinishInfo.getCPtr(luckyMoneyFinishInfo), luckyMoneyFinishInfo), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfLuckyMoneyFinishInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfLuckyMoneyFinishInfo arrayOfLuckyMoneyFinishInfo) {
        // Maps a null list to pointer zero, the form used for an absent source in the copy
        // constructor.
        return arrayOfLuckyMoneyFinishInfo == null ? 0 : arrayOfLuckyMoneyFinishInfo.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfLuckyMoneyFinishInfo_capacity(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public boolean add(LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        // The modCount increment is what lets AbstractList iterators throw
        // ConcurrentModificationException after this change.
        this.modCount++;
        doAdd(luckyMoneyFinishInfo);
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int i, LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        this.modCount++;
        doAdd(i, luckyMoneyFinishInfo);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfLuckyMoneyFinishInfo_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // A zero pointer means already released, so repeated calls do nothing; a non-owning
        // wrapper just forgets its pointer.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfLuckyMoneyFinishInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Releases an owning container that was never deleted explicitly, once the garbage
        // collector finalizes this wrapper.
        delete();
    }

    @Override // java.util.AbstractList, java.util.List
    public LuckyMoneyFinishInfo get(int i) {
        return doGet(i);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfLuckyMoneyFinishInfo_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public LuckyMoneyFinishInfo remove(int i) {
        this.modCount++;
        return doRemove(i);
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long capacity) {
        sessionJNI.ArrayOfLuckyMoneyFinishInfo_reserve(this.swigCPtr, this, capacity);
    }

    @Override // java.util.AbstractList, java.util.List
    public LuckyMoneyFinishInfo set(int i, LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        // Not counted in modCount, since swapping one element leaves the list's structure
        // unchanged.
        return doSet(i, luckyMoneyFinishInfo);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public int size() {
        return doSize();
    }

    public ArrayOfLuckyMoneyFinishInfo() {
        this(sessionJNI.new_ArrayOfLuckyMoneyFinishInfo__SWIG_0(), true);
    }

    public ArrayOfLuckyMoneyFinishInfo(Iterable<LuckyMoneyFinishInfo> iterable) {
        this();
        // Adds one element at a time, as an Iterable gives no size to reserve for.
        for (LuckyMoneyFinishInfo luckyMoneyFinishInfo : iterable) {
            add(luckyMoneyFinishInfo);
        }
    }

    public ArrayOfLuckyMoneyFinishInfo(LuckyMoneyFinishInfo[] luckyMoneyFinishInfoArr) {
        this();
        // Requests capacity for the full array before adding, then adds each element in order.
        reserve(luckyMoneyFinishInfoArr.length);
        for (LuckyMoneyFinishInfo luckyMoneyFinishInfo : luckyMoneyFinishInfoArr) {
            add(luckyMoneyFinishInfo);
        }
    }

    public ArrayOfLuckyMoneyFinishInfo(ArrayOfLuckyMoneyFinishInfo arrayOfLuckyMoneyFinishInfo) {
        // Constructs a new owned native container from the source list.
        this(sessionJNI.new_ArrayOfLuckyMoneyFinishInfo__SWIG_1(getCPtr(arrayOfLuckyMoneyFinishInfo), arrayOfLuckyMoneyFinishInfo), true);
    }

    public ArrayOfLuckyMoneyFinishInfo(int i, LuckyMoneyFinishInfo luckyMoneyFinishInfo) {
        // Forwards i and the element's pointer to the third native constructor; this wrapper owns
        // the result.
        this(sessionJNI.new_ArrayOfLuckyMoneyFinishInfo__SWIG_2(i, LuckyMoneyFinishInfo.getCPtr(luckyMoneyFinishInfo), luckyMoneyFinishInfo), true);
    }
}

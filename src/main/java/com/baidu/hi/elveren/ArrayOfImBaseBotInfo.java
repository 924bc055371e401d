/*
 * Exposes a native vector of ImBaseBotInfo through the java.util.List interface while the elements
 * remain in native memory. Every operation sends the stored address and this wrapper to a static
 * sessionJNI entry point, with size and element access answered on the native side. Structural
 * operations bump modCount before calling native code so AbstractList iterators fail fast. An
 * owned vector is released by delete, and finalize calls delete as a last resort.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfImBaseBotInfo extends AbstractList<ImBaseBotInfo> implements RandomAccess {
    /**
     * Marks native ownership; delete resets it before releasing, so the vector is freed at most
     * once.
     */
    public transient boolean swigCMemOwn;
    /**
     * Holds the native vector's address, zero after delete; transient since the address would be
     * invalid once deserialized.
     */
    private transient long swigCPtr;

    public ArrayOfImBaseBotInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(ImBaseBotInfo x) {
        sessionJNI.ArrayOfImBaseBotInfo_doAdd__SWIG_0(this.swigCPtr, this, ImBaseBotInfo.getCPtr(x), x);
    }

    /**
     * Serializes release between explicit calls and finalize. A zero pointer makes the method
     * return without action. A non-owned vector is forgotten rather than freed.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfImBaseBotInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        // Counts as structural; the AbstractList contract makes the range half-open, so (0, 2)
        // covers the first two entries.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int index, ImBaseBotInfo x) {
        sessionJNI.ArrayOfImBaseBotInfo_doAdd__SWIG_1(this.swigCPtr, this, index, ImBaseBotInfo.getCPtr(x), x);
    }

    @Override // java.util.AbstractList, java.util.List
    public ImBaseBotInfo get(int index) {
        return doGet(index);
    }

    @Override // java.util.AbstractList, java.util.List
    public ImBaseBotInfo remove(int index) {
        this.modCount++;
        return doRemove(index);
    }

    /**
     * Reserves room for the whole array before adding; six entries give reserve(6), six adds and
     * modCount 6.
     */
    public ArrayOfImBaseBotInfo(ImBaseBotInfo[] initialElements) {
        this();
        reserve(initialElements.length);
        for (ImBaseBotInfo element : initialElements) {
            add(element);
        }
    }

    public ArrayOfImBaseBotInfo(Iterable<ImBaseBotInfo> initialElements) {
        // Skips reserve because an Iterable reveals no size before iteration.
        this();
        for (ImBaseBotInfo element : initialElements) {
            add(element);
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public ImBaseBotInfo set(int index, ImBaseBotInfo e) {
        // Replacing an entry does not alter modCount, since the length is unchanged.
        return doSet(index, e);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfImBaseBotInfo_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.AbstractList, java.util.Collection
    public boolean add(ImBaseBotInfo e) {
        // modCount rises before the native add so iterators notice the change; the method returns
        // true unconditionally.
        this.modCount++;
        doAdd(e);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfImBaseBotInfo_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int index, ImBaseBotInfo e) {
        this.modCount++;
        doAdd(index, e);
    }

    public ArrayOfImBaseBotInfo() {
        // Constructs an empty native vector owned by this wrapper.
        this(sessionJNI.new_ArrayOfImBaseBotInfo__SWIG_0(), true);
    }

    public ArrayOfImBaseBotInfo(ArrayOfImBaseBotInfo other) {
        // Takes an owned native copy of other; other is passed too so it remains reachable while
        // copying.
        this(sessionJNI.new_ArrayOfImBaseBotInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfImBaseBotInfo(int count, ImBaseBotInfo value) {
        this(sessionJNI.new_ArrayOfImBaseBotInfo__SWIG_2(count, ImBaseBotInfo.getCPtr(value), value), true);
    }

    @Override // java.util.List
    public int size() {
        return doSize();
    }

    private ImBaseBotInfo doGet(int index) {
        // Passes ownership false, whereas removal and replacement pass true.
        return new ImBaseBotInfo(sessionJNI.ArrayOfImBaseBotInfo_doGet(this.swigCPtr, this, index), false);
    }

    private ImBaseBotInfo doRemove(int index) {
        // The removed entry is wrapped with ownership true.
        return new ImBaseBotInfo(sessionJNI.ArrayOfImBaseBotInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfImBaseBotInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private ImBaseBotInfo doSet(int index, ImBaseBotInfo e) {
        // Returns the overwritten entry, marked as owned.
        return new ImBaseBotInfo(sessionJNI.ArrayOfImBaseBotInfo_doSet(this.swigCPtr, this, index, ImBaseBotInfo.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfImBaseBotInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfImBaseBotInfo obj) {
        // Null maps to zero, the address a deleted list also holds.
        if (obj == null) {
            return 0;
        }
        return obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfImBaseBotInfo_capacity(this.swigCPtr, this);
    }

    @Override // java.lang.Object
    public void finalize() {
        // Last-resort release during garbage collection; it has no effect after delete.
        delete();
    }

    public void reserve(long n) {
        // Called by the array constructor before its adds.
        sessionJNI.ArrayOfImBaseBotInfo_reserve(this.swigCPtr, this, n);
    }
}

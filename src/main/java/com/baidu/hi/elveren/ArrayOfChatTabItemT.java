/*
 * Presents a native vector of ChatTabItemT as a java.util.List, so callers get indexing, iteration
 * and the AbstractList helpers while the elements stay in native memory. Each operation passes the
 * held native address, along with this object, to a static sessionJNI call. Structural changes
 * bump modCount first, so AbstractList iterators fail fast. The native vector is freed by delete,
 * or by finalize as a fallback, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfChatTabItemT extends AbstractList<ChatTabItemT> implements RandomAccess {
    /**
     * True when this wrapper must free the native vector; delete clears it before freeing, so the
     * free runs once.
     */
    public transient boolean swigCMemOwn;
    /**
     * Native address of the vector, zero once deleted; transient because an address means nothing
     * after serialization.
     */
    private transient long swigCPtr;

    public ArrayOfChatTabItemT(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(ChatTabItemT x) {
        sessionJNI.ArrayOfChatTabItemT_doAdd__SWIG_0(this.swigCPtr, this, ChatTabItemT.getCPtr(x), x);
    }

    /**
     * Synchronized so that finalize and an explicit call cannot both free the vector. Zeroing the
     * pointer turns later calls into no-ops. A vector that is not owned is only detached, never
     * freed.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfChatTabItemT(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractList
    public void removeRange(int fromIndex, int toIndex) {
        // Counted as a structural change; under the AbstractList contract the range is half-open,
        // so (2, 5) covers three elements.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    private void doAdd(int index, ChatTabItemT x) {
        sessionJNI.ArrayOfChatTabItemT_doAdd__SWIG_1(this.swigCPtr, this, index, ChatTabItemT.getCPtr(x), x);
    }

    @Override // java.util.AbstractList, java.util.List
    public ChatTabItemT get(int index) {
        return doGet(index);
    }

    @Override // java.util.AbstractList, java.util.List
    public ChatTabItemT remove(int index) {
        this.modCount++;
        return doRemove(index);
    }

    /**
     * Reserves the full length first so the adds that follow need not regrow the vector; an array
     * of 3 gives reserve(3), then three adds, leaving modCount at 3.
     */
    public ArrayOfChatTabItemT(ChatTabItemT[] initialElements) {
        this();
        reserve(initialElements.length);
        for (ChatTabItemT element : initialElements) {
            add(element);
        }
    }

    public ArrayOfChatTabItemT(Iterable<ChatTabItemT> initialElements) {
        // No reserve in this path, because an Iterable does not expose its length.
        this();
        for (ChatTabItemT element : initialElements) {
            add(element);
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public ChatTabItemT set(int index, ChatTabItemT e) {
        // Replacing an element is not structural, so modCount is left alone, as AbstractList
        // expects.
        return doSet(index, e);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.AbstractCollection, java.util.Collection
    public void clear() {
        sessionJNI.ArrayOfChatTabItemT_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.AbstractList, java.util.Collection
    public boolean add(ChatTabItemT e) {
        // Bumped before the native add so an open iterator detects the change on its next step;
        // the method then returns true unconditionally.
        this.modCount++;
        doAdd(e);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public boolean isEmpty() {
        return sessionJNI.ArrayOfChatTabItemT_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractList, java.util.List
    public void add(int index, ChatTabItemT e) {
        this.modCount++;
        doAdd(index, e);
    }

    public ArrayOfChatTabItemT() {
        // Creates an empty native vector and takes ownership of it.
        this(sessionJNI.new_ArrayOfChatTabItemT__SWIG_0(), true);
    }

    public ArrayOfChatTabItemT(ArrayOfChatTabItemT other) {
        // The new wrapper owns a native copy of other's vector; other is passed next to its
        // address so it stays reachable during the call.
        this(sessionJNI.new_ArrayOfChatTabItemT__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfChatTabItemT(int count, ChatTabItemT value) {
        this(sessionJNI.new_ArrayOfChatTabItemT__SWIG_2(count, ChatTabItemT.getCPtr(value), value), true);
    }

    @Override // java.util.List
    public int size() {
        return doSize();
    }

    private ChatTabItemT doGet(int index) {
        // The element wrapper is built with ownership false, whereas doRemove and doSet pass true.
        return new ChatTabItemT(sessionJNI.ArrayOfChatTabItemT_doGet(this.swigCPtr, this, index), false);
    }

    private ChatTabItemT doRemove(int index) {
        // The removed element comes back flagged as owned by its new wrapper.
        return new ChatTabItemT(sessionJNI.ArrayOfChatTabItemT_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfChatTabItemT_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private ChatTabItemT doSet(int index, ChatTabItemT e) {
        // Returns the element that was replaced, flagged as owned, as in doRemove.
        return new ChatTabItemT(sessionJNI.ArrayOfChatTabItemT_doSet(this.swigCPtr, this, index, ChatTabItemT.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfChatTabItemT_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfChatTabItemT obj) {
        // A null list maps to address zero, the same value a deleted wrapper holds.
        if (obj == null) {
            return 0;
        }
        return obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfChatTabItemT_capacity(this.swigCPtr, this);
    }

    @Override // java.lang.Object
    public void finalize() {
        // Cleanup fallback at garbage collection; it does nothing if delete has already run.
        delete();
    }

    public void reserve(long n) {
        // Used by the array constructor before its bulk adds.
        sessionJNI.ArrayOfChatTabItemT_reserve(this.swigCPtr, this, n);
    }
}

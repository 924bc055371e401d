/*
 * Turns a native vector of CorpDeptMember entries into a java.util.List by delegating to
 * sessionJNI functions that take the stored native address. Additions, removals and range removals
 * first increment modCount, so iterators from AbstractList throw if the list changes during
 * iteration. Elements returned by get leave ownership with the list, elements from remove and set
 * carry their own, and delete frees the vector once, when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpDeptMember extends AbstractList<CorpDeptMember> implements RandomAccess {
    /**
     * Address of the native vector; zero after delete.
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete frees the vector; set by the constructor argument cMemoryOwn.
     */
    protected transient boolean swigCMemOwn;

    public ArrayOfCorpDeptMember(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(CorpDeptMember x) {
        // Appends the element; its Java wrapper is passed too, so it remains reachable during the
        // call.
        sessionJNI.ArrayOfCorpDeptMember_doAdd__SWIG_0(this.swigCPtr, this, CorpDeptMember.getCPtr(x), x);
    }

    private CorpDeptMember doGet(int index) {
        // Returns a view that does not own the member, so the list alone is responsible for
        // freeing it.
        return new CorpDeptMember(sessionJNI.ArrayOfCorpDeptMember_doGet(this.swigCPtr, this, index), false);
    }

    private CorpDeptMember doRemove(int i) {
        // The removed member's native memory now belongs to the returned wrapper.
        return new CorpDeptMember(sessionJNI.ArrayOfCorpDeptMember_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfCorpDeptMember_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private CorpDeptMember doSet(int index, CorpDeptMember val) {
        // Swaps in val at index and returns the previous member, owned by the returned wrapper.
        return new CorpDeptMember(sessionJNI.ArrayOfCorpDeptMember_doSet(this.swigCPtr, this, index, CorpDeptMember.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfCorpDeptMember_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfCorpDeptMember obj) {
        // A null list is sent to the native side as address zero.
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfCorpDeptMember_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfCorpDeptMember_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // The zero check makes repeated calls harmless once the vector is gone.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                // Frees the native vector only after ownership has been cleared, so this runs once
                // at most.
                sessionJNI.delete_ArrayOfCorpDeptMember(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Releases the native vector when the collector reclaims an owning wrapper that was never
        // deleted.
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfCorpDeptMember_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // For a list of 10, removing range 0 to 4 leaves 6 members; modCount rises once before the
        // native call.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfCorpDeptMember_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    private void doAdd(int index, CorpDeptMember val) {
        sessionJNI.ArrayOfCorpDeptMember_doAdd__SWIG_1(this.swigCPtr, this, index, CorpDeptMember.getCPtr(val), val);
    }

    @Override
    public CorpDeptMember get(int index) {
        return doGet(index);
    }

    @Override
    public CorpDeptMember remove(int index) {
        // modCount is raised before removal so that concurrent iterators fail fast.
        this.modCount++;
        return doRemove(index);
    }

    @Override
    public CorpDeptMember set(int index, CorpDeptMember val) {
        return doSet(index, val);
    }

    @Override
    public boolean add(CorpDeptMember obj) {
        this.modCount++;
        doAdd(obj);
        return true;
    }

    public ArrayOfCorpDeptMember(CorpDeptMember[] initialElements) {
        this();
        // The array length is reserved first, so appending its elements needs no further growth.
        reserve(initialElements.length);
        for (CorpDeptMember element : initialElements) {
            add(element);
        }
    }

    @Override
    public void add(int index, CorpDeptMember obj) {
        this.modCount++;
        doAdd(index, obj);
    }

    public ArrayOfCorpDeptMember(Iterable<CorpDeptMember> initialElements) {
        this();
        // Each element goes through add, keeping modCount in step with the appends.
        for (CorpDeptMember element : initialElements) {
            add(element);
        }
    }

    public ArrayOfCorpDeptMember() {
        // Starts with an empty, owned native vector.
        this(sessionJNI.new_ArrayOfCorpDeptMember__SWIG_0(), true);
    }

    public ArrayOfCorpDeptMember(ArrayOfCorpDeptMember other) {
        // Copies other natively; the copy is owned by this wrapper.
        this(sessionJNI.new_ArrayOfCorpDeptMember__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfCorpDeptMember(int count, CorpDeptMember value) {
        // The new owned vector holds count copies of value, so count 0 gives an empty list.
        this(sessionJNI.new_ArrayOfCorpDeptMember__SWIG_2(count, CorpDeptMember.getCPtr(value), value), true);
    }
}

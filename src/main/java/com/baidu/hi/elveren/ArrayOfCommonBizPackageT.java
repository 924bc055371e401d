/*
 * Presents a native vector of CommonBizPackageT elements as a java.util.List by forwarding each
 * read and write to a static sessionJNI call keyed by the address in swigCPtr. Public List methods
 * delegate to private do* helpers, and AbstractList builds iteration, search and equality on top
 * of get and size. Native memory is released only through delete, either called directly or from
 * finalize, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCommonBizPackageT extends AbstractList<CommonBizPackageT> implements RandomAccess {
    /**
     * Native address of the vector; delete resets it to zero, so a second delete does nothing.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native vector; delete clears it before freeing, so the
     * free happens at most once.
     */
    protected transient boolean swigCMemOwn;

    public ArrayOfCommonBizPackageT(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(CommonBizPackageT x) {
        // The element's Java wrapper is passed with its address, so it stays reachable while the
        // native call runs.
        sessionJNI.ArrayOfCommonBizPackageT_doAdd__SWIG_0(this.swigCPtr, this, CommonBizPackageT.getCPtr(x), x);
    }

    private CommonBizPackageT doGet(int index) {
        // Built with ownership false, so discarding the returned wrapper never frees native
        // memory; the list keeps that job.
        return new CommonBizPackageT(sessionJNI.ArrayOfCommonBizPackageT_doGet(this.swigCPtr, this, index), false);
    }

    private CommonBizPackageT doRemove(int i) {
        // The removed element comes back as an owned wrapper, so its native memory is freed when
        // that wrapper is deleted or finalized.
        return new CommonBizPackageT(sessionJNI.ArrayOfCommonBizPackageT_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfCommonBizPackageT_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private CommonBizPackageT doSet(int index, CommonBizPackageT val) {
        // Returns the element previously at index as an owned wrapper; set leaves modCount alone
        // because the size does not change.
        return new CommonBizPackageT(sessionJNI.ArrayOfCommonBizPackageT_doSet(this.swigCPtr, this, index, CommonBizPackageT.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfCommonBizPackageT_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfCommonBizPackageT obj) {
        // Maps a null wrapper to address zero for the native side.
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfCommonBizPackageT_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfCommonBizPackageT_clear(this.swigCPtr, this);
    }

    /**
     * Synchronized so that an explicit call and finalize cannot both free the same vector.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfCommonBizPackageT(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfCommonBizPackageT_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Bumping modCount before a structural change lets AbstractList iterators notice it: an
        // iterator created when modCount was 4 sees 5 afterwards and throws
        // ConcurrentModificationException on its next step.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfCommonBizPackageT_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    private void doAdd(int index, CommonBizPackageT val) {
        sessionJNI.ArrayOfCommonBizPackageT_doAdd__SWIG_1(this.swigCPtr, this, index, CommonBizPackageT.getCPtr(val), val);
    }

    @Override
    public CommonBizPackageT get(int index) {
        return doGet(index);
    }

    @Override
    public CommonBizPackageT remove(int index) {
        this.modCount++;
        return doRemove(index);
    }

    @Override
    public CommonBizPackageT set(int index, CommonBizPackageT val) {
        return doSet(index, val);
    }

    @Override
    public boolean add(CommonBizPackageT obj) {
        this.modCount++;
        doAdd(obj);
        // Always true, as the Collection contract requires for a list that accepts the element.
        return true;
    }

    public ArrayOfCommonBizPackageT(CommonBizPackageT[] initialElements) {
        this();
        // Reserving the array length first lets the native vector grow once instead of repeatedly
        // while the loop appends; an empty array reserves zero and adds nothing.
        reserve(initialElements.length);
        for (CommonBizPackageT element : initialElements) {
            add(element);
        }
    }

    @Override
    public void add(int index, CommonBizPackageT obj) {
        this.modCount++;
        doAdd(index, obj);
    }

    public ArrayOfCommonBizPackageT(Iterable<CommonBizPackageT> initialElements) {
        this();
        // An Iterable gives no size up front, so elements are appended one at a time with no
        // reserve.
        for (CommonBizPackageT element : initialElements) {
            add(element);
        }
    }

    public ArrayOfCommonBizPackageT() {
        // Creates an empty native vector owned by this wrapper.
        this(sessionJNI.new_ArrayOfCommonBizPackageT__SWIG_0(), true);
    }

    public ArrayOfCommonBizPackageT(ArrayOfCommonBizPackageT other) {
        // Copies the other vector into a new owned one; a null argument reaches the native side as
        // address zero.
        this(sessionJNI.new_ArrayOfCommonBizPackageT__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfCommonBizPackageT(int count, CommonBizPackageT value) {
        this(sessionJNI.new_ArrayOfCommonBizPackageT__SWIG_2(count, CommonBizPackageT.getCPtr(value), value), true);
    }
}

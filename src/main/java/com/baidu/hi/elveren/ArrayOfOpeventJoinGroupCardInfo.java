/*
 * Maps the java.util.List contract onto OpeventJoinGroupCardInfo storage referenced by a long
 * handle. The public methods delegate to private do* helpers that pass swigCPtr, and element
 * handles from OpeventJoinGroupCardInfo.getCPtr, into sessionJNI. Adds and removes bump modCount
 * so AbstractList iterators fail fast, while get, set, size, isEmpty and capacity only forward.
 * Ownership set by each constructor decides whether delete releases the storage, and delete runs
 * again from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfOpeventJoinGroupCardInfo extends
    AbstractList<OpeventJoinGroupCardInfo> implements RandomAccess {
    /**
     * True means delete releases the storage; all public constructors other than the (long,
     * boolean) one pass true.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Becomes 0 after delete; later list calls still pass that 0 along.
     */
    private transient long swigCPtr;

    public ArrayOfOpeventJoinGroupCardInfo(long cPtr,
            boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(OpeventJoinGroupCardInfo x) {
        sessionJNI.ArrayOfOpeventJoinGroupCardInfo_doAdd__SWIG_0(swigCPtr,
                this, OpeventJoinGroupCardInfo.getCPtr(x), x);
    }

    private OpeventJoinGroupCardInfo doGet(int index) {
        // Marked false, as not owning, in contrast to doRemove and doSet.
        return new OpeventJoinGroupCardInfo(sessionJNI
                .ArrayOfOpeventJoinGroupCardInfo_doGet(swigCPtr, this, index),
                false);
    }

    private OpeventJoinGroupCardInfo doRemove(int index) {
        // Marked true, so the wrapper for the removed element is flagged as owning.
        return new OpeventJoinGroupCardInfo(sessionJNI
                .ArrayOfOpeventJoinGroupCardInfo_doRemove(swigCPtr, this, index),
                true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfOpeventJoinGroupCardInfo_doRemoveRange(swigCPtr,
                this, fromIndex, toIndex);
    }

    private OpeventJoinGroupCardInfo doSet(int index, OpeventJoinGroupCardInfo e) {
        // Returns the replaced element, marked as owning.
        return new OpeventJoinGroupCardInfo(sessionJNI
                .ArrayOfOpeventJoinGroupCardInfo_doSet(swigCPtr, this, index,
                        OpeventJoinGroupCardInfo.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfOpeventJoinGroupCardInfo_doSize(swigCPtr, this);
    }

    /**
     * Gives 0 for null, matching the zero handle delete leaves behind.
     */
    public static long getCPtr(ArrayOfOpeventJoinGroupCardInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Reuses delete, so collecting a wrapper that was already deleted does nothing more.
     */
    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public long capacity() {
        return sessionJNI.ArrayOfOpeventJoinGroupCardInfo_capacity(swigCPtr,
                this);
    }

    public void clear() {
        sessionJNI.ArrayOfOpeventJoinGroupCardInfo_clear(swigCPtr, this);
    }

    /**
     * Idempotent: the handle check and its reset to 0 stop a second release, and synchronized
     * keeps concurrent callers from racing on both fields.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // Dropping ownership before the release call leaves no path that frees the same
                // handle twice.
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfOpeventJoinGroupCardInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfOpeventJoinGroupCardInfo_isEmpty(swigCPtr,
                this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Structural change: modCount is bumped before the range goes.
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfOpeventJoinGroupCardInfo_reserve(swigCPtr, this, n);
    }

    public int size() {
        return doSize();
    }

    private void doAdd(int index, OpeventJoinGroupCardInfo element) {
        sessionJNI.ArrayOfOpeventJoinGroupCardInfo_doAdd__SWIG_1(swigCPtr,
                this, index, OpeventJoinGroupCardInfo.getCPtr(element), element);
    }

    public OpeventJoinGroupCardInfo get(int index) {
        return doGet(index);
    }

    public OpeventJoinGroupCardInfo remove(int index) {
        // Bumps modCount, then returns the element that was removed.
        modCount++;
        return doRemove(index);
    }

    public OpeventJoinGroupCardInfo set(int index, OpeventJoinGroupCardInfo element) {
        // Not structural, so modCount is left as it is.
        return doSet(index, element);
    }

    /**
     * Reports true for every append, as the Collection contract expects when the list grows.
     */
    public boolean add(OpeventJoinGroupCardInfo e) {
        modCount++;
        doAdd(e);
        return true;
    }

    public ArrayOfOpeventJoinGroupCardInfo(OpeventJoinGroupCardInfo[] array) {
        this();
        // For an array of 2, one reserve(2) precedes the two appends, which keep array order.
        this.reserve(array.length);
        for (OpeventJoinGroupCardInfo e : array) {
            add(e);
        }
    }

    public void add(int index, OpeventJoinGroupCardInfo e) {
        modCount++;
        doAdd(index, e);
    }

    /**
     * Appends as the iterator produces elements; an empty Iterable leaves a new, empty, owning
     * list.
     */
    public ArrayOfOpeventJoinGroupCardInfo(Iterable<OpeventJoinGroupCardInfo> e) {
        this();
        Iterator<OpeventJoinGroupCardInfo> iter = e.iterator();
        while (iter.hasNext()) {
            add(iter.next());
        }
    }

    public ArrayOfOpeventJoinGroupCardInfo() {
        this(sessionJNI.new_ArrayOfOpeventJoinGroupCardInfo__SWIG_0(), true);
    }

    /**
     * getCPtr turns a null other into handle 0; the resulting storage is owned by this wrapper.
     */
    public ArrayOfOpeventJoinGroupCardInfo(ArrayOfOpeventJoinGroupCardInfo other) {
        this(sessionJNI.new_ArrayOfOpeventJoinGroupCardInfo__SWIG_1(
                getCPtr(other), other), true);
    }

    /**
     * Forwards the count n together with e's handle; the list this creates is owned by this
     * wrapper.
     */
    public ArrayOfOpeventJoinGroupCardInfo(int n, OpeventJoinGroupCardInfo e) {
        this(sessionJNI.new_ArrayOfOpeventJoinGroupCardInfo__SWIG_2(n,
                OpeventJoinGroupCardInfo.getCPtr(e), e), true);
    }
}

/*
 * Gives Java code a List view of OpeventCapsuleEntrance elements stored behind the long handle
 * swigCPtr. The private do* methods carry each request to sessionJNI, and the public List methods
 * route through them, adding modCount updates for size changes. Wrappers returned by get are
 * marked as not owning, while those from remove and set are marked as owning. Once delete clears
 * the handle, the wrapper holds 0 and no further release happens.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfOpeventCapsuleEntrance extends
    AbstractList<OpeventCapsuleEntrance> implements RandomAccess {
    /**
     * Decides whether delete releases the storage; cleared inside delete so the release happens
     * only once.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Every sessionJNI call receives this value, and getCPtr exposes it to other wrappers.
     */
    private transient long swigCPtr;

    public ArrayOfOpeventCapsuleEntrance(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private void doAdd(OpeventCapsuleEntrance x) {
        sessionJNI.ArrayOfOpeventCapsuleEntrance_doAdd__SWIG_0(swigCPtr, this,
                OpeventCapsuleEntrance.getCPtr(x), x);
    }

    private OpeventCapsuleEntrance doGet(int index) {
        // Marked false: the wrapper does not own the element it points at.
        return new OpeventCapsuleEntrance(sessionJNI
                .ArrayOfOpeventCapsuleEntrance_doGet(swigCPtr, this, index), false);
    }

    private OpeventCapsuleEntrance doRemove(int index) {
        // Marked true, unlike doGet, so the wrapper for the removed element is flagged as owning.
        return new OpeventCapsuleEntrance(sessionJNI
                .ArrayOfOpeventCapsuleEntrance_doRemove(swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfOpeventCapsuleEntrance_doRemoveRange(swigCPtr, this,
                fromIndex, toIndex);
    }

    private OpeventCapsuleEntrance doSet(int index, OpeventCapsuleEntrance e) {
        // The previous element comes back as an owning wrapper, the same as from doRemove.
        return new OpeventCapsuleEntrance(sessionJNI
                .ArrayOfOpeventCapsuleEntrance_doSet(swigCPtr, this, index,
                        OpeventCapsuleEntrance.getCPtr(e), e), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfOpeventCapsuleEntrance_doSize(swigCPtr, this);
    }

    /**
     * A null list maps to handle 0.
     */
    public static long getCPtr(ArrayOfOpeventCapsuleEntrance obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Hands cleanup to delete, which frees only when this wrapper still owns the storage.
     */
    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public long capacity() {
        return sessionJNI.ArrayOfOpeventCapsuleEntrance_capacity(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfOpeventCapsuleEntrance_clear(swigCPtr, this);
    }

    /**
     * Synchronized so two threads calling delete, or delete racing finalize, cannot both reach the
     * release call.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // The flag is cleared before the release call, so once that call starts this
                // wrapper never treats the storage as owned again.
                swigCMemOwn = false;
                sessionJNI.delete_ArrayOfOpeventCapsuleEntrance(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfOpeventCapsuleEntrance_isEmpty(swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Counts as a structural change, so open iterators see the list has moved on.
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfOpeventCapsuleEntrance_reserve(swigCPtr, this, n);
    }

    public int size() {
        return doSize();
    }

    private void doAdd(int index, OpeventCapsuleEntrance element) {
        sessionJNI.ArrayOfOpeventCapsuleEntrance_doAdd__SWIG_1(swigCPtr, this,
                index, OpeventCapsuleEntrance.getCPtr(element), element);
    }

    public OpeventCapsuleEntrance get(int index) {
        return doGet(index);
    }

    public OpeventCapsuleEntrance remove(int index) {
        modCount++;
        return doRemove(index);
    }

    /**
     * Replaces in place without touching modCount, because the size stays the same.
     */
    public OpeventCapsuleEntrance set(int index, OpeventCapsuleEntrance element) {
        return doSet(index, element);
    }

    public boolean add(OpeventCapsuleEntrance e) {
        modCount++;
        doAdd(e);
        return true;
    }

    /**
     * Builds an empty owning list, reserves space for the array's length, then appends each
     * element in order; a zero-length array leaves the list empty.
     */
    public ArrayOfOpeventCapsuleEntrance(OpeventCapsuleEntrance[] array) {
        this();
        this.reserve(array.length);
        for (OpeventCapsuleEntrance e : array) {
            add(e);
        }
    }

    public void add(int index, OpeventCapsuleEntrance e) {
        modCount++;
        doAdd(index, e);
    }

    public ArrayOfOpeventCapsuleEntrance(Iterable<OpeventCapsuleEntrance> e) {
        // Starts from an empty owning list and appends each element as the iterator yields it.
        this();
        Iterator<OpeventCapsuleEntrance> iter = e.iterator();
        while (iter.hasNext()) {
            add(iter.next());
        }
    }

    public ArrayOfOpeventCapsuleEntrance() {
        this(sessionJNI.new_ArrayOfOpeventCapsuleEntrance__SWIG_0(), true);
    }

    /**
     * A null other passes handle 0 through getCPtr; the new storage is owned by this wrapper.
     */
    public ArrayOfOpeventCapsuleEntrance(ArrayOfOpeventCapsuleEntrance other) {
        this(sessionJNI.new_ArrayOfOpeventCapsuleEntrance__SWIG_1(
                getCPtr(other), other), true);
    }

    public ArrayOfOpeventCapsuleEntrance(int n, OpeventCapsuleEntrance e) {
        this(sessionJNI.new_ArrayOfOpeventCapsuleEntrance__SWIG_2(n,
                OpeventCapsuleEntrance.getCPtr(e), e), true);
    }
}

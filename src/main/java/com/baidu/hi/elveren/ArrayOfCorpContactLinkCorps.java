/*
 * Exposes a native vector of CorpContactLinkCorps entries through the java.util.List interface,
 * routing each call through sessionJNI with the native address held in swigCPtr. Public methods
 * are thin front ends for private do* helpers, while AbstractList derives iteration, indexOf,
 * contains and equals from get and size. Elements read with get are non-owning views, whereas
 * elements returned from remove or set own their native memory. Cleanup is explicit through
 * delete, with finalize as a fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpContactLinkCorps extends AbstractList<CorpContactLinkCorps> implements RandomAccess {
    /**
     * Native vector address; set to zero once delete has run.
     */
    private transient long swigCPtr;
    /**
     * Whether delete should free the native vector; false for wrappers created over memory owned
     * elsewhere.
     */
    protected transient boolean swigCMemOwn;

    public ArrayOfCorpContactLinkCorps(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private void doAdd(CorpContactLinkCorps x) {
        // Appends at the end; passing the element wrapper keeps it reachable until the native call
        // returns.
        sessionJNI.ArrayOfCorpContactLinkCorps_doAdd__SWIG_0(this.swigCPtr, this, CorpContactLinkCorps.getCPtr(x), x);
    }

    private CorpContactLinkCorps doGet(int index) {
        // The wrapper is created with ownership false, so it never frees the element; the list
        // remains the owner.
        return new CorpContactLinkCorps(sessionJNI.ArrayOfCorpContactLinkCorps_doGet(this.swigCPtr, this, index), false);
    }

    private CorpContactLinkCorps doRemove(int i) {
        // Hands the caller an owning wrapper for the element taken out of the vector.
        return new CorpContactLinkCorps(sessionJNI.ArrayOfCorpContactLinkCorps_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfCorpContactLinkCorps_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private CorpContactLinkCorps doSet(int index, CorpContactLinkCorps val) {
        // Replaces the element at index and returns the old one as an owned wrapper.
        return new CorpContactLinkCorps(sessionJNI.ArrayOfCorpContactLinkCorps_doSet(this.swigCPtr, this, index, CorpContactLinkCorps.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfCorpContactLinkCorps_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfCorpContactLinkCorps obj) {
        // Returns zero for null, which is the address the native side receives for a missing
        // vector.
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfCorpContactLinkCorps_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfCorpContactLinkCorps_clear(this.swigCPtr, this);
    }

    public synchronized void delete() {
        // Only a non-zero pointer is acted on, so calling delete twice does nothing the second
        // time.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                // The flag is cleared before the native free so that a later call cannot free the
                // vector again.
                sessionJNI.delete_ArrayOfCorpContactLinkCorps(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        // Frees the native vector if the wrapper is collected while it still owns it.
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.ArrayOfCorpContactLinkCorps_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Counts as one structural change: removing range 2 to 5 from a list of 6 leaves 3
        // elements, and modCount rises by exactly one.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfCorpContactLinkCorps_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    private void doAdd(int index, CorpContactLinkCorps val) {
        sessionJNI.ArrayOfCorpContactLinkCorps_doAdd__SWIG_1(this.swigCPtr, this, index, CorpContactLinkCorps.getCPtr(val), val);
    }

    @Override
    public CorpContactLinkCorps get(int index) {
        return doGet(index);
    }

    @Override
    public CorpContactLinkCorps remove(int index) {
        // modCount is raised before the native removal so that open iterators detect the change.
        this.modCount++;
        return doRemove(index);
    }

    @Override
    public CorpContactLinkCorps set(int index, CorpContactLinkCorps val) {
        return doSet(index, val);
    }

    @Override
    public boolean add(CorpContactLinkCorps obj) {
        // Recording the change before appending keeps fail-fast iteration accurate.
        this.modCount++;
        doAdd(obj);
        return true;
    }

    public ArrayOfCorpContactLinkCorps(CorpContactLinkCorps[] initialElements) {
        this();
        // A single reserve for the array's length avoids repeated growth during the appends below.
        reserve(initialElements.length);
        for (CorpContactLinkCorps element : initialElements) {
            add(element);
        }
    }

    @Override
    public void add(int index, CorpContactLinkCorps obj) {
        this.modCount++;
        doAdd(index, obj);
    }

    public ArrayOfCorpContactLinkCorps(Iterable<CorpContactLinkCorps> initialElements) {
        this();
        // Appends each element through add, so modCount rises once per element.
        for (CorpContactLinkCorps element : initialElements) {
            add(element);
        }
    }

    public ArrayOfCorpContactLinkCorps() {
        this(sessionJNI.new_ArrayOfCorpContactLinkCorps__SWIG_0(), true);
    }

    public ArrayOfCorpContactLinkCorps(ArrayOfCorpContactLinkCorps other) {
        // The new vector is a native copy of other and is owned by this wrapper.
        this(sessionJNI.new_ArrayOfCorpContactLinkCorps__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfCorpContactLinkCorps(int count, CorpContactLinkCorps value) {
        // For example, count 3 yields a three-element vector holding copies of value.
        this(sessionJNI.new_ArrayOfCorpContactLinkCorps__SWIG_2(count, CorpContactLinkCorps.getCPtr(value), value), true);
    }
}

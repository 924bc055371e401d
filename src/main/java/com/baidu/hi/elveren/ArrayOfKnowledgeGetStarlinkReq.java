/*
 * Presents a KnowledgeGetStarlinkReq sequence, held behind a long handle, as a java.util.List, and
 * routes every list operation to sessionJNI with that handle. Elements also travel as handles: get
 * wraps a non-owning KnowledgeGetStarlinkReq, while remove and set wrap owning ones. The list's
 * own handle is released through delete, which finalize also calls, and only when swigCMemOwn is
 * set. Adds and removals bump modCount, so iterators inherited from AbstractList can notice edits
 * made while they run.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfKnowledgeGetStarlinkReq extends AbstractList<KnowledgeGetStarlinkReq>
        implements RandomAccess {
    /**
     * True when delete must free the handle; it is cleared before the free, so the same handle is
     * never freed twice.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle sent with every sessionJNI call; delete sets it to 0.
     */
    private transient long swigCPtr;

    /**
     * Adopts the handle as given; pass false for a handle that something else frees.
     */
    public ArrayOfKnowledgeGetStarlinkReq(long swigCPtr, boolean swigCMemOwn) {
        this.swigCMemOwn = swigCMemOwn;
        this.swigCPtr = swigCPtr;
    }

    private void doAdd(KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doAdd__SWIG_0(this.swigCPtr, this, KnowledgeGetStarlinkReq.getCPtr(knowledgeGetStarlinkReq), knowledgeGetStarlinkReq);
    }

    private KnowledgeGetStarlinkReq doGet(int i) {
        // Ownership false, so deleting or finalizing the returned element never frees it; each
        // call builds a fresh wrapper, so two gets of one index are not the same Java object.
        return new KnowledgeGetStarlinkReq(sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doGet(this.swigCPtr, this, i), false);
    }

    private KnowledgeGetStarlinkReq doRemove(int i) {
        // Ownership true: the caller's wrapper now frees the removed element when deleted or
        // finalized.
        return new KnowledgeGetStarlinkReq(sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doRemove(this.swigCPtr, this, i), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private KnowledgeGetStarlinkReq doSet(int i, KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        return new KnowledgeGetStarlinkReq(sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doSet(this.swigCPtr, this, i, KnowledgeGetStarlinkReq.getCPtr(knowledgeGetStarlinkReq), knowledgeGetStarlinkReq), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doSize(this.swigCPtr, this);
    }

    /**
     * Static so that a null list maps to handle 0 instead of throwing.
     */
    public static long getCPtr(ArrayOfKnowledgeGetStarlinkReq arrayOfKnowledgeGetStarlinkReq) {
        if (arrayOfKnowledgeGetStarlinkReq == null) {
            return 0;
        }
        return arrayOfKnowledgeGetStarlinkReq.swigCPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfKnowledgeGetStarlinkReq_capacity(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.ArrayOfKnowledgeGetStarlinkReq_clear(this.swigCPtr, this);
    }

    /**
     * Safe to call repeatedly: on an owning list, the first call frees and zeroes the handle, and
     * a second call sees 0 and does nothing; a non-owning list is only zeroed.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfKnowledgeGetStarlinkReq(this.swigCPtr);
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
        return sessionJNI.ArrayOfKnowledgeGetStarlinkReq_isEmpty(this.swigCPtr, this);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Made public, although AbstractList declares it protected; bumping modCount first makes
        // open iterators fail fast on their next step.
        this.modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfKnowledgeGetStarlinkReq_reserve(this.swigCPtr, this, n);
    }

    @Override
    public int size() {
        return doSize();
    }

    public ArrayOfKnowledgeGetStarlinkReq() {
        this(sessionJNI.new_ArrayOfKnowledgeGetStarlinkReq__SWIG_0(), true);
    }

    public ArrayOfKnowledgeGetStarlinkReq(ArrayOfKnowledgeGetStarlinkReq arrayOfKnowledgeGetStarlinkReq) {
        this(sessionJNI.new_ArrayOfKnowledgeGetStarlinkReq__SWIG_1(getCPtr(arrayOfKnowledgeGetStarlinkReq), arrayOfKnowledgeGetStarlinkReq), true);
    }

    public ArrayOfKnowledgeGetStarlinkReq(int i, KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        this(sessionJNI.new_ArrayOfKnowledgeGetStarlinkReq__SWIG_2(i, KnowledgeGetStarlinkReq.getCPtr(knowledgeGetStarlinkReq), knowledgeGetStarlinkReq), true);
    }

    private void doAdd(int i, KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        sessionJNI.ArrayOfKnowledgeGetStarlinkReq_doAdd__SWIG_1(this.swigCPtr, this, i, KnowledgeGetStarlinkReq.getCPtr(knowledgeGetStarlinkReq), knowledgeGetStarlinkReq);
    }

    @Override
    public KnowledgeGetStarlinkReq get(int i) {
        return doGet(i);
    }

    @Override
    public KnowledgeGetStarlinkReq remove(int i) {
        this.modCount++;
        return doRemove(i);
    }

    @Override
    public KnowledgeGetStarlinkReq set(int i, KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        // Replacing an element is not a structural change, so modCount stays as it is.
        return doSet(i, knowledgeGetStarlinkReq);
    }

    @Override
    public boolean add(KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        this.modCount++;
        doAdd(knowledgeGetStarlinkReq);
        // Always true, since a list accepts every add.
        return true;
    }

    public ArrayOfKnowledgeGetStarlinkReq(KnowledgeGetStarlinkReq[] knowledgeGetStarlinkReqArr) {
        this();
        // Reserves the array length before adding, so a 3-element array gives one reserve(3) and
        // then three add calls; an empty array yields an empty list.
        reserve(knowledgeGetStarlinkReqArr.length);
        for (KnowledgeGetStarlinkReq knowledgeGetStarlinkReq : knowledgeGetStarlinkReqArr) {
            add(knowledgeGetStarlinkReq);
        }
    }

    @Override
    public void add(int i, KnowledgeGetStarlinkReq knowledgeGetStarlinkReq) {
        this.modCount++;
        doAdd(i, knowledgeGetStarlinkReq);
    }

    public ArrayOfKnowledgeGetStarlinkReq(Iterable<KnowledgeGetStarlinkReq> iterable) {
        // An Iterable has no known length, so no reserve is made; each element goes through add,
        // which raises modCount once per element.
        this();
        for (KnowledgeGetStarlinkReq knowledgeGetStarlinkReq : iterable) {
            add(knowledgeGetStarlinkReq);
        }
    }
}

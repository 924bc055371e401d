/*
 * Wraps a native container of PersonStatus values as a java.util.List that supports indexed
 * access. Every read or change goes through a sessionJNI function that receives the native pointer
 * and this wrapper. AbstractList derives iteration and comparison from get and size. add, remove
 * and removeRange raise modCount so AbstractList iterators detect those changes. The wrapper frees
 * its container through delete, called directly or from finalize, only when it was created as the
 * owner.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfPersonStatus extends AbstractList<PersonStatus> implements RandomAccess {
    /**
     * Marks whether this wrapper owns the native container; delete consults and clears it.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Pointer to the native container; 0 after delete, which makes later delete calls no-ops.
     */
    private transient long swigCPtr;

    private void doAdd(PersonStatus value) {
        sessionJNI.ArrayOfPersonStatus_doAdd__SWIG_0(this.swigCPtr, this, PersonStatus.getCPtr(value), value);
    }

    private PersonStatus doGet(int index) {
        // Ownership false: the returned PersonStatus refers into the container and is not the
        // owner of that element.
        return new PersonStatus(sessionJNI.ArrayOfPersonStatus_doGet(this.swigCPtr, this, index), false);
    }

    private PersonStatus doRemove(int index) {
        // Ownership true: the element taken out is handed to the returned wrapper.
        return new PersonStatus(sessionJNI.ArrayOfPersonStatus_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfPersonStatus_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private PersonStatus doSet(int index, PersonStatus value) {
        // The returned wrapper owns the element that was replaced, as in doRemove.
        return new PersonStatus(sessionJNI.ArrayOfPersonStatus_doSet(this.swigCPtr, this, index, PersonStatus.getCPtr(value), value), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfPersonStatus_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfPersonStatus obj) {
        // null yields 0 instead of throwing, so a null list reaches sessionJNI as a zero pointer.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfPersonStatus(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfPersonStatus_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfPersonStatus_clear(this.swigCPtr, this);
    }

    /**
     * Synchronized with the ownership flag cleared first, so only one call can reach
     * delete_ArrayOfPersonStatus. A non-owning wrapper just drops its pointer.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfPersonStatus(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Lets garbage collection free an owned container that nobody deleted explicitly; after delete
     * it has no effect.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfPersonStatus_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfPersonStatus_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, PersonStatus value) {
        sessionJNI.ArrayOfPersonStatus_doAdd__SWIG_1(this.swigCPtr, this, index, PersonStatus.getCPtr(value), value);
    }

    public PersonStatus get(int index) {
        return this.doGet(index);
    }

    /**
     * Counts as a structural change, so modCount is raised before the element is taken out.
     */
    public PersonStatus remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    /**
     * Replacing an element does not change the size, so modCount stays the same.
     */
    public PersonStatus set(int index, PersonStatus value) {
        return this.doSet(index, value);
    }

    public boolean add(PersonStatus value) {
        ++this.modCount;
        this.doAdd(value);
        return true;
    }

    public ArrayOfPersonStatus(PersonStatus[] initialElements) {
        this();
        // Example: a two-element array leads to reserve(2), then two add calls in array order. A
        // null array fails with NullPointerException before anything is added.
        this.reserve((long)initialElements.length);
        PersonStatus[] elements = initialElements;
        int length = initialElements.length;

        for(int i = 0; i < length; ++i) {
            PersonStatus element = elements[i];
            this.add(element);
        }

    }

    /**
     * Without a known size nothing is reserved; elements are appended one by one as the iterator
     * yields them.
     */
    public ArrayOfPersonStatus(Iterable<PersonStatus> initialElements) {
        this();
        Iterator<PersonStatus> iterator = initialElements.iterator();

        while(iterator.hasNext()) {
            PersonStatus element = iterator.next();
            this.add(element);
        }

    }

    public void add(int index, PersonStatus x) {
        ++this.modCount;
        this.doAdd(index, x);
    }

    public ArrayOfPersonStatus() {
        // Starts with a fresh, empty native container owned by this wrapper.
        this(sessionJNI.new_ArrayOfPersonStatus__SWIG_0(), true);
    }

    public ArrayOfPersonStatus(ArrayOfPersonStatus other) {
        this(sessionJNI.new_ArrayOfPersonStatus__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfPersonStatus(int count, PersonStatus value) {
        this(sessionJNI.new_ArrayOfPersonStatus__SWIG_2(count, PersonStatus.getCPtr(value), value), true);
    }
}

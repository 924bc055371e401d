/*
 * Exposes a native container of PersonInfo records through the java.util.List interface with
 * random access. Each public operation passes swigCPtr and this wrapper to a sessionJNI function
 * and returns its result. AbstractList supplies iteration, search and equality on top of get and
 * size. Native memory is owned only when the constructor received cMemoryOwn true. Either delete
 * or finalize releases it, and the release happens at most once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfPersonInfo extends AbstractList<PersonInfo> implements RandomAccess {
    /**
     * Only while this is true does delete ask sessionJNI to free the container.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Native address held by this wrapper; delete resets it to 0, and from then on delete does
     * nothing.
     */
    private transient long swigCPtr;

    private void doAdd(PersonInfo value) {
        sessionJNI.ArrayOfPersonInfo_doAdd__SWIG_0(this.swigCPtr, this, PersonInfo.getCPtr(value), value);
    }

    private PersonInfo doGet(int index) {
        // Returns a non-owning view (false) of an element that stays in the container.
        return new PersonInfo(sessionJNI.ArrayOfPersonInfo_doGet(this.swigCPtr, this, index), false);
    }

    private PersonInfo doRemove(int index) {
        // The wrapper returned here is flagged as owner (true), because the element has left the
        // container.
        return new PersonInfo(sessionJNI.ArrayOfPersonInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfPersonInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private PersonInfo doSet(int index, PersonInfo value) {
        return new PersonInfo(sessionJNI.ArrayOfPersonInfo_doSet(this.swigCPtr, this, index, PersonInfo.getCPtr(value), value), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfPersonInfo_doSize(this.swigCPtr, this);
    }

    public static long getCPtr(ArrayOfPersonInfo obj) {
        // Gives 0 for null, letting callers pass a missing list as a zero pointer.
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfPersonInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public long capacity() {
        return sessionJNI.ArrayOfPersonInfo_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfPersonInfo_clear(this.swigCPtr, this);
    }

    /**
     * The flag is cleared before the native free, and the pointer is zeroed even when not owned.
     * Repeated or concurrent calls therefore free nothing twice.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfPersonInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfPersonInfo_isEmpty(this.swigCPtr, this);
    }

    public void removeRange(int fromIndex, int toIndex) {
        // Raising modCount marks a structural change, so open AbstractList iterators throw instead
        // of skipping elements.
        ++this.modCount;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfPersonInfo_reserve(this.swigCPtr, this, n);
    }

    public int size() {
        return this.doSize();
    }

    private void doAdd(int index, PersonInfo value) {
        sessionJNI.ArrayOfPersonInfo_doAdd__SWIG_1(this.swigCPtr, this, index, PersonInfo.getCPtr(value), value);
    }

    public PersonInfo get(int index) {
        return this.doGet(index);
    }

    public PersonInfo remove(int index) {
        ++this.modCount;
        return this.doRemove(index);
    }

    public PersonInfo set(int index, PersonInfo value) {
        return this.doSet(index, value);
    }

    /**
     * Always returns true, since an append always changes the list.
     */
    public boolean add(PersonInfo value) {
        ++this.modCount;
        this.doAdd(value);
        return true;
    }

    public ArrayOfPersonInfo(PersonInfo[] initialElements) {
        this();
        // The container is sized once for the array length before the loop appends each element in
        // order.
        this.reserve((long)initialElements.length);
        PersonInfo[] elements = initialElements;
        int length = initialElements.length;

        for(int i = 0; i < length; ++i) {
            PersonInfo element = elements[i];
            this.add(element);
        }

    }

    /**
     * No reserve call is made because an Iterable's size is unknown; each element goes through
     * add.
     */
    public ArrayOfPersonInfo(Iterable<PersonInfo> initialElements) {
        this();
        Iterator<PersonInfo> iterator = initialElements.iterator();

        while(iterator.hasNext()) {
            PersonInfo element = iterator.next();
            this.add(element);
        }

    }

    public void add(int index, PersonInfo x) {
        ++this.modCount;
        this.doAdd(index, x);
    }

    public ArrayOfPersonInfo() {
        this(sessionJNI.new_ArrayOfPersonInfo__SWIG_0(), true);
    }

    public ArrayOfPersonInfo(ArrayOfPersonInfo other) {
        // A null other is sent to sessionJNI as pointer 0; the new container is owned by this
        // wrapper.
        this(sessionJNI.new_ArrayOfPersonInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfPersonInfo(int count, PersonInfo value) {
        this(sessionJNI.new_ArrayOfPersonInfo__SWIG_2(count, PersonInfo.getCPtr(value), value), true);
    }
}

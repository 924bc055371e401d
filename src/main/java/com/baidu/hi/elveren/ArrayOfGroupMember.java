/*
 * Exposes a native vector of GroupMember as a java.util List, holding no elements on the Java
 * side. Each read and write passes the handle in swigCPtr and this wrapper to a static method of
 * sessionJNI. Public List methods bump modCount where the list's size changes and then call
 * private do* helpers that make the native calls. swigCMemOwn decides whether delete() hands the
 * handle to the native release call, and finalize() reaches delete() too.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfGroupMember extends AbstractList<GroupMember> implements RandomAccess {
    /**
     * True for every constructor that creates a new native vector; the (cPtr, cMemoryOwn)
     * constructor takes it from the caller.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle 0 means no native object: getCPtr reports it for null, and delete() leaves it behind.
     */
    private transient long swigCPtr;

    public ArrayOfGroupMember(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Gives 0 for a null wrapper, so the copy constructor can pass a null argument on without a
     * Java-side check.
     */
    public static long getCPtr(ArrayOfGroupMember obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfGroupMember() {
        this(sessionJNI.new_ArrayOfGroupMember__SWIG_0(), true);
    }

    @SuppressWarnings("unused")
    public ArrayOfGroupMember(ArrayOfGroupMember other) {
        this(sessionJNI.new_ArrayOfGroupMember__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfGroupMember(int capacity, GroupMember initialElementValue) {
        this(sessionJNI.new_ArrayOfGroupMember__SWIG_2(capacity, GroupMember.getCPtr(initialElementValue), initialElementValue), true);
    }

    public long capacity() {
        return sessionJNI.ArrayOfGroupMember_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfGroupMember_clear(this.swigCPtr, this);
    }

    private void doAdd(GroupMember x) {
        sessionJNI.ArrayOfGroupMember_doAdd__SWIG_0(this.swigCPtr, this, GroupMember.getCPtr(x), x);
    }

    private void doAdd(int index, GroupMember x) {
        sessionJNI.ArrayOfGroupMember_doAdd__SWIG_1(this.swigCPtr, this, index, GroupMember.getCPtr(x), x);
    }

    private GroupMember doGet(int index) {
        // Wraps the element with ownership false, while doRemove and doSet pass true, so only a
        // removed or replaced element comes back as owned.
        return new GroupMember(sessionJNI.ArrayOfGroupMember_doGet(this.swigCPtr, this, index), false);
    }

    private GroupMember doRemove(int index) {
        return new GroupMember(sessionJNI.ArrayOfGroupMember_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfGroupMember_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private GroupMember doSet(int index, GroupMember val) {
        return new GroupMember(sessionJNI.ArrayOfGroupMember_doSet(this.swigCPtr, this, index, GroupMember.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfGroupMember_doSize(this.swigCPtr, this);
    }

    /**
     * Synchronized and idempotent: the flag is cleared before the release call and the handle
     * zeroed after it, so a later call, such as one from finalize(), sees 0 and does nothing. A
     * wrapper that never owned its vector only has the handle zeroed.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfGroupMember(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    @SuppressWarnings("unused")
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfGroupMember_isEmpty(this.swigCPtr, this);
    }


    /**
     * Public here, though AbstractList declares it protected; AbstractList's subList(...).clear()
     * reaches it.
     */
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfGroupMember_reserve(this.swigCPtr, this, n);
    }

    /**
     * Asks the native side each time; no count is cached.
     */
    public int size() {
        return this.doSize();
    }

    /**
     * Reserves room for the whole array before appending in array order; an empty array yields an
     * empty list.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupMember(GroupMember[] initialElements) {
        this();
        this.reserve(initialElements.length);
        GroupMember[] elements = initialElements;
        int length = initialElements.length;

        for (int i = 0; i < length; ++i) {
            GroupMember element = elements[i];
            this.add(element);
        }

    }

    public GroupMember get(int index) {
        return this.doGet(index);
    }

    public GroupMember remove(int index) {
        this.modCount++;
        return this.doRemove(index);
    }

    /**
     * Leaves modCount alone because the size doesn't change; the returned wrapper owns the element
     * that was replaced.
     */
    public GroupMember set(int index, GroupMember element) {
        return this.doSet(index, element);
    }

    /**
     * Bumping modCount before the native append makes iterators opened earlier fail fast on their
     * next step.
     */
    public boolean add(GroupMember e) {
        this.modCount++;
        this.doAdd(e);
        return true;
    }

    public void add(int index, GroupMember e) {
        this.modCount++;
        this.doAdd(index, e);
    }

    /**
     * No reserve call, since an Iterable's length isn't known up front; elements are appended in
     * iteration order.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupMember(Iterable<GroupMember> initialElements) {
        this();
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            GroupMember element = (GroupMember) iterator.next();
            this.add(element);
        }

    }
}

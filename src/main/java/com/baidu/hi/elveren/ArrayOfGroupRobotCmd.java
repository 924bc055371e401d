/*
 * Gives Java code a List view over a native vector of GroupRobotCmd, keeping no copy of the
 * elements. Each call forwards the handle in swigCPtr and this wrapper to a static sessionJNI
 * method. Mutating List methods bump modCount and then call private do* helpers, so AbstractList
 * iterators fail fast after a change. swigCMemOwn decides whether delete() releases the native
 * vector, and finalize() calls delete() as well.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfGroupRobotCmd extends AbstractList<GroupRobotCmd> implements RandomAccess {
    /**
     * True for the constructors that create a new native vector; the (cPtr, cMemoryOwn)
     * constructor lets the caller set it.
     */
    protected transient boolean swigCMemOwn;
    /**
     * 0 marks the absence of a native object, as returned for null by getCPtr and left by
     * delete().
     */
    private transient long swigCPtr;

    public ArrayOfGroupRobotCmd(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null instead of throwing, so callers can pass a null list straight through.
     */
    public static long getCPtr(ArrayOfGroupRobotCmd obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfGroupRobotCmd() {
        this(sessionJNI.new_ArrayOfGroupRobotCmd__SWIG_0(), true);
    }

    @SuppressWarnings("unused")
    public ArrayOfGroupRobotCmd(ArrayOfGroupRobotCmd other) {
        this(sessionJNI.new_ArrayOfGroupRobotCmd__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfGroupRobotCmd(int capacity, GroupRobotCmd initialElementValue) {
        this(sessionJNI.new_ArrayOfGroupRobotCmd__SWIG_2(capacity, GroupRobotCmd.getCPtr(initialElementValue), initialElementValue), true);
    }

    public long capacity() {
        return sessionJNI.ArrayOfGroupRobotCmd_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfGroupRobotCmd_clear(this.swigCPtr, this);
    }

    private void doAdd(GroupRobotCmd x) {
        sessionJNI.ArrayOfGroupRobotCmd_doAdd__SWIG_0(this.swigCPtr, this, GroupRobotCmd.getCPtr(x), x);
    }

    private void doAdd(int index, GroupRobotCmd x) {
        sessionJNI.ArrayOfGroupRobotCmd_doAdd__SWIG_1(this.swigCPtr, this, index, GroupRobotCmd.getCPtr(x), x);
    }

    /**
     * Returned with ownership false; removed and replaced elements from doRemove and doSet come
     * back owned instead.
     */
    private GroupRobotCmd doGet(int index) {
        return new GroupRobotCmd(sessionJNI.ArrayOfGroupRobotCmd_doGet(this.swigCPtr, this, index), false);
    }

    private GroupRobotCmd doRemove(int index) {
        return new GroupRobotCmd(sessionJNI.ArrayOfGroupRobotCmd_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfGroupRobotCmd_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private GroupRobotCmd doSet(int index, GroupRobotCmd val) {
        return new GroupRobotCmd(sessionJNI.ArrayOfGroupRobotCmd_doSet(this.swigCPtr, this, index,
                GroupRobotCmd.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfGroupRobotCmd_doSize(this.swigCPtr, this);
    }

    /**
     * Clearing the flag before the release call and zeroing the handle afterwards makes a second
     * call, as from finalize(), do nothing. Synchronized so competing calls release the vector at
     * most once.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfGroupRobotCmd(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    @SuppressWarnings("unused")
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfGroupRobotCmd_isEmpty(this.swigCPtr, this);
    }


    /**
     * Widens AbstractList's protected method to public; AbstractList's subList(...).clear() calls
     * it. The range runs from fromIndex up to but not including toIndex.
     */
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfGroupRobotCmd_reserve(this.swigCPtr, this, n);
    }

    /**
     * Fetches the count from the native side on every call.
     */
    public int size() {
        return this.doSize();
    }

    /**
     * Reserves capacity for all elements, then appends them in array order; an empty array yields
     * an empty list.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupRobotCmd(GroupRobotCmd[] initialElements) {
        this();
        this.reserve(initialElements.length);
        GroupRobotCmd[] elements = initialElements;
        int length = initialElements.length;

        for (int i = 0; i < length; ++i) {
            GroupRobotCmd element = elements[i];
            this.add(element);
        }

    }

    public GroupRobotCmd get(int index) {
        return this.doGet(index);
    }

    public GroupRobotCmd remove(int index) {
        this.modCount++;
        return this.doRemove(index);
    }

    /**
     * No modCount bump, because the size stays the same; the displaced element is returned as an
     * owned wrapper.
     */
    public GroupRobotCmd set(int index, GroupRobotCmd element) {
        return this.doSet(index, element);
    }

    /**
     * Always reports true, as List.add requires when the list changes.
     */
    public boolean add(GroupRobotCmd e) {
        this.modCount++;
        this.doAdd(e);
        return true;
    }

    public void add(int index, GroupRobotCmd e) {
        this.modCount++;
        this.doAdd(index, e);
    }

    /**
     * Appends in iteration order without reserving, since the Iterable gives no length.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupRobotCmd(Iterable<GroupRobotCmd> initialElements) {
        this();
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            GroupRobotCmd element = (GroupRobotCmd) iterator.next();
            this.add(element);
        }

    }
}

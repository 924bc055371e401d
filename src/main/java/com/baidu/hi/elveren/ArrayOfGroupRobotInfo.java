/*
 * Maps List operations onto a native vector of GroupRobotInfo so Java code can read and change it
 * by index. The handle in swigCPtr and this wrapper go to a static sessionJNI method on each call,
 * so nothing is stored on the Java side. add, remove and removeRange increment modCount before
 * calling their private do* helpers, which keeps AbstractList's fail-fast iterators accurate.
 * delete(), also called from finalize(), releases the vector only when swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfGroupRobotInfo extends AbstractList<GroupRobotInfo> implements RandomAccess {
    /**
     * Set to true by the constructors that create a new native vector; the caller sets it through
     * the (cPtr, cMemoryOwn) constructor.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Holds 0 once delete() has run; getCPtr also uses 0 for a null wrapper.
     */
    private transient long swigCPtr;

    public ArrayOfGroupRobotInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Null gives 0, so the copy constructor can forward a null argument unchanged.
     */
    public static long getCPtr(ArrayOfGroupRobotInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfGroupRobotInfo() {
        this(sessionJNI.new_ArrayOfGroupRobotInfo__SWIG_0(), true);
    }

    @SuppressWarnings("unused")
    public ArrayOfGroupRobotInfo(ArrayOfGroupRobotInfo other) {
        this(sessionJNI.new_ArrayOfGroupRobotInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfGroupRobotInfo(int capacity, GroupRobotInfo initialElementValue) {
        this(sessionJNI.new_ArrayOfGroupRobotInfo__SWIG_2(capacity, GroupRobotInfo.getCPtr(initialElementValue), initialElementValue), true);
    }

    public long capacity() {
        return sessionJNI.ArrayOfGroupRobotInfo_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfGroupRobotInfo_clear(this.swigCPtr, this);
    }

    private void doAdd(GroupRobotInfo x) {
        sessionJNI.ArrayOfGroupRobotInfo_doAdd__SWIG_0(this.swigCPtr, this, GroupRobotInfo.getCPtr(x), x);
    }

    private void doAdd(int index, GroupRobotInfo x) {
        sessionJNI.ArrayOfGroupRobotInfo_doAdd__SWIG_1(this.swigCPtr, this, index, GroupRobotInfo.getCPtr(x), x);
    }

    /**
     * Wrapped without ownership, unlike the results of doRemove and doSet, which are marked as
     * owned.
     */
    private GroupRobotInfo doGet(int index) {
        return new GroupRobotInfo(sessionJNI.ArrayOfGroupRobotInfo_doGet(this.swigCPtr, this, index), false);
    }

    private GroupRobotInfo doRemove(int index) {
        return new GroupRobotInfo(sessionJNI.ArrayOfGroupRobotInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfGroupRobotInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private GroupRobotInfo doSet(int index, GroupRobotInfo val) {
        return new GroupRobotInfo(sessionJNI.ArrayOfGroupRobotInfo_doSet(this.swigCPtr, this, index,
                GroupRobotInfo.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfGroupRobotInfo_doSize(this.swigCPtr, this);
    }

    /**
     * Idempotent: the flag drops before the release call and the handle becomes 0 afterwards, so a
     * second call, for example from finalize(), returns at once. Synchronized so only one caller
     * can release the vector.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfGroupRobotInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfGroupRobotInfo_isEmpty(this.swigCPtr, this);
    }


    /**
     * Made public over AbstractList's protected version; AbstractList's subList(...).clear()
     * relies on it. It removes indices fromIndex up to, not including, toIndex.
     */
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfGroupRobotInfo_reserve(this.swigCPtr, this, n);
    }

    /**
     * The count comes from the native vector each time.
     */
    public int size() {
        return this.doSize();
    }

    /**
     * One reserve call for the whole array, then appends in order; a zero-length array gives an
     * empty list.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupRobotInfo(GroupRobotInfo[] initialElements) {
        this();
        this.reserve(initialElements.length);
        GroupRobotInfo[] elements = initialElements;
        int length = initialElements.length;

        for (int i = 0; i < length; ++i) {
            GroupRobotInfo element = elements[i];
            this.add(element);
        }

    }

    public GroupRobotInfo get(int index) {
        return this.doGet(index);
    }

    public GroupRobotInfo remove(int index) {
        this.modCount++;
        return this.doRemove(index);
    }

    /**
     * Replacing an element keeps the size, so modCount stays put; the previous element is returned
     * owned.
     */
    public GroupRobotInfo set(int index, GroupRobotInfo element) {
        return this.doSet(index, element);
    }

    /**
     * The result is always true, as List.add requires when the list changes.
     */
    public boolean add(GroupRobotInfo e) {
        this.modCount++;
        this.doAdd(e);
        return true;
    }

    public void add(int index, GroupRobotInfo e) {
        this.modCount++;
        this.doAdd(index, e);
    }

    /**
     * Elements go in in iteration order; reserve is skipped because the Iterable's size is
     * unknown.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupRobotInfo(Iterable<GroupRobotInfo> initialElements) {
        this();
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            GroupRobotInfo element = (GroupRobotInfo) iterator.next();
            this.add(element);
        }

    }
}

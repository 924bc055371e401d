/*
 * Lets Java code treat a native vector of GroupRobotPanel as an indexed List with no elements
 * copied to the Java side. Each operation calls a static sessionJNI method with the handle in
 * swigCPtr and this wrapper. Public add, remove and removeRange count the change in modCount
 * before delegating to private do* helpers, so AbstractList iterators catch changes made while
 * they are open. swigCMemOwn gates whether delete() releases the native vector, and finalize()
 * calls delete() too.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfGroupRobotPanel extends AbstractList<GroupRobotPanel> implements RandomAccess {
    /**
     * True for the constructors that create a new native vector; the (cPtr, cMemoryOwn)
     * constructor takes the caller's value.
     */
    protected transient boolean swigCMemOwn;
    /**
     * A value of 0 means no native object, after delete() or for a null wrapper in getCPtr.
     */
    private transient long swigCPtr;

    public ArrayOfGroupRobotPanel(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Maps null to 0, which the copy constructor passes on unchanged.
     */
    public static long getCPtr(ArrayOfGroupRobotPanel obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfGroupRobotPanel() {
        this(sessionJNI.new_ArrayOfGroupRobotPanel__SWIG_0(), true);
    }

    @SuppressWarnings("unused")
    public ArrayOfGroupRobotPanel(ArrayOfGroupRobotPanel other) {
        this(sessionJNI.new_ArrayOfGroupRobotPanel__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfGroupRobotPanel(int capacity, GroupRobotPanel initialElementValue) {
        this(sessionJNI.new_ArrayOfGroupRobotPanel__SWIG_2(capacity, GroupRobotPanel.getCPtr(initialElementValue), initialElementValue), true);
    }

    public long capacity() {
        return sessionJNI.ArrayOfGroupRobotPanel_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfGroupRobotPanel_clear(this.swigCPtr, this);
    }

    private void doAdd(GroupRobotPanel x) {
        sessionJNI.ArrayOfGroupRobotPanel_doAdd__SWIG_0(this.swigCPtr, this, GroupRobotPanel.getCPtr(x), x);
    }

    private void doAdd(int index, GroupRobotPanel x) {
        sessionJNI.ArrayOfGroupRobotPanel_doAdd__SWIG_1(this.swigCPtr, this, index, GroupRobotPanel.getCPtr(x), x);
    }

    /**
     * Element wrapper made without ownership; doRemove and doSet instead return owned wrappers.
     */
    private GroupRobotPanel doGet(int index) {
        return new GroupRobotPanel(sessionJNI.ArrayOfGroupRobotPanel_doGet(this.swigCPtr, this, index), false);
    }

    private GroupRobotPanel doRemove(int index) {
        return new GroupRobotPanel(sessionJNI.ArrayOfGroupRobotPanel_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfGroupRobotPanel_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private GroupRobotPanel doSet(int index, GroupRobotPanel val) {
        return new GroupRobotPanel(sessionJNI.ArrayOfGroupRobotPanel_doSet(this.swigCPtr, this, index,
                GroupRobotPanel.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfGroupRobotPanel_doSize(this.swigCPtr, this);
    }

    /**
     * The flag is reset before the release call and the handle zeroed after it, so repeat calls,
     * including from finalize(), are no-ops. Synchronized so overlapping calls cannot both release
     * the vector.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfGroupRobotPanel(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfGroupRobotPanel_isEmpty(this.swigCPtr, this);
    }


    /**
     * Public override of AbstractList's protected method, used by its subList(...).clear(). It
     * removes indices from fromIndex up to but not including toIndex.
     */
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfGroupRobotPanel_reserve(this.swigCPtr, this, n);
    }

    /**
     * Queries the native vector on every call; no size is cached.
     */
    public int size() {
        return this.doSize();
    }

    /**
     * Reserves capacity for the whole array first, then appends in array order; an empty array
     * yields an empty list.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupRobotPanel(GroupRobotPanel[] initialElements) {
        this();
        this.reserve(initialElements.length);
        GroupRobotPanel[] elements = initialElements;
        int length = initialElements.length;

        for (int i = 0; i < length; ++i) {
            GroupRobotPanel element = elements[i];
            this.add(element);
        }

    }

    public GroupRobotPanel get(int index) {
        return this.doGet(index);
    }

    public GroupRobotPanel remove(int index) {
        this.modCount++;
        return this.doRemove(index);
    }

    /**
     * Not counted in modCount because the size does not change; the replaced element is returned
     * as an owned wrapper.
     */
    public GroupRobotPanel set(int index, GroupRobotPanel element) {
        return this.doSet(index, element);
    }

    /**
     * Always returns true, as List.add requires when the list changes.
     */
    public boolean add(GroupRobotPanel e) {
        this.modCount++;
        this.doAdd(e);
        return true;
    }

    public void add(int index, GroupRobotPanel e) {
        this.modCount++;
        this.doAdd(index, e);
    }

    /**
     * No reserve here because an Iterable's size is not known in advance; elements are appended in
     * iteration order.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupRobotPanel(Iterable<GroupRobotPanel> initialElements) {
        this();
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            GroupRobotPanel element = (GroupRobotPanel) iterator.next();
            this.add(element);
        }

    }
}

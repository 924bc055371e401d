/*
 * Wraps a native vector of GroupMemberInfo as a java.util List; elements stay in native memory and
 * are reached by index. Every operation sends the handle in swigCPtr and this wrapper to a static
 * sessionJNI method. The public add, remove and removeRange calls count in modCount before calling
 * a private do* helper, so AbstractList iterators detect changes. Releasing the native vector goes
 * through delete(), gated by swigCMemOwn, which finalize() also calls.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfGroupMemberInfo extends AbstractList<GroupMemberInfo> implements RandomAccess {
    /**
     * Set to true by the constructors that create a new vector; the (cPtr, cMemoryOwn) constructor
     * lets the caller choose.
     */
    protected transient boolean swigCMemOwn;
    /**
     * 0 stands for no native object, both after delete() and for a null wrapper in getCPtr.
     */
    private transient long swigCPtr;

    public ArrayOfGroupMemberInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Null maps to handle 0, which the copy constructor forwards as is.
     */
    public static long getCPtr(ArrayOfGroupMemberInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public ArrayOfGroupMemberInfo() {
        this(sessionJNI.new_ArrayOfGroupMemberInfo__SWIG_0(), true);
    }

    @SuppressWarnings("unused")
    public ArrayOfGroupMemberInfo(ArrayOfGroupMemberInfo other) {
        this(sessionJNI.new_ArrayOfGroupMemberInfo__SWIG_1(getCPtr(other), other), true);
    }

    public ArrayOfGroupMemberInfo(int capacity, GroupMemberInfo initialElementValue) {
        this(sessionJNI.new_ArrayOfGroupMemberInfo__SWIG_2(capacity, GroupMemberInfo.getCPtr(initialElementValue), initialElementValue), true);
    }

    public long capacity() {
        return sessionJNI.ArrayOfGroupMemberInfo_capacity(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.ArrayOfGroupMemberInfo_clear(this.swigCPtr, this);
    }

    private void doAdd(GroupMemberInfo x) {
        sessionJNI.ArrayOfGroupMemberInfo_doAdd__SWIG_0(this.swigCPtr, this, GroupMemberInfo.getCPtr(x), x);
    }

    private void doAdd(int index, GroupMemberInfo x) {
        sessionJNI.ArrayOfGroupMemberInfo_doAdd__SWIG_1(this.swigCPtr, this, index, GroupMemberInfo.getCPtr(x), x);
    }

    /**
     * The element wrapper gets ownership false; doRemove and doSet give ownership true to the
     * element they hand back.
     */
    private GroupMemberInfo doGet(int index) {
        return new GroupMemberInfo(sessionJNI.ArrayOfGroupMemberInfo_doGet(this.swigCPtr, this, index), false);
    }

    private GroupMemberInfo doRemove(int index) {
        return new GroupMemberInfo(sessionJNI.ArrayOfGroupMemberInfo_doRemove(this.swigCPtr, this, index), true);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        sessionJNI.ArrayOfGroupMemberInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private GroupMemberInfo doSet(int index, GroupMemberInfo val) {
        return new GroupMemberInfo(sessionJNI.ArrayOfGroupMemberInfo_doSet(this.swigCPtr, this, index,
                GroupMemberInfo.getCPtr(val), val), true);
    }

    private int doSize() {
        return sessionJNI.ArrayOfGroupMemberInfo_doSize(this.swigCPtr, this);
    }

    /**
     * The owner flag is cleared before the release call and the handle set to 0 afterwards, so
     * repeated calls, including the one from finalize(), do nothing. Synchronized so two calls
     * cannot both release the vector.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ArrayOfGroupMemberInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.ArrayOfGroupMemberInfo_isEmpty(this.swigCPtr, this);
    }


    /**
     * Overrides the protected AbstractList method as public; subList(...).clear() ends up here.
     * Elements from fromIndex up to, not including, toIndex are passed on for removal.
     */
    public void removeRange(int fromIndex, int toIndex) {
        this.modCount++;
        this.doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(long n) {
        sessionJNI.ArrayOfGroupMemberInfo_reserve(this.swigCPtr, this, n);
    }

    /**
     * Read from the native vector on every call.
     */
    public int size() {
        return this.doSize();
    }

    /**
     * Calls reserve with the array length first, then appends each element in order; a zero-length
     * array gives an empty list.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupMemberInfo(GroupMemberInfo[] initialElements) {
        this();
        this.reserve(initialElements.length);
        GroupMemberInfo[] elements = initialElements;
        int length = initialElements.length;

        for (int i = 0; i < length; ++i) {
            GroupMemberInfo element = elements[i];
            this.add(element);
        }

    }


    public GroupMemberInfo get(int index) {
        return this.doGet(index);
    }

    public GroupMemberInfo remove(int index) {
        this.modCount++;
        return this.doRemove(index);
    }

    /**
     * Replacing keeps the size, so modCount is not bumped; the old element comes back as an owned
     * wrapper.
     */
    public GroupMemberInfo set(int index, GroupMemberInfo element) {
        return this.doSet(index, element);
    }

    /**
     * Returns true every time, as List.add requires when the list changes.
     */
    public boolean add(GroupMemberInfo e) {
        this.modCount++;
        this.doAdd(e);
        return true;
    }

    public void add(int index, GroupMemberInfo e) {
        this.modCount++;
        this.doAdd(index, e);
    }


    /**
     * Elements are appended one at a time in iteration order, with no reserve since the count is
     * not known ahead.
     */
    @SuppressWarnings("unused")
    public ArrayOfGroupMemberInfo(Iterable<GroupMemberInfo> initialElements) {
        this();
        Iterator iterator = initialElements.iterator();

        while (iterator.hasNext()) {
            GroupMemberInfo element = (GroupMemberInfo) iterator.next();
            this.add(element);
        }

    }

}

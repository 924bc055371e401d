/*
 * Lets a native list of GroupAppInfo records be used as a java.util.List. The object holds only
 * the native address and an ownership flag, and every operation is a sessionJNI call on that
 * address. Element wrappers handed out by get borrow their native data, while those returned by
 * remove and set own it and free it when deleted.
 */
package com.baidu.hi.elveren;

public class ArrayOfGroupAppInfo extends java.util.AbstractList<GroupAppInfo> implements java.util.RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupAppInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupAppInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupAppInfo(swigCPtr);
      }
      // The address is zeroed whether or not this wrapper owned the list, so later getCPtr calls
      // return 0.
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupAppInfo x) {
    sessionJNI.ArrayOfGroupAppInfo_doAdd__SWIG_0(swigCPtr, this, GroupAppInfo.getCPtr(x), x);
  }

  private void doAdd(int index, GroupAppInfo x) {
    // No Java-side bounds check: the index goes straight to the native insert.
    sessionJNI.ArrayOfGroupAppInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupAppInfo.getCPtr(x), x);
  }

  private GroupAppInfo doGet(int index) {
    return new GroupAppInfo(sessionJNI.ArrayOfGroupAppInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupAppInfo doRemove(int index) {
    return new GroupAppInfo(sessionJNI.ArrayOfGroupAppInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupAppInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupAppInfo doSet(int index, GroupAppInfo e) {
    return new GroupAppInfo(sessionJNI.ArrayOfGroupAppInfo_doSet(swigCPtr, this, index, GroupAppInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return (int)sessionJNI.ArrayOfGroupAppInfo_doSize(swigCPtr, this);
  }

  public ArrayOfGroupAppInfo(Iterable<GroupAppInfo> initial) {
    this();
    for (GroupAppInfo x : initial)
      add(x);
  }

  public ArrayOfGroupAppInfo(GroupAppInfo[] initial) {
    this();
    // Reserving initial.length first gives the native list room for all elements before the adds
    // run.
    reserve(initial.length);
    for (GroupAppInfo x : initial)
      add(x);
  }

  public ArrayOfGroupAppInfo() {
    this(sessionJNI.new_ArrayOfGroupAppInfo__SWIG_0(), true);
  }

  public ArrayOfGroupAppInfo(ArrayOfGroupAppInfo other) {
    // Copies another native list into a new owned one; a null other is passed as address 0.
    this(sessionJNI.new_ArrayOfGroupAppInfo__SWIG_1(ArrayOfGroupAppInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupAppInfo(int count, GroupAppInfo value) {
    this(sessionJNI.new_ArrayOfGroupAppInfo__SWIG_2(count, GroupAppInfo.getCPtr(value), value), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupAppInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupAppInfo_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    // Asks the native list directly rather than comparing size() with 0.
    return sessionJNI.ArrayOfGroupAppInfo_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupAppInfo_clear(swigCPtr, this);
  }

  public void add(int index, GroupAppInfo x) {
    ++modCount;
    doAdd(index, x);
  }

  public boolean add(GroupAppInfo x) {
    ++modCount;
    doAdd(x);
    // Always true, as Collection.add requires when an element is appended.
    return true;
  }

  public GroupAppInfo get(int index) {
    return doGet(index);
  }

  public GroupAppInfo set(int index, GroupAppInfo x) {
    return doSet(index, x);
  }

  public GroupAppInfo remove(int index) {
    // Raised before the native removal, so an open iterator fails with
    // ConcurrentModificationException on its next step.
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

}

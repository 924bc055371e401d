/*
 * Wraps a native sequence of GroupAppAtRobotInfo elements so Java code can use it through the List
 * interface, while the data stays on the native side behind the address in swigCPtr. Private do*
 * methods make the sessionJNI calls, and the public List methods delegate to them, adding modCount
 * bookkeeping for inserts and removals. RandomAccess tells generic algorithms that get(index) is
 * an indexed lookup.
 */
package com.baidu.hi.elveren;

public class ArrayOfGroupAppAtRobotInfo extends java.util.AbstractList<GroupAppAtRobotInfo> implements java.util.RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupAppAtRobotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupAppAtRobotInfo obj) {
    // A null wrapper yields address 0, the same value a deleted wrapper holds.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    // Lets garbage collection release an owned native list that nobody deleted explicitly.
    delete();
  }

  public synchronized void delete() {
    // Does nothing on an already deleted wrapper, and is synchronized so concurrent calls cannot
    // both pass this check.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupAppAtRobotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupAppAtRobotInfo x) {
    // The Java wrappers travel beside their addresses, so both stay reachable until the native
    // call returns.
    sessionJNI.ArrayOfGroupAppAtRobotInfo_doAdd__SWIG_0(swigCPtr, this, GroupAppAtRobotInfo.getCPtr(x), x);
  }

  private void doAdd(int index, GroupAppAtRobotInfo x) {
    sessionJNI.ArrayOfGroupAppAtRobotInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupAppAtRobotInfo.getCPtr(x), x);
  }

  private GroupAppAtRobotInfo doGet(int index) {
    return new GroupAppAtRobotInfo(sessionJNI.ArrayOfGroupAppAtRobotInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupAppAtRobotInfo doRemove(int index) {
    return new GroupAppAtRobotInfo(sessionJNI.ArrayOfGroupAppAtRobotInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupAppAtRobotInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupAppAtRobotInfo doSet(int index, GroupAppAtRobotInfo e) {
    // The wrapper returned for the replaced element owns it and frees it on delete.
    return new GroupAppAtRobotInfo(sessionJNI.ArrayOfGroupAppAtRobotInfo_doSet(swigCPtr, this, index, GroupAppAtRobotInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return (int)sessionJNI.ArrayOfGroupAppAtRobotInfo_doSize(swigCPtr, this);
  }

  public ArrayOfGroupAppAtRobotInfo(Iterable<GroupAppAtRobotInfo> initial) {
    // Starts from an empty, owned native list, then appends in iteration order; each add also
    // raises modCount.
    this();
    for (GroupAppAtRobotInfo x : initial)
      add(x);
  }

  public ArrayOfGroupAppAtRobotInfo(GroupAppAtRobotInfo[] initial) {
    this();
    reserve(initial.length);
    for (GroupAppAtRobotInfo x : initial)
      add(x);
  }

  public ArrayOfGroupAppAtRobotInfo() {
    this(sessionJNI.new_ArrayOfGroupAppAtRobotInfo__SWIG_0(), true);
  }

  public ArrayOfGroupAppAtRobotInfo(ArrayOfGroupAppAtRobotInfo other) {
    this(sessionJNI.new_ArrayOfGroupAppAtRobotInfo__SWIG_1(ArrayOfGroupAppAtRobotInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupAppAtRobotInfo(int count, GroupAppAtRobotInfo value) {
    this(sessionJNI.new_ArrayOfGroupAppAtRobotInfo__SWIG_2(count, GroupAppAtRobotInfo.getCPtr(value), value), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupAppAtRobotInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupAppAtRobotInfo_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupAppAtRobotInfo_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupAppAtRobotInfo_clear(swigCPtr, this);
  }

  public void add(int index, GroupAppAtRobotInfo x) {
    ++modCount;
    doAdd(index, x);
  }

  public boolean add(GroupAppAtRobotInfo x) {
    ++modCount;
    doAdd(x);
    return true;
  }

  public GroupAppAtRobotInfo get(int index) {
    return doGet(index);
  }

  public GroupAppAtRobotInfo set(int index, GroupAppAtRobotInfo x) {
    // set replaces in place without changing size, so unlike add and remove it leaves modCount
    // alone.
    return doSet(index, x);
  }

  public GroupAppAtRobotInfo remove(int index) {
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

/*
 * Gives Java code List access to a native list of GroupAppList values, forwarding each call
 * through sessionJNI with the address kept in swigCPtr. The no-argument, copy and count
 * constructors each obtain a new native list and own it; the Iterable and array constructors start
 * from the empty one and append. delete, called directly or from finalize, frees the native list
 * if owned and then zeroes the address.
 */
package com.baidu.hi.elveren;

public class ArrayOfGroupAppList extends java.util.AbstractList<GroupAppList> implements java.util.RandomAccess {
  private transient long swigCPtr;
  /**
   * Set by the constructor and cleared by delete; decides whether delete frees the native list.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupAppList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupAppList obj) {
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
        sessionJNI.delete_ArrayOfGroupAppList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupAppList x) {
    sessionJNI.ArrayOfGroupAppList_doAdd__SWIG_0(swigCPtr, this, GroupAppList.getCPtr(x), x);
  }

  private void doAdd(int index, GroupAppList x) {
    sessionJNI.ArrayOfGroupAppList_doAdd__SWIG_1(swigCPtr, this, index, GroupAppList.getCPtr(x), x);
  }

  private GroupAppList doGet(int index) {
    // The element wrapper is not an owner, so letting it be collected or deleting it leaves the
    // native element in place.
    return new GroupAppList(sessionJNI.ArrayOfGroupAppList_doGet(swigCPtr, this, index), false);
  }

  private GroupAppList doRemove(int index) {
    return new GroupAppList(sessionJNI.ArrayOfGroupAppList_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupAppList_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupAppList doSet(int index, GroupAppList e) {
    return new GroupAppList(sessionJNI.ArrayOfGroupAppList_doSet(swigCPtr, this, index, GroupAppList.getCPtr(e), e), true);
  }

  private int doSize() {
    // Narrowing to int drops the upper bits of the native long count.
    return (int)sessionJNI.ArrayOfGroupAppList_doSize(swigCPtr, this);
  }

  public ArrayOfGroupAppList(Iterable<GroupAppList> initial) {
    this();
    for (GroupAppList x : initial)
      add(x);
  }

  public ArrayOfGroupAppList(GroupAppList[] initial) {
    this();
    reserve(initial.length);
    for (GroupAppList x : initial)
      add(x);
  }

  public ArrayOfGroupAppList() {
    this(sessionJNI.new_ArrayOfGroupAppList__SWIG_0(), true);
  }

  public ArrayOfGroupAppList(ArrayOfGroupAppList other) {
    this(sessionJNI.new_ArrayOfGroupAppList__SWIG_1(ArrayOfGroupAppList.getCPtr(other), other), true);
  }

  public ArrayOfGroupAppList(int count, GroupAppList value) {
    // The element's address and wrapper are passed as the fill value for the new owned list.
    this(sessionJNI.new_ArrayOfGroupAppList__SWIG_2(count, GroupAppList.getCPtr(value), value), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupAppList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupAppList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupAppList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupAppList_clear(swigCPtr, this);
  }

  public void add(int index, GroupAppList x) {
    // Bumped before inserting so AbstractList iterators and subLists detect the structural change.
    ++modCount;
    doAdd(index, x);
  }

  public boolean add(GroupAppList x) {
    ++modCount;
    doAdd(x);
    return true;
  }

  public GroupAppList get(int index) {
    return doGet(index);
  }

  public GroupAppList set(int index, GroupAppList x) {
    return doSet(index, x);
  }

  public GroupAppList remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Per the AbstractList contract fromIndex is inclusive and toIndex exclusive: removeRange(1,
    // 3) on a list of 5 drops the elements at 1 and 2 and leaves 3.
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

}

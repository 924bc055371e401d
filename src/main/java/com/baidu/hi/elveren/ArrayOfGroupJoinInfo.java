/*
 * Maps a native list of GroupJoinInfo onto java.util.List through static sessionJNI calls that
 * take the handle in swigCPtr together with this wrapper. Single-element reads and writes go
 * through the private do* methods, with add and remove also incrementing modCount for
 * AbstractList's fail-fast iterators. The handle lives until delete, which frees the native list
 * only when swigCMemOwn is set and then zeroes swigCPtr.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGroupJoinInfo extends AbstractList<GroupJoinInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupJoinInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupJoinInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * For an owning list the first call frees through delete_ArrayOfGroupJoinInfo and zeroes
   * swigCPtr; a second call, or finalize later, sees 0 and returns at once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupJoinInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupJoinInfo x) {
    // getCPtr gives 0 for a null x; x itself is passed too so its wrapper stays reachable during
    // the call.
    sessionJNI.ArrayOfGroupJoinInfo_doAdd__SWIG_0(swigCPtr, this, GroupJoinInfo.getCPtr(x), x);
  }

  private GroupJoinInfo doGet(int index) {
    return new GroupJoinInfo(sessionJNI.ArrayOfGroupJoinInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupJoinInfo doRemove(int index) {
    return new GroupJoinInfo(sessionJNI.ArrayOfGroupJoinInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupJoinInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupJoinInfo doSet(int index, GroupJoinInfo e) {
    return new GroupJoinInfo(sessionJNI.ArrayOfGroupJoinInfo_doSet(swigCPtr, this, index, GroupJoinInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupJoinInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    // Returned as a long, whereas size() is an int.
    return sessionJNI.ArrayOfGroupJoinInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupJoinInfo_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupJoinInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfGroupJoinInfo(GroupJoinInfo [] initialElements) {
    this();
    reserve(initialElements.length);

    for (GroupJoinInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfGroupJoinInfo(Iterable<GroupJoinInfo> initialElements) {
    this();
    for (GroupJoinInfo element : initialElements) {
      add(element);
    }
  }

  public GroupJoinInfo get(int index) {
    return doGet(index);
  }

  /**
   * set leaves modCount alone, since replacing an element does not change the list's size.
   */
  public GroupJoinInfo set(int index, GroupJoinInfo e) {
    return doSet(index, e);
  }

  public boolean add(GroupJoinInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, GroupJoinInfo e) {
    modCount++;
    doAdd(index, e);
  }

  /**
   * Returns the removed element wrapped with the flag true, in contrast to get.
   */
  public GroupJoinInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doAdd(int index, GroupJoinInfo x) {
    sessionJNI.ArrayOfGroupJoinInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupJoinInfo.getCPtr(x), x);
  }

  public int size() {
    // Each call asks the native side; the size is not cached in Java.
    return doSize();
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupJoinInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupJoinInfo() {
    this(sessionJNI.new_ArrayOfGroupJoinInfo__SWIG_0(), true);
  }

  public ArrayOfGroupJoinInfo(ArrayOfGroupJoinInfo other) {
    // Copies through a native constructor taking other's handle; the new list is owned by this
    // wrapper.
    this(sessionJNI.new_ArrayOfGroupJoinInfo__SWIG_1(ArrayOfGroupJoinInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupJoinInfo(int count, GroupJoinInfo value) {
    this(sessionJNI.new_ArrayOfGroupJoinInfo__SWIG_2(count, GroupJoinInfo.getCPtr(value), value), true);
  }

}

/*
 * Presents a sequence of GroupSchemeUpdateInfo elements held on the native side as a
 * java.util.List, forwarding every read and write to sessionJNI along with the stored handle. The
 * public List methods delegate to private do* helpers, and add, remove and removeRange bump
 * modCount first so AbstractList's iterators can notice the change. The handle and the ownership
 * flag together decide whether delete, called directly or from finalize, asks sessionJNI to free
 * the native object; afterwards the handle is 0. Wrappers handed out by get carry a false
 * ownership flag, while those from remove and set carry true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * RandomAccess tells library algorithms to walk this list with indexed get calls rather than
 * iterators.
 */
public class ArrayOfGroupSchemeUpdateInfo extends AbstractList<GroupSchemeUpdateInfo> implements RandomAccess {
  /**
   * Native handle passed to every sessionJNI call; 0 means there is no object, either never set or
   * cleared by delete. transient keeps it out of Java serialization.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupSchemeUpdateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupSchemeUpdateInfo obj) {
    // Returns 0 for a null list, so callers can pass null straight through to sessionJNI without a
    // separate check.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native delete, so a repeated delete, including the later one from
        // finalize, never frees the same object twice.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupSchemeUpdateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupSchemeUpdateInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupSchemeUpdateInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupSchemeUpdateInfo() {
    this(sessionJNI.new_ArrayOfGroupSchemeUpdateInfo__SWIG_0(), true);
  }

  public ArrayOfGroupSchemeUpdateInfo(ArrayOfGroupSchemeUpdateInfo other) {
    this(sessionJNI.new_ArrayOfGroupSchemeUpdateInfo__SWIG_1(ArrayOfGroupSchemeUpdateInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupSchemeUpdateInfo(int count, GroupSchemeUpdateInfo value) {
    this(sessionJNI.new_ArrayOfGroupSchemeUpdateInfo__SWIG_2(count, GroupSchemeUpdateInfo.getCPtr(value), value), true);
  }

  @Override
  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupSchemeUpdateInfo_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfGroupSchemeUpdateInfo_clear(swigCPtr, this);
  }

  private void doAdd(GroupSchemeUpdateInfo x) {
    sessionJNI.ArrayOfGroupSchemeUpdateInfo_doAdd__SWIG_0(swigCPtr, this, GroupSchemeUpdateInfo.getCPtr(x), x);
  }

  private void doAdd(int index, GroupSchemeUpdateInfo x) {
    sessionJNI.ArrayOfGroupSchemeUpdateInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupSchemeUpdateInfo.getCPtr(x), x);
  }

  private GroupSchemeUpdateInfo doRemove(int index) {
    // Passes true here, unlike doGet, so the returned wrapper is marked as owning the removed
    // element.
    return new GroupSchemeUpdateInfo(sessionJNI.ArrayOfGroupSchemeUpdateInfo_doRemove(swigCPtr, this, index), true);
  }

  private GroupSchemeUpdateInfo doGet(int index) {
    return new GroupSchemeUpdateInfo(sessionJNI.ArrayOfGroupSchemeUpdateInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupSchemeUpdateInfo doSet(int index, GroupSchemeUpdateInfo val) {
    return new GroupSchemeUpdateInfo(sessionJNI.ArrayOfGroupSchemeUpdateInfo_doSet(swigCPtr, this, index, GroupSchemeUpdateInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupSchemeUpdateInfo_doSize(swigCPtr, this);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupSchemeUpdateInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public ArrayOfGroupSchemeUpdateInfo(GroupSchemeUpdateInfo[] initialElements) {
    this();
    // Pre-sizes from the array length. For example, a 3-element array gives reserve(3) and then
    // three add calls, raising modCount by 3; a null array throws NullPointerException here.
    reserve(initialElements.length);
    for (GroupSchemeUpdateInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfGroupSchemeUpdateInfo(Iterable<GroupSchemeUpdateInfo> initialElements) {
    this();
    for (GroupSchemeUpdateInfo element : initialElements) {
      add(element);
    }
  }

  @Override
  public GroupSchemeUpdateInfo get(int index) {
    return doGet(index);
  }

  @Override
  public GroupSchemeUpdateInfo set(int index, GroupSchemeUpdateInfo e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(GroupSchemeUpdateInfo e) {
    // Incremented before the native call, so an iterator already open on this list fails fast on
    // its next step.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, GroupSchemeUpdateInfo e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public GroupSchemeUpdateInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    return doSize();
  }

}

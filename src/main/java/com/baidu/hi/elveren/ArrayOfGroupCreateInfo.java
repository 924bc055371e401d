/*
 * Wraps a native list of GroupCreateInfo as a RandomAccess java.util.List whose storage is reached
 * through sessionJNI, keyed by the handle held in swigCPtr. The private do* methods make the
 * native calls and the public List methods delegate to them, with structural changes also
 * incrementing modCount. Constructors either adopt an existing handle with a caller-given
 * ownership flag or create a new native list and own it, so that delete later frees it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGroupCreateInfo extends AbstractList<GroupCreateInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native list; protected, so subclasses can read or clear
   * it.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfGroupCreateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGroupCreateInfo obj) {
    // A null list maps to handle 0, so callers such as the copy constructor pass 0 instead of
    // throwing here.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Backstop for a wrapper collected without delete having been called; the annotation silences
   * the deprecation warning on Object.finalize.
   */
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGroupCreateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GroupCreateInfo x) {
    sessionJNI.ArrayOfGroupCreateInfo_doAdd__SWIG_0(swigCPtr, this, GroupCreateInfo.getCPtr(x), x);
  }

  private GroupCreateInfo doGet(int index) {
    return new GroupCreateInfo(sessionJNI.ArrayOfGroupCreateInfo_doGet(swigCPtr, this, index), false);
  }

  private GroupCreateInfo doRemove(int index) {
    // Passes true as the second argument, since the removed element is no longer held by this
    // list.
    return new GroupCreateInfo(sessionJNI.ArrayOfGroupCreateInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGroupCreateInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GroupCreateInfo doSet(int index, GroupCreateInfo e) {
    return new GroupCreateInfo(sessionJNI.ArrayOfGroupCreateInfo_doSet(swigCPtr, this, index, GroupCreateInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfGroupCreateInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGroupCreateInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGroupCreateInfo_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGroupCreateInfo_isEmpty(swigCPtr, this);
  }

  /**
   * subList(a, b).clear() reaches this method through AbstractList, so the range removal runs as
   * one native call.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfGroupCreateInfo(GroupCreateInfo [] initialElements) {
    this();
    reserve(initialElements.length);

    for (GroupCreateInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable has no known size, so unlike the array constructor nothing is reserved up front.
   */
  public ArrayOfGroupCreateInfo(Iterable<GroupCreateInfo> initialElements) {
    this();
    for (GroupCreateInfo element : initialElements) {
      add(element);
    }
  }

  public GroupCreateInfo get(int index) {
    return doGet(index);
  }

  public GroupCreateInfo set(int index, GroupCreateInfo e) {
    return doSet(index, e);
  }

  public boolean add(GroupCreateInfo e) {
    modCount++;
    doAdd(e);
    // Always true, as Collection.add expects from a list that accepted the element.
    return true;
  }

  public void add(int index, GroupCreateInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public GroupCreateInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  private void doAdd(int index, GroupCreateInfo x) {
    sessionJNI.ArrayOfGroupCreateInfo_doAdd__SWIG_1(swigCPtr, this, index, GroupCreateInfo.getCPtr(x), x);
  }

  public int size() {
    return doSize();
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGroupCreateInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfGroupCreateInfo() {
    this(sessionJNI.new_ArrayOfGroupCreateInfo__SWIG_0(), true);
  }

  public ArrayOfGroupCreateInfo(ArrayOfGroupCreateInfo other) {
    this(sessionJNI.new_ArrayOfGroupCreateInfo__SWIG_1(ArrayOfGroupCreateInfo.getCPtr(other), other), true);
  }

  public ArrayOfGroupCreateInfo(int count, GroupCreateInfo value) {
    this(sessionJNI.new_ArrayOfGroupCreateInfo__SWIG_2(count, GroupCreateInfo.getCPtr(value), value), true);
  }

}

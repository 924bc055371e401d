/*
 * Lets Java code treat MsgResourceInfo storage behind the swigCPtr handle as a mutable List. A
 * constructor either adopts a handle with a stated ownership or asks sessionJNI for new storage
 * that this object owns. That storage starts empty, is built from cnt and an element, or is built
 * from another list's handle. The Iterable and array constructors start empty and fill the list
 * through add. All later calls use the same handle, and delete ends the list's use by releasing
 * owned storage and setting the handle to 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMsgResourceInfo extends AbstractList<MsgResourceInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Decides whether delete calls delete_ArrayOfMsgResourceInfo; it drops to false as soon as that
   * call is made.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfMsgResourceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A 0 handle means there is nothing to release; ownership is consulted only for a live handle.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsgResourceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfMsgResourceInfo(int cnt, MsgResourceInfo e) {
    this(sessionJNI.new_ArrayOfMsgResourceInfo__SWIG_2(cnt, MsgResourceInfo.getCPtr(e), e), true);
  }

  public ArrayOfMsgResourceInfo(ArrayOfMsgResourceInfo other) {
    // The new list is marked as owner whether or not other owns its own storage.
    this(sessionJNI.new_ArrayOfMsgResourceInfo__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfMsgResourceInfo() {
    this(sessionJNI.new_ArrayOfMsgResourceInfo__SWIG_0(), true);
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public boolean add(MsgResourceInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public MsgResourceInfo get(int index) {
    // Each call builds a new non-owning wrapper, so two get calls on the same index return
    // different Java objects.
    return doGet(index);
  }

  @Override
  public MsgResourceInfo set(int index, MsgResourceInfo e) {
    return doSet(index, e);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfMsgResourceInfo_clear(swigCPtr, this);
  }

  @Override
  public void add(int index, MsgResourceInfo e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public MsgResourceInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfMsgResourceInfo(Iterable<MsgResourceInfo> iterable) {
    this();
    for (MsgResourceInfo element : iterable) {
      add(element);
    }
  }

  public ArrayOfMsgResourceInfo(MsgResourceInfo[] array) {
    this();
    // For example, a 5-element array reserves 5 before the first of its 5 add calls.
    reserve(array.length);
    for (MsgResourceInfo element : array) {
      add(element);
    }
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMsgResourceInfo_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfMsgResourceInfo_capacity(swigCPtr, this);
  }

  public boolean isEmpty() {
    // Overrides AbstractCollection's size()-based default with its own sessionJNI query.
    return sessionJNI.ArrayOfMsgResourceInfo_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfMsgResourceInfo_doSize(swigCPtr, this);
  }

  private void doAdd(MsgResourceInfo e) {
    sessionJNI.ArrayOfMsgResourceInfo_doAdd__SWIG_0(swigCPtr, this, MsgResourceInfo.getCPtr(e), e);
  }

  private void doAdd(int index, MsgResourceInfo e) {
    sessionJNI.ArrayOfMsgResourceInfo_doAdd__SWIG_1(swigCPtr, this, index, MsgResourceInfo.getCPtr(e), e);
  }

  private MsgResourceInfo doRemove(int index) {
    return new MsgResourceInfo(sessionJNI.ArrayOfMsgResourceInfo_doRemove(swigCPtr, this, index), true);
  }

  private MsgResourceInfo doGet(int index) {
    return new MsgResourceInfo(sessionJNI.ArrayOfMsgResourceInfo_doGet(swigCPtr, this, index), false);
  }

  private MsgResourceInfo doSet(int index, MsgResourceInfo e) {
    // Ownership true: the returned wrapper, not the list, releases that object on delete or
    // finalize.
    return new MsgResourceInfo(sessionJNI.ArrayOfMsgResourceInfo_doSet(swigCPtr, this, index,
        MsgResourceInfo.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMsgResourceInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public static long getCPtr(ArrayOfMsgResourceInfo obj) {
    // A null list yields handle 0, so passing null to another list's constructor hands sessionJNI
    // a 0 handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

/*
 * Adapts storage of MsgInfo items, addressed by the long in swigCPtr, to java.util.List. size,
 * get, set, add, remove and removeRange go through private do* methods that pass the handle and
 * this to sessionJNI. clear, reserve, capacity and isEmpty call sessionJNI directly. AbstractList
 * builds iterators, contains, indexOf and equals from size and get. Each element those inherited
 * methods read therefore goes through doGet and creates a fresh wrapper.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMsgInfo extends AbstractList<MsgInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Stores the handle as given, without checks; with cPtr 0, delete does nothing.
   */
  public ArrayOfMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfMsgInfo(int cnt, MsgInfo e) {
    // Ownership true applies only to the new list; e keeps its own flag.
    this(sessionJNI.new_ArrayOfMsgInfo__SWIG_2(cnt, MsgInfo.getCPtr(e), e), true);
  }

  public ArrayOfMsgInfo(ArrayOfMsgInfo other) {
    this(sessionJNI.new_ArrayOfMsgInfo__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfMsgInfo() {
    this(sessionJNI.new_ArrayOfMsgInfo__SWIG_0(), true);
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public boolean add(MsgInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public MsgInfo get(int index) {
    return doGet(index);
  }

  @Override
  public MsgInfo set(int index, MsgInfo e) {
    return doSet(index, e);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfMsgInfo_clear(swigCPtr, this);
  }

  @Override
  public void add(int index, MsgInfo e) {
    // Counted as a structural change in modCount before delegating, like the plain append.
    modCount++;
    doAdd(index, e);
  }

  @Override
  public MsgInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfMsgInfo(Iterable<MsgInfo> iterable) {
    this();
    for (MsgInfo element : iterable) {
      add(element);
    }
  }

  public ArrayOfMsgInfo(MsgInfo[] array) {
    this();
    reserve(array.length);
    for (MsgInfo element : array) {
      // Each element goes through add, so modCount rises once per element during construction.
      add(element);
    }
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMsgInfo_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfMsgInfo_capacity(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfMsgInfo_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfMsgInfo_doSize(swigCPtr, this);
  }

  private void doAdd(MsgInfo e) {
    sessionJNI.ArrayOfMsgInfo_doAdd__SWIG_0(swigCPtr, this, MsgInfo.getCPtr(e), e);
  }

  private void doAdd(int index, MsgInfo e) {
    sessionJNI.ArrayOfMsgInfo_doAdd__SWIG_1(swigCPtr, this, index, MsgInfo.getCPtr(e), e);
  }

  private MsgInfo doRemove(int index) {
    // The removed element comes back as an owning wrapper, so releasing it falls to the caller.
    return new MsgInfo(sessionJNI.ArrayOfMsgInfo_doRemove(swigCPtr, this, index), true);
  }

  private MsgInfo doGet(int index) {
    return new MsgInfo(sessionJNI.ArrayOfMsgInfo_doGet(swigCPtr, this, index), false);
  }

  private MsgInfo doSet(int index, MsgInfo e) {
    return new MsgInfo(sessionJNI.ArrayOfMsgInfo_doSet(swigCPtr, this, index, MsgInfo.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMsgInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public static long getCPtr(ArrayOfMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

/*
 * Wraps a native vector of UserInfo as a random-access Java List by passing the stored pointer to
 * sessionJNI for every read, write and size query. The owning constructors create the native
 * vector, and delete() releases it only when this wrapper owns it. Element wrappers returned by
 * get are not marked as owners, while those returned by remove and set are.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfUserInfo extends AbstractList<UserInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ArrayOfUserInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(UserInfo x) {
    sessionJNI.ArrayOfUserInfo_doAdd__SWIG_0(swigCPtr, this, UserInfo.getCPtr(x), x);
  }

  private UserInfo doGet(int index) {
    return new UserInfo(sessionJNI.ArrayOfUserInfo_doGet(swigCPtr, this, index), false);
  }

  private UserInfo doRemove(int index) {
    // The returned wrapper is marked as owner of the pointer the native call hands back for the
    // removed element.
    return new UserInfo(sessionJNI.ArrayOfUserInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfUserInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private UserInfo doSet(int index, UserInfo e) {
    // Returns the element that was replaced, marked as owned. modCount is not bumped because the
    // size does not change.
    return new UserInfo(sessionJNI.ArrayOfUserInfo_doSet(swigCPtr, this, index, UserInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfUserInfo_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfUserInfo obj) {
    // A null argument maps to 0, which is what the copy constructor passes for a null source.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfUserInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfUserInfo_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfUserInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfUserInfo_isEmpty(swigCPtr, this);
  }

  /**
   * This is public here, although AbstractList declares it protected. It bumps modCount like the
   * other size-changing calls.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfUserInfo_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }
  private void doAdd(int index, UserInfo x) {
    sessionJNI.ArrayOfUserInfo_doAdd__SWIG_1(swigCPtr, this, index, UserInfo.getCPtr(x), x);
  }

  public UserInfo get(int index) {
    return doGet(index);
  }

  public UserInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public UserInfo set(int index, UserInfo e) {
    return doSet(index, e);
  }

  public boolean add(UserInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfUserInfo(UserInfo [] initialElements) {
    this();
    reserve(initialElements.length);

    for (UserInfo element : initialElements) {
       add(element);
    }
  }

  public void add(int index, UserInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfUserInfo(Iterable<UserInfo> initialElements) {
    // No reserve step is taken here because an Iterable gives no size in advance, so the vector
    // grows as each element is added.
    this();
    for (UserInfo element : initialElements) {
      add(element);
    }
  }
  
  public ArrayOfUserInfo() {
    this(sessionJNI.new_ArrayOfUserInfo__SWIG_0(), true);
  }

  public ArrayOfUserInfo(ArrayOfUserInfo other) {
    this(sessionJNI.new_ArrayOfUserInfo__SWIG_1(ArrayOfUserInfo.getCPtr(other), other), true);
  }

  public ArrayOfUserInfo(int count, UserInfo value) {
    this(sessionJNI.new_ArrayOfUserInfo__SWIG_2(count, UserInfo.getCPtr(value), value), true);
  }
  
  
}

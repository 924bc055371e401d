/*
 * Presents a native vector of UserDataItem as a Java List, and holds no elements on the Java side.
 * Each list operation forwards to a sessionJNI call with the stored native pointer. Constructors
 * either adopt an existing pointer or create a native vector that this wrapper owns. delete()
 * frees an owned vector once, with finalize() as a fallback, and calls that change the size bump
 * modCount so AbstractList iterators fail fast.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfUserDataItem extends AbstractList<UserDataItem> implements RandomAccess {
  /**
   * Address of the native vector; delete() sets it to 0, and every later call then passes 0 to the
   * native side.
   */
  private transient long swigCPtr;
  /**
   * When true, delete() frees the native vector.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfUserDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(UserDataItem x) {
    // Each Java object is passed along with its raw pointer, which keeps it reachable while the
    // native call runs.
    sessionJNI.ArrayOfUserDataItem_doAdd__SWIG_0(swigCPtr, this, UserDataItem.getCPtr(x), x);
  }

  private UserDataItem doGet(int index) {
    // The false ownership flag means the returned wrapper is not marked as owner of the element
    // pointer; doRemove and doSet pass true instead.
    return new UserDataItem(sessionJNI.ArrayOfUserDataItem_doGet(swigCPtr, this, index), false);
  }

  private UserDataItem doRemove(int index) {
    return new UserDataItem(sessionJNI.ArrayOfUserDataItem_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfUserDataItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private UserDataItem doSet(int index, UserDataItem e) {
    return new UserDataItem(sessionJNI.ArrayOfUserDataItem_doSet(swigCPtr, this, index, UserDataItem.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfUserDataItem_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfUserDataItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfUserDataItem_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfUserDataItem_clear(swigCPtr, this);
  }

  /**
   * The ownership flag is cleared before the free and the pointer is zeroed afterward, so a second
   * call, for example from finalize(), does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfUserDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfUserDataItem_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Bumping modCount makes an iterator opened before this call throw
    // ConcurrentModificationException on its next step.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfUserDataItem_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }
  private void doAdd(int index, UserDataItem x) {
    sessionJNI.ArrayOfUserDataItem_doAdd__SWIG_1(swigCPtr, this, index, UserDataItem.getCPtr(x), x);
  }

  public UserDataItem get(int index) {
    return doGet(index);
  }

  public UserDataItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public UserDataItem set(int index, UserDataItem e) {
    return doSet(index, e);
  }

  public boolean add(UserDataItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfUserDataItem(UserDataItem [] initialElements) {
    this();
    // Reserving first lets the adds below run without repeated growth: three elements give
    // reserve(3) and then three add calls. A null array throws NullPointerException here.
    reserve(initialElements.length);

    for (UserDataItem element : initialElements) {
       add(element);
    }
  }

  public void add(int index, UserDataItem e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfUserDataItem(Iterable<UserDataItem> initialElements) {
    this();
    for (UserDataItem element : initialElements) {
      add(element);
    }
  }
  
  public ArrayOfUserDataItem() {
    this(sessionJNI.new_ArrayOfUserDataItem__SWIG_0(), true);
  }

  public ArrayOfUserDataItem(ArrayOfUserDataItem other) {
    this(sessionJNI.new_ArrayOfUserDataItem__SWIG_1(ArrayOfUserDataItem.getCPtr(other), other), true);
  }

  public ArrayOfUserDataItem(int count, UserDataItem value) {
    this(sessionJNI.new_ArrayOfUserDataItem__SWIG_2(count, UserDataItem.getCPtr(value), value), true);
  }
  
  
}

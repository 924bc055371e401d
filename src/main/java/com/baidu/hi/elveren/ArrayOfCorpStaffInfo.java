/*
 * Presents a native list of CorpStaffInfo values as a java.util.List, so callers can index,
 * iterate and edit it with standard collection code. Each operation hands swigCPtr and this to
 * sessionJNI. Element wrappers that come back record whether they own their native object.
 * AbstractList builds iteration, equals and hashCode on top of get and size. The modCount bumps
 * keep its iterators fail-fast.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpStaffInfo extends AbstractList<CorpStaffInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * True only while this wrapper must free the native list; delete clears it before freeing, so
   * the free runs at most once.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfCorpStaffInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfCorpStaffInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer thread cannot both pass the checks and free
   * twice. A non-owning wrapper only forgets the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfCorpStaffInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfCorpStaffInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfCorpStaffInfo_clear(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfCorpStaffInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfCorpStaffInfo() {
    this(sessionJNI.new_ArrayOfCorpStaffInfo__SWIG_0(), true);
  }

  public ArrayOfCorpStaffInfo(ArrayOfCorpStaffInfo otherArray) {
    this(sessionJNI.new_ArrayOfCorpStaffInfo__SWIG_1(ArrayOfCorpStaffInfo.getCPtr(otherArray), otherArray), true);
  }

  public ArrayOfCorpStaffInfo(int countValue, CorpStaffInfo defaultValue) {
    this(sessionJNI.new_ArrayOfCorpStaffInfo__SWIG_2(countValue, CorpStaffInfo.getCPtr(defaultValue), defaultValue), true);
  }

  public ArrayOfCorpStaffInfo(CorpStaffInfo[] initialElements) {
    this();
    // Reserving the array length first lets the add loop run without regrowing. A null array
    // throws NullPointerException here.
    reserve(initialElements.length);

    for (CorpStaffInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfCorpStaffInfo(Iterable<CorpStaffInfo> initialElements) {
    this();
    for (CorpStaffInfo element : initialElements) {
      add(element);
    }
  }

  public CorpStaffInfo get(int index) {
    // Every call builds a fresh non-owning wrapper, so two get(0) results are distinct Java
    // objects and dropping either frees nothing.
    return doGet(index);
  }

  public CorpStaffInfo set(int index, CorpStaffInfo e) {
    return doSet(index, e);
  }

  public boolean add(CorpStaffInfo e) {
    // Bumping modCount makes iterators obtained from AbstractList throw
    // ConcurrentModificationException if the list grows under them.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, CorpStaffInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public CorpStaffInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfCorpStaffInfo_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfCorpStaffInfo_doSize(swigCPtr, this);
  }

  private void doAdd(CorpStaffInfo e) {
    sessionJNI.ArrayOfCorpStaffInfo_doAdd__SWIG_0(swigCPtr, this, CorpStaffInfo.getCPtr(e), e);
  }

  private void doAdd(int index, CorpStaffInfo e) {
    sessionJNI.ArrayOfCorpStaffInfo_doAdd__SWIG_1(swigCPtr, this, index, CorpStaffInfo.getCPtr(e), e);
  }

  private CorpStaffInfo doRemove(int index) {
    // Wrapped as owning (true), so the removed element's native memory is released by that
    // wrapper's delete or finalize.
    return new CorpStaffInfo(sessionJNI.ArrayOfCorpStaffInfo_doRemove(swigCPtr, this, index), true);
  }

  private CorpStaffInfo doGet(int index) {
    return new CorpStaffInfo(sessionJNI.ArrayOfCorpStaffInfo_doGet(swigCPtr, this, index), false);
  }

  private CorpStaffInfo doSet(int index, CorpStaffInfo e) {
    return new CorpStaffInfo(sessionJNI.ArrayOfCorpStaffInfo_doSet(swigCPtr, this, index, CorpStaffInfo.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfCorpStaffInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

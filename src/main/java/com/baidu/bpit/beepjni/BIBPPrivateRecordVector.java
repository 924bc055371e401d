/*
 * Presents a native vector of records as a java.util List. AbstractList builds iteration, indexOf
 * and similar methods on top of get, set, add, remove and size. Each of those calls a private do
 * helper that forwards to beepJNI with the stored pointer. The add, remove and removeRange methods
 * raise modCount before the native call, so iterators inherited from AbstractList fail fast when
 * the list changes under them. Records returned by get are views the vector still owns, while
 * records returned by set and remove are owned by the returned wrapper. The vector's own pointer
 * and ownership flag follow the same delete rules as the record wrapper.
 */
package com.baidu.bpit.beepjni;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

public class BIBPPrivateRecordVector extends AbstractList<BIBPPrivateRecord> implements RandomAccess {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public BIBPPrivateRecordVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BIBPPrivateRecordVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        beepJNI.delete_BIBPPrivateRecordVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BIBPPrivateRecordVector() {
    this(beepJNI.new_BIBPPrivateRecordVector__SWIG_0(), true);
  }

  /**
   * Builds a new native vector from other's pointer, owned by the new wrapper; a null other
   * becomes pointer 0.
   */
  public BIBPPrivateRecordVector(BIBPPrivateRecordVector other) {
    this(beepJNI.new_BIBPPrivateRecordVector__SWIG_1(BIBPPrivateRecordVector.getCPtr(other), other), true);
  }

  /**
   * Passes initialCapacity and element's pointer to beepJNI; a null element becomes pointer 0.
   */
  public BIBPPrivateRecordVector(int initialCapacity, BIBPPrivateRecord element) {
    this(beepJNI.new_BIBPPrivateRecordVector__SWIG_2(initialCapacity, BIBPPrivateRecord.getCPtr(element), element), true);
  }

  /**
   * Starts from an empty owned vector, then AbstractCollection.addAll calls add once per array
   * element, so modCount rises once per element; a null array throws from Arrays.asList.
   */
  public BIBPPrivateRecordVector(BIBPPrivateRecord[] initialElements) {
    this();
    addAll(Arrays.asList(initialElements));
  }

  /**
   * Appends through add in iteration order, so a list of three records produces native indices 0,
   * 1 and 2.
   */
  public BIBPPrivateRecordVector(Iterable<BIBPPrivateRecord> initialElements) {
    this();
    for (BIBPPrivateRecord element : initialElements) {
      add(element);
    }
  }

  public BIBPPrivateRecord get(int index) {
    return doGet(index);
  }

  public BIBPPrivateRecord set(int index, BIBPPrivateRecord e) {
    return doSet(index, e);
  }

  /**
   * Always returns true, as List.add requires once the element is accepted.
   */
  public boolean add(BIBPPrivateRecord e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, BIBPPrivateRecord e) {
    modCount++;
    doAdd(index, e);
  }

  public BIBPPrivateRecord remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Made public here although AbstractList declares it protected; by the List convention fromIndex
   * is inclusive and toIndex exclusive, so (1, 3) removes two elements.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  /**
   * capacity and reserve use long, unlike the int indices and size used by the list methods.
   */
  public long capacity() {
    return beepJNI.BIBPPrivateRecordVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    beepJNI.BIBPPrivateRecordVector_reserve(swigCPtr, this, n);
  }

  /**
   * Asks the native side directly instead of comparing size() with zero.
   */
  public boolean isEmpty() {
    return beepJNI.BIBPPrivateRecordVector_isEmpty(swigCPtr, this);
  }

  /**
   * Empties the vector in one native call instead of going through removeRange.
   */
  public void clear() {
    beepJNI.BIBPPrivateRecordVector_clear(swigCPtr, this);
  }

  private BIBPPrivateRecord doGet(int index) {
    // The wrapper is marked non-owning, so deleting or collecting it never frees the element,
    // which still belongs to the vector.
    return new BIBPPrivateRecord(beepJNI.BIBPPrivateRecordVector_doGet(swigCPtr, this, index), false);
  }

  private BIBPPrivateRecord doSet(int index, BIBPPrivateRecord e) {
    // Wraps the element that set replaced and marks it owned, so the caller's wrapper frees it on
    // delete.
    return new BIBPPrivateRecord(beepJNI.BIBPPrivateRecordVector_doSet(swigCPtr, this, index, BIBPPrivateRecord.getCPtr(e), e), true);
  }

  private void doAdd(BIBPPrivateRecord e) {
    beepJNI.BIBPPrivateRecordVector_doAdd__SWIG_0(swigCPtr, this, BIBPPrivateRecord.getCPtr(e), e);
  }

  private void doAdd(int index, BIBPPrivateRecord e) {
    beepJNI.BIBPPrivateRecordVector_doAdd__SWIG_1(swigCPtr, this, index, BIBPPrivateRecord.getCPtr(e), e);
  }

  private BIBPPrivateRecord doRemove(int index) {
    // The removed element is no longer held by the vector, so the returned wrapper owns it and
    // frees it on delete.
    return new BIBPPrivateRecord(beepJNI.BIBPPrivateRecordVector_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    beepJNI.BIBPPrivateRecordVector_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private int doSize() {
    return beepJNI.BIBPPrivateRecordVector_doSize(swigCPtr, this);
  }

}

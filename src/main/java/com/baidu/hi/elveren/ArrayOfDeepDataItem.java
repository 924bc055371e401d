/*
 * Wraps a native list of DeepDataItem objects so it can be used anywhere a java.util.List is
 * expected, with RandomAccess signalling that indexed get is the cheap way to walk it. Every
 * method reduces to a sessionJNI call carrying swigCPtr. The private do-methods hold those calls,
 * while the public overrides add modCount bookkeeping.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfDeepDataItem extends AbstractList<DeepDataItem> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Tells delete whether the native list belongs to this wrapper. The default constructor and the
   * copy constructors set it to true.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfDeepDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfDeepDataItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native delete ensures a second entry cannot free the same list
   * again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDeepDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns a long from the native side, separate from size, which is narrowed to int.
   */
  public long capacity() {
    return sessionJNI.ArrayOfDeepDataItem_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfDeepDataItem_clear(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfDeepDataItem_reserve(swigCPtr, this, n);
  }

  public ArrayOfDeepDataItem() {
    this(sessionJNI.new_ArrayOfDeepDataItem__SWIG_0(), true);
  }

  public ArrayOfDeepDataItem(ArrayOfDeepDataItem otherArray) {
    this(sessionJNI.new_ArrayOfDeepDataItem__SWIG_1(ArrayOfDeepDataItem.getCPtr(otherArray), otherArray), true);
  }

  public ArrayOfDeepDataItem(int countValue, DeepDataItem defaultValue) {
    // Creates an owned native list from countValue and defaultValue's address, passing the wrapper
    // itself alongside.
    this(sessionJNI.new_ArrayOfDeepDataItem__SWIG_2(countValue, DeepDataItem.getCPtr(defaultValue), defaultValue), true);
  }

  public ArrayOfDeepDataItem(DeepDataItem[] initialElements) {
    this();
    reserve(initialElements.length);

    for (DeepDataItem element : initialElements) {
      add(element);
    }
  }

  /**
   * No capacity hint is possible for an Iterable, so the list grows as add is called for each
   * element.
   */
  public ArrayOfDeepDataItem(Iterable<DeepDataItem> initialElements) {
    this();
    for (DeepDataItem element : initialElements) {
      add(element);
    }
  }

  public DeepDataItem get(int index) {
    return doGet(index);
  }

  public DeepDataItem set(int index, DeepDataItem e) {
    // Not a structural change, so modCount stays the same and running iterators continue.
    return doSet(index, e);
  }

  public boolean add(DeepDataItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, DeepDataItem e) {
    modCount++;
    doAdd(index, e);
  }

  public DeepDataItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Invoked with AbstractList's bounds, for example from subList(0, 3).clear(), so the range is 0
   * to 3.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfDeepDataItem_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfDeepDataItem_doSize(swigCPtr, this);
  }

  private void doAdd(DeepDataItem e) {
    sessionJNI.ArrayOfDeepDataItem_doAdd__SWIG_0(swigCPtr, this, DeepDataItem.getCPtr(e), e);
  }

  private void doAdd(int index, DeepDataItem e) {
    sessionJNI.ArrayOfDeepDataItem_doAdd__SWIG_1(swigCPtr, this, index, DeepDataItem.getCPtr(e), e);
  }

  private DeepDataItem doRemove(int index) {
    // Owning wrapper: the removed DeepDataItem is released when that wrapper is deleted or
    // finalized.
    return new DeepDataItem(sessionJNI.ArrayOfDeepDataItem_doRemove(swigCPtr, this, index), true);
  }

  private DeepDataItem doGet(int index) {
    return new DeepDataItem(sessionJNI.ArrayOfDeepDataItem_doGet(swigCPtr, this, index), false);
  }

  private DeepDataItem doSet(int index, DeepDataItem e) {
    return new DeepDataItem(sessionJNI.ArrayOfDeepDataItem_doSet(swigCPtr, this, index, DeepDataItem.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfDeepDataItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Exposes a native list of CorpStatusData values through the java.util.List interface, forwarding
 * size, element access and edits to sessionJNI with swigCPtr. A wrapper either owns its native
 * list, and frees it in delete, or merely borrows it. Only structural changes touch modCount,
 * which AbstractList iterators check.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpStatusData extends AbstractList<CorpStatusData> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native address. cMemoryOwn decides whether delete on this wrapper will free
   * it; pass false for a list owned elsewhere.
   */
  public ArrayOfCorpStatusData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static and null-tolerant: a null wrapper yields address 0, which the native calls receive as
   * "no object".
   */
  public static long getCPtr(ArrayOfCorpStatusData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims the wrapper. An owned list that was never deleted
   * explicitly is freed here.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfCorpStatusData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfCorpStatusData_capacity(swigCPtr, this);
  }

  public void clear() {
    // Overrides AbstractList's clear, which would remove elements one by one, with a single native
    // call.
    sessionJNI.ArrayOfCorpStatusData_clear(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfCorpStatusData_reserve(swigCPtr, this, n);
  }

  public ArrayOfCorpStatusData() {
    this(sessionJNI.new_ArrayOfCorpStatusData__SWIG_0(), true);
  }

  public ArrayOfCorpStatusData(ArrayOfCorpStatusData otherArray) {
    this(sessionJNI.new_ArrayOfCorpStatusData__SWIG_1(ArrayOfCorpStatusData.getCPtr(otherArray), otherArray), true);
  }

  /**
   * Native list built from countValue and defaultValue's address; a null defaultValue sends
   * address 0.
   */
  public ArrayOfCorpStatusData(int countValue, CorpStatusData defaultValue) {
    this(sessionJNI.new_ArrayOfCorpStatusData__SWIG_2(countValue, CorpStatusData.getCPtr(defaultValue), defaultValue), true);
  }

  public ArrayOfCorpStatusData(CorpStatusData[] initialElements) {
    this();
    reserve(initialElements.length);

    for (CorpStatusData element : initialElements) {
      add(element);
    }
  }

  public ArrayOfCorpStatusData(Iterable<CorpStatusData> initialElements) {
    this();
    for (CorpStatusData element : initialElements) {
      add(element);
    }
  }

  public CorpStatusData get(int index) {
    return doGet(index);
  }

  public CorpStatusData set(int index, CorpStatusData e) {
    // set leaves modCount alone because replacing an element does not change the size.
    return doSet(index, e);
  }

  public boolean add(CorpStatusData e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, CorpStatusData e) {
    modCount++;
    doAdd(index, e);
  }

  public CorpStatusData remove(int index) {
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
    return sessionJNI.ArrayOfCorpStatusData_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfCorpStatusData_doSize(swigCPtr, this);
  }

  private void doAdd(CorpStatusData e) {
    sessionJNI.ArrayOfCorpStatusData_doAdd__SWIG_0(swigCPtr, this, CorpStatusData.getCPtr(e), e);
  }

  private void doAdd(int index, CorpStatusData e) {
    sessionJNI.ArrayOfCorpStatusData_doAdd__SWIG_1(swigCPtr, this, index, CorpStatusData.getCPtr(e), e);
  }

  private CorpStatusData doRemove(int index) {
    return new CorpStatusData(sessionJNI.ArrayOfCorpStatusData_doRemove(swigCPtr, this, index), true);
  }

  private CorpStatusData doGet(int index) {
    // false marks the returned wrapper as borrowing the element, so dropping it frees nothing.
    return new CorpStatusData(sessionJNI.ArrayOfCorpStatusData_doGet(swigCPtr, this, index), false);
  }

  private CorpStatusData doSet(int index, CorpStatusData e) {
    return new CorpStatusData(sessionJNI.ArrayOfCorpStatusData_doSet(swigCPtr, this, index, CorpStatusData.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfCorpStatusData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

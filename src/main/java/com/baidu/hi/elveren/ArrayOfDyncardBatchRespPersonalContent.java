/*
 * Backs a java.util.List of DyncardBatchRespPersonalContent with native storage reached through
 * sessionJNI. The wrapper keeps only a pointer and an ownership flag, so size, isEmpty and element
 * access each query the native side and cache nothing in Java. RandomAccess signals to generic
 * algorithms that indexed get is the preferred traversal.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfDyncardBatchRespPersonalContent extends AbstractList<DyncardBatchRespPersonalContent> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Protected, unlike the pointer, so subclasses can see who owns the storage.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfDyncardBatchRespPersonalContent(long cPtr, boolean cMemoryOwn) {
    // Adopts an existing native sequence. With cMemoryOwn false, delete drops the address without
    // freeing the storage.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(int index, DyncardBatchRespPersonalContent value) {
    sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doAdd__SWIG_1(swigCPtr, this, index, DyncardBatchRespPersonalContent.getCPtr(value), value);
  }

  private void doAdd(DyncardBatchRespPersonalContent value) {
    sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doAdd__SWIG_0(swigCPtr, this, DyncardBatchRespPersonalContent.getCPtr(value), value);
  }

  private DyncardBatchRespPersonalContent doGet(int index) {
    return new DyncardBatchRespPersonalContent(sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doGet(swigCPtr, this, index), false);
  }

  private DyncardBatchRespPersonalContent doRemove(int index) {
    // The removed element is wrapped with ownership true, so it remains the caller's after leaving
    // the sequence.
    return new DyncardBatchRespPersonalContent(sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private DyncardBatchRespPersonalContent doSet(int index, DyncardBatchRespPersonalContent value) {
    return new DyncardBatchRespPersonalContent(sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doSet(swigCPtr, this, index, DyncardBatchRespPersonalContent.getCPtr(value), value), true);
  }

  private int doSize() {
    // The native count is returned as an int, and size and AbstractList's iteration bounds rely on
    // it.
    return sessionJNI.ArrayOfDyncardBatchRespPersonalContent_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfDyncardBatchRespPersonalContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfDyncardBatchRespPersonalContent_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfDyncardBatchRespPersonalContent_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // A zero pointer means delete already ran or nothing was held, so repeated calls do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDyncardBatchRespPersonalContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    // Answered by the native side directly rather than derived from size() == 0.
    return sessionJNI.ArrayOfDyncardBatchRespPersonalContent_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfDyncardBatchRespPersonalContent_reserve(swigCPtr, this, n);
  }

  public ArrayOfDyncardBatchRespPersonalContent() {
    // Default storage is created natively and owned, so this list frees it on delete.
    this(sessionJNI.new_ArrayOfDyncardBatchRespPersonalContent__SWIG_0(), true);
  }

  public ArrayOfDyncardBatchRespPersonalContent(ArrayOfDyncardBatchRespPersonalContent other) {
    this(sessionJNI.new_ArrayOfDyncardBatchRespPersonalContent__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfDyncardBatchRespPersonalContent(int count, DyncardBatchRespPersonalContent value) {
    this(sessionJNI.new_ArrayOfDyncardBatchRespPersonalContent__SWIG_2(count, DyncardBatchRespPersonalContent.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public void add(int index, DyncardBatchRespPersonalContent e) {
    modCount++;
    // Inserting at index 0 of a list of size 2 shifts the existing elements to positions 1 and 2.
    // The modCount bump invalidates live iterators.
    doAdd(index, e);
  }

  public boolean add(DyncardBatchRespPersonalContent e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public DyncardBatchRespPersonalContent get(int index) {
    return doGet(index);
  }

  public DyncardBatchRespPersonalContent remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public DyncardBatchRespPersonalContent set(int index, DyncardBatchRespPersonalContent e) {
    // No modCount change, since replacing an element keeps the size fixed.
    return doSet(index, e);
  }

  public ArrayOfDyncardBatchRespPersonalContent(DyncardBatchRespPersonalContent[] initialElements) {
    this();
    // A single reserve covers every element before the loop, so no reallocation happens partway
    // through the copy.
    reserve(initialElements.length);

    for (DyncardBatchRespPersonalContent element : initialElements) {
      add(element);
    }
  }

  public ArrayOfDyncardBatchRespPersonalContent(Iterable<DyncardBatchRespPersonalContent> initialElements) {
    this();
    for (DyncardBatchRespPersonalContent element : initialElements) {
      // Each element goes through the public add, so modCount rises once per element during
      // construction.
      add(element);
    }
  }

}

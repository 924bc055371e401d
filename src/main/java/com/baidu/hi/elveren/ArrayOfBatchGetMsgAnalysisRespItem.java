/*
 * Presents a native array of BatchGetMsgAnalysisRespItem as a RandomAccess java.util.List. Public
 * list methods delegate to private do* helpers, which pass the stored pointer and this to JNI;
 * AbstractList derives iteration, equals, hashCode and searching from get and size. The add and
 * remove variants increment modCount for fail-fast iterators, and ownership of returned elements
 * differs: get borrows, remove and set own.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfBatchGetMsgAnalysisRespItem extends AbstractList<BatchGetMsgAnalysisRespItem>
    implements RandomAccess {
  /**
   * Address of the native array, set by the constructor and zeroed by delete; every accessor sends
   * it to JNI.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfBatchGetMsgAnalysisRespItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfBatchGetMsgAnalysisRespItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfBatchGetMsgAnalysisRespItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfBatchGetMsgAnalysisRespItem(BatchGetMsgAnalysisRespItem[] initialElements) {
    this();
    // Capacity is reserved for the whole array length before adding, which the Iterable variant
    // has no size to do.
    reserve(initialElements.length);

    for (BatchGetMsgAnalysisRespItem element : initialElements) {
      add(element);
    }
  }

  public ArrayOfBatchGetMsgAnalysisRespItem(Iterable<BatchGetMsgAnalysisRespItem> initialElements) {
    this();
    for (BatchGetMsgAnalysisRespItem element : initialElements) {
      add(element);
    }
  }

  public BatchGetMsgAnalysisRespItem get(int index) {
    return doGet(index);
  }

  public BatchGetMsgAnalysisRespItem set(int index, BatchGetMsgAnalysisRespItem e) {
    return doSet(index, e);
  }

  public boolean add(BatchGetMsgAnalysisRespItem e) {
    modCount++;
    doAdd(e);
        return true;
    }

    public void add(int index, BatchGetMsgAnalysisRespItem e) {
        // Index insert also counts as structural, so it bumps modCount like the append above.
        modCount++;
        doAdd(index, e);
    }

  public BatchGetMsgAnalysisRespItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    // Each size call crosses JNI; a loop like for (i = 0; i < size(); i++) pays that cost on every
    // pass.
    return doSize();
  }

  public ArrayOfBatchGetMsgAnalysisRespItem() {
    this(sessionJNI.new_ArrayOfBatchGetMsgAnalysisRespItem__SWIG_0(), true);
  }

  public ArrayOfBatchGetMsgAnalysisRespItem(ArrayOfBatchGetMsgAnalysisRespItem other) {
    this(sessionJNI.new_ArrayOfBatchGetMsgAnalysisRespItem__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_clear(swigCPtr, this);
  }

  public ArrayOfBatchGetMsgAnalysisRespItem(int n, BatchGetMsgAnalysisRespItem value) {
    // Creates an owned native array from a count and a template item; a null value passes pointer
    // 0 via getCPtr.
    this(sessionJNI.new_ArrayOfBatchGetMsgAnalysisRespItem__SWIG_2(n, BatchGetMsgAnalysisRespItem.getCPtr(value), value), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doSize(swigCPtr, this);
  }

  private void doAdd(BatchGetMsgAnalysisRespItem x) {
    sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doAdd__SWIG_0(swigCPtr, this, BatchGetMsgAnalysisRespItem.getCPtr(x), x);
  }

  private void doAdd(int index, BatchGetMsgAnalysisRespItem x) {
    sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doAdd__SWIG_1(swigCPtr, this, index, BatchGetMsgAnalysisRespItem.getCPtr(x), x);
  }

  private BatchGetMsgAnalysisRespItem doRemove(int index) {
    // The removed item comes back wrapped with ownership true, so its delete or finalize frees the
    // native object.
    return new BatchGetMsgAnalysisRespItem(sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doRemove(swigCPtr, this, index), true);
  }

  private BatchGetMsgAnalysisRespItem doGet(int index) {
    // Ownership false: the item stays inside the array, and this wrapper's delete never frees it.
    return new BatchGetMsgAnalysisRespItem(sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doGet(swigCPtr, this, index), false);
  }

  private BatchGetMsgAnalysisRespItem doSet(int index, BatchGetMsgAnalysisRespItem val) {
    // The item returned from the native set is wrapped as owned, so releasing that wrapper frees
    // the native object it refers to.
    return new BatchGetMsgAnalysisRespItem(sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doSet(swigCPtr, this, index, BatchGetMsgAnalysisRespItem.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfBatchGetMsgAnalysisRespItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

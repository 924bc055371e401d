/*
 * Exposes a native sequence of DyncardBatchRespDynamicContent values as a random-access Java list.
 * Construction either adopts a native pointer or creates fresh native storage through one of the
 * sessionJNI factory calls, and only the created storage is marked as owned. Every list operation
 * then passes that pointer together with this wrapper to sessionJNI. Release happens through
 * delete, invoked directly or from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfDyncardBatchRespDynamicContent extends AbstractList<DyncardBatchRespDynamicContent> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native storage or only forgets the address.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfDyncardBatchRespDynamicContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(int index, DyncardBatchRespDynamicContent value) {
    sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doAdd__SWIG_1(swigCPtr, this, index, DyncardBatchRespDynamicContent.getCPtr(value), value);
  }

  private void doAdd(DyncardBatchRespDynamicContent value) {
    sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doAdd__SWIG_0(swigCPtr, this, DyncardBatchRespDynamicContent.getCPtr(value), value);
  }

  private DyncardBatchRespDynamicContent doGet(int index) {
    // Passing false as the second argument marks the returned wrapper as not owning the element,
    // unlike the true used by doRemove and doSet.
    return new DyncardBatchRespDynamicContent(sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doGet(swigCPtr, this, index), false);
  }

  private DyncardBatchRespDynamicContent doRemove(int index) {
    return new DyncardBatchRespDynamicContent(sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private DyncardBatchRespDynamicContent doSet(int index, DyncardBatchRespDynamicContent value) {
    // The native call returns the element that was replaced, which set hands back as List.set
    // requires.
    return new DyncardBatchRespDynamicContent(sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doSet(swigCPtr, this, index, DyncardBatchRespDynamicContent.getCPtr(value), value), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfDyncardBatchRespDynamicContent_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfDyncardBatchRespDynamicContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    // Reports native capacity as a long, separately from size, which is an int.
    return sessionJNI.ArrayOfDyncardBatchRespDynamicContent_capacity(swigCPtr, this);
  }

  public void clear() {
    // Empties the native sequence in one call instead of AbstractList's removeRange walk. modCount
    // is not touched here.
    sessionJNI.ArrayOfDyncardBatchRespDynamicContent_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDyncardBatchRespDynamicContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfDyncardBatchRespDynamicContent_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfDyncardBatchRespDynamicContent_reserve(swigCPtr, this, n);
  }

  public ArrayOfDyncardBatchRespDynamicContent() {
    this(sessionJNI.new_ArrayOfDyncardBatchRespDynamicContent__SWIG_0(), true);
  }

  public ArrayOfDyncardBatchRespDynamicContent(ArrayOfDyncardBatchRespDynamicContent other) {
    // Duplicates another list's native storage. The new list owns its copy, and the source is left
    // unchanged by this wrapper.
    this(sessionJNI.new_ArrayOfDyncardBatchRespDynamicContent__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfDyncardBatchRespDynamicContent(int count, DyncardBatchRespDynamicContent value) {
    // Creates count copies of value. For example, count 3 yields size 3 with every slot built from
    // the same value.
    this(sessionJNI.new_ArrayOfDyncardBatchRespDynamicContent__SWIG_2(count, DyncardBatchRespDynamicContent.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public void add(int index, DyncardBatchRespDynamicContent e) {
    modCount++;
    doAdd(index, e);
  }

  public boolean add(DyncardBatchRespDynamicContent e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public DyncardBatchRespDynamicContent get(int index) {
    return doGet(index);
  }

  public DyncardBatchRespDynamicContent remove(int index) {
    modCount++;
    // modCount rises before the native removal, the same order used by add and removeRange.
    return doRemove(index);
  }

  public DyncardBatchRespDynamicContent set(int index, DyncardBatchRespDynamicContent e) {
    return doSet(index, e);
  }

  public ArrayOfDyncardBatchRespDynamicContent(DyncardBatchRespDynamicContent[] initialElements) {
    this();
    // The array's length is read here, so a null array throws only after the empty native sequence
    // already exists.
    reserve(initialElements.length);

    for (DyncardBatchRespDynamicContent element : initialElements) {
      add(element);
    }
  }

  public ArrayOfDyncardBatchRespDynamicContent(Iterable<DyncardBatchRespDynamicContent> initialElements) {
    this();
    for (DyncardBatchRespDynamicContent element : initialElements) {
      add(element);
    }
  }

}

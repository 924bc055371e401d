/*
 * Wraps a native sequence of DyncardBatchReqMsgItem values in the List interface. The private do*
 * helpers are the only place that calls sessionJNI for element access, and the public List methods
 * layer modCount bookkeeping over them. Ownership of the native storage is tracked by a flag that
 * delete consults once and then clears.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfDyncardBatchReqMsgItem extends AbstractList<DyncardBatchReqMsgItem> implements RandomAccess {
  /**
   * Native address passed as the first argument to every sessionJNI call. It is transient because
   * the address has no meaning outside this process.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfDyncardBatchReqMsgItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(int index, DyncardBatchReqMsgItem value) {
    sessionJNI.ArrayOfDyncardBatchReqMsgItem_doAdd__SWIG_1(swigCPtr, this, index, DyncardBatchReqMsgItem.getCPtr(value), value);
  }

  private void doAdd(DyncardBatchReqMsgItem value) {
    sessionJNI.ArrayOfDyncardBatchReqMsgItem_doAdd__SWIG_0(swigCPtr, this, DyncardBatchReqMsgItem.getCPtr(value), value);
  }

  private DyncardBatchReqMsgItem doGet(int index) {
    // The element comes back with ownership false, while doRemove passes true for the element
    // taken out of the sequence.
    return new DyncardBatchReqMsgItem(sessionJNI.ArrayOfDyncardBatchReqMsgItem_doGet(swigCPtr, this, index), false);
  }

  private DyncardBatchReqMsgItem doRemove(int index) {
    return new DyncardBatchReqMsgItem(sessionJNI.ArrayOfDyncardBatchReqMsgItem_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfDyncardBatchReqMsgItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private DyncardBatchReqMsgItem doSet(int index, DyncardBatchReqMsgItem value) {
    return new DyncardBatchReqMsgItem(sessionJNI.ArrayOfDyncardBatchReqMsgItem_doSet(swigCPtr, this, index, DyncardBatchReqMsgItem.getCPtr(value), value), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfDyncardBatchReqMsgItem_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfDyncardBatchReqMsgItem obj) {
    // Lets other wrappers hand this list to native calls. A null list yields zero.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfDyncardBatchReqMsgItem_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfDyncardBatchReqMsgItem_clear(swigCPtr, this);
  }

  /**
   * synchronized so that an explicit delete racing with finalize cannot both see a nonzero owned
   * pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDyncardBatchReqMsgItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Relies on the garbage collector for release when delete was never called. Because delete is
   * idempotent, an earlier explicit call makes this a no-op.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfDyncardBatchReqMsgItem_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfDyncardBatchReqMsgItem_reserve(swigCPtr, this, n);
  }

  public ArrayOfDyncardBatchReqMsgItem() {
    this(sessionJNI.new_ArrayOfDyncardBatchReqMsgItem__SWIG_0(), true);
  }

  public ArrayOfDyncardBatchReqMsgItem(ArrayOfDyncardBatchReqMsgItem other) {
    this(sessionJNI.new_ArrayOfDyncardBatchReqMsgItem__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfDyncardBatchReqMsgItem(int count, DyncardBatchReqMsgItem value) {
    this(sessionJNI.new_ArrayOfDyncardBatchReqMsgItem__SWIG_2(count, DyncardBatchReqMsgItem.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public void add(int index, DyncardBatchReqMsgItem e) {
    // Structural change counted for AbstractList's fail-fast iterators. An index outside 0..size
    // is left to the native side.
    modCount++;
    doAdd(index, e);
  }

  public boolean add(DyncardBatchReqMsgItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public DyncardBatchReqMsgItem get(int index) {
    return doGet(index);
  }

  public DyncardBatchReqMsgItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public DyncardBatchReqMsgItem set(int index, DyncardBatchReqMsgItem e) {
    return doSet(index, e);
  }

  public ArrayOfDyncardBatchReqMsgItem(DyncardBatchReqMsgItem[] initialElements) {
    this();
    // For an array of 4 items, capacity is raised to 4 once, and the four add calls then only
    // append.
    reserve(initialElements.length);

    for (DyncardBatchReqMsgItem element : initialElements) {
      add(element);
    }
  }

  public ArrayOfDyncardBatchReqMsgItem(Iterable<DyncardBatchReqMsgItem> initialElements) {
    this();
    // An Iterable gives no size up front, so there is no reserve. The sequence grows as each
    // element is appended in iteration order.
    for (DyncardBatchReqMsgItem element : initialElements) {
      add(element);
    }
  }

}

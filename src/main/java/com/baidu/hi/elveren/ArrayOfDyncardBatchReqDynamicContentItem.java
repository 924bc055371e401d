/*
 * Presents a native sequence of DyncardBatchReqDynamicContentItem values as a java.util.List. Each
 * read and write forwards to a sessionJNI call with the stored native pointer. AbstractList builds
 * iteration, contains, indexOf and equality on top of get and size, so each element visit crosses
 * into native code. The pointer and ownership flag are fixed at construction and dropped by
 * delete; calls made after delete pass a zero pointer.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfDyncardBatchReqDynamicContentItem extends AbstractList<DyncardBatchReqDynamicContentItem> implements RandomAccess {
  /**
   * Address of the native sequence. Zero means no storage is held, either because delete already
   * ran or because a zero pointer was wrapped.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native sequence. The no-argument, copy, fill and element
   * constructors always set it. The (pointer, flag) constructor lets a caller wrap storage that is
   * owned elsewhere.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfDyncardBatchReqDynamicContentItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(int index, DyncardBatchReqDynamicContentItem value) {
    sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doAdd__SWIG_1(swigCPtr, this, index, DyncardBatchReqDynamicContentItem.getCPtr(value), value);
  }

  private void doAdd(DyncardBatchReqDynamicContentItem value) {
    sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doAdd__SWIG_0(swigCPtr, this, DyncardBatchReqDynamicContentItem.getCPtr(value), value);
  }

  private DyncardBatchReqDynamicContentItem doGet(int index) {
    // Wraps the element pointer with the ownership flag false. doRemove and doSet pass true for
    // the values they hand back.
    return new DyncardBatchReqDynamicContentItem(sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doGet(swigCPtr, this, index), false);
  }

  private DyncardBatchReqDynamicContentItem doRemove(int index) {
    return new DyncardBatchReqDynamicContentItem(sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private DyncardBatchReqDynamicContentItem doSet(int index, DyncardBatchReqDynamicContentItem value) {
    return new DyncardBatchReqDynamicContentItem(sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doSet(swigCPtr, this, index, DyncardBatchReqDynamicContentItem.getCPtr(value), value), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfDyncardBatchReqDynamicContentItem obj) {
    // A null list maps to a zero pointer instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free. A second delete, such as finalize running
        // after an explicit call, therefore cannot free the same storage twice.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfDyncardBatchReqDynamicContentItem(swigCPtr);
      }
      // The address is zeroed whether or not this wrapper owned the storage, so a non-owning
      // wrapper also stops using it.
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Widens AbstractList's protected removeRange to public. Bumping modCount makes open iterators
    // fail fast once the range is gone.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfDyncardBatchReqDynamicContentItem_reserve(swigCPtr, this, n);
  }

  public ArrayOfDyncardBatchReqDynamicContentItem() {
    this(sessionJNI.new_ArrayOfDyncardBatchReqDynamicContentItem__SWIG_0(), true);
  }

  public ArrayOfDyncardBatchReqDynamicContentItem(ArrayOfDyncardBatchReqDynamicContentItem other) {
    this(sessionJNI.new_ArrayOfDyncardBatchReqDynamicContentItem__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfDyncardBatchReqDynamicContentItem(int count, DyncardBatchReqDynamicContentItem value) {
    this(sessionJNI.new_ArrayOfDyncardBatchReqDynamicContentItem__SWIG_2(count, DyncardBatchReqDynamicContentItem.getCPtr(value), value), true);
  }

  public int size() {
    return doSize();
  }

  public void add(int index, DyncardBatchReqDynamicContentItem e) {
    modCount++;
    doAdd(index, e);
  }

  public boolean add(DyncardBatchReqDynamicContentItem e) {
    modCount++;
    doAdd(e);
    // Always true, as Collection.add requires when a list accepts the element.
    return true;
  }

  public DyncardBatchReqDynamicContentItem get(int index) {
    return doGet(index);
  }

  public DyncardBatchReqDynamicContentItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public DyncardBatchReqDynamicContentItem set(int index, DyncardBatchReqDynamicContentItem e) {
    // set leaves the size unchanged, so unlike add and remove it does not bump modCount.
    return doSet(index, e);
  }

  public ArrayOfDyncardBatchReqDynamicContentItem(DyncardBatchReqDynamicContentItem[] initialElements) {
    this();
    // Reserving the array's length first lets the appends below fill the storage without regrowth.
    // An empty array reserves zero and adds nothing.
    reserve(initialElements.length);

    for (DyncardBatchReqDynamicContentItem element : initialElements) {
      add(element);
    }
  }

  public ArrayOfDyncardBatchReqDynamicContentItem(Iterable<DyncardBatchReqDynamicContentItem> initialElements) {
    this();
    for (DyncardBatchReqDynamicContentItem element : initialElements) {
      add(element);
    }
  }

}

/*
 * Exposes a native array of QueryEmojiItem values as a java.util List. Each read and write goes
 * through sessionJNI with the native address held in swigCPtr, and AbstractList builds iteration,
 * indexOf and the rest on top of get, set, size, add and remove. swigCMemOwn decides whether
 * delete, called directly or from finalize, frees the native array or only drops the address.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfQueryEmojiItem extends AbstractList<QueryEmojiItem> implements RandomAccess {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ArrayOfQueryEmojiItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfQueryEmojiItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Setting swigCPtr to 0 after the first call makes any later call, including the one from
   * finalize, a no-op. An unowned wrapper only forgets its address and never frees the native
   * memory.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfQueryEmojiItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves the full length before adding, so the adds fill space that is already allocated. A
   * null array throws NullPointerException before anything is added.
   */
  public ArrayOfQueryEmojiItem(QueryEmojiItem[] initialElements) {
    this();
    reserve(initialElements.length);

    for (QueryEmojiItem element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable gives no count in advance, so nothing is reserved and the array grows as elements
   * are added.
   */
  public ArrayOfQueryEmojiItem(Iterable<QueryEmojiItem> initialElements) {
    this();
    for (QueryEmojiItem element : initialElements) {
      add(element);
    }
  }


  public QueryEmojiItem get(int index) {
    return doGet(index);
  }

  public QueryEmojiItem set(int index, QueryEmojiItem e) {
    return doSet(index, e);
  }

  public int size() {
    return doSize();
  }

  /**
   * modCount is raised before every structural change so that AbstractList iterators notice it and
   * fail fast. set leaves modCount alone because replacing an element is not structural.
   */
  public boolean add(QueryEmojiItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, QueryEmojiItem e) {
    modCount++;
    doAdd(index, e);
  }

  public QueryEmojiItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfQueryEmojiItem() {
    this(sessionJNI.new_ArrayOfQueryEmojiItem__SWIG_0(), true);
  }

  public ArrayOfQueryEmojiItem(ArrayOfQueryEmojiItem other) {
    this(sessionJNI.new_ArrayOfQueryEmojiItem__SWIG_1(ArrayOfQueryEmojiItem.getCPtr(other), other), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfQueryEmojiItem_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfQueryEmojiItem_reserve(swigCPtr, this, n);
  }

  /**
   * Asks the native side directly instead of going through size().
   */
  public boolean isEmpty() {
    return sessionJNI.ArrayOfQueryEmojiItem_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfQueryEmojiItem_clear(swigCPtr, this);
  }

  public ArrayOfQueryEmojiItem(int n, QueryEmojiItem value) {
    this(sessionJNI.new_ArrayOfQueryEmojiItem__SWIG_2(n, QueryEmojiItem.getCPtr(value), value), true);
  }

  private QueryEmojiItem doGet(int index) {
    // The wrapper is built with ownership false, so deleting it never frees the element stored
    // inside the array.
    return new QueryEmojiItem(sessionJNI.ArrayOfQueryEmojiItem_doGet(swigCPtr, this, index), false);
  }

  private QueryEmojiItem doSet(int index, QueryEmojiItem e) {
    // The old element comes back in a wrapper that owns it, so its native memory is freed when
    // that wrapper is deleted or finalized.
    return new QueryEmojiItem(sessionJNI.ArrayOfQueryEmojiItem_doSet(swigCPtr, this, index, QueryEmojiItem.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfQueryEmojiItem_doSize(swigCPtr, this);
  }

  private void doAdd(QueryEmojiItem e) {
    sessionJNI.ArrayOfQueryEmojiItem_doAdd__SWIG_0(swigCPtr, this, QueryEmojiItem.getCPtr(e), e);
  }

  private void doAdd(int index, QueryEmojiItem e) {
    sessionJNI.ArrayOfQueryEmojiItem_doAdd__SWIG_1(swigCPtr, this, index, QueryEmojiItem.getCPtr(e), e);
  }

  private QueryEmojiItem doRemove(int index) {
    return new QueryEmojiItem(sessionJNI.ArrayOfQueryEmojiItem_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfQueryEmojiItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Wraps a native sequence of SyncMsgItem values so Java code can treat it as a List, with each
 * element operation forwarded through sessionJNI using the stored native address. Reads hand back
 * non-owning element wrappers, while remove and set hand back owning ones for the element that
 * left the list. The copy, fill and default constructors all produce a list that owns its native
 * memory and frees it in delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfSyncMsgItem extends AbstractList<SyncMsgItem> implements RandomAccess {
  /**
   * Native address of the sequence, or 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete calls the native free; false means another party owns the memory.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfSyncMsgItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(SyncMsgItem x) {
    sessionJNI.ArrayOfSyncMsgItem_doAdd__SWIG_0(swigCPtr, this, SyncMsgItem.getCPtr(x), x);
  }

  private SyncMsgItem doGet(int index) {
    // Ownership false here: the element wrapper refers into the list and never frees it.
    return new SyncMsgItem(sessionJNI.ArrayOfSyncMsgItem_doGet(swigCPtr, this, index), false);
  }

  private SyncMsgItem doRemove(int index) {
    return new SyncMsgItem(sessionJNI.ArrayOfSyncMsgItem_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfSyncMsgItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private SyncMsgItem doSet(int index, SyncMsgItem e) {
    // Returns the element that was replaced as an owning wrapper, so its native object is released
    // with that wrapper.
    return new SyncMsgItem(sessionJNI.ArrayOfSyncMsgItem_doSet(swigCPtr, this, index, SyncMsgItem.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfSyncMsgItem_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfSyncMsgItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfSyncMsgItem_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfSyncMsgItem_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // A zero pointer means delete already ran, so nothing is freed twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfSyncMsgItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() { delete(); }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfSyncMsgItem_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Structural change, so modCount moves and active iterators throw
    // ConcurrentModificationException on their next step.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfSyncMsgItem_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, SyncMsgItem x) {
    sessionJNI.ArrayOfSyncMsgItem_doAdd__SWIG_1(swigCPtr, this, index, SyncMsgItem.getCPtr(x), x);
  }

  public SyncMsgItem get(int index) {
    return doGet(index);
  }

  public SyncMsgItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public SyncMsgItem set(int index, SyncMsgItem e) {
    return doSet(index, e);
  }

  public boolean add(SyncMsgItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfSyncMsgItem(SyncMsgItem[] initialElements) {
    this();
    // Reserves room for the whole array first; an Iterable has no known size, so its constructor
    // skips this step.
    reserve(initialElements.length);

    for (SyncMsgItem element : initialElements) {
        add(element);
    }
  }

  public ArrayOfSyncMsgItem(Iterable<SyncMsgItem> initialElements) {
    this();
    for (SyncMsgItem element : initialElements) {
        add(element);
    }
  }

  public void add(int index, SyncMsgItem e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfSyncMsgItem() {
    // A new native sequence is created here and owned by this wrapper.
    this(sessionJNI.new_ArrayOfSyncMsgItem__SWIG_0(), true);
  }

  public ArrayOfSyncMsgItem(ArrayOfSyncMsgItem copy) {
    this(sessionJNI.new_ArrayOfSyncMsgItem__SWIG_1(ArrayOfSyncMsgItem.getCPtr(copy), copy), true);
  }

  public ArrayOfSyncMsgItem(int n, SyncMsgItem value) {
    this(sessionJNI.new_ArrayOfSyncMsgItem__SWIG_2(n, SyncMsgItem.getCPtr(value), value), true);
  }

}

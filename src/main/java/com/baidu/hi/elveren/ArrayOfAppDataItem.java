/*
 * Exposes a native array of AppDataItem as a java.util.List: AbstractList supplies iteration,
 * contains, indexOf and the like on top of get and size, and those reach the native array through
 * JNI. Structural changes bump modCount so AbstractList iterators fail fast. Elements read with
 * get are borrowed views, while remove and set hand back wrappers that own the element they
 * return.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * RandomAccess tells generic algorithms such as Collections.binarySearch to loop by index instead
 * of through an iterator.
 */
public class ArrayOfAppDataItem extends AbstractList<AppDataItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfAppDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfAppDataItem obj) {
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
        sessionJNI.delete_ArrayOfAppDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfAppDataItem(AppDataItem[] initialElements) {
    this();
    // The array length is known up front, so capacity is reserved once before the adds; the
    // Iterable constructor below has no size to do this with.
    reserve(initialElements.length);

    for (AppDataItem element : initialElements) {
      add(element);
    }
  }

  public ArrayOfAppDataItem(Iterable<AppDataItem> initialElements) {
    this();
    for (AppDataItem element : initialElements) {
      add(element);
    }
  }

  public AppDataItem get(int index) {
    return doGet(index);
  }

  public AppDataItem set(int index, AppDataItem e) {
    return doSet(index, e);
  }

  public boolean add(AppDataItem e) {
    // Example: an iterator taken at modCount 4 sees 5 after this add, and its next call throws
    // ConcurrentModificationException.
    modCount++;
    doAdd(e);
        return true;
    }

    public void add(int index, AppDataItem e) {
        modCount++;
        doAdd(index, e);
    }

  public AppDataItem remove(int index) {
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

  public ArrayOfAppDataItem() {
    this(sessionJNI.new_ArrayOfAppDataItem__SWIG_0(), true);
  }

  public ArrayOfAppDataItem(ArrayOfAppDataItem other) {
    this(sessionJNI.new_ArrayOfAppDataItem__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfAppDataItem_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfAppDataItem_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfAppDataItem_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfAppDataItem_clear(swigCPtr, this);
  }

  public ArrayOfAppDataItem(int n, AppDataItem value) {
    this(sessionJNI.new_ArrayOfAppDataItem__SWIG_2(n, AppDataItem.getCPtr(value), value), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfAppDataItem_doSize(swigCPtr, this);
  }

  private void doAdd(AppDataItem x) {
    sessionJNI.ArrayOfAppDataItem_doAdd__SWIG_0(swigCPtr, this, AppDataItem.getCPtr(x), x);
  }

  private void doAdd(int index, AppDataItem x) {
    sessionJNI.ArrayOfAppDataItem_doAdd__SWIG_1(swigCPtr, this, index, AppDataItem.getCPtr(x), x);
  }

  private AppDataItem doRemove(int index) {
    // Wrapper owns the removed element, so delete or finalize on it frees the native object.
    return new AppDataItem(sessionJNI.ArrayOfAppDataItem_doRemove(swigCPtr, this, index), true);
  }

  private AppDataItem doGet(int index) {
    // Ownership false: the array still holds this element, and the wrapper's delete only zeroes
    // its pointer.
    return new AppDataItem(sessionJNI.ArrayOfAppDataItem_doGet(swigCPtr, this, index), false);
  }

  private AppDataItem doSet(int index, AppDataItem val) {
    return new AppDataItem(sessionJNI.ArrayOfAppDataItem_doSet(swigCPtr, this, index, AppDataItem.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfAppDataItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

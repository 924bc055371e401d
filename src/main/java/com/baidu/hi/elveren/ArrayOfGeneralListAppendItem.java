/*
 * Gives a native sequence of GeneralListAppendItem the shape of a java.util.List so standard
 * collection code can read and edit it. The object carries just the native handle and whether this
 * wrapper owns it, with no Java-side copy of the elements. Public methods are thin layers over
 * private do* methods, each of which hands the handle and this object to sessionJNI; size and get
 * are what AbstractList builds its iterators and search methods on. Once delete has zeroed the
 * handle, later calls pass 0 to sessionJNI.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * RandomAccess marks index access as the fast path, so library algorithms loop over get(i) rather
 * than an iterator.
 */
public class ArrayOfGeneralListAppendItem extends AbstractList<GeneralListAppendItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ArrayOfGeneralListAppendItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(int index, GeneralListAppendItem x) {
    sessionJNI.ArrayOfGeneralListAppendItem_doAdd__SWIG_1(swigCPtr, this, index, GeneralListAppendItem.getCPtr(x), x);
  }
  
  private void doAdd(GeneralListAppendItem x) {
    sessionJNI.ArrayOfGeneralListAppendItem_doAdd__SWIG_0(swigCPtr, this, GeneralListAppendItem.getCPtr(x), x);
  }
  
  private GeneralListAppendItem doGet(int index) {
    // A fresh wrapper is built on each call, so two get calls for the same index give different
    // Java objects.
    return new GeneralListAppendItem(sessionJNI.ArrayOfGeneralListAppendItem_doGet(swigCPtr, this, index), false);
  }
  
  private GeneralListAppendItem doRemove(int index) {
    return new GeneralListAppendItem(sessionJNI.ArrayOfGeneralListAppendItem_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGeneralListAppendItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private GeneralListAppendItem doSet(int index, GeneralListAppendItem val) {
    return new GeneralListAppendItem(sessionJNI.ArrayOfGeneralListAppendItem_doSet(swigCPtr, this, index, GeneralListAppendItem.getCPtr(val), val), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfGeneralListAppendItem_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfGeneralListAppendItem obj) {
    // Returns 0 for null rather than throwing, so the copy constructor below passes 0 when given a
    // null list.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfGeneralListAppendItem_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfGeneralListAppendItem_clear(swigCPtr, this);
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native free means a second delete, such as finalize after
        // an explicit call, cannot free the list twice.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGeneralListAppendItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfGeneralListAppendItem_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfGeneralListAppendItem_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  public ArrayOfGeneralListAppendItem(GeneralListAppendItem[] array) {
    this();
    // For a 10-element array this means one reserve call with 10 followed by 10 add calls.
    reserve(array.length);
    for (GeneralListAppendItem e : array) {
      add(e);
    }
  }
  
  public ArrayOfGeneralListAppendItem(Iterable<GeneralListAppendItem> array) {
    this();
    for (GeneralListAppendItem e : array) {
      add(e);
    }
  }
  
  public ArrayOfGeneralListAppendItem(int _repeat, GeneralListAppendItem _element) {
    this(sessionJNI.new_ArrayOfGeneralListAppendItem__SWIG_2(_repeat, GeneralListAppendItem.getCPtr(_element), _element), true);
  }
  
  public ArrayOfGeneralListAppendItem(ArrayOfGeneralListAppendItem array) {
    this(sessionJNI.new_ArrayOfGeneralListAppendItem__SWIG_1(ArrayOfGeneralListAppendItem.getCPtr(array), array), true);
  }
  
  public void add(int index, GeneralListAppendItem x) {
    modCount++;
    doAdd(index, x);
  }
  
  public boolean add(GeneralListAppendItem x) {
    modCount++;
    doAdd(x);
    // Always true, matching the List contract for an accepted element.
    return true;
  }
  
  public GeneralListAppendItem get(int index) {
    return doGet(index);
  }
  
  public GeneralListAppendItem remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public GeneralListAppendItem set(int index, GeneralListAppendItem val) {
    return doSet(index, val);
  }
  
  public ArrayOfGeneralListAppendItem() {
    this(sessionJNI.new_ArrayOfGeneralListAppendItem__SWIG_0(), true);
  }
  
}

/*
 * Wraps a native sequence of GeneralListModifyItem as a java.util.List backed entirely by
 * sessionJNI calls on one native handle. The class keeps no element data of its own: size,
 * isEmpty, capacity and every element access ask the native side each time. Ownership decides
 * cleanup: delete frees the native list only if this wrapper owns it, and sets the handle to zero
 * either way, which makes later delete calls no-ops. Structural edits through add, remove and
 * removeRange increment modCount first, so an iterator over this list notices them.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGeneralListModifyItem extends AbstractList<GeneralListModifyItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Stores the handle as given; with cMemoryOwn false, delete never frees it.
   */
  public ArrayOfGeneralListModifyItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(int index, GeneralListModifyItem x) {
    sessionJNI.ArrayOfGeneralListModifyItem_doAdd__SWIG_1(swigCPtr, this, index, GeneralListModifyItem.getCPtr(x), x);
  }
  
  private void doAdd(GeneralListModifyItem x) {
    sessionJNI.ArrayOfGeneralListModifyItem_doAdd__SWIG_0(swigCPtr, this, GeneralListModifyItem.getCPtr(x), x);
  }
  
  private GeneralListModifyItem doGet(int index) {
    return new GeneralListModifyItem(sessionJNI.ArrayOfGeneralListModifyItem_doGet(swigCPtr, this, index), false);
  }
  
  private GeneralListModifyItem doRemove(int index) {
    // Wrapper built with true, like doSet, where doGet uses false.
    return new GeneralListModifyItem(sessionJNI.ArrayOfGeneralListModifyItem_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGeneralListModifyItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private GeneralListModifyItem doSet(int index, GeneralListModifyItem val) {
    return new GeneralListModifyItem(sessionJNI.ArrayOfGeneralListModifyItem_doSet(swigCPtr, this, index, GeneralListModifyItem.getCPtr(val), val), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfGeneralListModifyItem_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfGeneralListModifyItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfGeneralListModifyItem_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfGeneralListModifyItem_clear(swigCPtr, this);
  }
  
  public synchronized void delete() {
    // Keeps a second delete, explicit or from finalize, from touching a handle already released.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGeneralListModifyItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    // Lets the garbage collector trigger delete when no explicit call was made.
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfGeneralListModifyItem_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfGeneralListModifyItem_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  public ArrayOfGeneralListModifyItem(GeneralListModifyItem[] array) {
    this();
    // For a 3-element array this reserves 3 and then calls add once per element.
    reserve(array.length);
    for (GeneralListModifyItem e : array) {
      add(e);
    }
  }
  
  public ArrayOfGeneralListModifyItem(Iterable<GeneralListModifyItem> array) {
    this();
    for (GeneralListModifyItem e : array) {
      add(e);
    }
  }
  
  public ArrayOfGeneralListModifyItem(int _repeat, GeneralListModifyItem _element) {
    this(sessionJNI.new_ArrayOfGeneralListModifyItem__SWIG_2(_repeat, GeneralListModifyItem.getCPtr(_element), _element), true);
  }
  
  public ArrayOfGeneralListModifyItem(ArrayOfGeneralListModifyItem array) {
    // The source list is passed by handle to a factory call, a null source becomes 0, and the
    // result is owned by the new wrapper.
    this(sessionJNI.new_ArrayOfGeneralListModifyItem__SWIG_1(ArrayOfGeneralListModifyItem.getCPtr(array), array), true);
  }
  
  public void add(int index, GeneralListModifyItem x) {
    modCount++;
    doAdd(index, x);
  }
  
  public boolean add(GeneralListModifyItem x) {
    modCount++;
    doAdd(x);
    // Always true, as Collection.add expects when an element was added.
    return true;
  }
  
  public GeneralListModifyItem get(int index) {
    return doGet(index);
  }
  
  public GeneralListModifyItem remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public GeneralListModifyItem set(int index, GeneralListModifyItem val) {
    // No modCount change here, since replacing an element does not alter the list's size.
    return doSet(index, val);
  }
  
  public ArrayOfGeneralListModifyItem() {
    this(sessionJNI.new_ArrayOfGeneralListModifyItem__SWIG_0(), true);
  }
  
}

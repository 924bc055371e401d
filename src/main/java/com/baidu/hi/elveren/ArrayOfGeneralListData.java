/*
 * Adapts a native sequence of GeneralListData to java.util.List by forwarding each operation, with
 * the stored native handle and this object, to sessionJNI. State is the handle plus an ownership
 * flag; delete, which finalize also calls, frees the native list only when the flag is set and
 * then zeroes the handle. add, remove and removeRange raise modCount before their native call, so
 * iterators notice structural edits made through this object. Returned elements are fresh
 * GeneralListData wrappers, built per call around handles from the native side.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfGeneralListData extends AbstractList<GeneralListData> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Protected, so subclasses can read whether this wrapper owns the native list.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfGeneralListData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(int index, GeneralListData x) {
    sessionJNI.ArrayOfGeneralListData_doAdd__SWIG_1(swigCPtr, this, index, GeneralListData.getCPtr(x), x);
  }
  
  private void doAdd(GeneralListData x) {
    sessionJNI.ArrayOfGeneralListData_doAdd__SWIG_0(swigCPtr, this, GeneralListData.getCPtr(x), x);
  }
  
  private GeneralListData doGet(int index) {
    // Unlike doRemove and doSet, this passes false as the wrapper's second constructor argument.
    return new GeneralListData(sessionJNI.ArrayOfGeneralListData_doGet(swigCPtr, this, index), false);
  }
  
  private GeneralListData doRemove(int index) {
    return new GeneralListData(sessionJNI.ArrayOfGeneralListData_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGeneralListData_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private GeneralListData doSet(int index, GeneralListData val) {
    return new GeneralListData(sessionJNI.ArrayOfGeneralListData_doSet(swigCPtr, this, index, GeneralListData.getCPtr(val), val), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfGeneralListData_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfGeneralListData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfGeneralListData_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfGeneralListData_clear(swigCPtr, this);
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the native list; a non-owning one just forgets its handle
      // below.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGeneralListData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfGeneralListData_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfGeneralListData_reserve(swigCPtr, this, n);
  }
  
  /**
   * Asked of the native side on every call; nothing is cached in Java.
   */
  public int size() {
    return doSize();
  }
  
  public ArrayOfGeneralListData(GeneralListData[] array) {
    this();
    reserve(array.length);
    for (GeneralListData e : array) {
      add(e);
    }
  }
  
  public ArrayOfGeneralListData(Iterable<GeneralListData> array) {
    this();
    for (GeneralListData e : array) {
      add(e);
    }
  }
  
  public ArrayOfGeneralListData(int _repeat, GeneralListData _element) {
    // Hands _repeat and the element's handle to one factory call; a null element is sent as handle
    // 0.
    this(sessionJNI.new_ArrayOfGeneralListData__SWIG_2(_repeat, GeneralListData.getCPtr(_element), _element), true);
  }
  
  public ArrayOfGeneralListData(ArrayOfGeneralListData array) {
    this(sessionJNI.new_ArrayOfGeneralListData__SWIG_1(ArrayOfGeneralListData.getCPtr(array), array), true);
  }
  
  public void add(int index, GeneralListData x) {
    modCount++;
    doAdd(index, x);
  }
  
  public boolean add(GeneralListData x) {
    modCount++;
    doAdd(x);
    return true;
  }
  
  public GeneralListData get(int index) {
    return doGet(index);
  }
  
  public GeneralListData remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public GeneralListData set(int index, GeneralListData val) {
    return doSet(index, val);
  }
  
  public ArrayOfGeneralListData() {
    // Every constructor except the raw handle one ends up owning its list, this one by passing
    // true with the handle from a no-argument factory call.
    this(sessionJNI.new_ArrayOfGeneralListData__SWIG_0(), true);
  }
  
}

/*
 * Gives Java code List access to a collection of MergedmsgRelayInfo items that lives behind a long
 * handle. Every overridden method turns into a sessionJNI call carrying the handle and this
 * object, and AbstractList supplies iteration, search and equality on top of get() and size().
 * Structural edits through add, remove and removeRange increment modCount before the call.
 * Ownership decides cleanup: delete(), reached directly or from finalize(), frees the memory only
 * when swigCMemOwn is set, and then zeroes the handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMergedmsgRelayInfo extends AbstractList<MergedmsgRelayInfo> implements RandomAccess {
  /**
   * The handle handed to every sessionJNI call; it becomes 0 after delete().
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ArrayOfMergedmsgRelayInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfMergedmsgRelayInfo obj) {
      // Here a null argument yields 0 instead of a NullPointerException.
      return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // Guards against a second delete(), including the one finalize() may make later.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMergedmsgRelayInfo(swigCPtr);
      }
        swigCPtr = 0;
    }
  }
  
  public void clear() {
    sessionJNI.ArrayOfMergedmsgRelayInfo_clear(swigCPtr, this);
  }
  
  private void doAdd(MergedmsgRelayInfo x) {
    sessionJNI.ArrayOfMergedmsgRelayInfo_doAdd__SWIG_0(swigCPtr, this, MergedmsgRelayInfo.getCPtr(x), x);
  }
  
  private void doAdd(int location, MergedmsgRelayInfo x) {
    sessionJNI.ArrayOfMergedmsgRelayInfo_doAdd__SWIG_1(swigCPtr, this, location, MergedmsgRelayInfo.getCPtr(x), x);
  }
  
  private MergedmsgRelayInfo doRemove(int location) {
    // Passing true means the wrapper returned for the removed item owns its memory.
    return new MergedmsgRelayInfo(sessionJNI.ArrayOfMergedmsgRelayInfo_doRemove(swigCPtr, this, location), true);
  }
  
  private MergedmsgRelayInfo doGet(int location) {
    // Passing false means the wrapper returned for the item still in the list will not free it.
    return new MergedmsgRelayInfo(sessionJNI.ArrayOfMergedmsgRelayInfo_doGet(swigCPtr, this, location), false);
  }
  
  private MergedmsgRelayInfo doSet(int location, MergedmsgRelayInfo x) {
    // The previous item at location is handed back with ownership.
    return new MergedmsgRelayInfo(sessionJNI.ArrayOfMergedmsgRelayInfo_doSet(swigCPtr, this, location, MergedmsgRelayInfo.getCPtr(x), x), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMergedmsgRelayInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfMergedmsgRelayInfo_doSize(swigCPtr, this);
  }

  public ArrayOfMergedmsgRelayInfo() {
    this(sessionJNI.new_ArrayOfMergedmsgRelayInfo__SWIG_0(), true);
  }
  
  public ArrayOfMergedmsgRelayInfo(int initialCapacity, MergedmsgRelayInfo initialElementValue) {
    // A null initialElementValue reaches sessionJNI as handle 0 through getCPtr.
    this(sessionJNI.new_ArrayOfMergedmsgRelayInfo__SWIG_2(initialCapacity, MergedmsgRelayInfo.getCPtr(initialElementValue), initialElementValue), true);
  }
  public ArrayOfMergedmsgRelayInfo(Iterable<MergedmsgRelayInfo> initialElements) {
    this();
    // Items are appended one by one through add(), so modCount grows by one per item.
    for (MergedmsgRelayInfo element : initialElements) { 
      add(element);
    }
  }

  public ArrayOfMergedmsgRelayInfo(ArrayOfMergedmsgRelayInfo arg0) {
    this(sessionJNI.new_ArrayOfMergedmsgRelayInfo__SWIG_1(getCPtr(arg0), arg0), true);
  }
  
  public ArrayOfMergedmsgRelayInfo(MergedmsgRelayInfo[] initialElements) {
    this();
    // Reserves the length before the loop; an empty array gives reserve(0) and no adds.
    reserve(initialElements.length);
    
    for (MergedmsgRelayInfo element : initialElements) {
      add(element);
    }
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfMergedmsgRelayInfo_capacity(swigCPtr, this);
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfMergedmsgRelayInfo_isEmpty(swigCPtr, this);
  }
  
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    // removeRange(0, size()) would empty the list while raising modCount by just 1.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfMergedmsgRelayInfo_reserve(swigCPtr, this, n);
  }
  
  @Override
  public MergedmsgRelayInfo get(int index) {
    return doGet(index);
  }
  
  @Override
  public MergedmsgRelayInfo set(int index, MergedmsgRelayInfo e) {
    return doSet(index, e);
  }
  
  @Override
  public MergedmsgRelayInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  @Override
  public void add(int index, MergedmsgRelayInfo e) {
    modCount++;
    doAdd(index, e);
  }
  
  @Override
  public boolean add(MergedmsgRelayInfo e) {
    modCount++;
    doAdd(e);
    // Always returns true, per the List.add contract.
    return true;
  }

  @Override
  public int size() {
    // Delegates to sessionJNI each time, so the size always reflects the current contents.
    return doSize();
  }
}

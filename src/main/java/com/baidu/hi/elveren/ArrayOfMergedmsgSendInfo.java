/*
 * Lets MergedmsgSendInfo items reachable through a long handle be used wherever a java.util.List
 * is expected. Calls flow from the public List methods to private do* helpers, and from there to
 * sessionJNI together with the handle and this object. add, remove and removeRange raise
 * AbstractList's modCount first, so an iterator that is open during those calls fails fast.
 * delete() frees the memory only if this wrapper owns it, and zeroes the handle in both cases.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMergedmsgSendInfo extends AbstractList<MergedmsgSendInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees the memory; it is cleared before the free so the free cannot
   * repeat.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfMergedmsgSendInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfMergedmsgSendInfo obj) {
      // The null case maps to 0, so a caller need not check for null before passing a list on.
      return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    // Relies on delete() seeing a zero handle after any earlier explicit delete().
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Lowered before the free, so a repeated call finds the flag already false.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMergedmsgSendInfo(swigCPtr);
      }
        // After this, every method passes handle 0 to sessionJNI.
        swigCPtr = 0;
    }
  }
  
  public void clear() {
    sessionJNI.ArrayOfMergedmsgSendInfo_clear(swigCPtr, this);
  }
  
  private void doAdd(MergedmsgSendInfo x) {
    sessionJNI.ArrayOfMergedmsgSendInfo_doAdd__SWIG_0(swigCPtr, this, MergedmsgSendInfo.getCPtr(x), x);
  }
  
  private void doAdd(int location, MergedmsgSendInfo x) {
    sessionJNI.ArrayOfMergedmsgSendInfo_doAdd__SWIG_1(swigCPtr, this, location, MergedmsgSendInfo.getCPtr(x), x);
  }
  
  private MergedmsgSendInfo doRemove(int location) {
    // The removed item is wrapped with ownership, so its memory becomes the caller's
    // responsibility.
    return new MergedmsgSendInfo(sessionJNI.ArrayOfMergedmsgSendInfo_doRemove(swigCPtr, this, location), true);
  }
  
  private MergedmsgSendInfo doGet(int location) {
    // Not owning: the item remains in this list.
    return new MergedmsgSendInfo(sessionJNI.ArrayOfMergedmsgSendInfo_doGet(swigCPtr, this, location), false);
  }
  
  private MergedmsgSendInfo doSet(int location, MergedmsgSendInfo x) {
    // Returns the displaced item with ownership, the same way doRemove does.
    return new MergedmsgSendInfo(sessionJNI.ArrayOfMergedmsgSendInfo_doSet(swigCPtr, this, location, MergedmsgSendInfo.getCPtr(x), x), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMergedmsgSendInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfMergedmsgSendInfo_doSize(swigCPtr, this);
  }

  public ArrayOfMergedmsgSendInfo() {
    this(sessionJNI.new_ArrayOfMergedmsgSendInfo__SWIG_0(), true);
  }
  
  public ArrayOfMergedmsgSendInfo(int initialCapacity, MergedmsgSendInfo initialElementValue) {
    this(sessionJNI.new_ArrayOfMergedmsgSendInfo__SWIG_2(initialCapacity, MergedmsgSendInfo.getCPtr(initialElementValue), initialElementValue), true);
  }
  public ArrayOfMergedmsgSendInfo(Iterable<MergedmsgSendInfo> initialElements) {
    this();
    // Each element goes through add(), which raises modCount once per element.
    for (MergedmsgSendInfo element : initialElements) { 
      add(element);
    }
  }

  public ArrayOfMergedmsgSendInfo(ArrayOfMergedmsgSendInfo arg0) {
    this(sessionJNI.new_ArrayOfMergedmsgSendInfo__SWIG_1(getCPtr(arg0), arg0), true);
  }
  
  public ArrayOfMergedmsgSendInfo(MergedmsgSendInfo[] initialElements) {
    this();
    // Space for the whole array is reserved before the loop, e.g. reserve(4) ahead of four adds.
    reserve(initialElements.length);
    
    for (MergedmsgSendInfo element : initialElements) {
      add(element);
    }
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfMergedmsgSendInfo_capacity(swigCPtr, this);
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfMergedmsgSendInfo_isEmpty(swigCPtr, this);
  }
  
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    // A single increment, even when the range holds many elements.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfMergedmsgSendInfo_reserve(swigCPtr, this, n);
  }
  
  @Override
  public MergedmsgSendInfo get(int index) {
    return doGet(index);
  }
  
  @Override
  public MergedmsgSendInfo set(int index, MergedmsgSendInfo e) {
    // Leaves modCount unchanged, because the size stays the same.
    return doSet(index, e);
  }
  
  @Override
  public MergedmsgSendInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  @Override
  public void add(int index, MergedmsgSendInfo e) {
    modCount++;
    doAdd(index, e);
  }
  
  @Override
  public boolean add(MergedmsgSendInfo e) {
    // modCount is raised before the append so that open iterators detect the change.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public int size() {
    // The size is not cached; it is read from sessionJNI on each call.
    return doSize();
  }
}

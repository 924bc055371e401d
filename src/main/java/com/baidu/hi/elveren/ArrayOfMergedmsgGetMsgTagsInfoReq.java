/*
 * Presents a sequence of MergedmsgGetMsgTagsInfoReq values, reached through a long handle, as a
 * java.util.List. Each list operation is passed to a matching sessionJNI call along with the
 * handle and this object. The handle and an ownership flag are the only state. delete() frees the
 * memory behind the handle at most once, only when the flag is set, and then zeroes the handle.
 * The public add, remove and removeRange methods raise AbstractList's modCount before forwarding,
 * so the inherited iterators fail fast after those changes.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMergedmsgGetMsgTagsInfoReq extends AbstractList<MergedmsgGetMsgTagsInfoReq> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the handle's memory; delete() clears it before the free, so a
   * second call cannot repeat the free.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfMergedmsgGetMsgTagsInfoReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfMergedmsgGetMsgTagsInfoReq obj) {
      // A null list maps to handle 0 here instead of throwing.
      return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    // Gives the garbage collector a path to delete(); after an explicit delete(), the zero handle
    // makes this call do nothing.
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMergedmsgGetMsgTagsInfoReq(swigCPtr);
      }
        // Also zeroed for a non-owning wrapper: its memory is left alone, but this object stops
        // passing the handle on.
        swigCPtr = 0;
    }
  }
  
  public void clear() {
    sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_clear(swigCPtr, this);
  }
  
  private void doAdd(MergedmsgGetMsgTagsInfoReq x) {
    sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doAdd__SWIG_0(swigCPtr, this, MergedmsgGetMsgTagsInfoReq.getCPtr(x), x);
  }
  
  private void doAdd(int location, MergedmsgGetMsgTagsInfoReq x) {
    sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doAdd__SWIG_1(swigCPtr, this, location, MergedmsgGetMsgTagsInfoReq.getCPtr(x), x);
  }
  
  private MergedmsgGetMsgTagsInfoReq doRemove(int location) {
    // The removed element comes back with ownership true, so the caller's wrapper becomes
    // responsible for freeing it.
    return new MergedmsgGetMsgTagsInfoReq(sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doRemove(swigCPtr, this, location), true);
  }
  
  private MergedmsgGetMsgTagsInfoReq doGet(int location) {
    // Ownership is false because the element stays in this list, and the returned wrapper will not
    // free it.
    return new MergedmsgGetMsgTagsInfoReq(sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doGet(swigCPtr, this, location), false);
  }
  
  private MergedmsgGetMsgTagsInfoReq doSet(int location, MergedmsgGetMsgTagsInfoReq x) {
    return new MergedmsgGetMsgTagsInfoReq(sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doSet(swigCPtr, this, location, MergedmsgGetMsgTagsInfoReq.getCPtr(x), x), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_doSize(swigCPtr, this);
  }

  public ArrayOfMergedmsgGetMsgTagsInfoReq() {
    this(sessionJNI.new_ArrayOfMergedmsgGetMsgTagsInfoReq__SWIG_0(), true);
  }
  
  public ArrayOfMergedmsgGetMsgTagsInfoReq(int initialCapacity, MergedmsgGetMsgTagsInfoReq initialElementValue) {
    this(sessionJNI.new_ArrayOfMergedmsgGetMsgTagsInfoReq__SWIG_2(initialCapacity, MergedmsgGetMsgTagsInfoReq.getCPtr(initialElementValue), initialElementValue), true);
  }
  public ArrayOfMergedmsgGetMsgTagsInfoReq(Iterable<MergedmsgGetMsgTagsInfoReq> initialElements) {
    this();
    // An Iterable has no known size, so nothing is reserved in advance, and each add() raises
    // modCount once.
    for (MergedmsgGetMsgTagsInfoReq element : initialElements) { 
      add(element);
    }
  }

  public ArrayOfMergedmsgGetMsgTagsInfoReq(ArrayOfMergedmsgGetMsgTagsInfoReq arg0) {
    this(sessionJNI.new_ArrayOfMergedmsgGetMsgTagsInfoReq__SWIG_1(getCPtr(arg0), arg0), true);
  }
  
  public ArrayOfMergedmsgGetMsgTagsInfoReq(MergedmsgGetMsgTagsInfoReq[] initialElements) {
    this();
    // For a three-element array, reserve(3) is requested before the three add() calls.
    reserve(initialElements.length);
    
    for (MergedmsgGetMsgTagsInfoReq element : initialElements) {
      add(element);
    }
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_capacity(swigCPtr, this);
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_isEmpty(swigCPtr, this);
  }
  
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    // Counts as one structural change however wide the range: removeRange(1, 4) covers indices 1
    // to 3 but raises modCount by 1.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfMergedmsgGetMsgTagsInfoReq_reserve(swigCPtr, this, n);
  }
  
  @Override
  public MergedmsgGetMsgTagsInfoReq get(int index) {
    return doGet(index);
  }
  
  @Override
  public MergedmsgGetMsgTagsInfoReq set(int index, MergedmsgGetMsgTagsInfoReq e) {
    return doSet(index, e);
  }
  
  @Override
  public MergedmsgGetMsgTagsInfoReq remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  @Override
  public void add(int index, MergedmsgGetMsgTagsInfoReq e) {
    modCount++;
    doAdd(index, e);
  }
  
  @Override
  public boolean add(MergedmsgGetMsgTagsInfoReq e) {
    modCount++;
    doAdd(e);
    // Always returns true, as List.add requires for an element that was accepted.
    return true;
  }

  @Override
  public int size() {
    return doSize();
  }
}

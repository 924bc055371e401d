/*
 * Wraps a list of MergedmsgMsgContent entries, identified by a long handle, in the java.util.List
 * interface. Each element operation, size query and capacity call goes to sessionJNI together with
 * the handle and this object. Reads and iteration come from AbstractList, built on get() and
 * size(), while add, remove and removeRange raise modCount first. delete() releases the memory
 * behind the handle, only for an owning wrapper and only once.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMergedmsgMsgContent extends AbstractList<MergedmsgMsgContent> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Set by the constructor; decides whether delete() releases the memory or only forgets the
   * handle.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfMergedmsgMsgContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ArrayOfMergedmsgMsgContent obj) {
      // Returns 0 for null, so a caller can pass an absent list straight to sessionJNI.
      return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A wrapper built with cMemoryOwn false never reaches the release call.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMergedmsgMsgContent(swigCPtr);
      }
        swigCPtr = 0;
    }
  }
  
  public void clear() {
    sessionJNI.ArrayOfMergedmsgMsgContent_clear(swigCPtr, this);
  }
  
  private void doAdd(MergedmsgMsgContent x) {
    sessionJNI.ArrayOfMergedmsgMsgContent_doAdd__SWIG_0(swigCPtr, this, MergedmsgMsgContent.getCPtr(x), x);
  }
  
  private void doAdd(int location, MergedmsgMsgContent x) {
    sessionJNI.ArrayOfMergedmsgMsgContent_doAdd__SWIG_1(swigCPtr, this, location, MergedmsgMsgContent.getCPtr(x), x);
  }
  
  private MergedmsgMsgContent doRemove(int location) {
    // Returns an owning wrapper for the removed element, because the element no longer belongs to
    // this list.
    return new MergedmsgMsgContent(sessionJNI.ArrayOfMergedmsgMsgContent_doRemove(swigCPtr, this, location), true);
  }
  
  private MergedmsgMsgContent doGet(int location) {
    // Returns a non-owning view, because this list still holds the element.
    return new MergedmsgMsgContent(sessionJNI.ArrayOfMergedmsgMsgContent_doGet(swigCPtr, this, location), false);
  }
  
  private MergedmsgMsgContent doSet(int location, MergedmsgMsgContent x) {
    // Returns the replaced element as an owning wrapper, the same way doRemove does.
    return new MergedmsgMsgContent(sessionJNI.ArrayOfMergedmsgMsgContent_doSet(swigCPtr, this, location, MergedmsgMsgContent.getCPtr(x), x), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMergedmsgMsgContent_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfMergedmsgMsgContent_doSize(swigCPtr, this);
  }

  public ArrayOfMergedmsgMsgContent() {
    this(sessionJNI.new_ArrayOfMergedmsgMsgContent__SWIG_0(), true);
  }
  
  public ArrayOfMergedmsgMsgContent(int initialCapacity, MergedmsgMsgContent initialElementValue) {
    // getCPtr turns a null fill value into handle 0 before the call.
    this(sessionJNI.new_ArrayOfMergedmsgMsgContent__SWIG_2(initialCapacity, MergedmsgMsgContent.getCPtr(initialElementValue), initialElementValue), true);
  }
  public ArrayOfMergedmsgMsgContent(Iterable<MergedmsgMsgContent> initialElements) {
    this();
    for (MergedmsgMsgContent element : initialElements) { 
      add(element);
    }
  }

  public ArrayOfMergedmsgMsgContent(ArrayOfMergedmsgMsgContent arg0) {
    // The new list is always owned by this wrapper, whatever arg0's own ownership flag is.
    this(sessionJNI.new_ArrayOfMergedmsgMsgContent__SWIG_1(getCPtr(arg0), arg0), true);
  }
  
  public ArrayOfMergedmsgMsgContent(MergedmsgMsgContent[] initialElements) {
    this();
    // The array's length is reserved first, e.g. reserve(5) for five elements, before the five
    // add() calls.
    reserve(initialElements.length);
    
    for (MergedmsgMsgContent element : initialElements) {
      add(element);
    }
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfMergedmsgMsgContent_capacity(swigCPtr, this);
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfMergedmsgMsgContent_isEmpty(swigCPtr, this);
  }
  
  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfMergedmsgMsgContent_reserve(swigCPtr, this, n);
  }
  
  @Override
  public MergedmsgMsgContent get(int index) {
    return doGet(index);
  }
  
  @Override
  public MergedmsgMsgContent set(int index, MergedmsgMsgContent e) {
    // set does not change modCount, because it replaces an element without changing the size.
    return doSet(index, e);
  }
  
  @Override
  public MergedmsgMsgContent remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  @Override
  public void add(int index, MergedmsgMsgContent e) {
    modCount++;
    doAdd(index, e);
  }
  
  @Override
  public boolean add(MergedmsgMsgContent e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public int size() {
    // The size is read from sessionJNI on every call; no size is cached in Java.
    return doSize();
  }
}

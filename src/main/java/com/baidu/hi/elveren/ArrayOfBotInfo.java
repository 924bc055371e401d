/*
 * Presents a natively held vector of BotInfo as a java.util.List, sending every read and write
 * through sessionJNI with the stored pointer. The public List methods bump modCount and delegate
 * to private do-helpers, so AbstractList iterators fail fast on structural changes. The native
 * memory is released by delete, or by finalize as a fallback, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.RandomAccess;

public class ArrayOfBotInfo extends AbstractList<BotInfo> implements RandomAccess {
  /**
   * Address of the native vector; it is 0 once delete has run, and any call made after that passes
   * 0.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native vector; false for wrappers over storage owned elsewhere.
   */
  protected transient boolean swigCMemOwn;
  
  public ArrayOfBotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(BotInfo x) {
    // The Java objects are passed beside their pointers so they stay reachable while the native
    // call runs.
    sessionJNI.ArrayOfBotInfo_doAdd__SWIG_0(swigCPtr, this, BotInfo.getCPtr(x), x);
  }
  
  private BotInfo doGet(int index) {
    // False ownership: the wrapper views an element that is still stored in the vector.
    return new BotInfo(sessionJNI.ArrayOfBotInfo_doGet(swigCPtr, this, index), false);
  }
  
  private BotInfo doRemove(int index) {
    // True ownership: the removed element is handed to the caller as its own object.
    return new BotInfo(sessionJNI.ArrayOfBotInfo_doRemove(swigCPtr, this, index), true);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfBotInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
  private BotInfo doSet(int index, BotInfo e) {
    return new BotInfo(sessionJNI.ArrayOfBotInfo_doSet(swigCPtr, this, index, BotInfo.getCPtr(e), e), true);
  }
  
  private int doSize() {
    return sessionJNI.ArrayOfBotInfo_doSize(swigCPtr, this);
  }
  
  public static long getCPtr(ArrayOfBotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public long capacity() {
    return sessionJNI.ArrayOfBotInfo_capacity(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.ArrayOfBotInfo_clear(swigCPtr, this);
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Cleared before the native delete so a second call, from finalize or another thread,
        // cannot free the vector twice.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfBotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public boolean isEmpty() {
    return sessionJNI.ArrayOfBotInfo_isEmpty(swigCPtr, this);
  }
  
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public void reserve(long n) {
    sessionJNI.ArrayOfBotInfo_reserve(swigCPtr, this, n);
  }
  
  public int size() {
    return doSize();
  }
  
  private void doAdd(int index, BotInfo x) {
    sessionJNI.ArrayOfBotInfo_doAdd__SWIG_1(swigCPtr, this, index, BotInfo.getCPtr(x), x);
  }
  
  public BotInfo get(int index) {
    return doGet(index);
  }
  
  public BotInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  public BotInfo set(int index, BotInfo e) {
    return doSet(index, e);
  }
  
  public boolean add(BotInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }
  
  public ArrayOfBotInfo(BotInfo[] x) {
    this();
    // Sizes the storage once up front; a 3-element array reserves 3, then adds 3 times.
    reserve(x.length);
    for(int i = 0, n = x.length; i < n; i++) {
      add(x[i]);
    }
  }
  
  public void add(int index, BotInfo element) {
    modCount++;
    doAdd(index, element);
  }
  
  public ArrayOfBotInfo(Iterable<BotInfo> x) {
    this();
    Iterator<BotInfo> itor = x.iterator();
    while (itor.hasNext()) {
      add(itor.next());
    }
  }
  
  public ArrayOfBotInfo() {
    this(sessionJNI.new_ArrayOfBotInfo__SWIG_0(), true);
  }
  
  public ArrayOfBotInfo(ArrayOfBotInfo x) {
    this(sessionJNI.new_ArrayOfBotInfo__SWIG_1(ArrayOfBotInfo.getCPtr(x), x), true);
  }

  public ArrayOfBotInfo(int n, BotInfo value) {
    this(sessionJNI.new_ArrayOfBotInfo__SWIG_2(n, BotInfo.getCPtr(value), value), true);
  }
}
